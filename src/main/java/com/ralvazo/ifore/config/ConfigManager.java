package com.ralvazo.ifore.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvazo.ifore.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Server hosts of the app, read from assets/config.properties. The file holds a production set
 * (cms.host, user.host, ...) and a test set (test.cms.host, ...); the choice between them is kept
 * in preferences and switched by DevelopmentActivity. Every host ends with "/".
 */
public class ConfigManager {

    public static final String CONFIG_FILE = "config.properties";
    static final String TEST_PREFIX = "test.";
    static final String SP_NAME = "config_manager";
    static final String SP_KEY_USE_TEST = "useTestConfig";

    static final String KEY_CMS = "cms.host";
    static final String KEY_USER = "user.host";
    static final String KEY_BBS = "bbs.host";
    static final String KEY_VOLUNTEER = "volunteer.host";
    static final String KEY_GOVERNMENT = "government.host";
    static final String KEY_WEATHER = "weather.host";

    private static ConfigManager static_instance;

    private final Properties mConfig = new Properties();
    private final SharedPreferences mSp;
    private boolean mUseTestConfig;

    public static void init(Context context) {
        static_instance = new ConfigManager(context.getApplicationContext());
    }

    public static ConfigManager instance() {
        return static_instance;
    }

    private ConfigManager(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE);
            mConfig.load(new InputStreamReader(is, "UTF-8"));
        } catch (IOException e) {
            Logger.e("ConfigManager", "cannot read " + CONFIG_FILE + ": " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mUseTestConfig = mSp.getBoolean(SP_KEY_USE_TEST, false);
    }

    public boolean isUseTestConfig() {
        return mUseTestConfig;
    }

    public void setUseTestConfig(boolean useTestConfig) {
        mUseTestConfig = useTestConfig;
        mSp.edit().putBoolean(SP_KEY_USE_TEST, useTestConfig).commit();
    }

    /**
     * The host of the chosen set; "" when the file lacks it.
     */
    private String getHost(String key) {
        String host = mConfig.getProperty(mUseTestConfig ? TEST_PREFIX + key : key);
        if (host == null) {
            Logger.w("ConfigManager", "no host for " + key);
            return "";
        }
        return host.trim();
    }

    public String getIforeCMSHost() {
        return getHost(KEY_CMS);
    }

    public String getIforeUserHost() {
        return getHost(KEY_USER);
    }

    public String getIforeRalvazoBBSHost() {
        return getHost(KEY_BBS);
    }

    public String getIforeVunloteerHost() {
        return getHost(KEY_VOLUNTEER);
    }

    public String getIforeGovernmentHost() {
        return getHost(KEY_GOVERNMENT);
    }

    public String getIforeWeatherHost() {
        return getHost(KEY_WEATHER);
    }
}
