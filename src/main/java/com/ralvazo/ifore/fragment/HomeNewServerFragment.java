/*
 * Shows a pull-to-refresh expandable list of service categories and news items. Each category
 * group expands into rows of four clickable service icons, and one more group lists news items
 * whenever any exist. Requests go out through sendRequest on first show and on pull-down, and
 * results come back through handleMessage. That stores them in mService and mNewsList, which
 * BottomListAdapter reads on every layout pass. Every data update notifies the adapter and then
 * expands every group. ServiceAdapter and ServiceGridAdapter draw Navigation lists as titled
 * four-column grids with divider lines.
 */
package com.ralvazo.ifore.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.bean.IforeService;
import com.ralvazo.ifore.bean.IforeService.ChildrenItem;
import com.ralvazo.ifore.bean.IforeService.Navigation;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.net.cms.GetServiceRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.UrlJumpUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class HomeNewServerFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * Passed as the category id with page "1" and a size of 30 by requestNewsList.
     */
    private static final String SEVER_CATEGORY_ID = "1_page_1017000000000000";
    /**
     * The three arrays are parallel: index i in each names the container, icon and label of the
     * same slot in a four-slot row. getServiceView loops to a fixed 4, so every array needs at
     * least four entries.
     */
    static final int[] SERVICE_LAYOUT_ID = { R.id.lilay_service_1, R.id.lilay_service_2, R.id.lilay_service_3, R.id.lilay_service_4 };
    static final int[] SERVICE_ICON_ID = { R.id.icon_service_1, R.id.icon_service_2, R.id.icon_service_3, R.id.icon_service_4 };
    static final int[] SERVICE_NAME_ID = { R.id.tv_service_name_1, R.id.tv_service_name_2, R.id.tv_service_name_3, R.id.tv_service_name_4 };
    private BottomListAdapter mAdapter;
    private IforeService mService;

    private ServiceAdapter mServiceAdapter;
    private PullToRefreshExpandableListView mListView;
    /**
     * Cleared by firstShow, so the initial service and news requests run at most once per fragment
     * instance.
     */
    private boolean isFirstShow = true;
    /**
     * Holds the news items of every result bean flattened into one list. onGetNewsList replaces
     * its contents, and BottomListAdapter reads it for the news group's size and rows.
     */
    private List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment_home_server);
    }

    /**
     * The adapter is attached before any data arrives, so it starts with zero groups. Only the
     * pull-from-start loading layout (true, false) gets custom labels.
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
        View layout = inflater.inflate(layoutResourceId, container, false);
        mListView = (PullToRefreshExpandableListView) layout.findViewById(R.id.lv_service);
        // The list stays white until data arrives; updateService and onGetNewsList switch it to
        // transparent.
        mListView.setBackgroundColor(Color.WHITE);
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉加载");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("释放加载");// 下来达到一定距离时，显示的提示
        mListView.getRefreshableView().setDividerHeight(0);
        mAdapter = new BottomListAdapter();
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setGroupIndicator(null);
        // Returning true consumes every group click, so users cannot collapse a section. Together
        // with the expandGroup loops, this keeps all sections open.
        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        return layout;
    }
    /**
     * Wraps a ListView driven by ServiceAdapter in a header view and adds it above the expandable
     * list's groups.
     */
    private void initHeader(){
        View header = View.inflate(getContext(),R.layout.layout_header_service,null);
        ListView lvServices = (ListView)header.findViewById(R.id.lv_services);
        mServiceAdapter = new ServiceAdapter();
        lvServices.setAdapter(mServiceAdapter);
        mListView.getRefreshableView().addHeaderView(header);
    }
    /**
     * Requires mViewIsCreated from BaseFragment. A call before the view exists does nothing and
     * leaves isFirstShow true, so a later call still loads.
     */
    public void firstShow() {
        if (isFirstShow && mViewIsCreated) {
            isFirstShow = false;
            requestService();
            requestNewsList();
        }
    }

    /**
     * Groups must be expanded after notifyDataSetChanged so that newly added groups exist when
     * expandGroup is called.
     */
    public void updateService() {
        mListView.setBackgroundColor(Color.TRANSPARENT);
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.getRefreshableView().expandGroup(i);
        }
    }

    private void getServiceSuccess() {
        updateService();
    }

    /**
     * A null or empty argument leaves the news list empty, which drops the news group. For
     * example, beans holding 3 and 5 items give 8 rows in the news group. Each bean's getNewslist
     * must be non-null, because ArrayList.addAll throws on null.
     */
    public void onGetNewsList(List<CategoryNewsListResultBean> cnls) {
        mNewsList.clear();
        if (cnls != null && !cnls.isEmpty()) {
            for (CategoryNewsListResultBean bean : cnls) {
                mNewsList.addAll(bean.getNewslist());
            }
        }
        // With no news the background stays as it was, white if no service result has arrived yet.
        if (!mNewsList.isEmpty()) {
            mListView.setBackgroundColor(Color.TRANSPARENT);
        }
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.getRefreshableView().expandGroup(i);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3841:
                mService = (IforeService) msg.obj;
                getServiceSuccess();
                break;
            case 3:
                // Unchecked cast; the message object must be a List of CategoryNewsListResultBean.
                onGetNewsList((List<CategoryNewsListResultBean>) msg.obj);
                break;
            case MessageWhats.REQUEST_FINISH:
                mListView.onRefreshComplete();
                break;
        }
    }

    /**
     * The response comes back to handleMessage, which stores it in mService and refreshes the
     * list.
     */
    public void requestService() {
        GetServiceRequest req = new GetServiceRequest();
        sendRequest(req);
    }

    public void requestNewsList() {
        GetCategoryNewsListRequest request = new GetCategoryNewsListRequest(SEVER_CATEGORY_ID, "1", 30);
        sendRequest(request);
    }

    /**
     * UrlJumpUtils returns an error text; null or empty means the jump was handled, otherwise the
     * text is shown to the user.
     */
    private void jumpToserviceDetail( String title,String url) {
        Logger.d(TAG, "jumpToserviceDetail=>" + url);
        final String error = UrlJumpUtils.jumpToUrl(getContext(), title, url);
        if (!TextUtils.isEmpty(error)) {
            showMessage(error);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the error view reacts, and it reloads the service data but not the news list.
        switch (view.getId()) {
            case R.id.tabfour_ll_errorview:
                requestService();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestService();
        requestNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Group index layout: indices 0 to n-1 are the service categories, where n is the size of
     * mService.getChildrens(). Index n is the news group, present only when mNewsList is
     * non-empty.
     */
    class BottomListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Example: 3 categories plus news gives 4 groups, and no service result with no news
            // gives 0.
            int count = 0;
            if (mService != null) {
                count += mService.getChildrens().size();
            }
            if (!mNewsList.isEmpty()) {
                count++;
            }
            Logger.d(TAG, "getGroupCount=>" + count);
            return count;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            int childrenSize = 0;
            if (mService != null) {
                childrenSize = mService.getChildrens().size();
                if (groupPosition < childrenSize) {
                    ChildrenItem children = mService.getChildrens().get(groupPosition);
                    if (children.getChildren() == null) {
                        return count;
                    }
                    return (children.getChildren().size() - 1) / 4 + 1;
                }
            }

            // The news group has one child row per news item.
            if (groupPosition - childrenSize == 0 && !mNewsList.isEmpty()) {
                count = mNewsList.size();
            } else {
                if (mService != null) {
                    count = mService.getServiceList().size();
                }
            }
            return count;
        }

        @Override
        public String getGroup(int groupPosition) {
            int childrenSize = 0;
            if (mService != null) {
                childrenSize = mService.getChildrens().size();
                if (groupPosition < childrenSize) {
                    ChildrenItem children = mService.getChildrens().get(groupPosition);
                    return children.getName();
                }
            }
            return groupPosition - childrenSize == 0 && !mNewsList.isEmpty() ? getString(R.string.txt_wonderful_activity) : getString(R.string.hot_recommend);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The first group has no top margin and later groups get UIKit.getDisplaySize(5), spacing
         * the sections apart.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_service_title, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_service_title);
            title.setText(getGroup(groupPosition));
            View titleView = convertView.findViewById(R.id.ll_title);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.topMargin = groupPosition == 0 ? 0 : UIKit.getDisplaySize(5);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int childrenSize = 0;
            if (mService != null) {
                childrenSize = mService.getChildrens().size();
                if (groupPosition < childrenSize) {
                    return getServiceView(groupPosition, childPosition, convertView);
                }
            }
            return groupPosition - childrenSize == 0 && !mNewsList.isEmpty() ? getActivityView(childPosition, convertView) : getServiceView(groupPosition, childPosition, convertView);
        }

        /**
         * Row childPosition covers items childPosition*4 to childPosition*4+3. For example, row 2
         * of a 9-item category maps to indices 8 to 11, where only 8 exists: slot 0 is filled and
         * slots 1 to 3 are hidden. The same inflated layout serves news rows, so each bind sets
         * which half is visible. The image frames are sized only on inflation because reused views
         * keep that size.
         */
        public View getServiceView(int groupPosition, int childPosition, View convertView) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_ifore_service, null);
                View imgView = convertView.findViewById(R.id.fralay_service_actiivty_img);
                View image = convertView.findViewById(R.id.iv_service_activity);
                ImageLoaderUtils.layoutImage(imgView, 0.41666f, 0);
                ImageLoaderUtils.layoutImage(image, 0.41666f, 0);
            }
            View activityView = convertView.findViewById(R.id.lilay_service_activity);
            View serviceView = convertView.findViewById(R.id.rl_hot_service);
            activityView.setVisibility(View.GONE);
            serviceView.setVisibility(View.VISIBLE);
            // Only reached for category groups with a non-null child list, since getChildrenCount
            // returns 0 rows when that list is null.
            final List<ChildrenItem> childrens = mService.getChildrens().get(groupPosition).getChildren();
            View[] serviceViews = new View[SERVICE_LAYOUT_ID.length];
            ImageView[] imageViews = new ImageView[SERVICE_LAYOUT_ID.length];
            TextView[] textViews = new TextView[SERVICE_LAYOUT_ID.length];
            int i;
            for (i = 0; i < SERVICE_LAYOUT_ID.length; i++) {
                serviceViews[i] = serviceView.findViewById(SERVICE_LAYOUT_ID[i]);
                imageViews[i] = (ImageView) serviceView.findViewById(SERVICE_ICON_ID[i]);
                textViews[i] = (TextView) serviceView.findViewById(SERVICE_NAME_ID[i]);
            }
            for (i = 0; i < 4; i++) {
                if ((childPosition * 4 + i) < childrens.size()) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    textViews[i].setVisibility(View.VISIBLE);
                    final ChildrenItem children = childrens.get(childPosition * 4 + i);
                    // The icon path has ".pub." replaced with "." before the local load.
                    ImageLoaderUtils.loadLocal(children.getIcon().replace(".pub.", "."), imageViews[i], true);
                    textViews[i].setText(children.getName());
                    serviceViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToserviceDetail(children.getName(),children.getHref());
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty slots' space, so filled slots
                    // stay in their columns. Clearing the listener stops a recycled row from
                    // keeping a click target from its earlier item.
                    imageViews[i].setVisibility(View.INVISIBLE);
                    textViews[i].setVisibility(View.INVISIBLE);
                    serviceViews[i].setOnClickListener(null);
                }
            }
            return convertView;
        }

        /**
         * position indexes mNewsList directly, since the news group has one child per news item.
         */
        public View getActivityView(int position, View convertView) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_ifore_service, null);
                View imgView = convertView.findViewById(R.id.fralay_service_actiivty_img);
                View image = convertView.findViewById(R.id.iv_service_activity);
                ImageLoaderUtils.layoutImage(imgView, 0.41666f, 0);
                ImageLoaderUtils.layoutImage(image, 0.41666f, 0);
            }
            View activityView = convertView.findViewById(R.id.lilay_service_activity);
            View serviceView = convertView.findViewById(R.id.rl_hot_service);
            activityView.setVisibility(View.VISIBLE);
            serviceView.setVisibility(View.GONE);
            TextView title = (TextView) convertView.findViewById(R.id.tv_service_activity_title);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_service_activity);
            View imageView = convertView.findViewById(R.id.fralay_service_actiivty_img);
            WebView gifView = (WebView) convertView.findViewById(R.id.web_service_activity);
            final NewsInfo news = mNewsList.get(position);
            title.setText(news.getTitle());
            // When AppConfig.isLoadImage is false, the whole image frame is hidden and no picture
            // is loaded.
            if (AppConfig.isLoadImage(getActivity())) {
                imageView.setVisibility(View.VISIBLE);
                // When a news item has no pictures, its image frame is hidden.
                if (news.getPics().size() > 0) {
                    // Takes the last picture whose pictype is 1. If none matches, url stays empty
                    // and the plain image branch loads that empty url.
                    String url = "";
                    for (PicBean picBean : news.getPics()) {
                        if (picBean.getPictype() == 1) {
                            url = picBean.getPicurl();
                        }
                    }
                    if (url != null && url.trim().length() > 0) {
                        // URLs ending in .gif are shown in the WebView as an inline HTML img at
                        // full width, and the ImageView is hidden. Other URLs go to
                        // ImageLoaderUtils.
                        if (url.endsWith(".gif")) {
                            image.setVisibility(View.INVISIBLE);
                            gifView.setVisibility(View.VISIBLE);
                            String data = "<img src ='" + url + "' width=\"100%\" border=\"0\" margin=\"0\" padding=\"0\"/>";
                            gifView.loadData(data, "text/html", "utf-8");
                        } else {
                            image.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.GONE);
                            ImageLoaderUtils.load(url, image, true);
                        }
                    } else {
                        image.setVisibility(View.VISIBLE);
                        gifView.setVisibility(View.GONE);
                        ImageLoaderUtils.load(url, image, true);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The listener is reset on every bind, so a recycled row always opens the news item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivity.startNewsDetailActivity(getActivity(), news, news.getAbs(), true, true);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    static final String URL_TAXTQ="proposal_heart_tong_bridge";
    static final String URL_GGWHMXQ="public_culture_and_bridge";
    static final String URL_YHLJL="doctor_patient_zero_distance";
    static final String URL_XFWQ="protection_of_consumers_rights";
    static final String URL_ZMLJL="political_and_civil_zero_distance";
    static final String URL_LUNTAN="lightcommunity";
    static final String URL_LSBB="paralegal";
    static final String URL_ZHIYUANZHE="zhiyuanzhexiazaiye";
    static final String URL_UBER="uber";
    static final String URL_CHEDAONA="chedaona";
    static final String URL_TEST="testtesttest";
    static final String URL_CHEDAONA_ALL="http://www.chedaona.cn/route/tj/h5";
    static final String CHEDAONA_AK="CHEDAONA_AK_PLACEHOLDER";
    static final String CHEDAONA_AS="CHEDAONA_AS_PLACEHOLDER";

    /**
     * Draws Navigation items in a four-column grid. row stores the index of the last grid row,
     * (size-1)/4: 10 items give row 2, and an empty list gives 0.
     */
    class ServiceGridAdapter extends BaseAdapter{
        List<Navigation> data;
        int row;
        public void setData(List<Navigation> newData){
            data = newData;
            if (data==null){
                data = new ArrayList<>();
            }
            // Must be recomputed before notifyDataSetChanged, because getView compares every
            // position against it.
            row = (data.size()-1)/4;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return data==null?0:data.size();
        }

        @Override
        public Navigation getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: child lookups run only on inflation, and recycled views reuse
            // the stored references.
            Holder holder ;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.service_grid_item, null);
                holder =new Holder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_service);
                holder.name = (TextView) convertView.findViewById(R.id.tv_service_name);
                holder.lineRight = convertView.findViewById(R.id.line_right);
                holder.lineBottom = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            final Navigation item = getItem(position);
            // icon_service_default is passed as the fallback drawable for the local icon load.
            ImageLoaderUtils.loadLocal(item.getIcon().replace(".pub.", "."),holder.icon,R.drawable.icon_service_default, true);
            holder.name.setText(item.getName());
            // Bottom lines appear only above the last row. With 10 items and row 2, positions 0 to
            // 7 show the line and 8 and 9 do not.
            holder.lineBottom.setVisibility(position/4<row?View.VISIBLE:View.GONE);
            // The right divider is hidden for the fourth column (positions 3, 7, 11 and so on), so
            // no line closes off the grid's right edge.
            holder.lineRight.setVisibility(position%4>=3?View.GONE:View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToserviceDetail(item.getName(),item.getHref());
                }
            });
            return convertView;
        }
        class Holder{
            ImageView icon;
            TextView name;
            View lineRight;
            View lineBottom;
        }
    }
    /**
     * Each item is a whole list of Navigation entries, drawn as one titled grid. setData replaces
     * the outer list and falls back to an empty one on null.
     */
    class ServiceAdapter extends BaseAdapter{
        List<List<Navigation>> data=new ArrayList<>();
        public void setData(List<List<Navigation>> data){
            this.data=data;
            if (this.data==null){
                this.data=new ArrayList<>();
            }
            Logger.d(TAG,"ServiceAdapter=>"+this.data.size());
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public List<Navigation> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView = View.inflate(getContext(),R.layout.item_home_service,null);
            }
            TextView title=(TextView)convertView.findViewById(R.id.tv_service_title);
            // The title is the fixed text followed by the item index, for example 服务类型0 for the
            // first grid.
            title.setText("服务类型"+position);
            GridView gridView=(GridView)convertView.findViewById(R.id.gv_services);

            // The grid adapter lives on the recycled GridView: the first bind creates it, and
            // later binds reuse it and only swap its data.
            ServiceGridAdapter adapter = (ServiceGridAdapter) gridView.getAdapter();
            if (adapter==null){
               adapter =new ServiceGridAdapter();
                gridView.setAdapter(adapter);
            }
            adapter.setData(getItem(position));
            return convertView;
        }
    }
}
