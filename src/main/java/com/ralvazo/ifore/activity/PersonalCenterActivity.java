/*
 * Shows the signed-in user's personal center: nickname, avatar, login mode, invite code and score,
 * plus entries for profile, account safety, tags, favorites, orders, daily sign-in, sharing and
 * logout. initView binds the views and routes their clicks to onClick. loadLocalData fills the
 * views from the stored user, closes the screen when nobody is logged in, and runs again from
 * onRestart so that edits made on other screens show up. Sharing the invite code takes two steps:
 * share opens a picker for a result, and onActivityResult builds the share content and hands it to
 * ShareUtils with this activity as the platform listener. Sign-in results arrive through
 * handleMessage, which then refreshes the sign button from the stored user.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{

    private TextView mTvInventCode;  //邀请码点击分享
    private TextView mTvScore; //积分
    private TextView mTvAccount; //登录方式或用户名
    private Button mBtnSign; //签到
    private CyanCommentTools mCyan;
    private ImageView mIcon;
    private TextView mNick;
    private UserInfo mUser;

    /**
     * Request code for the share picker; onActivityResult acts only on results that carry it.
     */
    public final static int REQUEST_CODE_SHARE=4;

    public static final int REFRESH_NICK = 1;
    public static final int REFRESH_HEAD = 2;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initView() {
        // The comment helper is given the handler inherited from the base class.
        mCyan = new CyanCommentTools(this,mHandler);
        mTvInventCode = (TextView) findViewById(R.id.tv_invitecode);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mIcon = (ImageView) findViewById(R.id.personal_image);
        mNick = (TextView) findViewById(R.id.name);
        mTvAccount = (TextView)findViewById(R.id.my_account);
        TextView scoreTv=(TextView)findViewById(R.id.personal_inventcode_score);

        TextView title= (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.txt_personal_center));

        findViewById(R.id.rl_score_invitecode).setOnClickListener(this);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.my_profile).setOnClickListener(this);
        findViewById(R.id.rl_account_and_safe).setOnClickListener(this);
        findViewById(R.id.tv_my_track).setOnClickListener(this);
        findViewById(R.id.set_nick).setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);
        findViewById(R.id.personalcenter_loginout).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.relay_myorder).setOnClickListener(this);
        mBtnSign = (Button) findViewById(R.id.btn_sgin);
        mBtnSign.setOnClickListener(this);

        mIcon.setOnClickListener(this);

        // The reward text is formatted with a score of 100 and colored so that only the number
        // stands out: the text before it is black, its three digits are yellow, and the rest is
        // black.
        int score=100;
        String str=getString(R.string.txt_share_get_score,score);
        SpannableString ssb = new SpannableString(str);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.yellow));

        // The length of the text before the first "100" is where the yellow starts. For example,
        // if 6 characters come first, black covers 0-6, yellow covers 6-9 and black covers 9 to
        // the end. The formatted string must contain the digits 100; otherwise lenth equals the
        // full length and lenth+3 runs past the end of the text.
        int lenth=str.split(score+"")[0].length();
        ssb.setSpan(blackSpan,0,lenth,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(yellowSpan,lenth,lenth+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK),lenth+3,str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        scoreTv.setText(ssb);
    }

    @Override
    protected void loadLocalData() {
        mUser = CommonUtils.getUser();
        // With no stored user the screen closes at once instead of showing empty fields.
        if(mUser == null){
            Logger.d(TAG,"未登录");
            finish();
        } else {
            mTvInventCode.setText(TextUtils.isEmpty(mUser.getInviteCode()) ? "" : mUser.getInviteCode());

            mNick.setText(TextUtils.isEmpty(mUser.getTruename()) ? getString(R.string.txt_nick_default) : mUser.getTruename());
            ImageLoaderUtils.loadAvatar(mUser.getHeadimg(), mIcon, R.drawable.shezhixinxi_touxian);
            // The login mode is compared, ignoring case, against four known values, and each one
            // gets a fixed label; any other mode falls back to showing the username.
            if ("qq".equalsIgnoreCase(mUser.getLoginMode())) {
                mTvAccount.setText("QQ登录");
            } else if ("weixin".equalsIgnoreCase(mUser.getLoginMode())) {
                mTvAccount.setText("微信登录");
            } else if ("weibo".equalsIgnoreCase(mUser.getLoginMode())) {
                mTvAccount.setText("新浪微博登录");
            } else if ("ralvazoFourm".equalsIgnoreCase(mUser.getLoginMode())) {
                mTvAccount.setText("论坛用户");
            } else {
                mTvAccount.setText(mUser.getUsername());
            }
            // The score is turned into text by concatenating it with an empty string.
            mTvScore.setText(mUser.getScore()+"");
            setSignButton();
        }
    }

    private void setSignButton(){
        // Re-reads the user from storage instead of trusting mUser, so an updated sign-in flag is
        // picked up. The method only disables the button when the flag is 1; nothing here ever
        // enables it again.
        mUser = CommonUtils.getUser();
        if(mUser.getIsSignin()==1){
            mBtnSign.setText("已经签到");
            mBtnSign.setClickable(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the user each time the activity returns to the foreground, so changes made on
        // the profile or account screens appear here.
        loadLocalData();
    }

    /**
     * 收藏
     */
    private void goCollect(){
        Intent intent  = new Intent(this, FavNewsActivity.class);
        startActivity(intent);
    }

    /**
     * 分享
     */
    private void share() {

        Intent intent = new Intent(this,SelectShareActivity.class);

        ArrayList<String> shares = new ArrayList<String>();

        // Only share targets whose package is installed are offered. The package matched below
        // also adds a "wechatfriend" entry right after it, so that one installed package gives two
        // entries.
        for (String share:ShareUtils.thirdShareSupportList) {
            boolean isInstalled = ShareUtils.isApkInstalled(this,share);
            if(isInstalled){

                shares.add(share);
                if("com.tencent.mm".equals(share)){
                    shares.add("wechatfriend");
                }
            }
        }
        // The picker receives the filtered list and a "barcode" flag, and its result comes back to
        // onActivityResult under REQUEST_CODE_SHARE.
        intent.putExtra("barcode", true);
        intent.putStringArrayListExtra("shares", shares);
        startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    /**
     * 登出
     */
    private void logout() {
        // The sign-off statistics are sent before CommonUtils.logout clears the session; after
        // that a logout broadcast goes out and the screen closes.
        StatisticUtils.onEvent(this, PageType.Other, "loginOut", null, "loginOut", null);
        StatisticUtils.onProfileSignOff(this);

        CommonUtils.logout();
        sendBroadcast("com.ralvazo.ifore.ACTION_LOGOUT_OK");
        finish();
    }

    protected void openMyOrder() {
        // Opens the order list with null as its second argument.
        MyOrderActivity.startMe(this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the invite-code row and the share button open the same share picker; in the
            // same way, the profile row and the nickname item both open the profile page.
            case R.id.rl_score_invitecode:
            case R.id.share:{
                share();
            } break;
            case R.id.tv_collect:{
                goCollect();
            } break;
            case R.id.tv_my_track:{
                Intent intent = new Intent(PersonalCenterActivity.this, AllTagActivity.class);
                startActivity(intent);
            } break;
            case R.id.btn_sgin:{
                // The sign-in button calls requestSocre with the daily sign-in task type, and
                // onSgin later checks results against this same type's ordinal.
                requestSocre(ScoreRequest.TaskType.DAILY_SGIN);
            } break;
            case R.id.my_profile:
            case R.id.set_nick:{
                turnToPersonalProfilePage();
            } break;
            case R.id.rl_account_and_safe:{
                turnToAccountSafePage();
            } break;
            case R.id.relay_myorder:
                openMyOrder();
                break;
            case R.id.personalcenter_loginout:
                logout();
                break;
            case R.id.title_bar_left_img:
                // The back arrow goes through onBackPressed rather than calling finish directly.
                onBackPressed();
                break;
        }
    }

    private void turnToPersonalProfilePage() {
        Intent intent = new Intent(PersonalCenterActivity.this, PersonalProfileActivity.class);
        startActivity(intent);
    }

    private void turnToAccountSafePage() {
        Intent intent = new Intent(PersonalCenterActivity.this, AccountAndSafeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // This message code carries a sign-in result: onSgin may show a tip, and then
        // setSignButton re-reads the stored user to disable the button if the user is signed in.
        switch (msg.what){
            // 签到结果
            case 266:{
                onSgin(msg);
                setSignButton();
            } break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the picker returns with REQUEST_CODE_SHARE and result code REFRESH_HEAD;
        // the chosen target's name comes back in the "sharename" extra. Every link is built with
        // the user's invite code, so mUser must already have been loaded by loadLocalData.
        if(requestCode == REQUEST_CODE_SHARE && resultCode == REFRESH_HEAD){
            ShareUtils.ShareBean shareBean = new ShareUtils.ShareBean();
            shareBean.title = getString(R.string.txt_fiore_share);
            shareBean.url = "http://www.app.example/download/index.html?invitecode="+mUser.getInviteCode();
            shareBean.titleUrl = "http://www.app.example/download/index.html?invitecode="+mUser.getInviteCode();
            shareBean.siteUrl = "http://www.app.example/download/index.html?invitecode="+mUser.getInviteCode();
            shareBean.site = getString(R.string.app_name);
            shareBean.text = getString(R.string.txt_share_content,mUser.getInviteCode())+"http://www.app.example/download/index.html";
            shareBean.imageUrl = "http://ww3.sinaimg.cn/square/0069LhN4jw1ewb2n6mmvzj3028028t8h.jpg";
            shareBean.shareType =  data.getStringExtra("sharename");
            shareBean.isInviteCodeShare = true;
            // Passing this activity as the listener sends the share outcome to onComplete, onError
            // or onCancel below.
            ShareUtils.share(this,shareBean,this);
        }
    }


    private void onSgin(Message message){
        // arg1 names the task by its enum ordinal; for the daily sign-in, an arg2 of 0 shows the
        // already-signed-in tip.
        if (message.arg1 == ScoreRequest.TaskType.DAILY_SGIN.ordinal()){
            if (message.arg2 == 0){
                showMessage(getString(R.string.txt_was_sgin_tip));
            }
        }
    }



    @Override
    public void onComplete(Platform platform, final int i, HashMap<String, Object> hashMap) {
        //分享邀请码统计
        DataCountUtils.countEevent(this, DataCountUtils.Type.ShareInvitCode);
    }

    @Override
    public void onError(Platform platform,final int action, Throwable throwable) {
        // Only this one action code shows the failure message; errors for any other action pass
        // without notice.
        if (action==65521){
            showMessage(getString(R.string.txt_third_login_fail));
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling that same action shows the same failure message as an error does.
        if (action==65521){
            showMessage(getString(R.string.txt_third_login_fail));
        }
    }
}
