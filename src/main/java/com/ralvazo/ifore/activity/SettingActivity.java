/*
 * A settings screen that shows the app version and the combined cache size, and lets the user
 * switch push delivery and the daily-display flag (both kept in AppConfig), clear caches, open the
 * about page and request a version check. initView binds every view and listener once, and onClick
 * sends each row tap to its action. The push row only flips the checkbox, so the checkbox listener
 * is the single path into changePush. A version check runs in two steps: checkVersioin sends a
 * GetVersionRequest, then handleMessage passes message 16 to VersionManager.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.net.cms.GetVersionRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCleanManager;
import com.ralvazo.ifore.utils.VersionManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mRootView;
    private TextView mTvVersion;
    private TextView mTvCache;
    private CheckBox mCbPush;
    private CheckBox mCbDaily;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mRootView = (LinearLayout) findViewById(R.id.lilay_root);
        View back = findViewById(R.id.title_bar_left_img);
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        View checkNew = findViewById(R.id.relay_version_check);
        View pushSetting = findViewById(R.id.relay_push);
        View clearCache = findViewById(R.id.relay_clear_cache);
        View about = findViewById(R.id.relay_about_ifore);
        mTvVersion = (TextView) findViewById(R.id.tv_setting_versionCode);
        mTvCache = (TextView) findViewById(R.id.tv_setting_cache);
        mCbPush = (CheckBox) findViewById(R.id.setting_checkbox);
        mCbDaily = (CheckBox) findViewById(R.id.cb_daily);

        title.setText(getString(R.string.txt_shezhi));
        mTvVersion.setText(getString(R.string.txt_setting_version_code,
                CommonUtils.getVersionName()));
        // The size shown is the internal cache directory plus the external one, formatted
        // together. Any exception while measuring is only printed, so the label keeps its layout
        // text.
        try {
            mTvCache.setText(getString(
                    R.string.txt_setting_cache_des,
                    DataCleanManager.getFormatSize(DataCleanManager
                            .getFolderSize(getCacheDir())
                            + DataCleanManager.getFolderSize(getExternalCacheDir()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored state is applied before the listener is attached, so opening the screen never
        // calls changePush or touches JPush.
        mCbPush.setChecked(AppConfig.OpenPush);
        mCbPush
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        changePush(isChecked);
                    }
                });

        back.setOnClickListener(this);
        checkNew.setOnClickListener(this);
        pushSetting.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        about.setOnClickListener(this);

        // The same order as the push checkbox: the saved value is set first, and only later user
        // toggles write back through AppConfig.setShowDaily.
        mCbDaily.setChecked(AppConfig.isShowDaily());
        mCbDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setShowDaily(isChecked);
            }
        });
    }

    @Override
    protected void loadLocalData() {
    }

    private void checkNewVersion() {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                switch (i) {
                    case 1:// 没有更新
                        showMessage(getString(R.string.txt_setting_version_max)
                                + CommonUtils.getVersionCode());
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }

    /**
     * The toast appears before cleaning starts. Afterwards the label is set to a fixed zero string
     * rather than measured again, so it may not match what is really left on disk.
     */
    public void clearCache() {
        showMessage(getString(R.string.txt_setting_cache_is_clear));
        DataCleanManager.cleanInternalCache(this);
        DataCleanManager.cleanExternalCache(this);
        mTvCache.setText(getString(R.string.txt_setting_cache_des, "0.0Byte"));
    }

    /**
     * The flag is saved first, then JPush is resumed or stopped for this context. Both the
     * checkbox listener and the push row reach this method.
     */
    public void changePush(boolean isOpen) {
        AppConfig.setOpenPush(isOpen);
        if (isOpen) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relay_version_check:
                checkVersioin();
                break;

            case R.id.relay_push:
                // Flipping the checkbox fires its change listener. So a tap on the row and a tap
                // on the box itself both end in changePush.
                mCbPush.setChecked(!mCbPush.isChecked());
                break;

            case R.id.relay_clear_cache:
                clearCache();
                break;

            case R.id.relay_about_ifore:
                Intent aboutIfore = new Intent(SettingActivity.this,
                        AboutIforeActivity.class);
                startActivity(aboutIfore);
                break;

            case R.id.title_bar_left_img:
                finish();
                break;

            default:
                break;
        }
    }

    public void checkVersioin() {
        GetVersionRequest request = new GetVersionRequest();
        // The progress indicator is shown only when sendRequest reports that the request went out.
        // The reply comes back later through handleMessage.
        if (sendRequest(request)) {
            getSkin().showProgress("正在校验版本...");
        }
    }

    /**
     * The View parameter matches the signature of a layout onClick handler. It opens
     * GovernmentActivity with the BWMJB page type.
     */
    public void test(View v){
        GovernmentActivity.startMe(this, GovernmentActivity.PageType.BWMJB);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first, and only then is message 16 turned into
        // VersionManager.checkAppVersion using this activity's fragment manager.
        super.handleMessage(msg);
        switch (msg.what) {
            case 16:// 请求数据成功
                VersionManager.checkAppVersion(this, getSupportFragmentManager());
                break;

            default:
                break;
        }
    }
}
