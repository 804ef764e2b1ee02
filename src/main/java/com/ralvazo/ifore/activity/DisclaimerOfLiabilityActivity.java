package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * Shows the disclaimer that applies to what a user uploads (tip-offs, creations).
 */
public class DisclaimerOfLiabilityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_disclaimer_of_liability;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.txt_disclaimer_of_liability));
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_left_img) {
            finish();
        }
    }
}
