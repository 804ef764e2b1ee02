/*
 * Turns a list of NewsInfo items into list rows that show each item's title and, when
 * AppConfig.isLoadImage allows it, one of the item's pictures. Each row's views are inflated once
 * and found again through a Holder kept as the view's tag. Tapping a row opens its item through
 * NewsUtils.enterNewsActivity. The divider line has no side margins on the first row and is inset
 * on every other row.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;

import java.util.ArrayList;
import java.util.List;

public class ChildListViewAdapter extends BaseAdapter {
    private static final String TAG = ChildListViewAdapter.class.getSimpleName();
    private Context mContext;
    private List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();
    private LayoutInflater layoutInflater;
    /**
     * Shared across getView calls and reassigned on every call, so it only refers to the row being
     * bound right now.
     */
    private Holder holder;

    public ChildListViewAdapter(Context cotext, List<NewsInfo> list) {
        mContext = cotext;
        // The caller's list reference is kept as is, so getCount and getView see later changes
        // made to that list.
        mNewsList = list;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the NewsInfo; callers that need the item
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating and looking up child views happens only for a new row; recycled rows reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(
                    R.layout.childlistview_item, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.iv_childlistview_item);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_childlistview_item_title);
            holder.line = convertView.findViewById(R.id.line);
            holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NewsInfo bean = mNewsList.get(position);
        holder.tv_title.setText(bean.getTitle());
        // A new listener is set on every bind so a recycled row opens the item it currently shows,
        // not the one it was first built for.
        convertView.setOnClickListener(new MyImageOnClickListener(bean));
        if (AppConfig.isLoadImage(mContext)) {
            holder.img.setVisibility(View.VISIBLE);
            final List<PicBean> picList = bean.getPics();
            if (picList != null && picList.size() > 0) {
                String url = "";
                // Every picture is checked and the last one whose type is 2 wins; if no picture
                // has type 2, url keeps its initial value.
                for (PicBean picBean : picList) {
                    if (picBean.getPictype() == 2) {
                        url = picBean.getPicurl();
                    }
                }
                // Only called when pictures exist; a row whose item has no pictures hides its
                // image.
                ImageLoaderUtils.load(url, holder.img, true);
            } else {
                holder.img.setVisibility(View.GONE);
            }
        } else {
            holder.img.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.line.getLayoutParams();
        // Both branches set both margins because a recycled row keeps the layout params from its
        // previous position.
        if (position == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            // Other rows inset the line by the display size for 10 on each side.
            layoutParams.leftMargin = UIKit.getDisplaySize(10f);
            layoutParams.rightMargin = layoutParams.leftMargin;
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so findViewById runs only when the row is inflated.
     */
    private class Holder {
        ImageView img;
        TextView tv_title;
        View line;
    }

    /**
     * Holds the item bound at the time the listener was created, so each click opens that item.
     */
    private class MyImageOnClickListener implements View.OnClickListener {

        private NewsInfo bean;

        public MyImageOnClickListener(NewsInfo bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            NewsUtils.enterNewsActivity(mContext, bean);
        }

    }
}
