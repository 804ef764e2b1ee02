/*
 * Downloads a URL into a file on one shared background thread, with at most one pending task per
 * URL. downloadFile registers the task in taskPool under its URL and skips the call if that URL is
 * already pending. The task streams the response into a temp file in the target folder and then
 * moves it to the final name. onPostExecute reports success or failure to the optional listener
 * and removes the URL from the pool, so the same URL can be downloaded again.
 */
package com.ralvazo.ifore.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadUtils {
	static final String LOG_TAG = "DownloadUtils";
	
	/**
	 * The copy buffer is 10240 bytes, and the timeout is 15000 ms, used for both connect and read.
	 */
	static final int BUFFER_SIZE = 10 * 1024;
	static final int TIME_OUT = 15 * 1000;
	
	/**
	 * An entry lives from submission until onPostExecute of that task.
	 */
	static Map<String, DownloadTask> taskPool = new HashMap<String,DownloadUtils.DownloadTask>();
	/**
	 * A single thread, so downloads run one at a time in submission order.
	 */
	static Executor taskExecutor = Executors.newSingleThreadExecutor();
	
	public interface OnDownloadListener{
		public void onDownloadDone(File file);
		public void onDownloadError();
		public void onProgress(int size);
	}
	
	/**
	 * 下载文件
	 * @param url 资源地址
	 * @param targetDir 要下载到的目标文件夹
	 * @param fileName 要下载到的目标文件名
	 * @param listener 下载监听器
	 */
	@TargetApi(11) public static void downloadFile(String url, String targetDir, String fileName, OnDownloadListener listener){
		
		// A repeat request for a pending URL is dropped, and its listener is never called.
		if(!taskPool.containsKey(url)){
			DownloadTask task = new DownloadTask(url,listener);
			// executeOnExecutor needs API 11, hence @TargetApi. args[0] is the target folder and
			// args[1] is the file name, which is how doInBackground reads them.
			task.executeOnExecutor(taskExecutor, targetDir,fileName);
			taskPool.put(url, task);
		}
	} 
	@TargetApi(11) public static void downloadFile(String url, String targetDir, String fileName){
		downloadFile(url,targetDir,fileName,null);
	}
	
	static class DownloadTask extends AsyncTask<String, Integer, File>{
	
		private String mUrl;
		private OnDownloadListener mDownloadListener;
		public DownloadTask(String url, OnDownloadListener listener){
			mUrl = url;
			mDownloadListener = listener;
		}
		@Override
		protected File doInBackground(String... args) {
			File result = null;
			DataInputStream input = null;
			FileOutputStream out = null;
			
			try {
				Logger.d(LOG_TAG,"startdownload==>"+mUrl);
				
				URL url = new URL(mUrl);
				HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
				urlConn.setReadTimeout(TIME_OUT);
				urlConn.setConnectTimeout(TIME_OUT);
				urlConn.setUseCaches(false);
	            input =new DataInputStream(urlConn.getInputStream());
	            
	            String targetDir = args[0];
	            String fileName = args[1];
	            // For fileName "a.apk" this writes "tempa.apk" in the target folder, and only
	            // after the full copy does it move to "a.apk".
	            File temp = new File(args[0],"temp"+fileName);
	            
	            // A leftover temp file from an earlier attempt is deleted so the new bytes are not
	            // added after old ones.
	            if(temp.exists()){
	            	temp.delete();
	            }
	            temp.createNewFile();
	            out = new FileOutputStream(temp); 
	            byte[] buffer = new byte[BUFFER_SIZE]; 
	            int len;
	            // read returns -1 at end of stream, and each pass writes only the len bytes
	            // actually read, at most 10240.
	            while((len = input.read(buffer)) != -1){ 
	                out.write(buffer,0,len); 
	            }
	            
	            
	            Logger.d(LOG_TAG, " temp "+temp.length());
	            
	            result = FileUtils.moveFile(temp,targetDir,fileName);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(LOG_TAG, "down error==>"+mUrl);
			} finally{
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(File result) {
		 
			super.onPostExecute(result);
			if(result == null){
				Logger.d(LOG_TAG,"startdownload error");
				if(mDownloadListener!=null){
					mDownloadListener.onDownloadError();
				}
			}else{
				Logger.d(LOG_TAG, "startdownload done==>" + result.getAbsolutePath());
				if(mDownloadListener!=null){
					mDownloadListener.onDownloadDone(result);
				}
			}
			// Removed after the listener runs, so the URL can be requested again.
			taskPool.remove(mUrl);
			
		}
		
		
	}
	
	
}
