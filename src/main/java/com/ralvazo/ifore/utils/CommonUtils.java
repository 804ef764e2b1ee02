package com.ralvazo.ifore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvazo.ifore.BuildConfig;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.bean.rootbean.SginInfoBean;
import com.ralvazo.ifore.fragment.DailyDialog;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.ralvazo.RalvazoSecurityUtils;
import com.ralvazo.ifore.volunteer.VolunteerKit;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * App-wide helpers: login state, device and version ids, network state, daily sign-in state,
 * permissions, input checks and time texts. init must run first (FrontierApplication does it).
 */
public class CommonUtils {

    static final String KEY_UUID = "uuid";
    static final String KEY_SGIN_INFO = "sginInfo";
    static final String KEY_LAST_SGIN_INFO = "lastSginInfo";
    static final String KEY_DAILY_SHOWED = "dailyShowedDay";
    static final String KEY_SCORE_ACTION = "scoreActionDay_";

    static final String DAILY_DIALOG_TAG = "daily";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    // ---------------- login state ----------------

    public static UserInfo getUser() {
        return AccountManager.getInstance().getUser();
    }

    /**
     * The user id, or "0" when nobody is logged in.
     */
    public static String getUId() {
        return AccountManager.getInstance().getUId();
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Keeps the user's new data (same user, still logged in).
     */
    public static void setUser(UserInfo user) {
        if (user != null) {
            AccountManager.getInstance().setUser(user);
        }
    }

    /**
     * Keeps the user as logged in and tells the screens (ACTION_LOGIN_OK).
     */
    public static void login(UserInfo user) {
        if (user == null) {
            return;
        }
        AccountManager.getInstance().setUser(user);
        ChannelManager.getInstance().onLogin(user.getUserId());
        AppReceiverManager.getInstance().sendBroadcast(IforeIntentAction.LOGIN_OK);
    }

    /**
     * Forgets the user and the request session; callers broadcast ACTION_LOGOUT_OK themselves.
     */
    public static void logout() {
        AccountManager.getInstance().logout();
        RalvazoSecurityUtils.logout();
        ChannelManager.getInstance().onLogout();
        VolunteerKit.logout();
    }

    /**
     * Stores the user's sign-in flag (1 signed in today) with the kept user data.
     */
    public static void setUserSigned(int signed) {
        UserInfo user = getUser();
        if (user != null) {
            user.setIsSignin(signed);
            SharedPreferenceUtil.setUserJsonData(JsonUtils.getJsonString(user));
        }
    }

    /**
     * True when a user is logged in; otherwise opens LoginActivity (for a result when context is
     * an activity) and returns false. fromVolunteer tells the login page it was opened from the
     * volunteer pages.
     */
    public static boolean checkLogin(Context context, boolean fromVolunteer) {
        if (isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.INTENT_CODE, fromVolunteer);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, IntentUtils.REQUEST_CODE_LOGIN);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    // ---------------- device and version ----------------

    /**
     * A random id made on first use and kept for the installation.
     */
    public static String getUUID() {
        String uuid = SharedPreferenceUtil.getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.saveString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The device's ANDROID_ID, or the installation's UUID when the device gives none.
     */
    public static String getDevID() {
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUUID() : id;
    }

    /**
     * The distribution channel: the build flavor without its leading "_".
     */
    public static String getChannelId() {
        String flavor = BuildConfig.FLAVOR;
        return flavor.startsWith("_") ? flavor.substring(1) : flavor;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version name, e.g. "2.9.6", sent as appversion.
     */
    public static String getAppVersionString() {
        return getVersionName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
    }

    // ---------------- network ----------------

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnnectedInWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile" or "none", sent as netstatus.
     */
    public static String getNetworkStatus() {
        NetworkInfo info = getActiveNetwork(sContext);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---------------- daily sign-in ----------------

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * The sign-in offer last given by the server, or null.
     */
    public static SginInfoBean.SginInfo getSginInfo() {
        return JsonUtils.fromJson(SharedPreferenceUtil.getString(KEY_SGIN_INFO), SginInfoBean.SginInfo.class);
    }

    /**
     * The offer kept before the current one, shown while the current picture is not downloaded.
     */
    public static SginInfoBean.SginInfo getLastSginInfo() {
        return JsonUtils.fromJson(SharedPreferenceUtil.getString(KEY_LAST_SGIN_INFO), SginInfoBean.SginInfo.class);
    }

    /**
     * Keeps a new sign-in offer (the current one becomes the last one when its picture differs)
     * and downloads its picture into FileUtils.getImageDir() under the md5 of its URL, where
     * DailyDialog looks for it.
     */
    public static void setSginInfo(SginInfoBean.SginInfo info) {
        if (info == null) {
            return;
        }
        SginInfoBean.SginInfo current = getSginInfo();
        if (current != null && !TextUtils.equals(current.getImage(), info.getImage())) {
            SharedPreferenceUtil.saveString(KEY_LAST_SGIN_INFO, JsonUtils.getJsonString(current));
        }
        SharedPreferenceUtil.saveString(KEY_SGIN_INFO, JsonUtils.getJsonString(info));
        if (!TextUtils.isEmpty(info.getImage())) {
            String name = Coder.md5(info.getImage());
            File dir = FileUtils.getImageDir();
            if (!new File(dir, name).exists()) {
                DownloadUtils.downloadFile(info.getImage(), dir.getAbsolutePath(), name);
            }
        }
    }

    /**
     * Marks the daily sign-in dialog as done for today.
     */
    public static void dailyShowed() {
        SharedPreferenceUtil.saveString(KEY_DAILY_SHOWED, today());
    }

    /**
     * Marks the score action (a ScoreRequest task type) as done today for the current user;
     * returns true when it was not marked yet today, so its score dialog shows once a day.
     */
    public static boolean alreadyDoneScoreActionTody(String type) {
        String key = KEY_SCORE_ACTION + type + "_" + getUId();
        String day = today();
        if (day.equals(SharedPreferenceUtil.getString(key))) {
            return false;
        }
        SharedPreferenceUtil.saveString(key, day);
        return true;
    }

    /**
     * Shows DailyDialog when the user wants it (AppConfig.isShowDaily), a sign-in offer is kept,
     * it was not done today and the logged-in user has not signed in today.
     */
    public static void showDaily(Context context, FragmentManager fm) {
        if (!AppConfig.isShowDaily() || getSginInfo() == null) {
            return;
        }
        if (today().equals(SharedPreferenceUtil.getString(KEY_DAILY_SHOWED))) {
            return;
        }
        UserInfo user = getUser();
        if (user != null && user.getIsSignin() == 1) {
            return;
        }
        if (fm.findFragmentByTag(DAILY_DIALOG_TAG) == null) {
            new DailyDialog().show(fm, DAILY_DIALOG_TAG);
        }
    }

    // ---------------- permissions ----------------

    /**
     * The permissions of the list that are not granted yet (empty when all are).
     */
    public static ArrayList<String> checkPermissions(Context context, String... permissions) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                ret.add(p);
            }
        }
        return ret;
    }

    /**
     * True when all are granted; otherwise, when request is true, asks for the missing ones.
     */
    public static boolean checkPermission(Activity activity, boolean request, String... permissions) {
        ArrayList<String> need = checkPermissions(activity, permissions);
        if (need.isEmpty()) {
            return true;
        }
        if (request) {
            requestPermissions(activity, need.toArray(new String[need.size()]));
        }
        return false;
    }

    /**
     * Asks for the permissions with IntentUtils.REQUEST_CODE_REQUEST_PERMISSION.
     */
    public static void requestPermissions(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, IntentUtils.REQUEST_CODE_REQUEST_PERMISSION);
    }

    // ---------------- input checks ----------------

    /**
     * An 11-digit mainland mobile number starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    // ---------------- time texts ----------------

    /**
     * A publish time as shown in lists: "刚刚" under a minute, minutes or hours ago within a
     * day, else the date (MM-dd this year, yyyy-MM-dd before).
     */
    public static String transformDate(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff >= 0 && diff < 60 * 1000L) {
            return sContext.getString(R.string.txt_utils_just_now);
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return sContext.getString(R.string.txt_utils_minutes_ago, (int) (diff / (60 * 1000L)));
        } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return sContext.getString(R.string.txt_utils_hours_ago, (int) (diff / (60 * 60 * 1000L)));
        }
        return new SimpleDateFormat(isThisYear(time) ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * A message time: HH:mm today, MM-dd HH:mm this year, yyyy-MM-dd HH:mm before.
     */
    public static String transformTime(long time) {
        String pattern;
        if (today().equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time)))) {
            pattern = "HH:mm";
        } else if (isThisYear(time)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    // ---------------- files ----------------

    /**
     * Writes the bitmap as JPEG to dir/fileName; returns the file's path, or "" when it fails.
     */
    public static String saveBitmapToSDCard(Bitmap bitmap, File dir, String fileName) {
        FileOutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
