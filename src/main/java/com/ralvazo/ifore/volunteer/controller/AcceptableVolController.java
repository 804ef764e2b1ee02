/*
 * Shows a bottom popup that collects a contact name and phone number for grabbing or for accepting
 * a help order, checks the input, and sends the matching request once the popup has closed. Both
 * popups use the same layout; the accept variant only changes the title and button text. They also
 * share one half-second guard, so a quick double tap opens only one popup. In team mode the grab
 * popup shows two role views, and the disabled one marks the chosen role. Results come back
 * through handleMessage, which passes the help id to the two abstract hooks or shows the text
 * carried by the message.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;
import com.ralvazo.ifore.volunteer.net.VolunteerAccpetOrderRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerRobOrderRequest;

public abstract class AcceptableVolController extends BasicController{
	/**
	 * Set once at construction. When true, the grab popup shows the individual/team role choice
	 * and the request type can be 2.
	 */
	protected boolean mIsTeam;
	
	public AcceptableVolController(BaseActivity context , boolean isTeam) {
		super(context);
		this.mIsTeam = isTeam;
	}
	
	/**
	 * Earliest time, in epoch milliseconds, at which another popup may open. Both showRobOrder and
	 * showAccept read and set it, so a popup opened at time t blocks both methods until t+500.
	 */
	private long nextPopup;
	void showRobOrder(final long helpId){
		if(nextPopup > System.currentTimeMillis()) return;
		nextPopup = System.currentTimeMillis() + 500;
		View contentView = View.inflate(mActivity, R.layout.layout_vol_rob_roder, null);
		final BottomPopup popup = mActivity.getSkin().popupBottom(contentView,null);
		// With no popup there is nothing to wire up. The guard time has already moved forward, so
		// the next attempt must still wait 500 ms.
		if(popup == null) return;
		final View cancel = contentView.findViewById(R.id.tv_cancel);
		final View confirm = contentView.findViewById(R.id.tv_confirm);
		final EditText etName = (EditText) contentView.findViewById(R.id.et_name);
		final EditText etMobile = (EditText) contentView.findViewById(R.id.et_mobile);
		final View gerenView = contentView.findViewById(R.id.lilay_geren);
		final View teamView = contentView.findViewById(R.id.lilay_team);
		
		// Only team mode makes the role views visible; otherwise their visibility stays as the
		// layout defines it.
		if(mIsTeam){
			gerenView.setVisibility(View.VISIBLE);
			teamView.setVisibility(View.VISIBLE);
		}
		
		// Clicking a role disables its own view and enables the other, so the disabled view is the
		// selected role. While both views are still enabled, no role has been picked.
		gerenView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gerenView.setEnabled(false);
				teamView.setEnabled(true);
			}
		});
		
		teamView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gerenView.setEnabled(true);
				teamView.setEnabled(false);
			}
		});
	
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String name = getTrimText(etName);
				final String mobile = getTrimText(etMobile);
				if(TextUtils.isEmpty(name)){
					showMessage("请填写联系人");
				}else if(!RalvazoBBSUtils.checkTextLength(name, 20)){
					showMessage(mActivity.getString(R.string.txt_vol_help_other_contact_limit , 20));
				}else if(TextUtils.isEmpty(mobile)){
					showMessage("请填写电话");
				}else if(gerenView.getVisibility() == View.VISIBLE && gerenView.isEnabled() && teamView.isEnabled()){
					showMessage("请选择抢单角色");
				}else{
					// Keeps any dismiss listener already set and runs it first inside the new one,
					// then sends the request only after the popup has actually closed.
					final BottomPopup.OnDismissPopupListener listener = popup.getDismissPopupListener();
					
					popup.setDismissPopupListener(new BottomPopup.OnDismissPopupListener() {
						
						@Override
						public void onDismiss(BottomPopup popup) {
							if(listener != null){
								listener.onDismiss(popup);
							}
							// The team view is the selected one when the individual view is still
							// enabled, which gives type 2. Outside team mode the type stays 1.
							int type = 1;
							if(mIsTeam){
								type = gerenView.isEnabled()? 2 : 1; //type == 1 个人  type == 2 团队
							}
							requestRobOrder(helpId, type , name , mobile);
						}
					});
					popup.dismiss();
				}
			}
		});
	}
	
	void requestRobOrder(long helpId , int type , String name , String mobile){
		VolunteerRobOrderRequest request = new VolunteerRobOrderRequest(helpId, type, name, mobile);
		// The progress text appears only if the activity accepted the request for sending.
		if(mActivity.sendRequest(request)){
			showProgress("正在抢单...");
		}
	}
	
	void showAccept(final long helpId){
		if(nextPopup > System.currentTimeMillis()) return;
		nextPopup = System.currentTimeMillis() + 500;
		View contentView = View.inflate(mActivity, R.layout.layout_vol_rob_roder, null);
		final BottomPopup popup = mActivity.getSkin().popupBottom(contentView,null);
		if(popup == null) return;
		final TextView title = (TextView) contentView.findViewById(R.id.tv_popup_title);
		final View cancel = contentView.findViewById(R.id.tv_cancel);
		final TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
		final EditText etName = (EditText) contentView.findViewById(R.id.et_name);
		final EditText etMobile = (EditText) contentView.findViewById(R.id.et_mobile);
		
		title.setText(R.string.volunteer_accept_order);
		confirm.setText(R.string.volunteer_accept_order);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String name = getTrimText(etName);
				final String mobile = getTrimText(etMobile);
				if(TextUtils.isEmpty(name)){
					showMessage("请填写联系人");
				}else if(!RalvazoBBSUtils.checkTextLength(name, 20)){
					showMessage(mActivity.getString(R.string.txt_vol_help_other_contact_limit , 20));
				}else if(TextUtils.isEmpty(mobile)){
					showMessage("请填写电话");
				}else{
					// Same chaining as in the grab popup: the earlier dismiss listener still runs,
					// and the accept request goes out after the popup closes.
					final BottomPopup.OnDismissPopupListener listener = popup.getDismissPopupListener();
					popup.setDismissPopupListener(new BottomPopup.OnDismissPopupListener() {
						
						@Override
						public void onDismiss(BottomPopup popup) {
							if(listener != null){
								listener.onDismiss(popup);
							}
							requestAccpetOrder(helpId, name, mobile);
						}
					});
					popup.dismiss();
				}
			}
		});
	}
	
	void requestAccpetOrder(long helpId , String name, String mobile){
		VolunteerAccpetOrderRequest request = new VolunteerAccpetOrderRequest(helpId, name, mobile);
		if(mActivity.sendRequest(request)){
			showProgress("正在接单...");
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages 1800 and 1801 carry the help id as a Long in obj and go to onRobOrder and
		// onAcceptOrder. Messages 63240 and 63241 carry a String that is shown as is.
		switch (msg.what) {
		case 1800:
			onRobOrder((Long) msg.obj);
			break;
		case 1801:
			onAcceptOrder((Long) msg.obj);
			break;
		case 63240:
		case 63241:
			showMessage((String) msg.obj);
			break;	
		}
	}
	
	/**
	 * Receives the help id from handleMessage when message 1800 arrives.
	 */
	protected abstract void onRobOrder(long helpId);
	protected abstract void onAcceptOrder(long helpId);
}
