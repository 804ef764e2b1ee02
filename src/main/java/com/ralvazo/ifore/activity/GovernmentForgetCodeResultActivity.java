/*
 * Shows the outcome of a request to recover a query code. startMe packs a title, an email address
 * and a success flag into the intent, and initView reads them back to fill the title bar and
 * choose the success or failure message. The back arrow and the confirm button both just close the
 * page.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * 找回查询码结果页面
 *
 */

public class GovernmentForgetCodeResultActivity extends BaseActivity implements View.OnClickListener {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_SUCCESS = "success";

    /**
     * On success the calling activity is finished before this page starts, so leaving the result
     * page does not return to the form. On failure the caller stays below it.
     */
    public static void startMe(Activity context, String title, String email, boolean isSuccess) {
        Intent intent = new Intent(context, GovernmentForgetCodeResultActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_SUCCESS, isSuccess);
        if (isSuccess)
            context.finish();
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_government_forget_code_result;
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        TextView content = (TextView) findViewById(R.id.tv_result);
        // A missing flag defaults to true, so the success text is shown. Both texts are formatted
        // with the email address.
        if (getIntent().getBooleanExtra(EXTRA_SUCCESS, true)) {
            content.setText(getString(R.string.txt_government_forget_code_success, getIntent().getStringExtra(EXTRA_EMAIL)));
        } else {
            content.setText(getString(R.string.txt_government_forget_code_fail, getIntent().getStringExtra(EXTRA_EMAIL)));
        }
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
            case R.id.btn_confirm:
                finish();
                break;
        }
    }
}
