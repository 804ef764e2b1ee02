/*
 * Represents one stored record of a named class as a JSON map, and records local changes in a
 * separate dirty object that saveInBackground sends. While there is no objectId, put writes fields
 * straight into dirty, so the save POSTs a new record. Once an id exists, put nests changes under
 * $set and the save uses PUT on the record's URL; increase always records its deltas under $inc.
 * Nested objects are kept in objectMap and appear in the map as pointer objects. copySelf merges
 * server JSON back in, parsing time strings and turning pointers into child objects, and the whole
 * object can also pass through a Parcel.
 */
package com.obbelix.me;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

@SuppressWarnings("unchecked")
public class MeObject extends JSONObject implements Parcelable {

	/**
	 * Pending update body for saveInBackground; cleared only after a successful reply, just before
	 * that reply is merged in.
	 */
	protected JSONObject dirty = new JSONObject();
	
	/**
	 * Child objects by field key; a key here means the map entry under that key is a pointer JSON,
	 * not the child's fields.
	 */
	protected Map<String, MeObject> objectMap = new HashMap<String, MeObject>();
	
	/**
	 * Chooses between POST and PUT and decides whether put nests changes under $set; set by
	 * setObjectId or from _id in copySelf.
	 */
	protected String objectId;
	
	protected String className;
	
	/**
	 * super.put stores the timestamps as Dates without recording them in dirty; updateAt starts
	 * out equal to createAt.
	 */
	public MeObject(String className){
		this.className = className;
		super.put("createAt", new Date(System.currentTimeMillis()));
		super.put("updateAt", super.get("createAt"));		
	}
	
	public MeObject(String className, JSONObject json){
		this.className = className;
		copySelf(json);
	}
	
	/**
	 * Prints the stack trace and returns null when the string does not match the format.
	 */
	@SuppressWarnings("deprecation")
	public static Date parseTime(String timeStr, String format){
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Creates a reference to an existing record without fetching it, so later put calls are
	 * recorded under $set.
	 */
	public static MeObject createWithoutData(String className, String objectId){
		MeObject obj = new MeObject(className);
		obj.setObjectId(objectId);
		return obj;
	}
	
	/**
	 * Merges server JSON into this map through super.put and child copySelf calls, so nothing is
	 * added to this object's dirty.
	 */
	protected void copySelf(JSONObject json){
		if(json.containsKey("_id")){
			this.objectId = json.getString("_id");
		}
		for(Map.Entry<String, Object> entry:json.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			// Server times carry six fractional digits; the last three are dropped so the rest is
			// read as milliseconds.
			if((key.equals("createAt") || key.equals("updateAt")) && (entry.getValue() instanceof String)){
				String timeStr = (String)entry.getValue();
				super.put(key, parseTime(timeStr.substring(0, timeStr.length() - 3), "yyyy-MM-dd HH:mm:ss.SSS"));
			}else if(objectMap.containsKey(key)){
				MeObject subObj = getMeObject(key);
				subObj.dirty.clear();
				subObj.copySelf(json.getJSONObject(key).getJSONObject("_content"));
				if(!getJSONObject(key).containsKey("_id")){
					getJSONObject(key).put("_id", subObj.objectId);
				}
			}else if(!(value instanceof JSONObject) || 
					!((JSONObject)value).containsKey("_type") || 
					!"pointer".equals(((JSONObject)value).getString("_type"))){
				super.put(key, entry.getValue());
			}else if(((JSONObject)value).containsKey("_id")){
				if(((JSONObject)value).containsKey("_content")){
					JSONObject obj = (JSONObject)value;
					MeObject subObj = new MeObject(obj.getString("_class"));
					subObj.copySelf(obj.getJSONObject("_content"));
					objectMap.put(key, subObj);
				}else{
					JSONObject obj = (JSONObject)value;
					MeObject subObj = MeObject.createWithoutData(obj.getString("_class"), obj.getString("_id"));
					objectMap.put(key, subObj);
				}
				// The raw pointer is stored too, so getJSONObject(key) keeps working, and its _id
				// is set again from the reply.
				super.put(key, value);
				getJSONObject(key).put("_id", ((JSONObject)value).getString("_id"));
			}else{
				// A pointer without _id is kept as plain data and no child is created.
				super.put(key, entry.getValue());
			}
		}
	}
	
	/**
	 * Updates the local value at once and records the delta under $inc whether or not an id
	 * exists, so a new object's first save can carry plain fields and $inc side by side.
	 */
	public Object increase(String key, int i){
		super.put(key, super.getIntValue(key)+i);
		if(!this.dirty.containsKey("$inc"))
			this.dirty.put("$inc", new JSONObject());
		// Repeated increases on the same key before saving are summed, e.g. +2 then +3
		// sends +5.
		return this.dirty.getJSONObject("$inc").put(key, this.dirty.getJSONObject("$inc").getIntValue(key)+i);
	}
	
	public MeObject getMeObject(String key){
		return objectMap.containsKey(key)?objectMap.get(key):null;
	}
	
	public void saveInBackground(){
		saveInBackground(null);
	}
	
	/**
	 * Transport failures are reported as CONNECTION_SERVER_ERR; a reply containing errCode becomes
	 * a failure and leaves dirty as it was, so the same changes are sent again on the next save.
	 */
	public void saveInBackground(final SaveCallback callback){
		final MeObject obj = this;
		TextHttpResponseHandler handler = new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callback != null)
					callback.onFailure(MeException.CONNECTION_SERVER_ERR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject json = JSONObject.parseObject(responseString);
				if(json.containsKey("errCode")){
					if(callback != null)
						callback.onFailure(new MeException(json));
				}else{
					obj.dirty.clear();
					obj.copySelf(json);
					if(callback != null)
						callback.onSuccess(obj);
				}
			}};
		StringEntity entity = null;
		try {
			entity = new StringEntity(dirty.toJSONString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if(callback != null)
				callback.onFailure(MeException.LOCAL_INVALID_ERR);
			return;
		}
		// With a known id the body goes by PUT to classes/<class>/<id>; otherwise it is POSTed to
		// classes/<class>.
		if(objectId != null){
			MeCloud.put(MeCloud.getClassUrl() + className + "/" + objectId, entity, handler);
		}else{
			MeCloud.post(MeCloud.getClassUrl() + className, entity, handler);
		}
	}
	
	@Override
	public Object put(String key, Object value) {
		if(this.objectId != null){
			if(!this.dirty.containsKey("$set"))
				this.dirty.put("$set", new JSONObject());
		}
		// A child is stored as a pointer with its class, its id if known, and the child's own
		// dirty object as _content, so the child's unsaved changes are sent along with the
		// parent's save.
		if(value instanceof MeObject){
			objectMap.put(key, (MeObject)value);
			JSONObject pointer = new JSONObject();
			pointer.put("_type", "pointer");
			pointer.put("_class", ((MeObject)value).className);
			if(((MeObject)value).objectId != null)
				pointer.put("_id", ((MeObject)value).objectId);
			super.put(key, pointer);
			pointer.put("_content", ((MeObject)value).dirty);
			if(this.objectId == null){
				this.dirty.put(key, pointer);
			}else{
				this.dirty.getJSONObject("$set").put(key, pointer);
			}
		}else{
			super.put(key, value);
			if(this.objectId == null){
				this.dirty.put(key, value);
			}else{
				this.dirty.getJSONObject("$set").put(key, value);
			}
		}
		return this;
	}
	
	/**
	 * Reads the _id map entry rather than the objectId field; setObjectId writes both, and
	 * copySelf copies _id into the map when the reply has one.
	 */
	public String getObjectId(){
		return this.getString("_id");
	}
	
	public String getClassName(){
		return this.className;
	}
	
	/**
	 * super.put keeps the id out of dirty, so setting it is not sent as a change.
	 */
	public void setObjectId(String objectId){
		super.put("_id", objectId);
		this.objectId = objectId;
	}
	
	@Override
	public String toString(){
		JSONObject json = new JSONObject();
		for(Map.Entry<String, Object> entry:entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			if(value instanceof Date){
				json.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'").format((Date)value));
			}else if(objectMap.containsKey(key)){
				MeObject subObj = getMeObject(key);
				JSONObject pointer = new JSONObject();
				pointer.put("_type", "pointer");
				pointer.put("_class", subObj.className);
				pointer.put("_content", subObj.toString());
				json.put(key, pointer);
			}else{
				json.put(key, value);
			}
		}
		return json.toJSONString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.className);
		dest.writeString(this.objectId);
		dest.writeMap(this);
		dest.writeMap(this.dirty);
	}

	public static final int TYPE_INT = 0;
	public static final int TYPE_STRING = 1;
	public static final int TYPE_ARRAY = 2;
	public static final int TYPE_OBJECT = 3;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MeObject createFromParcel(Parcel input) {
			// The constructor stamps fresh createAt and updateAt, which putAll then replaces with
			// any timestamps that were in the parcel.
			MeObject obj = new MeObject(input.readString());
			obj.objectId = input.readString();
			// Fields are read into a plain map first, so restoring them records no pending changes.
			Map<String, Object> fields = new HashMap<String, Object>();
			input.readMap(fields, JSONObject.class.getClassLoader());
			obj.putAll(fields);
			input.readMap(obj.dirty, JSONObject.class.getClassLoader());
			return obj;
		}

		public MeObject[] newArray(int size) {
			return new MeObject[size];
		}
	};

}
