/*
 * Converts between JSON text and objects. optString walks nested org.json objects along a key
 * path. getJsonString, getGson and fromJson share one static Gson instance. fromJsonToArray first
 * parses an array into Gson JsonObjects and then maps each one to the requested class.
 */
package com.ralvazo.ifore.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    static Gson gson = new Gson();

    /**
     * Each key except the last selects a nested object, and the last key is read as a string.
     * Example: {"a":{"b":"x"}} with keys "a","b" returns "x". A missing intermediate key or
     * invalid JSON returns null; a missing last key returns optString's empty string.
     */
    public static String optString(String jsonStr, String... key) {
        String result = null;
        if (key == null || key.length == 0) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int i = 0;
            JSONObject temp = jsonObject;
            while (i < key.length && temp != null) {
                if (i + 1 < key.length) {
                    temp = temp.optJSONObject(key[i]);
                } else {
                    return temp.optString(key[i]);
                }
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJsonString(Object object) {
        return object == null ? null : gson.toJson(object);
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * A parse error is printed and the method returns null.
     */
    public static <T> T fromJson(@NonNull String jsonStr, @NonNull Class<T> tClass) {
        T t = null;
        try {
            t = gson.fromJson(jsonStr, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> fromJsonToArray(String json, Class<T> tClass) {
        Gson gson = new Gson();  //创建Gson对象
        Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();  //返回解析类型

        ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);  //泛型解析到集合中

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, tClass));  //json串解析到bean中
        }
        return arrayList;
    }
}
