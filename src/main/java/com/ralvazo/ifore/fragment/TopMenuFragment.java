/*
 * Runs a slide-down top menu that shows the logged-in user's avatar, account label, score and live
 * entry, with shortcuts to other screens, a no-image toggle and a three-stop font-size bar.
 * popupMenu shows the fragment and slides the panel in from above. dissmissMenu slides the panel
 * out and hides the fragment once the animation ends; mIsShow and mAnimationing gate both so a new
 * show or dismiss is ignored while one is running. User data is fetched by requestUserInfo,
 * redrawn by loadUser when handleMessage gets the reply, and guarded by mUserUpdating against
 * duplicate requests. A host activity that implements MenuDelegate is told when the menu opens,
 * closes or toggles images.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BrokeNewsActivity;
import com.ralvazo.ifore.activity.LiveActivity;
import com.ralvazo.ifore.activity.MipcaCaptureActivity;
import com.ralvazo.ifore.activity.MyScoreActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.SearchNewsActivity;
import com.ralvazo.ifore.activity.SettingActivity;
import com.ralvazo.ifore.activity.SubscribeActivity;
import com.ralvazo.ifore.activity.UserFeedbackActivity;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.net.user.ViewUserInfoRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class TopMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores mIsShow and onActivityCreated reads it
     * back.
     */
    static final String KEY_IS_SHOW = "isshow";

    /**
     * mMainView is the mask behind the panel, and a click on it dismisses the menu; mMenuView is
     * the panel that the two animations move.
     */
    private View mMainView, mMenuView;

    /**
     * Holds every view passed to setClickListener, so popupMenu can make them all clickable and
     * dissmissMenu can make them all unclickable once the menu starts closing.
     */
    private List<View> mClickViews = new ArrayList<View>();

    /**
     * mIsShow is the target state and is set when an animation starts, not when it ends;
     * mAnimationing stays true until the running animation's onAnimationEnd.
     */
    private boolean mAnimationing, mIsShow;

    private ImageView mIvHeader;
    private TextView mTvAccount, mTvScore;
    private CheckBox mCbNoimage;
    private SeekBar mSbFontSize;
    private View mMediaEntry;// 媒体用户入口
    /**
     * True from the moment requestUserInfo sends a request until handleMessage sees message 262 or
     * REQUEST_FINISH; while true, further requests are skipped.
     */
    private boolean mUserUpdating;

    private Animation mShowAnimation, mDissmissAnimation;

    private MenuDelegate mMenuDelegate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_menu, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start there is no bundle, mIsShow stays false and the fragment starts hidden.
        if (savedInstanceState != null) {
            mIsShow = savedInstanceState.getBoolean(KEY_IS_SHOW);
        }
        // commitAllowingStateLoss lets the show or hide go through even if the activity's state
        // has already been saved.
        if (!mIsShow) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        } else{
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    private void initView(View v) {
        mMainView = v.findViewById(R.id.btn_dissmiss);
        mMenuView = v.findViewById(R.id.bg_topmenu);

        View search = v.findViewById(R.id.iv_topmenu_search);
        View baoliao = v.findViewById(R.id.iv_topmenu_baoliao);
        View feedback = v.findViewById(R.id.iv_topmenu_feedback);
        View scan = v.findViewById(R.id.iv_topmenu_scan);

        View account = v.findViewById(R.id.menu_account);
        View score = v.findViewById(R.id.menu_score);
        View noimage = v.findViewById(R.id.menu_noimage);
        View setting = v.findViewById(R.id.menu_setting);

        mMediaEntry = v.findViewById(R.id.rl_media_user_entry);// 媒体用户入口
        View close = v.findViewById(R.id.iv_dismiss);

        mIvHeader = (ImageView) v.findViewById(R.id.iv_account);
        mTvAccount = (TextView) v.findViewById(R.id.tv_account);
        mTvScore = (TextView) v.findViewById(R.id.menu_jifen_txt);
        mCbNoimage = (CheckBox) v.findViewById(R.id.check_noimage);
        mSbFontSize = (SeekBar) v.findViewById(R.id.menu_seekBar);

        // Must run after the header, account, score and live-entry views are bound above, since
        // loadUser writes to all of them.
        loadUser();

        // The checkbox is set before its listener is attached, so this initial value does not call
        // AppConfig.setNoImage or notify the delegate.
        mCbNoimage.setChecked(AppConfig.NO_IMAGE);
        mCbNoimage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setNoImage(isChecked);
                if (mMenuDelegate != null) {
                    mMenuDelegate.onChangeNoImage();
                }
            }
        });

        // Same order as the checkbox: setting the progress first keeps the start value from being
        // treated as a user change. onProgressChanged does nothing, so only a release of the thumb
        // commits a size.
        mSbFontSize.setProgress(AppConfig.fontSize);
        mSbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int max = seekBar.getMax();
                int min = 0;
                int middle = 50;
                int p = 0;
                // Snaps the released thumb to one of three stops: 0 to 25 gives 0, 26 to 74 gives
                // 50, 75 and above gives the value of max. For example, a release at 60 settles on
                // 50 and a release at 80 on the bar's maximum.
                if (seekBar.getProgress() <= 25) {
                    p = min;
                } else if (seekBar.getProgress() < 75) {
                    p = middle;
                } else {
                    p = max;
                }
                seekBar.setProgress(p);
                // Stores the snapped value, not the raw release position, so AppConfig only ever
                // holds 0, 50 or the bar's max.
                AppConfig.setFontSize(p);
            }
        });

        setClickListener(search);
        setClickListener(baoliao);
        setClickListener(feedback);
        setClickListener(scan);
        setClickListener(account);
        setClickListener(score);
        setClickListener(noimage);
        setClickListener(setting);
        // The listener set here is replaced by the one at the end of initView, but the mask stays
        // in mClickViews so its clickable state still follows the menu.
        setClickListener(mMainView);

        setClickListener(this.mMenuView);

        setClickListener(mMediaEntry);// 加入监听去跳转
        setClickListener(close);// 取消菜单栏

        // Show moves the panel from one full panel height above its place (-1 relative to self)
        // down to 0. Dismiss does the reverse, and both take 500 ms.
        this.mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -1, Animation.RELATIVE_TO_SELF, 0);
        this.mDissmissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);

        mShowAnimation.setDuration(500);
        mDissmissAnimation.setDuration(500);
        // Replaces the fragment-wide onClick on the mask; both paths call dissmissMenu, so taps on
        // the mask behave the same either way.
        this.mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissMenu();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate is set only when the host activity implements MenuDelegate. popupMenu and
        // dissmissMenu and the no-image listener check for null.
        if (context instanceof MenuDelegate) {
            this.mMenuDelegate = (MenuDelegate) context;
        }

        // handleReceive routes these four actions: score refresh, font size sync, and login or
        // logout redraw.
        registerReceiver("com.ralvazo.ifore.ACTION_LOGOUT_OK", "com.ralvazo.ifore.ACTION_LOGIN_OK",
                "com.ralvazo.ifore.ACTION_CHANGE_FONTSIZE", "com.ralvazo.ifore.ACTION_GET_SCORE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes score and profile each time the screen returns; requestUserInfo does nothing
        // if logged out or if a request is already pending.
        requestUserInfo();
    }

    /**
     * v must be non-null, as it is dereferenced at once; each view is also added to mClickViews
     * for the clickable toggling.
     */
    private void setClickListener(View v) {
        v.setOnClickListener(this);
        this.mClickViews.add(v);
    }

    public void popupMenu() {
        // A second call while the panel is sliding or already open is dropped, so the show
        // animation cannot restart midway.
        if (this.mAnimationing || this.mIsShow) {
            return;
        }
        if (this.mMenuDelegate != null) {
            this.mMenuDelegate.onOpen();
        }
        DataCountUtils.countEevent(getActivity(),
                DataCountUtils.Type.TopMenu);
        this.mIsShow = true;
        this.mAnimationing = true;

        for (View tempV : this.mClickViews) {
            tempV.setClickable(true);
        }
        // Integer.MIN_VALUE as an ARGB colour is 0x80000000: alpha 128 with zero RGB, a
        // half-transparent black mask.
        this.mMainView.setBackgroundColor(Integer.MIN_VALUE);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().show(TopMenuFragment.this).commit();
        this.mMenuView.clearAnimation();

        // The listener is set again on each popup; its only job is to clear mAnimationing when the
        // slide-in finishes.
        this.mShowAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mMenuView.startAnimation(this.mShowAnimation);
        requestUserInfo();
    }

    public void dissmissMenu() {
        // Ignored while animating or when already closed, which mirrors popupMenu's guard.
        if (this.mAnimationing || !this.mIsShow) {
            return;
        }
        if (this.mMenuDelegate != null) {
            this.mMenuDelegate.onClose();
        }
        this.mAnimationing = true;
        // mIsShow goes false before the slide-out, so isShow reports closed at once, and
        // checkIsClose can tell that a dismiss is still running (animating and not shown).
        this.mIsShow = false;
        for (View tempV : this.mClickViews) {
            tempV.setClickable(false);
        }
        this.mMainView.setBackgroundColor(Color.TRANSPARENT);

        this.mDissmissAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The fragment is hidden only after the slide-out completes; hiding earlier would
            // remove the panel before it could be seen leaving.
            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationing = false;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().hide(TopMenuFragment.this).commit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mMenuView.clearAnimation();
        this.mMenuView.startAnimation(this.mDissmissAnimation);
    }

    /**
     * Cuts short a dismiss that is still running. It stops the animation, clears mAnimationing and
     * hides the fragment now, so a later popupMenu is not blocked by the guard. It has no effect
     * while a show is running or when the menu is idle.
     */
    public void checkIsClose() {
        if (this.mAnimationing && !this.mIsShow) {
            this.mMenuView.clearAnimation();
            this.mAnimationing = false;
            this.mIsShow = false;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().hide(TopMenuFragment.this).commit();
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Logged in: avatar loads only for a non-empty URL, otherwise the current image stays, and the
     * live entry shows when getCanLive is non-zero. Logged out: any pending avatar load is
     * cancelled first, so a late image cannot replace the default, then the labels are reset and
     * the live entry is hidden.
     */
    public void loadUser() {
        if (CommonUtils.isLogin()) {
            UserInfo user = CommonUtils.getUser();
            String url = user.getHeadimg();
            if (!TextUtils.isEmpty(url)) {// 用户头像
                ImageLoaderUtils.loadAvatar(url, mIvHeader,
                        R.drawable.gongneng_yidenglu);
            }
            mTvAccount.setText(getString(R.string.txt_gerenzhongxin));// 个人中心
            mTvScore.setText(String.valueOf(user.getScore()));

            mMediaEntry.setVisibility(user.getCanLive() != 0 ? View.VISIBLE
                    : View.GONE);// 是否具有直播资格
        } else {
            ImageLoader.getInstance().cancelDisplayTask(mIvHeader);
            mIvHeader.setImageResource(R.drawable.gongneng_yidenglu);
            mTvAccount.setText(getString(R.string.txt_top_menu_login));// 去登录
            mTvScore.setText("");
            mMediaEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOW, this.mIsShow);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Every message except the network-not-connected one goes to the base class first; this
        // fragment then adds its own handling.
        if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION) {
            super.handleMessage(msg);
        }
        switch (msg.what) {
            // No break: after redrawing, control falls into REQUEST_FINISH so mUserUpdating is
            // also cleared and a later requestUserInfo can send again.
            case 262:// 更新用户信息
                loadUser();
            case MessageWhats.REQUEST_FINISH:
                mUserUpdating = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dissmiss:// 点击蒙版区域退出菜单栏
            case R.id.iv_dismiss:
                dissmissMenu();
                break;
            case R.id.iv_topmenu_search:// 搜索
                search();
                break;
            case R.id.iv_topmenu_baoliao:// 爆料
                baoliao();
                break;
            case R.id.iv_topmenu_feedback:// 反馈
                feedback();
                break;
            case R.id.iv_topmenu_scan:// 扫描
                scan();
                break;
            case R.id.menu_account:// 个人中心
                clickAccount();
                break;
            case R.id.menu_score:// 我的积分
                score();
                break;
            case R.id.menu_noimage:// 绿色无图
                noimage();
                break;
            case R.id.menu_setting:// 设置
                setting();
                break;
            // Uses the stored user's live publish URL; if it is empty the tap does nothing.
            case R.id.rl_media_user_entry:
                UserInfo user = CommonUtils.getUser();
                String livePubUrl = user.getLivePubUrl();
                if (!TextUtils.isEmpty(livePubUrl)) {
                    enterLive(livePubUrl);
                }
                break;
        }
    }

    private void enterLive(String livePubUrl) {
        Intent intent = new Intent(getActivity(), LiveActivity.class);
        intent.putExtra("livePubUrl", livePubUrl);
        startActivity(intent);
    }

    private void scan() {// 扫描
        Intent intent = new Intent(getActivity(), MipcaCaptureActivity.class);
        // Opened with REQUEST_CODE_REGIST so the scanner's result comes back to this fragment.
        startActivityForResult(intent,
                MipcaCaptureActivity.REQUEST_CODE_REGIST);
    }

    private void search() {
        StatisticUtils.onEvent(getActivity(), PageType.Other, "search", null,
                "searchNewsClick", null);
        Intent intent = new Intent(getActivity(), SearchNewsActivity.class);
        startActivity(intent);
    }

    private void baoliao() {
        StatisticUtils.onEvent(getActivity(), PageType.Other, "dish", null,
                "showDish", null);
        startActivity(new Intent(getActivity(), BrokeNewsActivity.class));
    }

    private void dingyue() {
        // The target screen opens only when checkLogin returns true.
        if (CommonUtils.checkLogin(getActivity(), false)) {
            StatisticUtils.onEvent(getActivity(), PageType.Other, "subscribe",
                    null, "showSubscribe", null);
            startActivity(new Intent(getActivity(), SubscribeActivity.class));
        }
    }

    private void clickAccount() {//个人中心
            if (CommonUtils.checkLogin(getActivity(), false))
            {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
            }

    }

    private void score() {
        startActivity(new Intent(getActivity(), MyScoreActivity.class));
    }

    private void noimage() {
        mCbNoimage.setChecked(!mCbNoimage.isChecked());
    }

    private void feedback() {
        getActivity().startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
    }

    private void setting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    private void requestUserInfo() {//请求用户信息（含积分）
        // For example, popupMenu called right after onResume sends no second request while the
        // first is pending.
        if (!mUserUpdating && CommonUtils.isLogin()) {
            mUserUpdating = true;
            sendRequest(new ViewUserInfoRequest(CommonUtils.getUId()));
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if ("com.ralvazo.ifore.ACTION_GET_SCORE".equals(intent.getAction())) {
            requestUserInfo();
        } else if ("com.ralvazo.ifore.ACTION_CHANGE_FONTSIZE".equals(intent.getAction())) {
            mSbFontSize.setProgress(AppConfig.fontSize);
        } else {
            loadUser();
        }
    }

    /**
     * Implemented by the host activity if it wants menu events: onOpen from popupMenu, onClose at
     * the start of dissmissMenu, and onChangeNoImage after the checkbox has updated AppConfig.
     */
    public interface MenuDelegate {
        void onOpen();

        void onClose();

        void onChangeNoImage();

        void changeNight();
    }
}
