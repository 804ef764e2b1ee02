/*
 * Form for posting a new topic with a title, a body, and a category picked in another screen.
 * Every text change and every category result rechecks whether submit is enabled. Submit sends an
 * AddTopicRequest after length checks, and on message 1829 the server's state is handed back to
 * the caller and the activity finishes.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.content.Intent;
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
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.BBBAskTypesActivity;
import com.ralvazo.ifore.volunteer.bean.root.AddMessageResponse;
import com.ralvazo.ifore.volunteer.net.AddTopicRequest;

public class BBBAskController extends BasicController implements TextWatcher{
	/**
	 * These views must already be bound when super(context) returns, because the constructor uses
	 * them at once. The ones marked click=true are the ones onClick tells apart by id.
	 */
	@LayoutRelevance(layoutID=R.id.et_title)
	EditText mEtTitle;
	@LayoutRelevance(layoutID=R.id.et_content)
	EditText mEtContent;
	@LayoutRelevance(layoutID=R.id.tv_type , click=true)
	TextView mTvType;
	@LayoutRelevance(layoutID=R.id.btn_submit , click=true)
	Button mBtnSubmit;
	
	/**
	 * Zero means no category has been chosen yet, which keeps submit disabled and stops
	 * clickSubmit from sending.
	 */
	int categoryId;
	public BBBAskController(BaseActivity context) {
		super(context);
		mEtTitle.addTextChangedListener(this);
		mEtContent.addTextChangedListener(this);
		checkPublishBtn();
	}
	
	void checkPublishBtn(){
		final String title = mEtTitle.getText().toString();
		final String content = mEtContent.getText().toString();
		// Tests the untrimmed text. Trimming and the length limits are applied only in
		// clickSubmit.
		mBtnSubmit.setEnabled(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && categoryId != 0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		if(R.id.tv_type == id){
			clickType();
		}else if(R.id.btn_submit == id){
			clickSubmit();
		}
	}
	
	private void clickSubmit(){
		UIKit.hideSoftInputFromWindow(mActivity);
		final String title = mEtTitle.getText().toString().trim();
		final String content = mEtContent.getText().toString().trim();
		
		// The limits count trimmed characters: a 101-character title or a 2001-character body is
		// refused before any request is built.
		if(title.length() > 100){
			showMessage("您输入的标题过长");
		}else if(content.length() > 2000){
			showMessage("您输入的内容过长");
		}else if(categoryId != 0){
			final AddTopicRequest request = new AddTopicRequest(title, categoryId, content);
			if(this.mActivity.sendRequest(request)){
				showProgress("正在发送...");
			}
		}
	}
	
	private void clickType(){
		final Intent intent = new Intent(mActivity , BBBAskTypesActivity.class);
		// Request code 1 is the value onActivityResult matches before it reads the picked
		// category.
		mActivity.startActivityForResult(intent, 1);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1829:
			final AddMessageResponse response = (AddMessageResponse) msg.obj;
			final Intent intent = new Intent();
			// The state goes back as the "state" extra. The list screen treats 0 as content held
			// for keyword review.
			intent.putExtra("state", response.getState());
			mActivity.setResult(Activity.RESULT_OK , intent);
			mActivity.finish();
			break;
		case 63269:
			showMessage("提交失败");
			break;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == 1){
			mTvType.setText(data.getStringExtra("CATEGORY_NAME"));
			// A missing id falls back to 0, which leaves submit disabled.
			categoryId = data.getIntExtra("CATEGORY_ID", 0);
			checkPublishBtn();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkPublishBtn();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
