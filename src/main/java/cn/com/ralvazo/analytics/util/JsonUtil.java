package cn.com.ralvazo.analytics.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.ralvazo.analytics.model.JsonField;
import cn.com.ralvazo.analytics.model.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Null becomes "", and unknown types become their toString, so the output holds only strings
	 * or nested JSON.
	 */
	private static Object toJsonValue(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Record) {
			return toJsonBean((Record) value);
		}
		if (value instanceof Map) {
			return toJsonObject((Map<?, ?>) value);
		}
		if (value instanceof List) {
			return toJsonArray((List<?>) value);
		}
		if (value.getClass().isArray()) {
			// This cast fails with ClassCastException for primitive arrays such as int[].
			return toJsonArray((Object[]) value);
		}
		return value.toString();
	}

	private static List<Field> getAnnotatedFields(Class<?> clazz) {
		List<Field> annotatedFields = new ArrayList<Field>();
		if (clazz != null) {
			// Fields of the class itself come first, then those of superclasses; with duplicate
			// names the later put wins.
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(JsonField.class)) {
					field.setAccessible(true);
					annotatedFields.add(field);
				}
			}
			if (clazz.getSuperclass() != null) {
				annotatedFields.addAll(getAnnotatedFields(clazz.getSuperclass()));
			}
		}
		return annotatedFields;
	}

	public static Map<String, String> toMap(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Every value is flattened to its string form, and nested objects become JSON text.
		for (Iterator<?> it = jsonObject.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, jsonObject.optString(key));
		}
		return map;
	}

	public static JSONArray toJsonArray(List<?> list) {
		JSONArray array = new JSONArray();
		if (list != null && !list.isEmpty()) {
			for (Object obj : list) {
				array.put(toJsonValue(obj));
			}
		}
		return array;
	}

	private static JSONArray toJsonArray(Object[] array) {
		JSONArray rst = new JSONArray();
		if (array != null && array.length > 0) {
			for (Object obj : array) {
				rst.put(toJsonValue(obj));
			}
		}
		return rst;
	}

	public static JSONObject toJsonBean(Record bean) {
		JSONObject json = new JSONObject();
		if (bean != null) {
			List<Field> fields = getAnnotatedFields(bean.getClass());
			for (Field field : fields) {
				JsonField fieldAnnotation = field.getAnnotation(JsonField.class);
				String key = fieldAnnotation.name();
				try {
					Object value = field.get(bean);
					// Null fields are left out entirely, unlike nulls inside collections, which
					// become "".
					if (value != null) {
						value = toJsonValue(value);
						json.put(key, value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	public static JSONObject toJsonObject(Map<?, ?> map) {
		JSONObject rst = new JSONObject();
		if (map != null) {
			Set<? extends Map.Entry<?, ?>> entrys = map.entrySet();
			for (Map.Entry<?, ?> entry : entrys) {
				try {
					// A null key throws NullPointerException, which is not caught here.
					rst.put(entry.getKey().toString(), toJsonValue(entry.getValue()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return rst;
	}
}
