package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.VolunteerType;
import com.ralvazo.ifore.volunteer.controller.HelpOtherController;
import com.ralvazo.ifore.volunteer.net.VolunteerCheckRealNameRequest;

/**
 * 帮助他人: the demands others posted, listed by HelpOtherController. The team tab shows only for
 * team volunteers. The lists stay covered until the real-name check passes.
 */
public class HelpOtherActivity extends BaseActivity {

    private HelpOtherController mController;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_help_other;
    }

    @Override
    protected void initView() {
        mController = new HelpOtherController(this,
                VolunteerType.Team == VolunteerKit.getVolunteerType());
        // The answer (1809) uncovers the lists or shows the not-verified notice.
        if (sendRequest(new VolunteerCheckRealNameRequest())) {
            getSkin().showProgress(getString(R.string.vol_checking_real_name));
        }
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        mController.handleMessage(msg);
        switch (msg.what) {
            case 63249:
                showMessage((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A demand taken in HelpOtherDetailActivity leaves its list here.
        mController.onActivityResult(requestCode, resultCode, data);
    }
}
