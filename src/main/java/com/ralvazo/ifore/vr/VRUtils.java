/*
 * Opens VRMediaPlayerActivity for one VR video, passing VRNewsId as the "newsId" extra.
 */
package com.ralvazo.ifore.vr;

import android.content.Context;
import android.content.Intent;

import com.velsania.vrplayerkit.VRMediaPlayerActivity;

public class VRUtils {
    public static void playVRVideo(Context context,String VRNewsId){
        Intent intent = new Intent(context, VRMediaPlayerActivity.class);
        intent.putExtra("newsId",VRNewsId);
        context.startActivity(intent);
    }
}
