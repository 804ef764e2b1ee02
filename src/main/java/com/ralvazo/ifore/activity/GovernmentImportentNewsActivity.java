/*
 * Shows the news list of one category inside a fragment and lets the user subscribe to or
 * unsubscribe from that category with the title bar's right icon. The icon image is drawn from
 * ChannelManager's state for the category id. It is redrawn at start, after a subscribe result
 * arrives through handleMessage, and when one of the three registered broadcasts is received.
 * subscribe disables the icon and sends a SubscribeRequest, and the REQUEST_FINISH message for
 * that request enables it again.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.homepage.HomeBaseFragment;
import com.ralvazo.ifore.fragment.homepage.HomeGovermentImportentNewsFragment;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.utils.MessageWhats;

public class GovernmentImportentNewsActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_URL = "contentUrl";
    private static final String EXTRA_CATEGREY_ID = "categoryId";
    private static final String EXTRA_CATEGREY_TITLE = "categoryName";

    private String contentUrl;
    private String mCategoryId;

    private ImageView mRightImg;

    private HomeGovermentImportentNewsFragment homeGovermentImportentNewsFragment;

    /**
     * The category id drives both the fragment's content and the subscription state. The category
     * name becomes the title bar text.
     */
    public static void startMe(Context context, String contentUrl, String categreyId, String categoryName) {
        Intent intent = new Intent();
        intent.setClass(context, GovernmentImportentNewsActivity.class);
        intent.putExtra(EXTRA_URL, contentUrl);
        intent.putExtra(EXTRA_CATEGREY_ID, categreyId);
        intent.putExtra(EXTRA_CATEGREY_TITLE, categoryName);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_news_government_importent;
    }

    @Override
    protected void initView() {
        contentUrl = getIntent().getStringExtra(EXTRA_URL);
        mCategoryId = getIntent().getStringExtra(EXTRA_CATEGREY_ID);

        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setText(getIntent().getStringExtra(EXTRA_CATEGREY_TITLE));

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.title_bar_right_img);

        mRightImg = (ImageView) findViewById(R.id.title_bar_right_img);
        mRightImg.setOnClickListener(this);

        // The fragment is built for the category id passed in and placed into the container,
        // replacing whatever it holds.
        homeGovermentImportentNewsFragment = HomeBaseFragment.newInstance(HomeGovermentImportentNewsFragment.class,
                HomeGovermentImportentNewsFragment.class.getSimpleName(), mCategoryId, false);

        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment_goverment_new_detail,
                homeGovermentImportentNewsFragment).commit();

        // This has to come after mRightImg is looked up, because it sets that view's image.
        updateSubscribeStat();

        // Any of these actions lands in handleReceive, which redraws the icon from ChannelManager.
        registerReceiver("com.ralvazo.ifore.ACTION_ADDSUB_OK",
                "com.ralvazo.ifore.ACTION_REMOVESUB_OK",
                "com.ralvazo.ifore.ACTION_REFRESH_SUBIMG");

        //点击统计
        StatisticUtils.onEvent(this, PageType.Channel, "categoryList", mCategoryId, "channelListEnter", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
            case R.id.title_bar_right_img:
                subscribe();
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Message 5 is handled as a finished subscribe and 6 as a finished unsubscribe, following
        // the argument passed to subscribeSuccess. 61445 hides the progress and shows the failure
        // text, and 61446 only hides the progress.
        switch (msg.what) {
            case 5: {
                subscribeSuccess(1);
                break;
            }
            case 6: {
                subscribeSuccess(0);
                break;
            }
            case MessageWhats.REQUEST_FINISH: {
                // Only the finish of a subscribe request re-enables the icon. Finishes of other
                // requests leave it as it is.
                if (msg.obj instanceof SubscribeRequest) {
                    mRightImg.setEnabled(true);
                }
                break;
            }
            case 61445: {
                mSkin.dissProgress();
                showMessage(getString(R.string.txt_subscribe_fail));
                break;
            }
            case 61446: {
                mSkin.dissProgress();
                break;
            }
        }
    }

    /**
     * stat 0 reports a removal and any other value an addition. The icon is redrawn first from
     * ChannelManager. The broadcast then announces the change under the same action names this
     * page registers for.
     */
    private void subscribeSuccess(int stat) {
        updateSubscribeStat();
        if (stat == 0) {
            showMessage(getString(R.string.txt_remove_subscribe_success));
            sendBroadcast("com.ralvazo.ifore.ACTION_REMOVESUB_OK");
        } else {
            showMessage(getString(R.string.txt_subscribe_success));
            sendBroadcast("com.ralvazo.ifore.ACTION_ADDSUB_OK");
        }
    }

    private void updateSubscribeStat() {
        mRightImg.setImageResource(ChannelManager.getInstance().isSub(mCategoryId) ?
                R.drawable.zimeiti_yidingyue : R.drawable.zimeiti_dingyue);
    }

    /**
     * The request asks for the opposite of the current state; for a category already subscribed it
     * sends false. Disabling the icon until the request finishes keeps a second tap from sending
     * another toggle.
     */
    private void subscribe() {
        mRightImg.setEnabled(false);
        SubscribeRequest request = new SubscribeRequest(mCategoryId, !ChannelManager.getInstance().isSub(mCategoryId));
        sendRequest(request);
    }

    /**
     * The icon is redrawn for every received action, without checking which one arrived.
     */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        updateSubscribeStat();
    }

}
