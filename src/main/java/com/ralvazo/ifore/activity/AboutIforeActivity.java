/*
 * Shows a static about screen: the title bar's left image closes the activity, the centre title
 * comes from a string resource, and the version label shows the app version with a "v" prefix.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;

public class AboutIforeActivity extends BaseActivity {
    @Override
    protected int getContentLayout() {
        return R.layout.activity_about_ifore;
    }

    @Override
    protected void initView() {
        View titleLeft = findViewById(R.id.title_bar_left_img);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutIforeActivity.this.finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.txt_setting_about_ifore));

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version string from CommonUtils gets a "v" in front, so a value such as 2.9.6
        // appears as v2.9.6.
        tvVersion.setText("v" + CommonUtils.getAppVersionString());
    }

    @Override
    protected void loadLocalData() {

    }

}
