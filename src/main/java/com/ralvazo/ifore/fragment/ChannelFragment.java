/*
 * Two-level channel picker. A column of top-level categories from ChannelManager is built as
 * tappable tabs, and a grid shows the child categories of the selected one through ChannelAdapter.
 * Tapping a tab moves the selection and rebuilds the grid. Tapping a grid cell opens that
 * category's news. A cell's subscribe icon sends a SubscribeRequest that toggles the subscription,
 * and mLoadingList blocks repeat taps until the request finishes. The UPDATE_CATEGORIES broadcast
 * rebuilds both panels, while SUBSCRIBE_CHANGE only refreshes the grid so the subscribe icons are
 * redrawn. Subscription replies arrive in handleMessage, which shows a result message, sets the
 * activity result and clears pending ids.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.GovernmentImportentNewsActivity;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.channel.ChannelManager;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class ChannelFragment extends BaseFragment {

    private LinearLayout mFirstRoot;
    private GridView mGvSecond;
    /**
     * Snapshot of the top-level list, fetched again on every updateContent.
     */
    private List<CategoryListResultBean> mCategoryList;
    /**
     * Selected top-level category whose children the grid shows; kept across rebuilds by matching
     * its id.
     */
    private CategoryListResultBean mCurCategory;
    /**
     * Channel to open first, from the "showchannel" extra; it is set to null once matched so later
     * rebuilds keep the user's own choice.
     */
    private String jumpChannelId;
    private String curChannelId;
    /**
     * Selection indicator of each tab; createView appends to it and a tab click hides every one
     * before showing its own.
     */
    private List<View> mFlags = new ArrayList<>();
    /**
     * Ids of categories whose subscribe request is still in flight.
     */
    private List<String> mLoadingList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        curChannelId = getActivity().getIntent().getStringExtra("select");
        jumpChannelId = getActivity().getIntent().getStringExtra("showchannel");
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        mFirstRoot = (LinearLayout) view.findViewById(R.id.lilay_first_channel);
        mGvSecond = (GridView) view.findViewById(R.id.gv_second_channel);
        updateContent();
        // Registration happens once per fragment, because BaseFragment ignores later calls.
        registerReceiver("com.ralvazo.ifore.UPDATE_CATEGORIES", "com.ralvazo.ifore.SUBSCRIBE_CHANGE");
        return view;
    }

    /**
     * 更新面板内容
     */
    private void updateContent() {
        // Tabs are removed before rebuilding; on an empty or missing list it returns here, leaving
        // the grid's adapter as it was.
        mFirstRoot.removeAllViews();
        mCategoryList = ChannelManager.getInstance().getCategoryList();
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            return;
        }
        // A pending jump id takes priority over the current selection.
        for (CategoryListResultBean c : mCategoryList) {
            if (TextUtils.equals(c.getCategoryId(), jumpChannelId)) {
                mCurCategory = c;
                jumpChannelId = null;
                break;
            }
        }
        // Re-finds the selection by id in the fresh list so mCurCategory points at the new bean
        // with up-to-date children. If that id is gone, the selection falls back to the first
        // category.
        if (mCurCategory != null) {
            boolean haveCur = false;
            for (CategoryListResultBean bean : mCategoryList) {
                if (TextUtils.equals(bean.getCategoryId(), mCurCategory.getCategoryId())) {
                    mCurCategory = bean;
                    haveCur = true;
                    break;
                }
            }
            if (!haveCur) {
                mCurCategory = mCategoryList.get(0);
            }
        } else {
            mCurCategory = mCategoryList.get(0);
        }
        mGvSecond.setAdapter(new ChannelAdapter());
        // Draws a 1 px separator before every tab except the first, so three tabs get two lines.
        boolean flag = false;
        for (final CategoryListResultBean bean : mCategoryList) {
            if (flag) {
                View line = new View(getContext());
                line.setBackgroundResource(R.color.gray_bg_line);
                mFirstRoot.addView(line, new LinearLayout.LayoutParams(-1, 1));
            }
            View view = createView(bean);
            // Weight 1 on each tab makes them share the column's space equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1, 1);
            mFirstRoot.addView(view, lp);
            flag = true;
        }
    }

    private View createView(final CategoryListResultBean bean) {
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setBackgroundColor(getResources().getColor(R.color.white));
        TextView tvName = new TextView(getActivity());
        tvName.setTextSize(18);
        tvName.setTextColor(getResources().getColor(R.color.black));
        tvName.setGravity(Gravity.CENTER);
        view.addView(tvName, -1, -1);

        final View flag = new View(getActivity());
        flag.setBackgroundColor(getResources().getColor(R.color.red_d52c27));
        // The indicator is a thin bar on the right edge, inset 20 dp from the top and bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIKit.getDisplaySize(3), -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
        lp.bottomMargin = lp.topMargin;

        view.addView(flag, lp);
        String name = bean.getCategoryName();
        // Stacks the name vertically: a bullet, then one character per line, e.g. a two-character
        // name becomes the bullet, the first character and the second character on three lines.
        String str = "•";
        for (int i = 0, len = name.length(); i < len; i++) {
            str += "\n" + name.substring(i, i + 1);
        }
        tvName.setText(str);
        mFlags.add(flag);
        // Hidden by default; only the selected category's bar is shown below.
        flag.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding all bars first keeps exactly one tab marked as selected.
                for (View view : mFlags) {
                    view.setVisibility(View.GONE);
                }
                flag.setVisibility(View.VISIBLE);
                mCurCategory = bean;
                // A new adapter makes the grid read the newly selected category's children from
                // position 0.
                mGvSecond.setAdapter(new ChannelAdapter());
                DataCountUtils.countEevent(getContext(), DataCountUtils.Type.NewsCategoryClick);
            }
        });
        if (mCurCategory != null && bean.getCategoryId().equals(mCurCategory.getCategoryId())) {
            flag.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count is the selected category's child list size, or 0 when nothing is selected.
            return mCurCategory == null ? 0 : mCurCategory.getChildList().size();
        }

        @Override
        public CategoryListResultBean getItem(int position) {
            // Positions past the end of the child list give null, which getView skips when filling
            // the cell.
            return mCurCategory == null || position >= mCurCategory.getChildList().size() ? null : mCurCategory.getChildList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_channel_menu, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            View leftLine = convertView.findViewById(R.id.line_left);
            View topLine = convertView.findViewById(R.id.line_top);
            final CategoryListResultBean bean = getItem(position);

            if (bean != null) {
                ImageLoaderUtils.load(bean.getCategoryIcon(), icon, R.drawable.bankuai_bankuaiermoren, R.drawable.bankuai_bankuaiermoren, R.drawable.bankuai_bankuaiermoren, true);
                String nameStr = bean.getCategoryName();
                // Names longer than 5 characters use 12sp; names longer than 10 are cut to 9
                // characters plus an ellipsis. A null name is left as it is.
                name.setTextSize(nameStr != null && nameStr.length() > 5 ? 12 : 14);
                if (nameStr != null && nameStr.length() > 10) {
                    nameStr = nameStr.substring(0, 9) + "…";
                }
                name.setText(nameStr);
                int resId = ChannelManager.getInstance().isSub(bean.getCategoryId()) ? R.drawable.dingyuebankuai_dingyueanniu_l : R.drawable.dingyuebankuai_dingyueanniu;
                sub.setImageResource(resId);
            }
            // The divider logic treats positions in pairs per row: odd positions get a left line,
            // and every row after the first gets a top line. Position 3 shows both, position 0
            // shows neither.
            leftLine.setVisibility(position % 2 != 0 ? View.VISIBLE : View.INVISIBLE);
            topLine.setVisibility(position / 2 > 0 ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Categories of type 3 open GovernmentImportentNewsActivity with their
                    // category value; all others go through ChannelManager.showCategoryNews.
                    if (bean.getType() == 3) {
                        GovernmentImportentNewsActivity.startMe(getActivity(), bean.getCategoryValue(), bean.getCategoryId(), bean.getCategoryName());
                    } else {
                        ChannelManager.showCategoryNews(getActivity(), bean.getCategoryName(), bean.getCategoryId());
                    }
                }
            });
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request subscribes when the category is not yet subscribed and
                    // unsubscribes otherwise. The id is marked pending only if sendRequest
                    // returned true, so a send that never went out does not block later taps.
                    if (!mLoadingList.contains(bean.getCategoryId())
                            && sendRequest(new SubscribeRequest(bean.getCategoryId(), !ChannelManager.getInstance().isSub(bean.getCategoryId())))) {
                        mLoadingList.add(bean.getCategoryId());
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Rebinds the grid cells so each subscribe icon reads isSub again.
     */
    void updateSub() {
        BaseAdapter adapter = (BaseAdapter) mGvSecond.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class first handles the shared codes, such as hiding the progress view on
        // REQUEST_FINISH.
        super.handleMessage(msg);
        switch (msg.what) {
            // After a successful subscribe, the activity result is set with result code 4096 and
            // the id from the "select" extra, and the grid is redrawn.
            case 5:
                showMessage(getString(R.string.txt_subscribe_success));
                Intent intent = new Intent();
                intent.putExtra("select", curChannelId);
                getActivity().setResult(4096, intent);
                ((BaseAdapter) mGvSecond.getAdapter()).notifyDataSetChanged();
                break;
            case 6:
                showMessage(getString(R.string.txt_remove_subscribe_success));
                break;
            case 61445:
                showMessage("订阅失败");
                break;
            case MessageWhats.REQUEST_FINISH:   //结束加载
                // Clears the pending mark for every id carried by the finished request, so those
                // subscribe icons accept taps again.
                if (msg.obj instanceof SubscribeRequest) {
                    SubscribeRequest sr = (SubscribeRequest) msg.obj;
                    List<String> list = sr.getCategoryidList();
                    if (list != null) {
                        for (String str : list) {
                            mLoadingList.remove(str);
                        }
                    }
                }
                break;

        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // The two actions are checked separately, so each broadcast triggers only its own refresh.
        if (TextUtils.equals("com.ralvazo.ifore.UPDATE_CATEGORIES", intent.getAction())) {
            updateContent();
        }
        if (TextUtils.equals("com.ralvazo.ifore.SUBSCRIBE_CHANGE", intent.getAction())) {
            updateSub();
        }
    }
}
