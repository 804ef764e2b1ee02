/*
 * Shows the forum login fragment, built with a fixed heading and button label, in the login
 * layout's content container. The title-bar back image calls onBackPressed, and the fragment sets
 * the centre title through setTitle.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.RalvazoBBSLoginFragment;

/**
 * Hosts RalvazoBBSLoginFragment; onLogin and goRegist do nothing here, so the fragment's callbacks
 * have no effect in this activity.
 */
public class LoginWithRalvazoBBSActivity extends BaseActivity implements RalvazoBBSLoginFragment.LoginDelegate,
        View.OnClickListener {
    
    private TextView mTvTitle;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        
        RalvazoBBSLoginFragment login = RalvazoBBSLoginFragment.newInstance("北方网论坛登录", "下一步", 
                false);
        // replace, not add, so on recreation a fresh fragment takes the place of any restored one
        // in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, login).commit();
        
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
    }

    @Override
    protected void loadLocalData() {
        
    }

    @Override
    public void onLogin() {
        
    }

    @Override
    public void goRegist() {
        
    }

    @Override
    public void setTitle(String title) {
        // mTvTitle is bound in initView, so a setTitle call before that would throw
        // NullPointerException.
        mTvTitle.setText(title);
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
