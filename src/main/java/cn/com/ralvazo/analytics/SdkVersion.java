package cn.com.ralvazo.analytics;

/**
 * Version string of this SDK.
 */
public class SdkVersion {

    public static String version = "1.0";
}
