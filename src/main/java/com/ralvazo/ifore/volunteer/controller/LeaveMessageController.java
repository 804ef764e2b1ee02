/*
 * Form for leaving a message: name and ID number come from VolunteerKit, and the user types a
 * mobile number and content. The submit button stays disabled until both trimmed fields are
 * non-empty. Submitting sends a VolunteerLeaveMessageRequest through the activity; result code
 * 1797 shows a success message whose dismissal finishes the screen, and 63237 shows the text in
 * msg.obj.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.net.VolunteerLeaveMessageRequest;

public class LeaveMessageController extends BasicController implements
		TextWatcher {

	@LayoutRelevance(layoutID = R.id.tv_name)
	private TextView mTvName;
	@LayoutRelevance(layoutID = R.id.tv_people_id)
	private TextView mTvPeopleID;
	@LayoutRelevance(layoutID = R.id.btn_submit, click = true)
	private Button mBtnSubmit;
	@LayoutRelevance(layoutID = R.id.hide_keybraod, click = true)
	private View mHideKB;
	@LayoutRelevance(layoutID = R.id.et_mobile)
	private EditText mEtMobile;
	@LayoutRelevance(layoutID = R.id.et_content)
	private EditText mEtContent;

	public LeaveMessageController(BaseActivity activity) {
		super(activity);
		setTitle(R.string.volunteer_my_want_leave_message);
		setBackBtn();
		mTvName.setText(VolunteerKit.getTrueName());
		mTvPeopleID.setText(VolunteerKit.getIdNumber());
		// Runs once before the watchers are attached so the button starts disabled for an empty
		// form.
		checkSendBtn();

		mEtMobile.addTextChangedListener(this);
		mEtContent.addTextChangedListener(this);
	}

	/**
	 * Whitespace-only input counts as empty because getTrimText trims first.
	 */
	private void checkSendBtn() {
		mBtnSubmit.setEnabled(!TextUtils.isEmpty(getTrimText(mEtMobile))
				&& !TextUtils.isEmpty(getTrimText(mEtContent)));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both fields, so any edit in either re-checks the button.
		checkSendBtn();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (R.id.btn_submit == id) {
			clickSubmit();
		} else if (R.id.hide_keybraod == id) {
			// This view only hides the soft keyboard; it does not submit.
			UIKit.hideSoftInputFromWindow(mActivity);
		}
	}

	private void clickSubmit() {
		// Name and ID number are read again from VolunteerKit rather than from the labels, and the
		// mobile and content are sent trimmed.
		VolunteerLeaveMessageRequest request = new VolunteerLeaveMessageRequest(
				VolunteerKit.getTrueName(), VolunteerKit.getIdNumber(),
				getTrimText(mEtMobile), 1001000000000000L,
				getTrimText(mEtContent));
		// Progress is shown only when sendRequest returns true, so a refused send leaves the form
		// as it is.
		if (mActivity.sendRequest(request)) {
			showProgress("正在发送...");
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1797:
			if (mActivity != null) {
				mActivity.getSkin().showMessage("提交成功", true,
						new OnDismissListener() {

							@Override
							public void onDismiss(View v) {
								mActivity.finish();
							}
						});
			}
			break;
		case 63237:
			showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

}
