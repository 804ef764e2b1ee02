/*
 * Lets the user rate and comment on a help seeker for the activity whose "actId" came in the
 * intent. The confirm button stays disabled until the comment has non-blank text. confirm sends
 * the rating and text as one request, and handleMessage shows the result. On success it sets
 * result code 4115 and finishes once the message is dismissed.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;
import com.ralvazo.ifore.volunteer.net.VolunteerEvaluateDemanderRequest;

/**
 * 评价需求者 部分寻助者
 */
public class VolunteerEvaluateDemanderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Enabled and disabled by the text watcher on mEdiContent.
	 */
	private Button mBtnConfirm;

	private EditText mEdiContent;
	private RatingBar mRatingBar;

	/**
	 * 活动ID
	 */
	private int actId;
	/**
	 * 评价等级
	 */
	private int score;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volunteer_rate_help_seeker;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		tvTitle.setTextSize(20);
		tvTitle.setText(R.string.volunteer_rate_help_seeker);
		mEdiContent = (EditText) findViewById(R.id.edi_evaluate_demander_content);
		mRatingBar = (RatingBar) findViewById(R.id.rb_rete_help_seeker_rate);
		mBtnConfirm = (Button) findViewById(R.id.btn_vol_rate_help_seeker_confirm);
		mBtnConfirm.setOnClickListener(this);
		mBtnConfirm.setEnabled(false);

		// The check uses the trimmed text, so a comment made only of spaces keeps the button
		// disabled.
		mEdiContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = mEdiContent.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					mBtnConfirm.setEnabled(false);
				} else {
					mBtnConfirm.setEnabled(true);
				}
			}

		});
	}

	@Override
	protected void loadLocalData() {
		// Defaults to -1 when the intent carries no "actId" extra; that value is then sent
		// unchanged in the request.
		actId = getIntent().getIntExtra("actId", -1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vol_rate_help_seeker_confirm:
			confirm();
			break;
		case R.id.title_bar_left_img:
			// Back sets result code 0 and hides the soft keyboard before finishing, so it does not
			// stay open over the previous screen.
			setResult(0);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		// The untrimmed text is what gets sent, including any leading or trailing spaces.
		String content = mEdiContent.getText().toString();
		if (TextUtils.isEmpty(content))
			return;
		// The content is checked against a 2000 limit through RalvazoBBSUtils.checkTextLength
		// before any request is sent.
		if (!RalvazoBBSUtils.checkTextLength(content, 2000)) {
			showMessage("评价内容最多输入2000位");
			return;
		}
		// The rating is cast to int, which truncates, so a 3.5-star rating is sent as 3.
		score = (int) mRatingBar.getRating();
		VolunteerEvaluateDemanderRequest volunteerEvaluateDemanderRequest = new VolunteerEvaluateDemanderRequest(actId, score, content);
		sendRequest(volunteerEvaluateDemanderRequest);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1815:
			// The result code is set before the message appears, so it is already in place when
			// the dismiss listener calls finish.
			setResult(4115);
			showMessage("评价成功", true, new OnDismissListener() {
				@Override
				public void onDismiss(View view) {
					finish();
				}
			});
			break;
		case 63255:
			showMessage("评价失败");
			break;
		default:
			break;
		}
	}
}
