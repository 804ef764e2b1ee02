/*
 * Shows an editor for share text, prefilled from an intent extra, and returns the edited text to
 * the caller as the activity result. startMe launches it for a result with request code 4106 and
 * passes the share name through unchanged. initView wires up the clicks and a live
 * remaining-character counter, and onClick either returns the text or just closes the screen.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;

public class EditShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_EDIT_STRING="editString";
    public static final int MAX_SHARE_TXT_LENGTH =100;


    private EditText mEtContent;
    private View mRootView;
    private TextView mTvCount;

    public static void startMe(Activity activity, String shareName,String editString) {
        Intent intent = new Intent(activity, EditShareActivity.class);
        intent.putExtra("sharename",shareName);
        intent.putExtra(KEY_EDIT_STRING,editString);
        activity.startActivityForResult(intent,4106);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_edit_share;
    }

    @Override
    protected void initView() {
        mEtContent = (EditText) findViewById(R.id.et_share_content);
        mTvCount = (TextView) findViewById(R.id.tv_share_count);
        mRootView = findViewById(R.id.layout_keyboard);
        mRootView.setOnClickListener(this);
        findViewById(R.id.lilay_edit).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        String editString=getIntent().getStringExtra(KEY_EDIT_STRING);
        if (!TextUtils.isEmpty(editString)){
            mEtContent.setText(editString);
        }
        // The remaining count is MAX_SHARE_TXT_LENGTH minus the current length, so a 30-character
        // prefill shows 70; nothing here caps input, so more than 100 characters gives a negative
        // number.
        mTvCount.setText(getString(R.string.txt_remaining_words)+String.valueOf(MAX_SHARE_TXT_LENGTH -mEtContent.getText().toString().length()));
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is taken from the whole text on every edit, so pastes and deletions
                // are counted the same way.
                int count=mEtContent.getText().toString().length();
                mTvCount.setText(getString(R.string.txt_remaining_words)+String.valueOf(MAX_SHARE_TXT_LENGTH -count));
            }
        });
        // Cancelled is the default result, so any close other than send reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Taps on the edit area break out here so they never reach the default branch, which
            // closes the screen.
            case R.id.lilay_edit:
                break;
            case R.id.btn_send:
                Intent intent=new Intent();
                intent.putExtra("sharename",getIntent().getStringExtra("sharename"));
                intent.putExtra(KEY_EDIT_STRING,mEtContent.getText().toString());
                // There is no break, so send falls through to finish and the OK result is
                // delivered as the screen closes.
                setResult(RESULT_OK,intent);
            default:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // The root layout is hidden before the normal finish runs.
        mRootView.setVisibility(View.GONE);
        super.finish();
    }
}
