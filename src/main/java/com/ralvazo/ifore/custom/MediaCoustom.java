/*
 * Static helpers that open media: video and audio URIs go to whichever app handles ACTION_VIEW for
 * the fixed MIME types video/mp4 and audio/mp3. Pictures start WTNShowMediaSourceActivity with the
 * raw JSON under the "json" extra.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvazo.ifore.newsapp.WTNShowMediaSourceActivity;

public class MediaCoustom {

	public static void videoPlayer(Context context, Uri videoUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(videoUrl, "video/mp4");
		context.startActivity(intent);
	}
	public static void musicPlayer(Context context, Uri musicUri) {

		Intent it = new Intent(Intent.ACTION_VIEW);
		String type = "audio/mp3";
		Uri uri = musicUri;
		it.setDataAndType(uri, type);
		context.startActivity(it);
	}
	public static void picturePlayer(Context context, String json) {
		Intent intent = new Intent(context, WTNShowMediaSourceActivity.class);    
		intent.putExtra("json", json);
		context.startActivity(intent);
	}
}
