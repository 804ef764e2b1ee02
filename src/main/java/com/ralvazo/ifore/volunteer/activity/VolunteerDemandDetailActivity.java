/*
 * Shows one help request in read-only form. initView reads helpId from the intent and sends
 * VolunteerGetDemandDetailRequest only when the extra is present. handleMessage hides the progress
 * indicator for the detail reply (1824), the no-network code and the error code (63264); on the
 * detail reply, refreshView fills every label and reveals the content container. The back arrow
 * just finishes.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.bean.VolunteerDemandBean;
import com.ralvazo.ifore.volunteer.controller.BasicController;
import com.ralvazo.ifore.volunteer.net.VolunteerGetDemandDetailRequest;

import java.text.SimpleDateFormat;
import com.ralvazo.ifore.utils.MessageWhats;

public class VolunteerDemandDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle, mTvLocation, mTvStartTime, mTvAge,mTvDuration,mTvGender, mTvBelong, mTvPostPople, mTvTel, mTvContent;
    /**
     * Is -1 when the extra is missing; then no request is sent and this class never makes the
     * content container visible.
     */
    int helpId;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_demand_detail;
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setTextSize(20f);
        title.setText(R.string.volunteer_title_demand_detail);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_req_title);
        mTvLocation = (TextView) findViewById(R.id.tv_req_location);
        mTvStartTime = (TextView) findViewById(R.id.tv_req_start_time);
        mTvDuration = (TextView) findViewById(R.id.tv_req_duration);
        mTvAge = (TextView) findViewById(R.id.tv_req_age);
        mTvGender = (TextView) findViewById(R.id.tv_req_gender);
        mTvBelong = (TextView) findViewById(R.id.tv_req_guishu);
        mTvPostPople = (TextView) findViewById(R.id.tv_req_post_poeple);
        mTvTel = (TextView) findViewById(R.id.tv_req_mobile);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        helpId = getIntent().getIntExtra("helpId", -1);
        if (helpId != -1) {
            requestData();
        }
    }


    private void requestData() {
        VolunteerGetDemandDetailRequest volunteerGetDemandDetailRequest = new VolunteerGetDemandDetailRequest(helpId);
        sendRequest(volunteerGetDemandDetailRequest);
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1824:
                getSkin().dissProgress();
                VolunteerDemandBean demandBean = (VolunteerDemandBean) msg.obj;
                refreshView(demandBean);
                break;
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                getSkin().dissProgress();
                break;

            case 63264:
                getSkin().dissProgress();
                // String.valueOf turns any payload into text, including null.
                showMessage(String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    private void refreshView(VolunteerDemandBean demandBean) {
        // The container is only made visible here, so it shows nothing until a detail reply
        // arrives.
        findViewById(R.id.detail_content).setVisibility(View.VISIBLE);
        mTvTitle.setText(demandBean.getTitle());
        mTvLocation.setText(getString(R.string.txt_vol_demand_detail_location,demandBean.getDemandAddress()));
        // The start time uses format()'s yyyy-MM-dd HH:mm pattern after the fixed label.
        mTvStartTime.setText(String.format("求助开始时间：" + format(demandBean.getStartTime())));
        mTvDuration.setText(getString(R.string.txt_vol_demand_detail_duration,BasicController.formatDuration(demandBean.getDuration())));
        // Only both bounds being 0 counts as no age limit; any other pair, even 0 to 30, is shown
        // as a min to max range.
        if (demandBean.getNeedAgeMax()==0&&demandBean.getNeedAgeMin()==0){
            mTvAge.setText("年龄要求:不限");
        }else {
            mTvAge.setText(getString(R.string.txt_vol_demand_detail_age,demandBean.getNeedAgeMin(),demandBean.getNeedAgeMax()));
        }
        mTvGender.setText(getString(R.string.txt_vol_demand_detail_gender,demandBean.getNeedSexToShow()));
        mTvBelong.setText(getString(R.string.txt_vol_demand_detail_true_name,demandBean.getAddress()));
        mTvPostPople.setText(getString(R.string.txt_vol_demand_detail_post_pople,demandBean.getTrueName()));
        mTvTel.setText(getString(R.string.txt_vol_demand_detail_tel,demandBean.getPhone()));
        mTvContent.setText(demandBean.getMemo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new formatter per call, using the default locale and time zone.
     */
    private String format(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(time);
    }
}
