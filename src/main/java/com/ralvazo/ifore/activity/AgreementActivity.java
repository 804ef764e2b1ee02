package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * Shows an agreement or explanation page: the web page of the "url" extra under the "title"
 * extra. Tapping the error view loads the page again.
 */
public class AgreementActivity extends IforeWebViewActivity implements View.OnClickListener {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    private String mUrl;
    private View mErrorView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    protected int getWebViewId() {
        return R.id.serviceDetail_webview;
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected void initView() {
        mUrl = getIntent().getStringExtra(KEY_URL);
        super.initView();
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.title_bar_right_img).setVisibility(View.GONE);
        mErrorView = findViewById(R.id.tabfour_ll_errorview);
        mErrorView.setVisibility(View.GONE);
        mErrorView.setOnClickListener(this);
        reloadWebView();
    }

    @Override
    protected void loadingStart() {
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onWebError() {
        super.onWebError();
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
            case R.id.tabfour_ll_errorview:
                reloadWebView();
                break;
        }
    }
}
