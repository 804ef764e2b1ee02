/*
 * Shows a screen titled "手机号" from its layout. The only wired control is the title-bar back image,
 * which finishes the activity.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * 功能：显示手机号
 */
public class ShowPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_show_phone_number;
    }

    @Override
    protected void initView() {

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_bar_center_tv)).setText("手机号");
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through the switch and do nothing, because only the back
        // image has a listener.
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }
}
