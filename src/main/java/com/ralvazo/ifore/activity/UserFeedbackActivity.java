/*
 * Lets the user type feedback text and a contact, shows a live character count against a 300
 * limit, and submits both as a feedback upload request. initView wires the title bar's send and
 * back buttons, plus a text watcher that rewrites the counter after every edit. Tapping send runs
 * feedback(), which rejects empty content, shows a progress indicator and hands the request to
 * sendRequest. The result comes back later as a Message in handleMessage, which either shows a
 * success dialog that closes the screen or shows an upload-failure message.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.net.cms.BaseUploadWordImageRequest;

/**
 * 用户反馈界面
 */
public class UserFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The limit is used only for display: the counter shows MAXWORDS minus the current length, and
	 * nothing in this class stops typing past it.
	 */
	private static final int MAXWORDS = 300;
	private TextView mSendButtonTV;
	private LinearLayout mTitleLeftBackll;
	private TextView mTitleCenter_tv;
	private EditText mEtFeedbckContent;
	private EditText mEtContact;
	private TextView mWordsCout;
	private int mCount;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_user_feedback;
	}

	@Override
	protected void initView() {
		mSendButtonTV = (TextView) findViewById(R.id.title_bar_right_tv);
		mTitleLeftBackll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		mTitleCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mEtFeedbckContent = (EditText) findViewById(R.id.et_feedback_content);
		mEtContact = (EditText) findViewById(R.id.et_feedback_contact);
		mWordsCout = (TextView) findViewById(R.id.tv_feedback_cur_words);
		mSendButtonTV.setVisibility(View.VISIBLE);
		mSendButtonTV.setText(R.string.txt_send);
		mSendButtonTV.setOnClickListener(this);
		mTitleCenter_tv.setText(R.string.txt_user_feedback);
		mTitleLeftBackll.setOnClickListener(this);
		mWordsCout.setOnClickListener(this);
		mWordsCout.setText(getString(R.string.txt_remaining_words) + MAXWORDS);
		mEtFeedbckContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Counts characters, not words, from the full text on each change. With 12 characters
			// the label reads current 12, remaining 288. With 0 characters only the remaining part
			// is shown. With 310 characters remaining shows -10.
			public void afterTextChanged(Editable s) {
				String str = mEtFeedbckContent.getText().toString();
				int len = str.length();
				mCount = MAXWORDS - len;
				mWordsCout.setText((len > 0 ? getString(R.string.txt_current_words) + len
						+ ", " : "") + getString(R.string.txt_remaining_words) + mCount);
			}
		});
	}

	@Override
	protected void loadLocalData() {

	}

	private void feedback() {
		String feedbackContent = mEtFeedbckContent.getText().toString();
		// The check uses the untrimmed length, so text made only of spaces passes and is sent.
		if (feedbackContent.length() == 0) {
			showMessage(getString(R.string.txt_feedback_content_empty));
		} else {
			hideSoftInput();
			mSkin.showProgress(getString(R.string.txt_loading));
			String contact = mEtContact.getText().toString();
			BaseUploadWordImageRequest request = new BaseUploadWordImageRequest(
					"", contact, feedbackContent, BaseUploadWordImageRequest.Type.FEEDBACK, null);
			sendRequest(request);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 9:
			// The success dialog finishes the activity only once the user dismisses it.
			showMessage(getString(R.string.txt_feedback_success), true, new OnDismissListener() {
                @Override
                public void onDismiss(View v) {
                    finish();
                }
            });
			break;
		case 61449:
			showMessage(getString(R.string.common_upload_fail));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_custom_left_ll:
			finish();
			break;
		case R.id.title_bar_right_tv:
			feedback();
			break;
		default:
			break;
		}
	}
}
