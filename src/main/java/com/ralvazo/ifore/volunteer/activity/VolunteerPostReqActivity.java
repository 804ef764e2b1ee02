package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.PostReqController;

/**
 * 发布需求: the form and its pickers live in PostReqController.
 */
public class VolunteerPostReqActivity extends BaseActivity {

    private PostReqController mController;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_post_req;
    }

    @Override
    protected void initView() {
        mController = new PostReqController(this);
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The volunteer's name and id number may arrive after the form was built.
        mController.updateContent();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        mController.handleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The department picked in VolSelectDeptActivity comes back here.
        mController.onActivityResult(requestCode, resultCode, data);
    }
}
