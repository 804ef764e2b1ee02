/*
 * Static helpers that open media. Video and audio URIs go out as ACTION_VIEW intents typed
 * video/mp4 or audio/mp3, so the system chooses the player app. Images go to
 * WebShowImagesActivity.startMe with the URL string and the starting position.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvazo.ifore.activity.WebShowImagesActivity;

/**
 * 多媒体播放器
 */
public class MediaCoustom {

    public static void videoPlayer(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity. If no app handles
        // the type, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    public static void musicPlayer(Context context, Uri uri) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "audio/mp3");
        context.startActivity(it);
    }

    /**
     * 浏览器大图
     * @param context
     * @param imageUrls
     * @param position
     */
    public static void picturePlayer(Context context, String imageUrls, int position) {
        WebShowImagesActivity.startMe(context, imageUrls, position);
    }
}
