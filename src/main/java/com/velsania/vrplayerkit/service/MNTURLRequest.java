/*
 * Sends one HTTP or HTTPS request on an AsyncTask and passes the result to a callback.
 * doInBackground sets up the connection and headers and, for POST and PUT, a JSON body, then
 * gathers a 2xx response body line by line; onPostExecute parses that text. An exception before
 * any body is read leaves the text empty, which the parser rejects, so the caller gets the
 * fallback object.
 */
package com.velsania.vrplayerkit.service;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共URL请求类，包含 GET、POST请求
 */
public class MNTURLRequest {
	
	/**
	 * Called on the UI thread from onPostExecute, with either the parsed body or the fallback
	 * object.
	 */
	public interface MNTURLRequestCallback {
        /**
         * 全局实时处理事件
         *
         * @param pResult
         */
        void callback(JSONObject pResult);
    }
	
	/**
	 * Runs the request on an AsyncTask and hands pFn a JSON result on the UI thread. An https URL
	 * goes through pSSLSocketFactory; failures end up as the -10000 result.
	 */
	public static void Request(final String pURLString,
			final SSLSocketFactory pSSLSocketFactory,
			final String pHttpMethod,
			final JSONObject pHeaders,
			final JSONObject pBody,
			final MNTURLRequestCallback pFn) {
		AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {  
            @Override
            protected String doInBackground(Void... pParams) {  
                StringBuffer sbRel = new StringBuffer();
                BufferedReader brIn = null;
                try {
                	// 创建一个URL实例
                	URL url = new URL(pURLString);
                	// 通过URL的openConnection()方法获取一个URLConnection实例
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // A null pSSLSocketFactory makes setSSLSocketFactory throw
                    // IllegalArgumentException, which leads to the fallback result.
                    if (urlConnection instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) urlConnection).setSSLSocketFactory(pSSLSocketFactory);
                    }
                    // URL连接的请求方式：GET、POST、HEAD、OPTIONS、PUT、DELETE和TRACE
                    urlConnection.setRequestMethod(pHttpMethod);
                    // 设置连接超时时间为30000毫秒
                    urlConnection.setConnectTimeout(30000);
                    // A Content-Type given here is replaced below when a body is sent.
                    if (pHeaders != null && pHeaders.length() > 0) {
                    	Iterator<String> iterator = pHeaders.keys();
                        while(iterator.hasNext()){
                            String strKey = iterator.next();
                            urlConnection.setRequestProperty(strKey, pHeaders.getString(strKey));
                        }
                    }
                    if (pBody != null && pBody.length() > 0) {
                    	// With any other method, such as GET or DELETE, pBody is not sent.
                    	if (pHttpMethod.equals("POST") 
                    			|| pHttpMethod.equals("PUT")) {
                    		urlConnection.setRequestProperty("Content-Type", "application/json");
	                        // 使用URLConnection.setDoOutput(true)设置doOutput属性为true
	                        urlConnection.setDoOutput(true);
	                        // 然后调用URLConnection.getOutputStream方法拿到一个输出流，向流中写入数据
	                        DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream()) ;
	                        // The JSON text is encoded with the platform default charset.
	                        os.write(pBody.toString().getBytes()) ;
	                        os.flush();
	                        os.close();
	                    }
                    }                    
                    urlConnection.connect();
                    // getInputStream throws on 4xx or 5xx responses, so error bodies are never
                    // read.
                    brIn = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));  
                    // Integer division takes the status class, e.g. 201 / 100 = 2; a 204 also
                    // passes but has an empty body, so parsing fails and the caller gets the
                    // fallback.
                    if (urlConnection.getResponseCode() / 100 == 2) {
                    	String strLine = null;  
                        while ((strLine = brIn.readLine()) != null) {  
                        	sbRel.append(strLine + "\n");  
                        }
                    }
                } catch (Exception ex) {
                	ex.printStackTrace();
                } finally {
                	// Returning from finally hands back whatever text was gathered and discards
                	// any exception still in flight.
                	return sbRel.toString();
                }
            }  
            @Override
            protected void onPostExecute(String pResult) {
                JSONObject json = null ;
                try {
                    json = new JSONObject(pResult);
                } catch (Exception ex) {
                    ex.printStackTrace() ;
                    try {
                        json = new JSONObject();
                        // The code is stored as the string -10000, and resultMsg carries the
                        // parser's message.
                        json.put("resultCode", "-10000") ;
                        json.put("resultMsg", ex.getMessage()) ;
                    } catch (JSONException jex) {
                    	jex.printStackTrace() ;
                    }
                } finally {
                	// In finally, so the callback runs whether parsing succeeded or not.
                	pFn.callback(json);
                }
            }
        };  
        // execute() must be called on the UI thread; by default, tasks started this way run one at
        // a time on a shared serial executor.
        at.execute();
	}

}
