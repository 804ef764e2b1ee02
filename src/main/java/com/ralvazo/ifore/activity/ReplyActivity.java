package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * Shows the page of one answered government question (its url from the question list).
 */
public class ReplyActivity extends IforeWebViewActivity implements View.OnClickListener {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";

    private String mUrl;

    public static void startMe(Context context, String title, String url) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected int getWebViewId() {
        return R.id.wv_government_reply;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_government_reply;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        reloadWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
        }
    }
}
