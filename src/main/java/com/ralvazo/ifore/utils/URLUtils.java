package com.ralvazo.ifore.utils;

import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.government.GoverKeys;
import com.ralvazo.ifore.net.user.UserSystemKeys;

/**
 * Addresses of the web pages and images the app opens, built from ConfigManager's hosts.
 */
public class URLUtils {

    /**
     * The user's score and mall page; without a uid (nobody logged in) the page is opened without
     * a user.
     */
    public static String getScoreUrl(String uid) {
        String url = ConfigManager.instance().getIforeUserHost() + UserSystemKeys.API_PATH
                + UserSystemKeys.URL_SCORE_MARKET;
        return uid == null ? url : url + "?" + UserSystemKeys.USER_ID + "=" + uid;
    }

    public static String getMyOrderUrl(String uid) {
        return ConfigManager.instance().getIforeUserHost() + UserSystemKeys.API_PATH
                + UserSystemKeys.URL_MY_ORDER + "?" + UserSystemKeys.USER_ID + "=" + uid;
    }

    /**
     * The captcha image of the government appeal pages.
     */
    public static String getGovermentVerifyImageUrl() {
        return ConfigManager.instance().getIforeGovernmentHost() + GoverKeys.URL_GET_GMT_VERIFY;
    }
}
