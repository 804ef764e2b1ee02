/*
 * Works with LeanCloud through the AVOS SDK to check for a logged-in user, to read and raise a
 * like counter for each news id in the Digger table, and to set an image URL on a stored object.
 * The counter results come back asynchronously: each query callback writes the count string into
 * the static mDianzhancounter and posts it under DIANZAN_COUNTER to the handler kept in the static
 * mHandler, with what set to 25 or 26. That handler is a shared static, so a newer call replaces
 * the target for the callbacks of older calls still in flight.
 */
package com.ralvazo.ifore.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.List;

public class AVHelper {

	/**
	 * Holds the last count string sent out; all calls share it, so it reflects whichever callback
	 * ran last.
	 */
	static String mDianzhancounter = "";
	/**
	 * Assigned at the start of saveGood2LeanCloud and getDianzanCounter and read later inside
	 * their callbacks, so it is not captured for each call.
	 */
	static Handler mHandler = null;

	/**
	 * Returns true only when AVUser.getCurrentUser returns a non-null user.
	 */
	public static boolean userLoginCheck() {
		AVUser currentUser = AVUser.getCurrentUser();
		if (currentUser != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds one like to newsID: it looks up the Digger row by newsId, raises its digCount and
	 * reports the new value, and if no row exists it creates one with digCount 0 and reports 0.
	 */
	public static void saveGood2LeanCloud(final String newsID, final Handler handler) {
		mHandler = handler;

		AVQuery<AVObject> query = new AVQuery<AVObject>("Digger");
		query.whereEqualTo("newsId", newsID);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(final List<AVObject> avObjects, AVException e) {
				// When the query fails, nothing is posted, so the handler gets no message at all.
				if (e != null) {
					Log.d("AVHelper", "----query----" + e.getMessage());
					return;
				}
				if (avObjects.size() != 0) {// 已经有了这篇文章就更新+1
					Log.d("AVHelper", "查询到" + avObjects.size() + " 条符合条件的数据");
					AVObject post = avObjects.get(0);
					post.get("newsId");
					// digCount is stored as a string, so it is parsed, raised by one and written
					// back as a string; for example, 4 becomes 5. A null or non-numeric value
					// throws NumberFormatException here.
					int counter = Integer.valueOf((String) post.get("digCount"));
					String counter_str = String.valueOf(counter + 1);
					post.put("digCount", counter_str);
					// Only a successful save posts message 25; a failed save sends nothing.
					post.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e) {
              			
				            if (e == null) {
				              // Reads the same object again, which by now holds the raised string
				              // that put stored above.
				              AVObject post = avObjects.get(0);    
							  mDianzhancounter = (String) post.get("digCount");
								Message msg = mHandler.obtainMessage();
								msg.what = 25;

								Bundle bundleData = new Bundle();
								bundleData.putString("DIANZAN_COUNTER", mDianzhancounter);
								msg.setData(bundleData);
								mHandler.sendMessage(msg);
							
								Log.d("AVHelper", "--------" + post.get("digCount"));
				            }
							
						}
					});
					// This line runs as soon as the save has started, not after it finishes; it
					// logs the raised value that put already set locally.
					Log.d("AVHelper", "--------" + post.get("digCount"));
				} else {// 第一次调用点赞创建数据库表项
					AVObject post = new AVObject("Digger");
					post.put("newsId", newsID);
					// A new row starts at the string 0, and 0 is the value its success callback
					// reports.
					post.put("digCount", "0");
					post.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e) {
							if (e == null) {
								Log.d("AVHelper", "----00000000----");
								mDianzhancounter = "0";
								Message msg = mHandler.obtainMessage();
								msg.what = 25;

								Bundle bundleData = new Bundle();
								bundleData.putString("DIANZAN_COUNTER", mDianzhancounter);
								msg.setData(bundleData);
								mHandler.sendMessage(msg);
							} else {
								Log.d("AVHelper", "----00000000----" + e.getMessage());
							}

						}
					});
				}

			}
		});
	}

	/**
	 * Reads the like count for newsID without changing it and posts the result to handler.
	 */
	public static void getDianzanCounter(String newsID, final Handler handler) {
		mHandler = handler;
		AVQuery<AVObject> query = new AVQuery<AVObject>("Digger");
		query.whereEqualTo("newsId", newsID);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(final List<AVObject> avObjects, AVException e) {
				// Message 25 means a row was found; message 26 covers both a failed query and an
				// empty result, and each case reports 0.
				if (e == null && !avObjects.isEmpty())
				{
					AVObject post = avObjects.get(0);
					mDianzhancounter = (String) post.get("digCount");
					Message msg = mHandler.obtainMessage();
					msg.what = 25;

					Bundle bundleData = new Bundle();
					bundleData.putString("DIANZAN_COUNTER", mDianzhancounter);
					msg.setData(bundleData);
					mHandler.sendMessage(msg);
					Log.d("AVHelper", "--------" + post.get("digCount"));

				}else
				{
					mDianzhancounter = "0";
					Message msg = mHandler.obtainMessage();
					msg.what = 26;

					Bundle bundleData = new Bundle();
					bundleData.putString("DIANZAN_COUNTER", mDianzhancounter);
					msg.setData(bundleData);
					mHandler.sendMessage(msg);
				}
				
			}
		});
	}
	/**
	 * Loads the row with the given id from the table tabelName and saves url into its imgUrl
	 * field.
	 */
	public static void updateAVUSER(String tabelName, String id, String url){
		
		AVObject post = new AVObject(tabelName);
		AVQuery<AVObject> query = new AVQuery<AVObject>(tabelName);
		try {
			// query.get returns the row directly and throws on failure, so it blocks the calling
			// thread; if it fails, the method prints the stack trace and returns without saving.
			post = query.get(id);
		} catch (AVException e1) {
			e1.printStackTrace();
			return;
		}	
		post.put("imgUrl", url);
		// The save runs in the background and its outcome is only logged, so the caller never
		// learns whether it worked.
		post.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					// 保存成功
					Log.d("LeanCloud", "Save successfully.");
				} else {
					// 保存失败，输出错误信息
					Log.d("LeanCloud", e.getMessage());
				}
			}
		});

	}

}
