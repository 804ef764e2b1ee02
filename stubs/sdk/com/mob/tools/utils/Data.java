// Stand-in for MobTools' Data. It refuses to decode: its one caller passes the app's hidden key.
package com.mob.tools.utils;

/**
 * AES128Decode is not rebuilt. Its caller (IntentHandlerThread) decodes a link's "params" with the
 * app's hidden key placeholder; this stand-in throws instead, so only a link's plain "data" part
 * reaches the scene.
 */
public class Data {

    public static String AES128Decode(String key, byte[] data) throws Throwable {
        throw new UnsupportedOperationException("AES128Decode is not available in this build");
    }
}
