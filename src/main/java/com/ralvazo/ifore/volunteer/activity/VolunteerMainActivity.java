/*
 * Builds the volunteer home screen: a top banner scaled to screen width and a grid of item images
 * taken from VolunteerKit.ITEMS. Each image records a click event and opens its item's activity.
 * When the screen is created it starts location updates and asks VolunteerKit whether the user is
 * a volunteer. While the screen is resumed, a Runnable polls VolunteerKit.volunteerState() once a
 * second until the state is not 0. It then shows the action-bar join button, disabled when the
 * state is 1.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.LocationManager;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.actionbar.TwoButtonBar;
import com.ralvazo.ifore.volunteer.OnVolunteerCheckFinishListener;
import com.ralvazo.ifore.volunteer.VolunteerItem;
import com.ralvazo.ifore.volunteer.VolunteerKit;

/**
 * 志愿者首页
 */
public class VolunteerMainActivity extends BaseActivity {

    private LinearLayout mLlRoot;

    private ImageView mIvBgTop;

    /**
     * Returned by setRightIcon in createActionBar; updateRightBtn changes its visibility and
     * enabled state.
     */
    private View mBtnRight;

    private TwoButtonBar mAbVol;

    private Handler updateBtnHandler = new Handler();
    /**
     * While the state is 0 the button stays hidden and the check is posted again after 1000 ms.
     * Any other state ends the polling, and the button stays enabled unless the state is 1.
     */
    private Runnable updateRightBtn = new Runnable() {
        @Override
        public void run() {
            int state = VolunteerKit.volunteerState();
            if (state == 0) {
                mBtnRight.setVisibility(View.GONE);
                updateBtnHandler.postDelayed(this, 1000);
            } else {
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setEnabled(state != 1);
            }

        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_main;
    }

    @Override
    protected void initView() {
        mIvBgTop = (ImageView) findViewById(R.id.iv_bg_top);

        mLlRoot = (LinearLayout) findViewById(R.id.lilay_root);

        initLayout();

        initItems();

        // Location is started here, alongside the volunteer check that updateRightBtn later reads.
        LocationManager.instance().setLocatio(null);
        LocationManager.instance().startLocation();

        //请求判断是否为志愿者
        VolunteerKit.requestCheckIsVolunteer();
    }

    @Override
    protected View createActionBar() {
        mAbVol = new TwoButtonBar(this);
        mAbVol.initBackBar(getString(R.string.title_volunteer_main));
        mBtnRight = mAbVol.setRightIcon(R.drawable.selector_volunteer_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已加入志愿者
                if (!VolunteerKit.checkingIsVolunteer(VolunteerMainActivity.this, new OnVolunteerCheckFinishListener() {
                    @Override
                    public void onChecking(int state) {

                    }

                    @Override
                    public void onCheckFinish() {
                        Intent intent = new Intent(VolunteerMainActivity.this, VolunteerCheckUserIdentityActivity.class);
                        startActivity(intent);
                    }
                })) {
                    DataCountUtils.clickVolunteer(VolunteerMainActivity.this, "加入志愿者");
                }
            }
        });
        return mAbVol;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume and is removed in onPause, so it never runs while the
        // screen is in the background.
        updateBtnHandler.post(updateRightBtn);
    }

    @Override
    protected void onPause() {
        updateBtnHandler.removeCallbacks(updateRightBtn);
        super.onPause();
    }

    @Override
    protected void loadLocalData() {
    }

    private void initLayout() {
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = mIvBgTop.getLayoutParams();
        lp.width = windowWidth;
        // Keeps a 750:505 aspect ratio, for example a 1080-pixel-wide screen gives 1080 * 505 /
        // 750 = 727 pixels of height.
        lp.height = windowWidth * 505 / 750;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
        }
    }

    private void initItems() {
        // Two columns share the screen width minus 26 display units.
        int width = (getResources().getDisplayMetrics().widthPixels - UIKit.getDisplaySize(26)) / 2;
        LinearLayout parent = null;
        int margin = 0;
        for (int i = 0; i < VolunteerKit.ITEMS.length; i++) {
            final VolunteerItem item = VolunteerKit.ITEMS[i];
            margin = UIKit.getDisplaySize(8);
            // An even index starts a new horizontal row, with no left margin for its first image;
            // an odd index is added to that row with an 8-unit left margin.
            if (i % 2 == 0) {
                margin = 0;
                parent = new LinearLayout(this);
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    //指定第一行的上边距
                    ilp.topMargin = getResources().getDisplayMetrics().widthPixels * -155 / 750;
                } else {
                    ilp.topMargin = UIKit.getDisplaySize(8);
                }
                mLlRoot.addView(parent, ilp);
            }
            final ImageView ivItem = new ImageView(this);
            ivItem.setImageResource(item.icon());
            int height;
            // 高度按图片宽高比计算
            if (i < 8) { // 上面4行2列
                // The first eight items are scaled to a 482:232 ratio and the rest to 482:219. For
                // example, a 500-pixel width gives 500 * 232 / 482 = 240 pixels.
                height = width * 232 / 482;
            } else { // 下面的行
                height = width * 219 / 482;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = margin;
            parent.addView(ivItem, lp);

            ivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title resource is resolved to a string for the click statistics before
                    // the item opens its activity.
                    DataCountUtils.clickVolunteer(VolunteerMainActivity.this, getString(item.title));
                    item.enterActivity(VolunteerMainActivity.this);
                }
            });
        }
    }
}
