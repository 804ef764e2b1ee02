/*
 * Shows the user's favourite news and lets them select entries and remove them from favourites.
 * initView builds the title bar, list and bottom bar, then requests the list. A reply with what 3
 * reaches refresh, which flattens every result group's news into mNewsList, the list the adapter
 * was built on. The right title icon toggles a selection mode that shows the bottom bar with
 * select-all and delete. Delete sends one request holding every selected id, and onSelectChange
 * enables the delete button only while the selection is not empty.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.FavAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.net.cms.FavNewsRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetFavNewsListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * （我的收藏新闻activity）
 */
public class FavNewsActivity extends BaseActivity implements View.OnClickListener,FavAdapter.OnSelectListener {
    /**
     * refresh clears and refills this same instance, the one handed to FavAdapter in initView, and
     * then notifies the adapter; assigning a new list here would leave the adapter on the old one.
     */
    private List<NewsInfo> mNewsList;
    private ImageView mIvTitleRight;
    private Button mBtnDel;
    private View mBottomView;
    private FavAdapter mAdapter;
    
    public FavNewsActivity() {
        mNewsList = new ArrayList<NewsInfo>();
    }
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_fav_news;
    }
    
    @Override
    protected void initView() {
        View backBtn = findViewById(R.id.title_bar_left_img);
        TextView titleTv = (TextView) findViewById(R.id.title_bar_center_tv);
        mIvTitleRight = (ImageView) findViewById(R.id.title_bar_right_img);
        mBottomView = findViewById(R.id.lilay_fav_bottom);
        mBtnDel = (Button) findViewById(R.id.btn_fav_select_del);
        View btnAll = findViewById(R.id.btn_fav_select_all);
        ListView listView = (ListView) findViewById(R.id.list_fav_news);
        
        titleTv.setText(getString(R.string.txt_my_collect));
        mIvTitleRight.setImageResource(R.drawable.quanbubiaoqian_caozuo);
        mIvTitleRight.setOnClickListener(this);
        mAdapter = new FavAdapter(this,mNewsList,true);
        
        listView.setAdapter(mAdapter);
        
        backBtn.setOnClickListener(this);
        mBtnDel.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        
        // Sent last, after mAdapter exists, because the reply handled in handleMessage calls
        // refresh, which uses the adapter.
        requestFavList();
    }
    
    @Override
    protected void loadLocalData() {
    }
    
    /**
     * 请求收藏新闻列表结果
     */
    public void requestFavList() {
        GetFavNewsListRequest request = new GetFavNewsListRequest();
        sendRequest(request);
    }
    
    /**
     * Clearing first keeps repeated loads from duplicating entries; for two groups holding 3 and 2
     * items, mNewsList ends with 5 entries in group order.
     */
    private void refresh(List<CategoryNewsListResultBean> data) {
        mNewsList.clear();
        for (CategoryNewsListResultBean bean : data) {
            mNewsList.addAll(bean.getNewslist());
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 点击右上角设置或者完成
     */
    private void clickSetting() {

        // The adapter's circle flag is the selection-mode state, and the icon and bottom bar are
        // switched together with it so the three stay in step.
        if(mAdapter.isShowCircle()){
            mIvTitleRight.setImageResource(R.drawable.quanbubiaoqian_caozuo);
            mAdapter.setShowCircle(false);
            mBottomView.setVisibility(View.GONE);
        }else {
            mIvTitleRight.setImageResource(R.drawable.quanbubiaoqian_caozuoguanbi);
            mAdapter.setShowCircle(true);
            mBottomView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * One request carries every selected news id, each added with 0, the same value given to the
     * constructor.
     */
    private void delFav() {
        FavNewsRequest request = new FavNewsRequest(0);
        for (NewsInfo selectTo : mAdapter.getSelectList()) {
            request.addFavs(selectTo.getNewsid(), 0);
        }
        
        // When the request goes out, the progress stays until handleMessage sees what 13 or 61453;
        // when it does not, selection mode is closed the same way clickSetting closes it.
        if (sendRequest(request)) {
            mSkin.showProgress(getString(R.string.txt_loading));
        }else{
            mIvTitleRight.setImageResource(R.drawable.quanbubiaoqian_caozuo);
            mAdapter.setShowCircle(false);
            mBottomView.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fav_select_all:
                mAdapter.selectAll();
                break;
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.btn_fav_select_del:
                delFav();
                break;
            case R.id.title_bar_right_img:
                clickSetting();
                break;
        }
    }
    
    /**
     * msg.obj is cast unchecked, so a reply with what 3 must carry a List of
     * CategoryNewsListResultBean.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3:
                refresh((List<CategoryNewsListResultBean>) msg.obj);
                break;
            case 13:
                // Dismisses the progress shown by delFav before the adapter drops the selected
                // items.
                mSkin.dissProgress();
                mAdapter.delete();
                break;
            case 61453:
                // Dismisses the progress here too, so a failed request does not leave it on
                // screen.
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_err_request_retry));
                break;
        }
    }
    @Override
    public void onSelectChange(boolean isEmpty) {
        // Called by the adapter with whether the selection is empty; the button turns gray and
        // disabled when it is, so delFav is not reached with nothing selected.
        mBtnDel.setTextColor(getResources().getColor(isEmpty ? R.color.gray:R.color.font_color_alert));
        mBtnDel.setEnabled(!isEmpty);
    }
}
