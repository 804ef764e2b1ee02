/*
 * Fills a help-request detail screen from a VolunteerReqDetail, writing each field into its
 * annotated TextView with a label prefix; updateContent can be called again to redraw.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.bean.VolunteerReqDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VolunteerItemDetailController extends BasicController{

	@LayoutRelevance(layoutID = R.id.tv_req_title)
	private TextView mTvTitle;
	@LayoutRelevance(layoutID = R.id.tv_req_location)
	private TextView mTvLocation;
	@LayoutRelevance(layoutID = R.id.tv_req_start_time)
	private TextView mTvStartTime;
	@LayoutRelevance(layoutID = R.id.tv_req_duration)
	private TextView mTvDuration;
	@LayoutRelevance(layoutID = R.id.tv_req_age)
	private TextView mTvAge;
	@LayoutRelevance(layoutID = R.id.tv_req_gender)
	private TextView mTvGender;

	@LayoutRelevance(layoutID = R.id.tv_content)
	private TextView mTvContent;
	@LayoutRelevance(layoutID = R.id.tv_req_mobile)
	private TextView mTvMobile;
	@LayoutRelevance(layoutID = R.id.tv_req_post_poeple)
	private TextView mTvPostPeople;
	@LayoutRelevance(layoutID = R.id.tv_req_guishu)
	private TextView mTvGuishu;

	/**
	 * Shared formatter for the start time, precise to the minute; getStartTime is treated as epoch
	 * milliseconds.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public VolunteerItemDetailController(BaseActivity activity) {
		super(activity);
	}
	
	public void updateContent(VolunteerReqDetail req) {
		mTvTitle.setText(req.getTitle());
		mTvLocation.setText("求助地点: " + req.getDemandAddress());
		mTvStartTime.setText("求助开始时间: " + format.format(new Date(req.getStartTime())));
		mTvDuration.setText("求助时长: " + formatDuration(req.getDuration()));
		// A range is shown only when both bounds are positive; if either is 0 the age is
		// unrestricted, so 18 and 0 shows no limit.
		if(req.getNeedAgeMin() > 0 && req.getNeedAgeMax() > 0){
			mTvAge.setText(String.format("年龄要求: %d-%d岁", req.getNeedAgeMin(), req.getNeedAgeMax()));	
		}else {
			mTvAge.setText("年龄要求: 不限制");
		}
		// Sex values 1 and 2 get their own labels; any other value shows no restriction.
		if(1 == req.getNeedSex()){
			mTvGender.setText("性别: 男");
		}else if(2 == req.getNeedSex()){
			mTvGender.setText("性别: 女");
		}else {
			mTvGender.setText("性别: 不限制");
		}
			
		mTvGuishu.setText("求助所在地: " + req.getAddress());
		mTvPostPeople.setText("求助发起人: " + req.getTrueName());
		mTvMobile.setText("联系方式: " + req.getPhone());
		mTvContent.setText(req.getMemo());
	}

}
