/*
 * Holds app-wide settings as static fields, loaded from the private "config" preferences by init
 * and written back by each setter with a synchronous commit. init must run before any setter or
 * isShowDaily, since they use static_sp, which is null until then.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    public static final int API_VERSION_CODE = 4;//意思是能够访问的接口版本

    public static final int APPID_VALUE = 5005;

    public static final String PATH_IMAGES ="iforeimg";

    public static final String IMAGE_FILE_NAME = "faceImage.jpg";

    public static final String COMMENT_IMAGE_FILE_NAME = "commentImage.jpg";

    public static final String AD_IMG_FILENAME = "ifore_start_img.jpg";

    /**
     * When true, images are skipped off Wi-Fi; see isLoadImage.
     */
    public static boolean NO_IMAGE = false;

    public static final String SP_KEY_FONT_SIZE = "fontSize";
    public static final String SP_KEY_DARK = "isDark";
    public static final String SP_KEY_NO_IMAGE = "isShowImage";
    public static final String SP_KEY_OPEN_PUSH = "isOpenPush";
    public static final String SP_KEY_SHOW_DAILY = "showDaily";
    public static final String SP_NAME = "config";

    public static boolean OpenPush;


    public static boolean isWifi = false;
    /**
     * Matches the default read in init when no font size is stored.
     */
    public static int fontSize = 50;

    private static SharedPreferences static_sp;
    public static boolean DARK = false;

    public static void init(Context context) {
        static_sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        DARK = false;
        NO_IMAGE =static_sp.getBoolean(SP_KEY_NO_IMAGE,false);
        fontSize = static_sp.getInt(SP_KEY_FONT_SIZE,50);
        // Push is on unless the user stored false.
        OpenPush =static_sp.getBoolean(SP_KEY_OPEN_PUSH,true);
        // Wi-Fi state is sampled once here; nothing in this class updates it later.
        isWifi =CommonUtils.isConnnectedInWifi(context);
    }

    public static void setFontSize(int size) {
        fontSize = size;
        SharedPreferences.Editor et = static_sp.edit();
        et.putInt(SP_KEY_FONT_SIZE, size);
        et.commit();
    }

    public static void setDark(boolean isDark) {
        DARK = isDark;
        SharedPreferences.Editor et = static_sp.edit();
        et.putBoolean(SP_KEY_DARK, isDark);
        et.commit();
    }
    public static void setNoImage(boolean isNoImage) {
        NO_IMAGE = isNoImage;
        SharedPreferences.Editor et = static_sp.edit();
        et.putBoolean(SP_KEY_NO_IMAGE, isNoImage);
        et.commit();
    }
    public static void setOpenPush(boolean isOpenPush) {
        OpenPush = isOpenPush;
        SharedPreferences.Editor et = static_sp.edit();
        et.putBoolean(SP_KEY_OPEN_PUSH, isOpenPush);
        et.commit();
    }

    public static boolean isLoadImage(Context context){
        // Loads images on Wi-Fi or when no-image mode is off: NO_IMAGE true while off Wi-Fi gives
        // false, and any other mix gives true.
        return isWifi||!NO_IMAGE;
    }

    public static boolean isShowDaily(){
        // Reads straight from preferences on each call, defaulting to true, with no cached field.
        return static_sp.getBoolean(SP_KEY_SHOW_DAILY,true);
    }
    public static void setShowDaily(boolean vaule){
        static_sp.edit().putBoolean(SP_KEY_SHOW_DAILY,vaule).commit();
    }
}
