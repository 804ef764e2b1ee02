package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvazo.ifore.activity.GovermentReportJiZiActivity;
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.RalvazoBBSMainActivity;
import com.ralvazo.ifore.activity.ServiceDetailActivity;
import com.ralvazo.ifore.activity.WeatherActivity;
import com.ralvazo.ifore.utils.statistic.StatisticConstant;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.volunteer.VolunteerKit;

/**
 * Router of the service page and the home quick entries.
 *
 * The app's own links have the form ifore://NAME[?type=TYPE]:
 *   ifore://weather                  weather
 *   ifore://volunteer                volunteer platform
 *   ifore://government?type=ZMLJL    government screen, TYPE = a GovernmentActivity.PageType name
 *   ifore://bbs                      BBS main screen
 *   ifore://report                   report screen
 * The service data's keywords, alone or as NAME, open the matching screen:
 *   political_and_civil_zero_distance ZMLJL, protection_of_consumers_rights XFWQ, paralegal LSBB,
 *   doctor_patient_zero_distance YHLJL, public_culture_and_bridge GGWHMXQ,
 *   proposal_heart_tong_bridge TAXTQ (government screens), lightcommunity (BBS),
 *   zhiyuanzhexiazaiye (volunteer platform).
 * Other http(s) links open in ServiceDetailActivity.
 */
public class UrlJumpUtils {

    public static final String SCHEME = "ifore";

    /**
     * Opens the app's own screen for an app link or keyword; false when url is none of them.
     */
    public static boolean checkIforeUrl(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String name;
        String type = null;
        Uri uri = Uri.parse(url.trim());
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            name = uri.getHost();
            type = uri.getQueryParameter("type");
        } else if (uri.getScheme() == null) {
            name = url.trim();
        } else {
            return false;
        }
        if (name == null) {
            return false;
        }
        switch (name.toLowerCase()) {
            case "weather":
                context.startActivity(new Intent(context, WeatherActivity.class));
                return true;
            case "volunteer":
            case "zhiyuanzhexiazaiye":
                StatisticUtils.onEvent(context, cn.com.ralvazo.analytics.PageType.Other, url, null,
                        StatisticConstant.EVENT_ID_SERVICE_DETAIL_VOLUNTER_ENTER, null);
                VolunteerKit.enterVolunteerMain(context);
                return true;
            case "bbs":
            case "lightcommunity":
                context.startActivity(new Intent(context, RalvazoBBSMainActivity.class));
                return true;
            case "report":
                GovermentReportJiZiActivity.startMe(context);
                return true;
            case "government":
                return openGovernment(context, type);
            case "political_and_civil_zero_distance":
                return openGovernment(context, "ZMLJL");
            case "protection_of_consumers_rights":
                return openGovernment(context, "XFWQ");
            case "paralegal":
                return openGovernment(context, "LSBB");
            case "doctor_patient_zero_distance":
                return openGovernment(context, "YHLJL");
            case "public_culture_and_bridge":
                return openGovernment(context, "GGWHMXQ");
            case "proposal_heart_tong_bridge":
                return openGovernment(context, "TAXTQ");
            default:
                return false;
        }
    }

    /**
     * Opens a web link in the app's service web screen; returns null when it opened, else the
     * text telling why not.
     */
    public static String jumpToUrl(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return "链接地址为空";
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return "无法打开该链接";
        }
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url.trim());
        context.startActivity(intent);
        return null;
    }

    private static boolean openGovernment(Context context, String type) {
        GovernmentActivity.PageType pageType = GovernmentActivity.PageType.ZMLJL;
        if (!TextUtils.isEmpty(type)) {
            try {
                pageType = GovernmentActivity.PageType.valueOf(type.toUpperCase());
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        GovernmentActivity.startMe(context, pageType);
        return true;
    }
}
