/*
 * Shows one help request's detail and lets the user rob it or, when opened with isZhipai, accept
 * it. The constructor sets a canceled result and sends the detail request; result code 1802 hands
 * the detail to onLoad, which reveals the content and button only for a non-null detail. A
 * successful rob or accept shows a message whose dismissal returns RESULT_OK with the helpId, plus
 * the isZhipai flag for accept, and finishes, so the list screen can drop that row.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.volunteer.bean.VolunteerReqDetail;
import com.ralvazo.ifore.volunteer.net.VolunteerViewReqDetailRequest;

public class HelpOtherDetailController extends AcceptableVolController {

	/**
	 * Intent extra keys read back by HelpOtherController.onActivityResult.
	 */
	public static final String EXTRA_HELP_ID = "helpId";
	public static final String EXTRA_ZHIPAI = "zhipai";

	@LayoutRelevance(layoutID = R.id.layout_content)
	private View mContentView;
	@LayoutRelevance(layoutID = R.id.relay_button)
	private View mButtonView;
	@LayoutRelevance(layoutID = R.id.btn_jiedan, click = true)
	private Button mBtnJiedan;

	private long helpId;
	VolunteerItemDetailController detailController;
	VolunteerReqDetail mDetail;

	private boolean isZhipai;

	public HelpOtherDetailController(BaseActivity activity, long helpId,
			boolean isTeam, boolean isZhipai) {
		super(activity, isTeam);
		this.helpId = helpId;
		detailController = new VolunteerItemDetailController(activity);
		this.isZhipai = isZhipai;

		setTitle(activity.getString(R.string.volunteer_title_demand_detail));
		setBackBtn();

		// Leaving without a successful rob or accept therefore reports canceled, and the list
		// screen removes nothing.
		mActivity.setResult(Activity.RESULT_CANCELED);
		mBtnJiedan.setText(isZhipai ? R.string.volunteer_accept_order
				: R.string.volunteer_rob_order);
		requestData();
	}

	private void requestData() {
		showProgress(mActivity.getString(R.string.txt_loading));
		VolunteerViewReqDetailRequest reqDetailRequest = new VolunteerViewReqDetailRequest(
				helpId);
		mActivity.sendRequest(reqDetailRequest);
	}

	/**
	 * A null detail is stored but changes no visibility.
	 */
	private void onLoad(VolunteerReqDetail detail) {
		mDetail = detail;
		if (detail != null) {
			mContentView.setVisibility(View.VISIBLE);
			detailController.updateContent(detail);
			mButtonView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRobOrder(final long helpId) {
		if (mActivity != null) {
			// The result is set only when the message is dismissed, and this rob result carries no
			// EXTRA_ZHIPAI.
			mActivity.getSkin().showMessage("抢单成功", true, new OnDismissListener() {
				@Override
				public void onDismiss(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_HELP_ID, helpId);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			});
		}
	}

	@Override
	protected void onAcceptOrder(final long helpId) {
		if (mActivity != null) {
			mActivity.getSkin().showMessage("接单成功", true, new OnDismissListener() {
				@Override
				public void onDismiss(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_HELP_ID, helpId);
					intent.putExtra(EXTRA_ZHIPAI, isZhipai);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The same button robs or accepts depending on isZhipai, matching the text chosen in the
		// constructor.
		if (R.id.btn_jiedan == id) {
			if (isZhipai) {
				showAccept(helpId);
			} else {
				showRobOrder(helpId);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1802:
			onLoad((VolunteerReqDetail) msg.obj);
			break;
		// The text in msg.obj is shown and the screen stays open.
		case 63242:
			showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
