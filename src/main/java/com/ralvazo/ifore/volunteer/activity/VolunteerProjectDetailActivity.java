/*
 * Shows one volunteer project's details, fetched by the projectId passed in the starting Intent.
 * initView reads the id and sends the detail request. handleMessage passes a non-null project
 * reply to refreshView, which fills the fields and reveals the hidden content. The
 * related-activities button opens VolunteerShowActingProjectActivity with the same projectId.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.volunteer.bean.VolunteerProjectBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetProjectDetailRequest;

/**
 * 项目详细
 */
public class VolunteerProjectDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvTitle;	//标题
	private ImageView mIvIMG;	//项目图片
	private TextView mTvStartTime;	//开始时间
	private TextView mTvType;	//项目服务类别
	private TextView mTvContacts;	//联系人
	private TextView mTvTel;	//联系电话
	private TextView mTvLocation;	//项目服务地点
	private TextView mTvDetail;	//项目详情
	private Button mBtn;	//相关活动按钮
	/**
	 * Read from the "projectId" extra, or -1 when absent. It is used both for the detail request
	 * and for the activity list screen.
	 */
	private int projectId;

	@Override
	protected int getContentLayout() {
		return R.layout.layout_vol_project_detail;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		tvTitle.setTextSize(20);
		tvTitle.setText(R.string.volunteer_project_name);
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		//标题
		mTvTitle = (TextView) findViewById(R.id.tv_demand_title);
		mIvIMG = (ImageView) findViewById(R.id.iv_project_img);
		//项目开始时间
		mTvStartTime = (TextView) findViewById(R.id.tv_project_start_time);
		//项目类别
		mTvType = (TextView) findViewById(R.id.tv_project_type);
		//联系人
		mTvContacts = (TextView) findViewById(R.id.tv_project_contacts);
		//联系电话
		mTvTel = (TextView) findViewById(R.id.tv_project_tel);
		//项目服务地点
		mTvLocation = (TextView) findViewById(R.id.tv_project_location);
		//项目详情
		mTvDetail = (TextView) findViewById(R.id.tv_content);
		mBtn = (Button) findViewById(R.id.btn_project_actint_list);
		mBtn.setOnClickListener(this);
		//获取项目id
		projectId = getIntent().getIntExtra("projectId", -1);
		
		requestData();
	}

	/**
	 * 请求项目详细
	 */
	private void requestData() {
		// The id is sent in string form, so a missing extra is sent as "-1".
		VolunteerGetProjectDetailRequest volunteerGetProjectDetailRequest = new VolunteerGetProjectDetailRequest(
				String.valueOf(projectId));
		sendRequest(volunteerGetProjectDetailRequest);
	}

	@Override
	protected void loadLocalData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_project_actint_list:
			// Opens the related activity list, which works before any details have loaded because
			// it only needs projectId.
			showActingList();
			break;
		case R.id.title_bar_left_img:
			finish();
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1821:
			VolunteerProjectBean  volunteerProjectBean = ( VolunteerProjectBean ) msg.obj;
			// A null reply is ignored and the detail views stay hidden.
			if ( volunteerProjectBean!=null ) {
				refreshView(volunteerProjectBean);
			}
			break;
		case 63261:
			showMessage((String) msg.obj);
			break;
		}
	}

	private void refreshView( VolunteerProjectBean volunteerProjectBean ) {
		// The scroll content and the activity-list row become visible only once a project has
		// arrived.
		findViewById(R.id.scroll_project_detail).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_project_detail_show_act_list).setVisibility(View.VISIBLE);
		ImageLoaderUtils.load(volunteerProjectBean.getImage(), mIvIMG, true);
		mTvTitle.setText(volunteerProjectBean.getProjectName());
		// Each labelled field is filled through a format string resource with the bean value as
		// its argument. The title and memo are set as plain text.
		mTvStartTime.setText(getString(R.string.txt_vol_project_detail_start_time, volunteerProjectBean.getProjectDate()));
		mTvType.setText(getString(R.string.txt_vol_project_detail_type, volunteerProjectBean.getProjectType()));
		mTvTel.setText(getString(R.string.txt_vol_project_detail_tel, volunteerProjectBean.getPhone()));
		mTvContacts.setText(getString(R.string.txt_vol_project_detail_contact, volunteerProjectBean.getLinkman()));
		mTvDetail.setText(volunteerProjectBean.getMemo());
		mTvLocation.setText(getString(R.string.txt_vol_project_detail_location, volunteerProjectBean.getAddress()));
	}
	
	/**
	 * 显示相关的活动列表
	 */
	private void showActingList(){
		Intent intent = new Intent(this, VolunteerShowActingProjectActivity.class);
		// Passes on the id exactly as received, including -1 when none was given.
		intent.putExtra("projectId", projectId);
		startActivity(intent);
	}
}
