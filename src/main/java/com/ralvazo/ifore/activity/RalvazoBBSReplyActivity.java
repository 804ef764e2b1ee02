/*
 * Posts a reply, with text and optional images, to the forum thread whose id and name arrive in
 * the start intent. initView(Bundle) adds the image picker fragment only on first creation, and
 * the fragment is looked up by its tag whenever it is needed. onResume runs a login check on the
 * first resume and, on later resumes, finishes the screen if the user is not logged in. send
 * checks login, network and content before sending. handleMessage finishes the screen after a
 * reply with arg1 0, or opens the activation screen for arg1 -4.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.AddImageGridFragment;
import com.ralvazo.ifore.net.enorthbbs.ReplyPostRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.utils.UIKit;

/**
 * （回帖）
 */
public class RalvazoBBSReplyActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Keys written by startMe and read back in initView(Bundle) and send.
     */
    static final String EXTRA_BULLETIN_ID = "bulletinid";
    static final String EXTRA_BULLETIN = "bulletin";
    private EditText mEtContent;
    private static final String TAG_IMAGEFRAGMENT = "AddImageGridFragment";
    public static void startMe(Context context, String culletinId, String bulletinName) {
        Intent intent = new Intent(context, RalvazoBBSReplyActivity.class);
        intent.putExtra(EXTRA_BULLETIN_ID, culletinId);
        intent.putExtra(EXTRA_BULLETIN, bulletinName);
        context.startActivity(intent);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.activity_ralvazo_bbs_reply;
    }

    /**
     * Left empty because setup happens in the Bundle overload below, which calls its super version
     * first.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // On recreation the fragment manager restores the fragment under the same tag, so adding
        // it again would stack a second copy.
        if(savedInstanceState==null) {
            Fragment mImageFragment = AddImageGridFragment.newInstance(1);
            mImageFragment.getArguments().putInt("from_which_activity", 1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fralay_images,mImageFragment, TAG_IMAGEFRAGMENT)
                    .commit();

        }
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getIntent().getStringExtra(EXTRA_BULLETIN));
        TextView send = (TextView) findViewById(R.id.title_bar_right_tv);
        mEtContent = (EditText) findViewById(R.id.et_content);
        send.setVisibility(View.VISIBLE);
        send.setText(R.string.txt_sumbit);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        send.setOnClickListener(this);
        // From press to release or cancel the parent is told not to intercept touches, so a
        // scrolling parent does not take drags meant for the text box; returning false keeps
        // normal EditText handling.
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    protected void loadLocalData() {

    }
    /**
     * True only until the first onResume, which starts the login check; every later resume
     * finishes the activity if the user is still not logged in.
     */
    private boolean mCheckLogin = true;
    @Override
    protected void onResume() {
        super.onResume();
       if(mCheckLogin) {
           mCheckLogin = false;
           CommonUtils.checkLogin(this, false);
       }else
       if(!CommonUtils.isLogin()){
           finish();
       }
    }
    public AddImageGridFragment getImageFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_IMAGEFRAGMENT);
        // Returns null when the tag is missing or holds another type, and send then builds the
        // request with null images.
        return (AddImageGridFragment) (fragment instanceof AddImageGridFragment ? fragment : null);
    }
    private void send(){
        UIKit.hideSoftInputFromWindow(this);
       if (!RalvazoBBSUtils.checkLogin(this)) {
            return;
        }
        if(!CommonUtils.isConnnected(this)) {
            showMessage(getString(R.string.txt_network_not_conncation));
            return ;
        }
        String content = mEtContent.getText().toString();
        // A non-empty error text from the utility stops the send and is shown as it is.
        String errorText = RalvazoBBSUtils.checkReplyContent(this, content);
        if (!TextUtils.isEmpty(errorText)) {
            showMessage(errorText);
            return;
        }
        AddImageGridFragment mGridFragment = getImageFragment();
        ReplyPostRequest request = new ReplyPostRequest(getIntent().getStringExtra(EXTRA_BULLETIN_ID), content,
                mGridFragment == null ? null : mGridFragment.getSelectImages());
        // Progress appears only when the request was actually handed off.
        if (sendRequest(request)) {
            mSkin.showProgress(getString(R.string.txt_loading));
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.title_bar_right_tv:
                send();
                break;
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1543:
                // For arg1 0 the screen closes after the success message is dismissed; for -4
                // activation starts with obj, the stored forum user name and the saved password,
                // and this screen stays open.
                if (msg.arg1 == 0) {
                    showMessage("提交成功", true, new OnDismissListener() {
                        @Override
                        public void onDismiss(View v) {
                            finish();
                        }
                    });
                }else if(msg.arg1 == -4){
                    RalvazoBBSActivateActivity.startMe(this, (String)msg.obj, CommonUtils.getUser().getRalvazoUname(), SharedPreferenceUtil.getString("enorthbbspsw"));
                }
                break;
            case 62983:
                showMessage((String)msg.obj);
                break;
        }
    }
}
