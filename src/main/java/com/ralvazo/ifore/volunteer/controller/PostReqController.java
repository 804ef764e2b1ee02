/*
 * Drives a form for publishing a volunteer request. It shows the user's name and ID, collects
 * mobile, request name, location and detail text, and uses popups to pick department, start time,
 * duration, age range and gender. It then sends everything as a VolunteerPostReqRequest. The
 * popups write member fields (mStartCalendar, mDurationIndex, mMinAge, mMaxAge, mGender, mShequId)
 * that clickPublish later reads. Every watched text change re-runs checkPublishBtn, so publishing
 * is possible only while the required fields are filled. Department choice returns through
 * onActivityResult, a plain public method the host must call, and request outcomes arrive in
 * handleMessage.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.dialog.MenuItem;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.view.wheelloop.DatePicker;
import com.ralvazo.ifore.view.wheelloop.LoopView;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.activity.VolSelectDeptActivity;
import com.ralvazo.ifore.volunteer.net.VolunteerPostReqRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PostReqController extends BasicController implements TextWatcher{

	/**
	 * Chosen start time; stays null until the start-time popup is confirmed, which is also the
	 * only place mTvStartTime gets text.
	 */
	private Calendar mStartCalendar;
	/**
	 * Zero-based index into the 12 duration choices; the duration is (index+1)*DURATION_STEP, so
	 * the default 0 means 30 minutes.
	 */
	private int mDurationIndex;
	/**
	 * Age bounds; 0 and 0 together mean no age limit, which is also the value sent if the age
	 * popup is never confirmed.
	 */
	private int mMinAge;
	private int mMaxAge;
	/**
	 * Gender code sent with the request: 0 no limit, 1 male, 2 female, as set by the clickGender
	 * menu items.
	 */
	private int mGender=0;
	
	/**
	 * Filled from the department picker result; only mShequId is passed to the request.
	 */
	private long mJiedaoId;
	private long mShequId;
	
	@LayoutRelevance(layoutID=R.id.title_bar_right_tv, click=true)
	private TextView mPublish;
	
	@LayoutRelevance(layoutID=R.id.tv_name)
	private TextView mTvTureName;
	@LayoutRelevance(layoutID=R.id.tv_people_id)
	private TextView mTvPeopleId;
	
	@LayoutRelevance(layoutID=R.id.et_mobile)
	private EditText mEtMobile;
	@LayoutRelevance(layoutID=R.id.et_req_name)
	private EditText mEtReqName;
	@LayoutRelevance(layoutID=R.id.et_location)
	private EditText mEtLocation;
	@LayoutRelevance(layoutID=R.id.et_detail)
	private EditText mEtDetail;
	@LayoutRelevance(layoutID=R.id.tv_duration, click=true)
	private TextView mTvDuration;
	@LayoutRelevance(layoutID=R.id.tv_suozaibumen, click=true)
	private TextView mTvBumen;
	@LayoutRelevance(layoutID=R.id.tv_start_time, click=true)
	private TextView mTvStartTime;
	@LayoutRelevance(layoutID=R.id.tv_age, click=true)
	private TextView mTvAge;
	@LayoutRelevance(layoutID=R.id.tv_gender, click=true)
	private TextView mTvGender;
	
	/**
	 * Length bounds checked against trimmed text in clickPublish; each range is inclusive, so a
	 * name of 2 or 50 characters passes.
	 */
	static final int LIMIT_MIN_NAME=2;
	static final int LIMIT_MAX_NAME=50;
	static final int LIMIT_MIN_LOCATION=2;
	static final int LIMIT_MAX_LOCATION=50;
	static final int LIMIT_MAX_DETAIL=1000;
	
	/**
	 * Thirty minutes in milliseconds (1,800,000); the unit for every duration choice.
	 */
	static final long DURATION_STEP=30*60*1000;
	
	public PostReqController(BaseActivity activity) {
		super(activity);
		// The view fields are dereferenced right after super(activity), so they must already be
		// bound to the layout by this point.
		if(activity!=null){
			setTitle(R.string.volunteer_title_post_req);
			setBackBtn();
			mTvTureName.setText(VolunteerKit.getTrueName());
			mTvPeopleId.setText(VolunteerKit.getIdNumber());
			mPublish.setVisibility(View.VISIBLE);
			mPublish.setTextColor(WidgetStateKit.createColorStateList(ContextCompat.getColor(activity, R.color.red_d52c27),ContextCompat.getColor(activity, R.color.gray_b5b5b5),ContextCompat.getColor(activity, R.color.gray_b5b5b5)));
			mPublish.setText(R.string.volunteer_btn_post_req);
			
			// Registering this controller as watcher on every field that checkPublishBtn inspects
			// keeps the button state current as the user types or a picker sets text.
			mEtMobile.addTextChangedListener(this);
			mEtReqName.addTextChangedListener(this);
			mEtDetail.addTextChangedListener(this);
			mEtLocation.addTextChangedListener(this);
			mEtDetail.addTextChangedListener(this);
			mTvBumen.addTextChangedListener(this);
			mTvStartTime.addTextChangedListener(this);
			
			// Caps the mobile field at 11 characters while typing; format validity is checked only
			// at publish time.
			mEtMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			
			// Sets the initial state, normally disabled because every required field starts empty.
			checkPublishBtn();
		}
	}
	
	/**
	 * Requires department, mobile, request name, detail, start time and location to be non-empty
	 * after trimming; duration, age and gender are optional because they have defaults.
	 */
	void checkPublishBtn(){
		mPublish.setEnabled(!TextUtils.isEmpty(mTvBumen.getText()) && !TextUtils.isEmpty(getTrimText(mEtMobile)) && !TextUtils.isEmpty(getTrimText(mEtReqName)) 
				&& !TextUtils.isEmpty(getTrimText(mEtDetail))
				&& !TextUtils.isEmpty(mTvStartTime.getText()) && !TextUtils.isEmpty(getTrimText(mEtLocation)));
	}
	
	/**
	 * True only when all six user-entered fields are empty; picked duration, age or gender alone
	 * do not count as unsaved edits.
	 */
	boolean canExit(){
		return 	TextUtils.isEmpty(getTrimText(mEtMobile)) && TextUtils.isEmpty(getTrimText(mEtReqName)) && TextUtils.isEmpty(getTrimText(mEtLocation))
				&& TextUtils.isEmpty(getTrimText(mEtDetail))
				&& TextUtils.isEmpty(mTvBumen.getText()) && TextUtils.isEmpty(mTvStartTime.getText()) ;
	}
	
	/**
	 * Refreshes the read-only identity fields in the same way as the constructor.
	 */
	public void updateContent(){
		mTvTureName.setText(VolunteerKit.getTrueName());
		mTvPeopleId.setText(VolunteerKit.getIdNumber());
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		int id = view.getId();
		if(R.id.title_bar_right_tv == id){
			clickPublish();
		}else if(R.id.tv_suozaibumen == id){
			clickSuozaiBumen();
		}else if(R.id.tv_start_time == id){
			clickStartTime();
		}else if(R.id.tv_duration == id){
			clickDuration();
		}else if(R.id.tv_age == id){
			clickAge();
		}else if(R.id.tv_gender == id){
			clickGender();
		}
	}
	
	@Override
	protected void onBack() {
		if(mActivity!=null){
			// Leaves at once when nothing was typed; otherwise asks before discarding.
			if(canExit())
				super.onBack();
			else{
				final Dialog dialog=new CommonDialog(mActivity, R.style.Nomal_dialog, R.layout.dialog_normal);
				TextView contentTv=(TextView)dialog.findViewById(R.id.dialog_normal_tv_info);
				Button btnConfirm=(Button)dialog.findViewById(R.id.dialog_normal_btn_handle);
				Button btnCancel=(Button)dialog.findViewById(R.id.dialog_normal_btn_cancel);

				contentTv.setText("是否放弃正在编辑的内容");
				// The button with the cancel id carries the "yes, discard" label and finishes the
				// activity, while the handle button carries "no" and only closes the dialog.
				btnCancel.setText("是");
				btnConfirm.setText("否");

				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						mActivity.finish();
					}
				});
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		}
	}
	
	/**
	 * Validation stops at the first failure and shows its message. The order is mobile format,
	 * then name length, then location length, then detail length. For example, a one-letter name
	 * shows the name-limit message and nothing is sent.
	 */
	void clickPublish(){
		String moblie=getTrimText(mEtMobile);
		String reqName=getTrimText(mEtReqName);
		String location=getTrimText(mEtLocation);
		String detail=getTrimText(mEtDetail);
		
		if(!CommonUtils.isMobileNO(moblie)){
			showMessage(mActivity.getString(R.string.txt_mobile_invalid));
			return;
		}
		if(LIMIT_MIN_NAME> reqName.length() || LIMIT_MAX_NAME<reqName.length())
		{
			showMessage(mActivity.getString(R.string.volunteer_post_req_name_limit,LIMIT_MIN_NAME,LIMIT_MAX_NAME));
			return;
		}
		if(LIMIT_MIN_LOCATION> location.length() || LIMIT_MAX_LOCATION<location.length())
		{
			showMessage(mActivity.getString(R.string.volunteer_post_req_location_limit,LIMIT_MIN_LOCATION,LIMIT_MAX_LOCATION));
			return;
		}
		// Detail has only an upper bound here; checkPublishBtn already prevents it from being
		// empty.
		if(LIMIT_MAX_DETAIL<detail.length())
		{
			showMessage(mActivity.getString(R.string.volunteer_post_req_detail_limit,LIMIT_MAX_DETAIL));
			return;
		}
		
		// mStartCalendar is non-null here because publish is enabled only when mTvStartTime has
		// text, which is set together with mStartCalendar. Duration index 3 gives (3+1)*1,800,000
		// = 7,200,000 ms, that is two hours.
		VolunteerPostReqRequest reqRequest=new VolunteerPostReqRequest(moblie, reqName, location, mShequId, mStartCalendar.getTimeInMillis(), (mDurationIndex+1)*DURATION_STEP, detail, mMinAge, mMaxAge, mGender);
		// The progress indicator appears only if the request was actually handed off.
		if(mActivity.sendRequest(reqRequest)){
			showProgress("正在发布...");
		}
	}
	
	void clickSuozaiBumen(){
		Intent intent=new Intent(mActivity,VolSelectDeptActivity.class);
		// Request code 4111 must match the check in onActivityResult, or the chosen department is
		// ignored.
		mActivity.startActivityForResult(intent, 4111);
	}
	
	void clickDuration(){
		// nextPopup is shared by the duration, age and start-time popups: after any of them opens,
		// repeated taps within 500 ms are ignored, so a double tap cannot stack popups.
		if(nextPopup<=System.currentTimeMillis()){
			nextPopup=System.currentTimeMillis()+500L;
			if(mActivity!=null){
				final View contentView=View.inflate(mActivity, R.layout.layout_vol_select_duration, null);
				
				final BottomPopup popup=mActivity.getSkin().popupBottom(contentView, null);
				if(popup!=null){
					final LoopView loopView=(LoopView)contentView.findViewById(R.id.loop_vol);
					loopView.setNotLoop();
					loopView.setTextSize(20.f);
					List<String> items=new ArrayList<String>();
					// Builds 12 choices, from 30 minutes (i=0) up to 6 hours (i=11), in 30-minute
					// steps; index i here lines up with mDurationIndex.
					for(int i=0;i<12;i++){
						items.add(formatDuration(DURATION_STEP*(i+1)));
					}
					loopView.setItems(items);
					// Reopening the popup shows the previously confirmed choice.
					loopView.setInitPosition(mDurationIndex);
					
					contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
					contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
							// Only confirm writes the index, so cancelling keeps the earlier
							// duration.
							mDurationIndex=loopView.getSelectedItem();
							mTvDuration.setText(formatDuration(DURATION_STEP*(mDurationIndex+1)));
						}
					});
				}
			}
		}
	}
	
	void clickAge(){
		if(nextPopup<=System.currentTimeMillis()){
			nextPopup=System.currentTimeMillis()+500L;
			if(mActivity!=null){
				final View contentView=View.inflate(mActivity, R.layout.dialog_vol_select_age, null);
				
				final BottomPopup popup=mActivity.getSkin().popupBottom(contentView, null);
				if(popup!=null){
					final EditText etMinAge=(EditText)contentView.findViewById(R.id.et_min_age);
					final EditText etMaxAge=(EditText)contentView.findViewById(R.id.et_max_age);
					final View noLimit=contentView.findViewById(R.id.lilay_no_limit);
					noLimit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the no-limit option; while it is selected, confirm ignores
							// both number fields.
							noLimit.setSelected(!noLimit.isSelected());
						}
					});
					
					contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
					contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// No limit stores 0 and 0, the same values the fields start with.
							if(noLimit.isSelected()){
								mTvAge.setText(R.string.volunteer_postreq_no_limit);
								mMinAge=0;
								mMaxAge=0;
								popup.dismiss();
							}else{
								String minAgeStr=etMinAge.getText().toString().trim();
								String maxAgeStr=etMaxAge.getText().toString().trim();
								int minAge,maxAge;
								// An empty or non-numeric field fails to parse and shows a prompt
								// for that bound, leaving the popup open.
								try{
									minAge=Integer.valueOf(minAgeStr);
								}catch (Exception e) {
									showMessage("请输入最小年龄");
									return;
								}
								
								try{
									maxAge=Integer.valueOf(maxAgeStr);
								}catch (Exception e) {
									showMessage("请输入最大年龄");
									return;
								}
								
								// Checks run in order: zero, then reversed bounds, then the 10–99
								// range. So 30 and 20 reports an invalid range, while 5 and 30
								// reports the range message.
								if(minAge==0 || maxAge==0)
									showMessage("请输入非0正整数");
								else if(maxAge<minAge)
									showMessage("年龄段不合法");
								else if(minAge<10 || maxAge>99)
									showMessage("请输入10-99");
								else {
									mMinAge=minAge;
									mMaxAge=maxAge;
									mTvAge.setText(minAge+"-"+maxAge);
									popup.dismiss();
								}
							}
						}
					});
					
					// strips input up to and including the first '0' typed at the start of the field
					InputFilter filter=new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
							// Acts only on text inserted at the very start of the field. It
							// returns the part after the first '0' found, an empty string if that
							// '0' is last, or null to keep the input unchanged. High surrogates
							// are skipped so the first half of a pair is never taken as '0'.
							if(dstart==0 && start==0 && !TextUtils.isEmpty(source)){
								int pos=0;
								char c;
								final int lengthCache=source.length();
								for(int index=start;index<end;index++){
									c=source.charAt(index);
									if(Character.isHighSurrogate(c))
										continue;
									if(c=='0'){ 
										pos=index+1;
										break;
									}
								}
								if(pos>0){
									return pos<lengthCache?source.subSequence(pos, lengthCache):"";
								}
							}
							return null;
						}
					};
				}
			}
		}
	}
	
	void clickGender(){
		if(mActivity!=null){
			// Each menu item writes both the shown label and the matching mGender code.
			MenuItem item0=new MenuItem(mActivity.getString(R.string.volunteer_postreq_no_limit), ContextCompat.getColor(mActivity, R.color.text_color_ios_popup_menu_button),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvGender.setText(mActivity.getString(R.string.volunteer_postreq_no_limit));
					mGender=0;
				}
			});
			
			MenuItem item1=new MenuItem("男", ContextCompat.getColor(mActivity, R.color.text_color_ios_popup_menu_button),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvGender.setText("男");
					mGender=1;
				}
			});

			MenuItem item2=new MenuItem("女", ContextCompat.getColor(mActivity, R.color.text_color_ios_popup_menu_button),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvGender.setText("女");
					mGender=2;
				}
			});
			
			mActivity.getSkin().popupMenu(mActivity.getString(R.string.volunteer_title_select_gender), null,item0,item1,item2);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// On success, the activity finishes only after the success message is dismissed.
		case 1806:
			if(mActivity!=null){
				mActivity.getSkin().showMessage("发布成功", true, new OnDismissListener() {
					@Override
					public void onDismiss(View v) {
						mActivity.finish();
					}
				});
			}
			break;
		// Shows the text carried in msg.obj, which must be a String for this cast.
		case 63246:
			showMessage((String)msg.obj);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkPublishBtn();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a non-OK result leaves the current department unchanged;
		// missing id extras become 0.
		if(4111==requestCode && Activity.RESULT_OK==resultCode){
			mJiedaoId=data.getLongExtra("jiedaoid", 0l);
			mShequId=data.getLongExtra("shequid", 0l);
			// Setting this text fires the TextWatcher, so the publish button is re-evaluated once
			// a department is picked.
			mTvBumen.setText((new StringBuilder("天津市 和平区 ")).append(data.getStringExtra("jiedao")).append(" ").append(data.getStringExtra("shequ")));
		}
	}
	
	/**
	 * Earliest time, in epoch milliseconds, at which a popup may open; 0 at start, so the first
	 * tap always passes.
	 */
	private long nextPopup;
	void clickStartTime(){
		if(nextPopup<=System.currentTimeMillis()){
			nextPopup=System.currentTimeMillis()+500L;
			if(mActivity!=null){
				final View contentView=View.inflate(mActivity, R.layout.layout_vol_select_date, null);
				
				final BottomPopup popup=mActivity.getSkin().popupBottom(contentView, null);
				if(popup!=null){
					final TextView tvDate=(TextView) contentView.findViewById(R.id.tv_date);
					DatePicker datePicker=(DatePicker) contentView.findViewById(R.id.datepicker);
					
					// The picker's lower bound is the current moment; the preselected value is the
					// last confirmed time, or now plus 10 hours on first use.
					Calendar start=Calendar.getInstance();
					final Calendar calendar=Calendar.getInstance();
					if(mStartCalendar!=null)
						calendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
					else{
						calendar.setTimeInMillis(start.getTimeInMillis());
						calendar.add(Calendar.HOUR_OF_DAY, 10);
					}
					datePicker.setStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),10, 
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
					final SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
					tvDate.setText(format.format(calendar.getTime()));
					// Picker changes edit only the local calendar and the preview label;
					// mStartCalendar changes only on confirm, so cancel keeps the previous time.
					datePicker.setOnDateChangeListener(new DatePicker.OnDateChangeListener() {
						@Override
						public void onDateChange(DatePicker view,int year, int monthOfYear, int dayOfMonth,int hour, int minute) {
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							tvDate.setText(format.format(calendar.getTime()));
						}
					});
					contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
					contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
							// A fresh Calendar is stored instead of the popup's own instance, so a
							// later popup editing its calendar cannot change the confirmed time.
							mStartCalendar=Calendar.getInstance();
							mStartCalendar.setTimeInMillis(calendar.getTimeInMillis());
							mTvStartTime.setText(format.format(mStartCalendar.getTime()));
						}
					});
				}
			}
		}
	}
}
