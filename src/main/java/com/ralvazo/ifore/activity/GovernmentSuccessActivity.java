/*
 * Confirms a submission and shows the query code it produced, passed in with a title through
 * startMe under the literal keys "title" and "code". Long-pressing the code copies it to the
 * clipboard. Every click handled here, on the back arrow or the close button, finishes the page.
 */
package com.ralvazo.ifore.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * 提交成功页面
 *
 */

public class GovernmentSuccessActivity extends BaseActivity implements View.OnClickListener {
    public static void startMe(Context context, String title, String code) {
        Intent intent = new Intent(context, GovernmentSuccessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_government_success;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setText(getIntent().getStringExtra("title"));

        final TextView tvCode = (TextView) findViewById(R.id.tv_query_code);
        tvCode.setText(getIntent().getStringExtra("code"));
        // The copied text is read from the view at press time and stored under the clip label 查询码.
        // Returning false leaves the long press unconsumed, so other long-press handling of the
        // view can still run.
        tvCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("查询码", tvCode.getText().toString()));

                showMessage(getString(R.string.txt_government_query_code_copy_success));
                return false;
            }
        });
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
