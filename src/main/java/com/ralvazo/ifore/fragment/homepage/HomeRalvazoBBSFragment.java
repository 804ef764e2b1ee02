/*
 * Forum page of the home screen: shows the bulletins of one plate in a pull-to-refresh list, lets
 * the user pick another plate in a dialog, and opens publishing or bulletin detail. Loading runs
 * through the refresh callbacks. With no current plate, a pull requests the plate list, and its
 * reply picks the first plate and requests its bulletins; all replies arrive as messages in
 * handleMessage. mPageIndex, mBulletins and mCurrentPlate are shared by the pull callbacks, the
 * reply handlers and plate selection, and setting a non-null plate empties the list.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.RalvazoBBSBulletinDetailActivity;
import com.ralvazo.ifore.activity.RalvazoBBSPublishActivity;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.bean.enorthbbs.Bulletin;
import com.ralvazo.ifore.bean.enorthbbs.BulletinListBean;
import com.ralvazo.ifore.bean.enorthbbs.Plate;
import com.ralvazo.ifore.fragment.RalvazoBBSSelectPlateDialogFragment;
import com.ralvazo.ifore.net.enorthbbs.GetPlateListRequest;
import com.ralvazo.ifore.net.enorthbbs.ViewPlateRequset;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 主界面-》论坛
 */
public class HomeRalvazoBBSFragment extends HomeBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RalvazoBBSSelectPlateDialogFragment.OnSelectPlateDelegate {
    private List<Bulletin> mBulletins = new ArrayList<>();
    private List<Plate> mPlates = new ArrayList<Plate>();
    private PullToRefreshListView mLvBulletin;
    private ImageView mIvPlateIcon;
    private TextView mTvPlateName;
    private BulletinAdapter mAdapter;
    private Plate mCurrentPlate;
    private View mHeaderRoot;
    private View mIvBg;
    private View mBtnPost;
    /**
     * The next page to request. It is reset to 0 on pull-down, on plate selection or on a reply
     * for another plate, and incremented only after a non-empty page.
     */
    private int mPageIndex = 0;
    /**
     * Set by the pull callbacks and shown at most once by showErrorMessage.
     */
    private String errorMessage;
    /**
     * Prevents overlapping plate-list requests; cleared when REQUEST_FINISH arrives for a
     * GetPlateListRequest.
     */
    private boolean isPlateLoading;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_ralvazo_bbs;
    }

    @Override
    protected void setupView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.setupView(view, savedInstanceState);
        mIvBg = view.findViewById(R.id.iv_bg);
        // BBS-activity mode selects a preset plate below and keeps the plate header hidden in
        // setPlate.
        isBBSActivity = getArguments().getBoolean("isBBSActivity", false);
        mLvBulletin = (PullToRefreshListView) view.findViewById(R.id.lv_bbs_bulletins);
        mIvPlateIcon = (ImageView) view.findViewById(R.id.iv_plate_icon);
        mTvPlateName = (TextView) view.findViewById(R.id.tv_plate_name);
        mHeaderRoot = view.findViewById(R.id.relay_plate);
        mBtnPost = view.findViewById(R.id.iv_post);
        if (isBBSActivity) {
            // A preset plate with fixed values lets bulletins load without first fetching the
            // plate list.
            mCurrentPlate = new Plate(1, "36", ConfigManager.instance().getIforeRalvazoBBSHost() + "qyjk/images/aixinlianmeng@3x.png", "爱心联盟");
        }


        mHeaderRoot.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        view.findViewById(R.id.iv_bulletin_send).setOnClickListener(this);
        UIKit.initRefreshListView(mLvBulletin);
        mLvBulletin.setOnRefreshListener(this);
        mAdapter = new BulletinAdapter();
        mLvBulletin.setAdapter(mAdapter);


        // The background is shown only while no plate is current and no plates are known.
        if (mCurrentPlate != null) {
            mIvBg.setVisibility(View.GONE);
        } else if (mPlates == null || mPlates.isEmpty()) {
            mIvBg.setVisibility(View.VISIBLE);
        } else {
            mIvBg.setVisibility(View.GONE);
        }
        // With a null plate this call changes nothing.
        setPlate(mCurrentPlate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_post:
            case R.id.iv_bulletin_send:
                clickPost();
                break;
            case R.id.relay_plate:
                selectPlate();
                break;
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Ends any refresh still in progress so that setRefreshing starts a new one, whose refresh
        // callback sends the request.
        mLvBulletin.onRefreshComplete();
        mLvBulletin.setRefreshing();
    }

    private void requestBulletinList() {
        // Acts only when no plate is selected yet and plates are known, and picks the first one.
        // If a refresh is already running, its request is sent here; otherwise starting a refresh
        // sends it through onPullDownToRefresh.
        if (mCurrentPlate == null && mPlates != null && !mPlates.isEmpty()) {
            mCurrentPlate = mPlates.get(0);
            setPlate(mPlates.get(0));

            if (mLvBulletin.isRefreshing()) {
                requestBulletinList(mCurrentPlate);
            } else {
                mLvBulletin.setRefreshing();
            }
        }
    }

    private void requestBulletinList(Plate plate) {
        if (plate != null) {
            // The page number comes from mPageIndex, so pull-down and plate changes ask for page 0
            // and pull-up asks for the next page.
            ViewPlateRequset requset = new ViewPlateRequset(plate.getId(), getPage());
            sendRequest(requset);
        }
    }

    private int getPage() {
        return mPageIndex;
    }

    private void clickPost() {
        // Without a current plate nothing opens.
        if (mCurrentPlate != null)
            RalvazoBBSPublishActivity.startMe(getActivity(), mCurrentPlate.getPlateId(), mCurrentPlate.getId());
    }

    RalvazoBBSSelectPlateDialogFragment mSelectPlateDialog;

    /**
     * The dialog asks for plates through requestPlateList and getPlateList and reports the choice
     * through onSelected; the field keeps the dialog until onDismiss.
     */
    private void selectPlate() {
        mSelectPlateDialog = new RalvazoBBSSelectPlateDialogFragment();
        mSelectPlateDialog.setPlateDelegate(this);
        mSelectPlateDialog.show(getFragmentManager(), "RalvazoBBSSelectPlateDialogFragment");
    }

    /**
     * The header is shown only outside BBS-activity mode, and the bulletins are cleared so the old
     * plate's items disappear before the new load.
     */
    private void setPlate(Plate plate) {
        if (plate != null) {
            if (!isBBSActivity) {
                mHeaderRoot.setVisibility(View.VISIBLE);
            }
            mCurrentPlate = plate;
            mTvPlateName.setText(plate.getTitle());
            ImageLoaderUtils.load(plate.getIcon(), mIvPlateIcon, R.drawable.luntanbankuaimoren, R.drawable.luntanbankuaimoren, R.drawable.luntanbankuaimoren, true);
            if (mBulletins != null)
                mBulletins.clear();
            mAdapter.notifyDataSetChanged();

            mBtnPost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While a dialog is open, its list is refreshed instead of loading bulletins, and the running
     * refresh is ended. A pending id from setmCurrentPlate (tag > 0) is then applied if a loaded
     * plate matches, and cleared either way. A null or empty list only refreshes an open dialog.
     */
    private void onLoadPlateList(List<Plate> plates) {
        mPlates = plates;
        if (plates != null && !plates.isEmpty()) {

            if (!isBBSActivity) {
                mHeaderRoot.setVisibility(View.VISIBLE);
            }
            mIvBg.setVisibility(View.GONE);
            if (mSelectPlateDialog == null) {
                requestBulletinList();
            } else {
                mLvBulletin.onRefreshComplete();

                mSelectPlateDialog.refreshList();
            }

            if (tag>0){
                for (Plate p:mPlates){
                    if (tag==p.getId()){
                        setPlate(p);
                        break;
                    }
                }
                tag=-1;
            }


        } else if (mSelectPlateDialog != null) {
            mSelectPlateDialog.refreshList();
        }
    }

    private void onLoadBullectinList(BulletinListBean bulletinListBean) {
        if (bulletinListBean == null) {
            mLvBulletin.onRefreshComplete();
            return;
        }
        mIvBg.setVisibility(View.GONE);
        // A reply for a plate other than the current one, for example after a switch while it was
        // loading, is dropped and the current plate is requested again from page 0.
        if (mCurrentPlate != null && bulletinListBean.getPlate() != mCurrentPlate.getId()) {
            mPageIndex = 0;
            requestBulletinList(mCurrentPlate); // 重新获取
        } else {
            mLvBulletin.onRefreshComplete();
            // Page 0 replaces the list and later pages append. Example: after pages 0 and 1
            // returned items, mPageIndex is 2; an empty page leaves it at 2, so the next pull-up
            // asks for the same page again.
            if (mPageIndex == 0) {
                mBulletins.clear();
            }
            List<Bulletin> bs = bulletinListBean.getBulletinList();
            if (bs != null && !bs.isEmpty()) {
                mPageIndex++;
                for (Bulletin bulletin : bs) {
                    // Bulletins already listed, compared by tid, are skipped, so overlapping pages
                    // add no duplicates.
                    if (!contains(bulletin.getTid())) {
                        mBulletins.add(bulletin);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A linear scan, so merging a page costs list size times page size comparisons.
     */
    private boolean contains(String tid) {
        if (mBulletins != null && !mBulletins.isEmpty()) {
            for (Bulletin bulletin : mBulletins)
                if (TextUtils.equals(bulletin.getTid(), tid)) {
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        // super may skip its own handling, but the switch below still sees every message,
        // including network-not-connected.
        super.handleMessage(msg);
        switch (msg.what) {
            // Ends the refresh, passes null to onLoadPlateList so an open dialog refreshes, and
            // shows the pending error.
            case 62979:
                mLvBulletin.onRefreshComplete();
                onLoadPlateList(null);
                showErrorMessage();
                break;
            case 62980:
                mLvBulletin.onRefreshComplete();
                showErrorMessage();
                break;
            case 1539:
                onLoadPlateList((List<Plate>) msg.obj);
                break;
            case 1540:
                onLoadBullectinList((BulletinListBean) msg.obj);
                break;
            // Only plate-list requests clear the loading flag.
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof GetPlateListRequest)
                    isPlateLoading = false;
                break;
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                mLvBulletin.onRefreshComplete();
                showErrorMessage();
                break;
        }
    }

    /**
     * The message is shown once and then cleared, so a second failure without a new pull shows
     * nothing.
     */
    void showErrorMessage() {
        if (!TextUtils.isEmpty(errorMessage)) {
            showMessage(errorMessage);
            errorMessage = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 0, while pull-up keeps mPageIndex and fetches the next
        // page.
        mPageIndex = 0;
        errorMessage = "获取数据失败";
        if (mCurrentPlate == null) {
            requestPlateList();
        } else {
            requestBulletinList(mCurrentPlate);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        errorMessage = "加载更多数据失败";
        if (mCurrentPlate == null) {
            requestPlateList();
        } else {
            requestBulletinList(mCurrentPlate);
        }
    }

    /**
     * Reads mBulletins directly; getItem returns null for any position past the end.
     */
    class BulletinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBulletins == null ? 0 : mBulletins.size();
        }

        @Override
        public Bulletin getItem(int position) {
            return mBulletins == null || position >= mBulletins.size() ? null : mBulletins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_ralvazo_bbs_bulletin, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_header);
            TextView username = (TextView) convertView.findViewById(R.id.tv_username);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView content = (TextView) convertView.findViewById(R.id.tv_content);
            content.setTypeface(Typeface.MONOSPACE);

            final Bulletin item = getItem(position);
            username.setText(item.getUserName());
            time.setText(item.getDate());
            content.setText(item.getTitle());
            ImageLoaderUtils.loadAvatar(
                    item.getUserIcon(), icon, R.drawable.gongneng_yidenglu);

            // The click opens the detail with the current plate's title, or an empty string when
            // no plate is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RalvazoBBSBulletinDetailActivity.startMe(getContext(),
                            mCurrentPlate == null ? "" : mCurrentPlate.getTitle(), item.getInviationId(), item.getTitle());
                }
            });
            return convertView;
        }
    }

    @Override
    public void requestPlateList() {
        // A second call while the plate list is still loading is ignored.
        if (!isPlateLoading) {
            isPlateLoading = true;
            // 获取论坛内的板块列表
            GetPlateListRequest request = new GetPlateListRequest();
            sendRequest(request);
        }
    }

    @Override
    public List<Plate> getPlateList() {
        return mPlates;
    }

    @Override
    public void onSelected(Plate plate) {
        // When online, setRefreshing reloads page 0 through onPullDownToRefresh; when offline, the
        // list is left empty.
        mPageIndex = 0;
        setPlate(plate);

        if (CommonUtils.isConnnected(getActivity())) {
            mLvBulletin.setRefreshing();
        } else {
            mBulletins.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isBBSActivity;

    @Override
    public void onDismiss() {
        // After the dialog closes, bulletins load only if the plate list is not loading and
        // requestBulletinList finds no current plate.
        mSelectPlateDialog = null;
        if (!isPlateLoading)
            requestBulletinList();
    }

    /**
     * A plate id waiting for the plate list to arrive; -1 means none, and only values above 0 are
     * applied.
     */
    private int tag=-1;

    /**
     * Selects the plate with the given id if plates are loaded; otherwise the id is kept in tag
     * for onLoadPlateList. An id with no matching plate changes nothing.
     */
    public void setmCurrentPlate(int id) {
        if (mPlates==null||mPlates.size()==0){
            tag=id;
            return;
        }
        for (Plate p:mPlates){
            if (id==p.getId()){
                setPlate(p);
                break;
            }
        }
    }
}
