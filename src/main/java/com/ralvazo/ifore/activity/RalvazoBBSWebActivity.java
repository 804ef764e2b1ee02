package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * A web page screen whose title and URL come from the intent extras set by startMe.
 */
public class RalvazoBBSWebActivity extends IforeWebViewActivity implements View.OnClickListener{
    static final String KEY_URL = "url";
    static final String KEY_TITLE = "title";
    
    private String mUrl;
    
    /**
     * Start the {@link RalvazoBBSWebActivity} to load <b>url</b>
     * 
     * @param activity
     * @param title the title of {@link RalvazoBBSWebActivity}
     * @param url the url of the {@link WebView} to load
     * @param requsetCode
     */
    public static void startMe(Activity activity, String title, String url, int requsetCode){
        Intent intent = new Intent(activity, RalvazoBBSWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        
        activity.startActivityForResult(intent, requsetCode);
    }
    
    /**
     * Start the {@link RalvazoBBSWebActivity} to load <b>url</b>
     * 
     * @param fragment
     * @param title the title of {@link RalvazoBBSWebActivity}
     * @param url the url of the {@link WebView} to load
     * @param requsetCode
     */
    public static void startMe(Fragment fragment, String title, String url, int requsetCode){
        Intent intent = new Intent(fragment.getActivity(), RalvazoBBSWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        
        fragment.startActivityForResult(intent, requsetCode);
    }
    
    @Override
    protected String getUrl() {
        return mUrl;
    }
    
    @Override
    protected int getWebViewId() {
        return R.id.web_ralvazo_bbs;
    }
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_ralvazo_bbs_web;
    }
    
    @Override
    protected void initView() {
        super.initView();
        
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        // getUrl returns this field, so it is read from the intent before reloadWebView is called.
        mUrl = getIntent().getStringExtra(KEY_URL);
        reloadWebView();
        
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                // Goes through the same path as the system back key, not a direct finish.
                onBackPressed();
                break;
        }
    }
}
