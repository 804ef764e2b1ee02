/*
 * Collects conditions for one class and runs them against the server through MeCloud, turning
 * replies into MeObject instances. whereEqualTo and whereNear add conditions, and a later
 * condition on a key replaces an earlier one. findInBackground sends all conditions as a single
 * json request parameter; getInBackground fetches one record by id. Both expect a reply with a
 * boolean result and a param holding either the data or an error.
 */
package com.obbelix.me;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeQuery {
	
	String className;

	/**
	 * Built with org.json, while replies are parsed with fastjson, hence the fully qualified
	 * fastjson names below.
	 */
	JSONObject conditions;
	
	public MeQuery(String className){
		this.className = className;
		this.conditions = new JSONObject();
	}
	
	public void whereEqualTo(String key, Object value){
		try {
			conditions.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored as {key: {"$near": [latitude, longitude]}}, latitude first.
	 */
	public void whereNear(String key, double latitude, double longitude){
		JSONObject near = new JSONObject();
		JSONArray p = new JSONArray();
		try {
			p.put(latitude);
			p.put(longitude);
			near.put("$near", p);
			conditions.put(key, near);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void findInBackground(final FindCallback callback){
		final MeQuery query = this;
		RequestParams params = new RequestParams();
		// E.g. after whereEqualTo("name", "a") the request is GET classes/<class> with
		// json={"name":"a"} as a query parameter.
		params.put("json", conditions.toString());
		MeCloud.get(MeCloud.getClassUrl()+className, params, new TextHttpResponseHandler(){

			// Network failures are reported to the callback with an empty error.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callback != null){
					callback.done(null, new MeException(new com.alibaba.fastjson.JSONObject()));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(callback != null){
					com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(responseString);
					// When result is true, each element of the param array becomes a MeObject of
					// this query's class; otherwise param is read as the error.
					if(json.getBoolean("result")){
						com.alibaba.fastjson.JSONArray array = json.getJSONArray("param");
						List<MeObject> objs = new ArrayList<MeObject>();
						for(int i = 0; i < array.size(); i++){
							objs.add(new MeObject(query.className, array.getJSONObject(i)));
						}
						callback.done(objs, null);
					}else{
						callback.done(null, new MeException(json.getJSONObject("param")));
					}
				}
			}});
	}
	
	public void getInBackground(String objectId, final GetCallback callback){
		final MeQuery query = this;
		MeCloud.get(MeCloud.getClassUrl()+className + "/" + objectId, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callback != null){
					callback.done(null, new MeException(new com.alibaba.fastjson.JSONObject()));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(callback != null){
					com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(responseString);
					// result is read before json is replaced by param, which then serves as either
					// the record or the error.
					boolean result = json.getBoolean("result");
					json = json.getJSONObject("param");
					if(result)
						callback.done(new MeObject(query.className, json), null);
					else
						callback.done(null, new MeException(json));
				}
			}});
	}
}
