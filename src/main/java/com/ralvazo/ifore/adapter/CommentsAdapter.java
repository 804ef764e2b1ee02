/*
 * Flattens comments grouped under date titles into one list of rows. Each title takes a title row,
 * then either one empty-notice row or, for each top-level comment, a header row, one row per
 * reply, and a footer row. initCount precomputes the total and per-title row counts, and getView
 * walks those counts to map a position back to a title, a comment and a row kind. Every row is a
 * FrameLayout whose tagged children are inflated on demand; getView hides all of them and shows
 * the one it needs, so a recycled row can take any kind. setData must run before addComments or
 * addNewComment, which do nothing while the titles list is null.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mTitles;
    private Map<String, List<Comment>> mData;
    /**
     * Per title, the number of rows under it, not counting the title row itself; filled by
     * initCount and read by getView.
     */
    private Map<String, Integer> mGroupCounts = new HashMap();
    private int mCount;
    /**
     * Ids of comments supported through this adapter, used to show their support button as already
     * pressed and disabled.
     */
    private List<Long> mDingList = new ArrayList();

    private CommentCallback mCallback;


    public CommentsAdapter(Context context, CommentCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * The list and map are stored as given, and the add methods later mutate them in place.
     */
    public void setData(List<String> title, Map<String, List<Comment>> data) {
        mTitles = title;
        mData = data;
        initCount();
        notifyDataSetChanged();
    }

    public void addComments(String date, List<Comment> comments) {
        // Without a titles list from setData there is nowhere to register the date, so the call is
        // ignored.
        if (mTitles == null) return;
        if (!mTitles.contains(date)) {
            mTitles.add(date);
        }
        if (mData == null) {
            mData = new HashMap<String, List<Comment>>();
        }
        List<Comment> datalist = mData.get(date);
        if (datalist == null) {
            datalist = new ArrayList<Comment>();
            mData.put(date, datalist);
        }
        datalist.addAll(comments);
        initCount();
        notifyDataSetChanged();
    }

    public void addNewComment(String date, Comment comment) {
        if (mTitles == null) return;
        if (!mTitles.contains(date)) {
            mTitles.add(date);
        }
        if (mData == null) {
            mData = new HashMap<String, List<Comment>>();
        }
        List<Comment> datalist = mData.get(date);
        if (datalist == null) {
            datalist = new ArrayList<Comment>();
            mData.put(date, datalist);
        }
        // Inserted at index 0 so the new comment becomes the first block under its date.
        datalist.add(0, comment);
        initCount();
        notifyDataSetChanged();
    }

    /**
     * Worked example: a title whose two comments have 0 and 3 replies gets a group count of
     * (1+0+1) + (1+3+1) = 7, so with its title row it spans 8 rows; a title with no comments gets
     * a group count of 1 for the empty row, 2 rows in all.
     */
    private void initCount() {
        mGroupCounts.clear();
        int count = 0;
        if (mTitles != null) {
            for (String title : mTitles) {
                count++;
                int groupCount = 0;
                List<Comment> comments = getComments(title);
                if (comments == null || comments.isEmpty()) {
                    count++;
                    groupCount++;
                } else {
                    for (Comment comment : comments) {
                        count++;
                        groupCount++;
                        List<Comment> childs = comment.comments;
                        count += childs.size();
                        groupCount += childs.size();
                        count++;
                        groupCount++;
                    }
                }
                mGroupCounts.put(title, groupCount);
            }
        }
        mCount = count;
    }

    public List<Comment> getComments(String date) {
        return mData == null ? null : mData.get(date);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item object; getView identifies each row only by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled container may still show the child of whatever kind it held before, so every
        // tagged child is hidden first.
        if (convertView != null) {
            goneView(convertView, TAG_NONE);
            goneView(convertView, TAG_TITLE);
            goneView(convertView, TAG_HEADER);
            goneView(convertView, TAG_FOOTER);
            goneView(convertView, TAG_CHILD);
        }
        int result = position;
        String title = "";
        // Each title block spans its group count plus one rows; subtracting whole blocks leaves
        // the offset inside the matching title. With blocks of 8 and 2 rows, position 9 becomes 1
        // under the second title, which has no comments and so yields the empty row.
        for (String t : mTitles) {
            // Unboxes a stored count, so it relies on initCount having run after the titles last
            // changed.
            int count2 = mGroupCounts.get(t);
            if (result >= count2 + 1) {
                result -= count2 + 1;
            } else {
                title = t;
                break;
            }
        }
        if (result == 0) {
            convertView = getTitleView(title, convertView);
        } else {
            List<Comment> list = getComments(title);
            if (list != null && !list.isEmpty()) {
                // Drops the title row, so that result now counts from the first comment block.
                result--;
                for (Comment comment : list) {
                    int commentsCount = comment.comments.size();
                    // Each comment block spans its replies plus two rows, a header and a footer.
                    if (result >= commentsCount + 2) {
                        result -= commentsCount + 2;
                    } else {
                        // Inside a block, offset 0 is the header, 1 to n are replies and n+1 is
                        // the footer, where n is the reply count.
                        if (result == 0) {
                            convertView = getCommentViewTitle(comment, convertView);
                        } else if (result > commentsCount) {
                            convertView = getCommentViewFooter(comment, convertView);
                        } else {
                            // Replies are shown in reverse list order: with 3 replies, offset 1
                            // shows get(2) and offset 3 shows get(0).
                            Comment commentChild = comment.comments.get(commentsCount - (result - 1) - 1);
                            convertView = getCommentViewRep(commentChild, convertView, result);
                        }
                        break;
                    }
                }
            } else {
                convertView = getEmptyView(convertView);
            }
        }
        return convertView;
    }

    /**
     * Tags mark the children of the shared container so goneView and the builders can find a child
     * of each kind.
     */
    private static final String TAG_NONE = "none";
    private static final String TAG_TITLE = "title";
    private static final String TAG_HEADER = "header";
    private static final String TAG_FOOTER = "footer";
    private static final String TAG_CHILD = "child";

    private void goneView(View convertView, String tag) {
        if (convertView != null) {
            View view = convertView.findViewWithTag(tag);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    //当没有数据的时候显示
    private View getEmptyView(View convertView) {
        // Every builder accepts a null convertView and creates the FrameLayout container that
        // later calls reuse.
        if (convertView == null) {
            convertView = new FrameLayout(mContext);
        }
        View view = convertView.findViewWithTag(TAG_NONE);
        if (view == null) {
            TextView tv = new TextView(mContext);
            tv.setText("暂无跟帖数据");
            tv.setTextSize(16);
            tv.setTextColor(mContext.getResources().getColor(R.color.gray_94));
            // 40 and 20 density-independent units converted to pixels; at density 2 this gives 80
            // and 40 pixels.
            int paddingLeft = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            int paddingTop = (int) (20 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(paddingLeft, paddingTop, 0, paddingTop);
            ((FrameLayout) convertView).addView(tv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tv.setTag(TAG_NONE);
            view = tv;
        }
        view.setVisibility(View.VISIBLE);
        return convertView;
    }

    //标题的view
    private View getTitleView(String data, View convertView) {
        if (convertView == null) {
            convertView = new FrameLayout(mContext);
        }
        View view = convertView.findViewWithTag(TAG_TITLE);
        if (view == null) {
            // Each kind of child is inflated at most once per container and then reused by tag.
            view = View.inflate(mContext, R.layout.item_all_commet_title, null);
            ((FrameLayout) convertView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setTag(TAG_TITLE);
        }
        view.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_exlist_groupitem_all_comment_title);
        tvTitle.setText(data);
        return convertView;
    }

    //第一层跟帖
    private View getCommentViewTitle(final Comment comment, View convertView) {
        if (convertView == null) {
            convertView = new FrameLayout(mContext);
        }

        View view = convertView.findViewWithTag(TAG_HEADER);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_all_comment_top, null);
            ((FrameLayout) convertView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setTag(TAG_HEADER);
        }
        view.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_allcomment_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_allcomment_name);
        TextView time = (TextView) view.findViewById(R.id.tv_allcomment_time);
        // Loads the author's avatar, with a fallback drawable given to the loader.
        ImageLoaderUtils.loadAvatar(comment.passport.img_url, icon, R.drawable.gongneng_yidenglu);
        name.setText(comment.passport.nickname);
        time.setText(CommonUtils.transformDate(comment.create_time));
        return convertView;
    }

    //第一层跟帖
    private View getCommentViewFooter(final Comment comment, View convertView) {
        if (convertView == null) {
            convertView = new FrameLayout(mContext);
        }
        View view = convertView.findViewWithTag(TAG_FOOTER);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_all_comment_bottom, null);
            ((FrameLayout) convertView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setTag(TAG_FOOTER);
        }
        view.setVisibility(View.VISIBLE);
        TextView content = (TextView) view.findViewById(R.id.tv_allcomment_content);
        final TextView tvZan = (TextView) view.findViewById(R.id.tv_allcomment_zan);
        final ImageView ivZan = (ImageView) view.findViewById(R.id.iv_allcomment_zan);
        final View dianzan = view.findViewById(R.id.lilay_allcomment_zan);
        View reply = view.findViewById(R.id.lilay_allcomment_reply);
        content.setText(UIKit.handleEmojiText(comment.content));
        tvZan.setText(String.valueOf(comment.support_count));
        // Recomputed on every bind so a recycled footer shows the pressed state only for comments
        // already supported.
        if (mDingList.contains(comment.comment_id)) {
            ivZan.setImageResource(R.drawable.pinglun_zan_l);
            dianzan.setEnabled(false);
        } else {
            ivZan.setImageResource(R.drawable.pinglun_zan_h);
            dianzan.setEnabled(true);
        }

        // The tap updates the count on the Comment object itself, so a later rebind shows the new
        // number; the id is then recorded and passed to the callback.
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivZan.setImageResource(R.drawable.pinglun_zan_l);
                comment.support_count++;
                tvZan.setText(String.valueOf(comment.support_count));
                dianzan.setEnabled(false);
                mDingList.add(comment.comment_id);
                mCallback.ding(comment.comment_id);
            }
        });

        // Replies go to the top-level comment whose footer was tapped.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.huifu(comment);
            }
        });

        return convertView;
    }

    //第二层跟帖
    private View getCommentViewRep(final Comment comment, View convertView, int index) {
        if (convertView == null) {
            convertView = new FrameLayout(mContext);
        }
        View view = convertView.findViewWithTag(TAG_CHILD);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_all_comment_child, null);
            ((FrameLayout) convertView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setTag(TAG_CHILD);
        }
        view.setVisibility(View.VISIBLE);
        TextView tvName = (TextView) view.findViewById(R.id.tv_allcomment_child_name);
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_allcomment_child_index);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_allcomment_child_content);
        tvName.setText(comment.passport.nickname);
        // The floor label is the row's offset inside its comment block, starting at 1 for the
        // first reply row shown.
        tvIndex.setText(index + "楼");
        tvContent.setText(UIKit.handleEmojiText(comment.content));
        return convertView;
    }

    /**
     * Receives user actions from footer rows: ding gets a comment id after the row has already
     * been updated locally, and huifu gets the comment to reply to.
     */
    public interface CommentCallback {
        public void ding(long commentId);

        public void huifu(Comment comment);
    }
}
