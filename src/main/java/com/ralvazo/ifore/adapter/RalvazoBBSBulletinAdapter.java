/*
 * Shows forum replies in a list, each row bound by a Holder that fills in avatar, name, date,
 * floor, content text and an optional image. The BulletinDelegate supplies the Context used for
 * inflating and sizing. addAllData appends only replies whose pid is not already present, while
 * setData replaces the list outright. On the first getView the adapter caches a maximum image
 * height of half of the window size's second entry, along with a content width from
 * getContentWidth.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.enorthbbs.Reply;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RalvazoBBSBulletinAdapter extends BaseAdapter {

    /**
     * Looks up a row's child views once, and loadData rebinds them for each Reply.
     */
    public class Holder{
        View rootView;

        public ImageView header;
        public TextView username;
        public TextView time;
        public TextView floor;
        public View contentRoot;
        public TextView content;
        public ImageView image;

        public View contentLeftSpace;
        public View contentRightSpace;

        public Holder(View view) {
            this.rootView = view;

            header = (ImageView) view.findViewById(R.id.iv_header);
            username = (TextView) view.findViewById(R.id.tv_username);
            time = (TextView) view.findViewById(R.id.tv_time);
            floor = (TextView) view.findViewById(R.id.tv_floor);

            content = (TextView) view.findViewById(R.id.tv_content);
            image = (ImageView) view.findViewById(R.id.iv_image);

            contentRoot = view.findViewById(R.id.lilay_content);
            contentLeftSpace = view.findViewById(R.id.view_content_left_space);
            contentRightSpace = view.findViewById(R.id.view_content_right_space);
        }

        public void loadData(Reply item, int mMaxImageHeight){
            ImageLoaderUtils.loadAvatar(item.getUserIcon(), header, R.drawable.gongneng_yidenglu);
            username.setText(item.getUserName());
            time.setText(item.getDate());
            floor.setText(item.getFloor());

            content.setText(item.getContent());
            // Rows by the originator hide the side spaces and get wider line spacing, 10 against 7
            // display units.
            if (item.isOriginator()) {
                contentLeftSpace.setVisibility(View.GONE);
                contentRightSpace.setVisibility(View.GONE);
                content.setLineSpacing(UIKit.getDisplaySize(10), 1);
            } else {
                contentLeftSpace.setVisibility(View.VISIBLE);
                contentRightSpace.setVisibility(View.VISIBLE);
                content.setLineSpacing(UIKit.getDisplaySize(7), 1);
            }
            int width = View.MeasureSpec.makeMeasureSpec(mDelegate.getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            // A very large AT_MOST height that still fits in the measure spec's size bits, so the
            // height is left effectively unbounded.
            int height = View.MeasureSpec.makeMeasureSpec((1<<29) -1, View.MeasureSpec.AT_MOST);
            rootView.measure(width, height);
            final String iv = item.getImage();
            // Cancelling the pending load keeps an image from an earlier bind from landing on a
            // recycled row that now has no image.
            if (TextUtils.isEmpty(iv)) {
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // The image's top margin depends on the originator flag, and the image is loaded
                // with its height capped at mMaxImageHeight.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) image.getLayoutParams();
                if (item.isOriginator()) {
                    p.topMargin = UIKit.getDisplaySize(25);
                    ImageLoaderUtils.loadLimitsSize(iv, image, -1, mMaxImageHeight, 0, true);
                } else {
                    p.topMargin = UIKit.getDisplaySize(15);
                    ImageLoaderUtils.loadLimitsSize(iv, image, -1, mMaxImageHeight, 0, true);
                }
            }
        }

    }

    private BulletinDelegate mDelegate;
    private List<Reply> mData;
    private int mMaxImageHeight;
    private int mContentWidth;

    public RalvazoBBSBulletinAdapter(BulletinDelegate delegate, List<Reply> data) {
        mDelegate = delegate;
        mData = data;
    }

    /**
     * Duplicates are judged by pid through contains, which scans the whole list for each incoming
     * reply; the view is refreshed only when the input is non-empty.
     */
    public void addAllData(List<Reply> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (data != null && !data.isEmpty()) {
            for (Reply r : data) {
                if (!contains(r)) {
                    mData.add(r);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * TextUtils.equals also counts two null pids as equal, so a reply with a null pid matches any
     * stored reply whose pid is null.
     */
    public boolean contains(Reply reply) {
        if (reply != null && mData != null && !mData.isEmpty()) {
            for (Reply r : mData) {
                if (TextUtils.equals(r.getPid(), reply.getPid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The list may be replaced with null; getCount then reports 0 and getItem returns null.
     */
    public void setData(List<Reply> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Reply getItem(int position) {
        // Positions past the end give null instead of throwing.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mDelegate.getContext(), R.layout.item_ralvazo_bbs_bulletin_reply, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Reply item = getItem(position);
        // Computed once, while mContentWidth is still 0; if getContentWidth ever returned 0, it
        // would run again on the next bind.
        if (mContentWidth == 0) {
            int[] size = UIKit.getWindowSize(mDelegate.getContext());
            mMaxImageHeight = size[1] / 2;
            //截取内容长度，取最长的作为最大宽度
            mContentWidth = getContentWidth(holder.content.getPaint(), size[0] - UIKit.getDisplaySize(25));
            Logger.d("mylog", "mContentWidth " + mContentWidth);
        }
        holder.loadData(item, mMaxImageHeight);
        return convertView;
    }
    static final String tempString = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
    /**
     * Estimates the width of a whole number of characters of the sample string that fits within
     * srcWidth. The start is one under srcWidth divided by the text size, and up to five more
     * characters are tried; the last width that fits is returned. If all five fit, srcWidth is
     * returned instead, as it is when the estimated length runs past the string's 30
     * characters.
     */
    public int getContentWidth(TextPaint textPaint, int srcWidth) {
        // Example: with srcWidth 1055 and a text size of 50, len is 21 - 1 = 20, so prefixes of 20
        // to 24 characters are measured.
        int len = (int) (srcWidth / textPaint.getTextSize()) - 1;
        int maxLen = srcWidth;
        float width;
        for (int i = 0; i < 5; ++i) {
            // Uses > so that a prefix covering all 30 characters may still be measured.
            if (len + i > tempString.length()) {
                break;
            }
            width = textPaint.measureText(tempString, 0, len + i);
            if (width > srcWidth) {
                // If even the first prefix is too wide, maxLen still holds its initial value and
                // srcWidth is returned.
                return maxLen;
            }
            maxLen = (int)width;
        }
        maxLen = srcWidth;
        return maxLen;
    }

    /**
     * Supplies the Context this adapter inflates and sizes with, plus an image-viewing hook that
     * takes a link.
     */
    public interface BulletinDelegate {
        public Context getContext();
        public void showImage(String link);
    }
}
