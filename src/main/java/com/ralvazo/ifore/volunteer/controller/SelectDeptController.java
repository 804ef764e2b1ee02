/*
 * Lets the user pick a street-level department and then a community under it from two bottom wheel
 * popups, and returns the pair to the calling activity. Department children are fetched over the
 * network one request at a time: requestDept records the id in mLoadingDeptId, the response
 * arrives in handleMessage, and onLoadDept stores the children as either the street list or the
 * community list. The activity result stays RESULT_CANCELED until a community is confirmed. At
 * that point both names and both ids are put into the result intent.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.view.wheelloop.LoopView;
import com.ralvazo.ifore.volunteer.bean.VolunteerDept;
import com.ralvazo.ifore.volunteer.net.VolunteerViewDeptRequest;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class SelectDeptController extends BasicController {

	/**
	 * Extra keys of the result intent built when a community is confirmed; the ids are stored as
	 * long values and the names as CharSequence.
	 */
	public static final String EXTRA_JIEDAO_NAME = "jiedao";
	public static final String EXTRA_JIEDAO_ID = "jiedaoid";
	public static final String EXTRA_SHEQU_NAME = "shequ";
	public static final String EXTRA_SHEQU_ID = "shequid";
	
	@LayoutRelevance(layoutID = R.id.tv_jiedao)
	private TextView mTvJiedao;
	@LayoutRelevance(layoutID = R.id.tv_shequ)
	private TextView mTvShequ;
	@LayoutRelevance(layoutID = R.id.relay_jiedao, click = true)
	private View mJiedaoView;
	@LayoutRelevance(layoutID = R.id.relay_shequ, click = true)
	private View mShequView;

	/**
	 * Id of the department request in flight, or 0 when none; requestDept ignores new calls while
	 * it is non-zero.
	 */
	private long mLoadingDeptId;
	/**
	 * Selected street id and community id, where 0 means nothing has been chosen yet.
	 */
	private long mCurJiedao;
	private long mCurShequ;
	/**
	 * Children of the root department and of the selected street; null means not loaded yet, which
	 * the click handlers use to decide whether to request them.
	 */
	private List<VolunteerDept> mJiedaos;
	private List<VolunteerDept> mShequs;
	static final String LOG_TAG = "SelectDeptController";

	public SelectDeptController(BaseActivity activity) {
		super(activity);
		setTitle("选择求助所在地");
		setBackBtn();
		// Starting as canceled means backing out before a community is confirmed returns no
		// selection.
		activity.setResult(Activity.RESULT_CANCELED);
		// Loads the root department, whose children fill the street list.
		requestDept(1001000000000000L);
	}

	/**
	 * Routes a loaded department to the right list by its id. A response for a street that is no
	 * longer selected is dropped and the current street is requested again. This covers a user who
	 * switched streets while an earlier request was still loading, because requestDept ignored
	 * that switch.
	 */
	private void onLoadDept(VolunteerDept dept){
		// Cleared first so the re-request below is not blocked.
		mLoadingDeptId = 0;
		if(1001000000000000L == dept.getDeptId()){
			mJiedaos = dept.getChilds();
		}else {
			if(mCurJiedao > 0){
				if(mCurJiedao == dept.getDeptId()){
					mShequs = dept.getChilds();
				}else {
					requestDept(mCurJiedao);
				}
			}
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1803:
			onLoadDept((VolunteerDept) msg.obj);
			break;
		case MessageWhats.REQUEST_FINISH:
			// Clearing the in-flight id when a department request finishes lets a later tap retry
			// after a failure.
			if(msg.obj instanceof VolunteerViewDeptRequest){
				//加载部门信息失败，检查网络
				mLoadingDeptId = 0;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(R.id.relay_jiedao == id){
			clickJiedao();
		}else if(R.id.relay_shequ == id){
			clickShequ();
		}
	}
	
	/**
	 * Only one department request runs at a time; a call made while one is loading is dropped, not
	 * queued.
	 */
	private void requestDept(long id) {
		if (mLoadingDeptId > 0) {
			return;
		}
		mLoadingDeptId = id;
		VolunteerViewDeptRequest request = new VolunteerViewDeptRequest(id, "1");
		mActivity.sendRequest(request);
	}

	void clickJiedao() {
		if (!CommonUtils.isConnnected(mActivity)) {
			return;
		}
		View contentView = View.inflate(mActivity,
				R.layout.layout_vol_select_duration, null);
		((TextView) contentView.findViewById(R.id.tv_popup_title)).setText("选择街道");
		final LoopView loopView = (LoopView) contentView
				.findViewById(R.id.loop_vol);
		loopView.setNotLoop();
		loopView.setTextSize(20);
		final BottomPopup popup = mActivity.getSkin().popupBottom(contentView, null);

		List<String> items = new ArrayList<String>();
		// Confirming maps the wheel index straight into mJiedaos, so the items below must be built
		// in the same order.
		if (mJiedaos != null && !mJiedaos.isEmpty()) {
			contentView.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
							VolunteerDept jiedao = mJiedaos.get(loopView
									.getSelectedItem());
							// Picking a different street clears the community text, id and list,
							// loads the new street's children and resets the result to canceled,
							// so a stale community is never returned; reselecting the same street
							// changes nothing.
							if (mCurJiedao != jiedao.getDeptId()) {
								mTvJiedao.setText(jiedao.getName());
								mTvShequ.setText("");
								mCurJiedao = jiedao.getDeptId();
								mCurShequ = 0;
								mShequs = null;
								requestDept(mCurJiedao);
								mActivity.setResult(Activity.RESULT_CANCELED);
							}
						}
					});
			for (VolunteerDept dept : mJiedaos) {
				items.add(dept.getName());
			}
		} else {
			// Only a list that was never loaded is requested again; an empty loaded list just
			// shows the blank wheel.
			if (mJiedaos == null) {
				requestDept(1001000000000000L);
			}
			// A single blank item keeps the wheel non-empty; confirm then only closes the popup.
			items.add("");
			contentView.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
		}
		loopView.setItems(items);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
	}

	void clickShequ() {
		if (!CommonUtils.isConnnected(mActivity)) {
			return;
		}
		// Communities depend on the chosen street, so the street text acts as the gate.
		if(TextUtils.isEmpty(mTvJiedao.getText())){
			showMessage("请选择街道");
			return;
		}
		View contentView = View.inflate(mActivity,
				R.layout.layout_vol_select_duration, null);
		((TextView) contentView.findViewById(R.id.tv_popup_title)).setText("选择社区");
		final LoopView loopView = (LoopView) contentView
				.findViewById(R.id.loop_vol);
		loopView.setNotLoop();
		loopView.setTextSize(20);
		List<String> items = new ArrayList<String>();
		final BottomPopup popup = mActivity.getSkin().popupBottom(contentView, null);
		if (mShequs != null && !mShequs.isEmpty()) {
			for (VolunteerDept dept : mShequs) {
				items.add(dept.getName());
			}
			contentView.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
							VolunteerDept shequ = mShequs.get(loopView
									.getSelectedItem());
							mTvShequ.setText(shequ.getName());
							mCurShequ = shequ.getDeptId();
							
							Intent i = new Intent();
							i.putExtra(EXTRA_JIEDAO_NAME, mTvJiedao.getText());
							i.putExtra(EXTRA_JIEDAO_ID, mCurJiedao);
							i.putExtra(EXTRA_SHEQU_NAME, mTvShequ.getText());
							i.putExtra(EXTRA_SHEQU_ID, mCurShequ);
							// Only here does the result become RESULT_OK; the popup closes but the
							// activity stays open.
							mActivity.setResult(Activity.RESULT_OK, i);
						}
					});
		} else {
			// Requested only when the list was never loaded and a street is selected.
			if (mShequs == null && mCurJiedao > 0) {
				requestDept(mCurJiedao);
			}
			items.add("");
			contentView.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
		}
		loopView.setItems(items);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
	}
}
