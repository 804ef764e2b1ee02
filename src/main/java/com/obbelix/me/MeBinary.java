/*
 * Downloads an image through the shared async client and shows it in an ImageView. On success the
 * bytes are decoded into a Bitmap and set on the view. A failed download does nothing, so the view
 * keeps whatever it showed before.
 */
package com.obbelix.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class MeBinary {
	
	public static void setImage(final ImageView view, String url){
		// MeCloud.initialize must have run first, since asyncHttp is only created there; the
		// request also carries that client's JSON and app headers.
		MeCloud.asyncHttp.get(null, url, new BinaryHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] binaryData,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, 
					Header[] headers, byte[] binaryData) {
				InputStream is = new ByteArrayInputStream(binaryData);         
				Bitmap bitmap = BitmapFactory.decodeStream(is);  
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				view.setImageBitmap(bitmap);
			}});
	}


}
