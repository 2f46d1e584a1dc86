package com.library.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.library.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most helpers return null or an empty list on bad input instead of throwing.
 */
public class JsonUtil {

	static {

		GsonBuilder builder = new GsonBuilder();

		// A JsonObject target is returned as the parsed tree itself instead of being mapped field
		// by field.
		builder.registerTypeAdapter(JsonObject.class, new JsonDeserializer<Object>() {

			@Override
			public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {

				return json.getAsJsonObject();
			}
		});

		// HTML escaping is off, so characters such as < and = are written as they are.
		gson = builder.disableHtmlEscaping().create();
	}
	/**
	 * Assigned in the static block above; this works because the field has no initializer that
	 * would run afterwards.
	 */
	private static Gson gson;

	/**
	 * 将对象转换成json字符串
	 *
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {

		if (object == null) {
			return null;
		}
		return gson.toJson(object);
	}

	/**
	 * json字符串转成对象
	 *
	 * @param json
	 * @param cls
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> cls) {

		if (StringUtil.isEmpty(json) || cls == null) {
			return null;
		}

		try {
			// Only syntax errors are caught; other Gson exceptions still reach the caller.
			return gson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json字符串转成对象
	 *
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T fromJson(String json, TypeToken<T> type) {

		if (StringUtil.isEmpty(json) || type == null) {
			return null;
		}

		try {
			return gson.fromJson(json, type.getType());
		} catch (JsonSyntaxException e) {
			// Unlike the other overloads, this one does not print the error.
			return null;
		}
	}

	/**
	 * json字符串转成对象
	 *
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T fromJson(String json, Type type) {

		if (StringUtil.isEmpty(json) || type == null) {
			return null;
		}

		try {
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对象转成Map <String,Object>
	 * 
	 * @param object
	 * @return
	 */
	public static Map<String, Object> toMap(Object object) {
		JsonElement el = gson.toJsonTree(object);

		// Gson reads numbers into an untyped Map as Double, so an int 5 comes back as 5.0.
		return (Map<String, Object>) gson.fromJson(el, Map.class);
	}

	/**
	 * 将对象转成java对象
	 *
	 * @param from
	 * @param cls
	 * @return
	 */
	public static <T> T fromObject(Object from, Class<T> cls) {

		JsonElement json = gson.toJsonTree(from);
		return gson.fromJson(json, cls);
	}

	/**
	 * 将对象转成java对象
	 *
	 * @param from
	 * @param type
	 * @return
	 */
	public static <T> T fromObject(Object from, TypeToken<T> type) {

		JsonElement json = gson.toJsonTree(from);
		return gson.fromJson(json, type.getType());
	}

  /**
   * 从Map中获取值，并转成Map对象
   *
   * @param from
   * @param key
   * @return whether object is map, else null.
   */
  public static Map<String, Object> getMap(Map<String, Object> from, String key) {

    if (null == from || key == null) {
      return null;
    }
    Object value = from.get(key);

    // A value that is present but not a map gives null, the same as a missing key.
    if (value instanceof Map) {
      return (Map<String, Object>) value;
    } else {
      return null;
    }
  }

	/**
	 * 从Map中获取值，并转成Long对象
	 *
	 * @param from
	 * @param key
	 * @return the value as Long if it is a number or a parsable string, else null.
	 */
	public static Long getLong(Map<String, Object> from, String key) {

		if (null == from || key == null) {
			return null;
		}
		Object value = from.get(key);
		if (value == null) {
			return null;
		} else if (value instanceof Number) {
			// Fractions are cut off: 3.9 becomes 3.
			return ((Number) value).longValue();
		} else {
			try {
				// Strings must be plain integers; "3.0" cannot be parsed and gives null.
				return Long.parseLong(value.toString());
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	/**
	 * 从Map中获取值，并转成Long对象的集合
	 *
	 * @param from
	 * @param key
	 * @return the numeric items of the list as Long, else an empty list.
	 */
	public static List<Long> getLongList(Map<String, Object> from, String key) {
		if (null == from || key == null) {
			// The empty lists returned here are immutable; only a found list produces a new
			// ArrayList.
			return Collections.EMPTY_LIST;
		}
		Object value = from.get(key);
		List<Long> list;
		if (value == null) {
			list = Collections.emptyList();
		} else if (value instanceof List) {
			List<Object> values = (List<Object>) value;
			list = new ArrayList<Long>();
			for (Object item : values) {
				// Items that are not numbers are dropped, so [1, "2"] gives [1].
				if (item instanceof Number) {
					list.add(((Number) item).longValue());
				}
			}
		} else {
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * 根据制定的key从json的字符串中取出json中的内容
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static Object findObject(String json, String key) {

		if (StringUtil.isEmpty(json) || StringUtil.isEmpty(key)) {
			return null;
		}

		Object value = null;
		try {

			// Uses org.json rather than Gson; invalid JSON is printed and gives null.
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.has(key)) {

				return null;
			}

			value = jsonObj.get(key);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 
	 * @param json
	 * @param clz
	 *            bean class type
	 * @return
	 */
	public static <T> List<T> getResultList(String json, Class<T> clz) {
		List<T> list = null;
		try {
			// A plain Gson is used, so the JsonObject adapter and the HTML setting above do not
			// apply here.
			Gson gson = new Gson();
			JsonArray array = new JsonParser().parse(json).getAsJsonArray();
			// If parsing fails the result stays null; if an element fails, the items read so far
			// are returned.
			list = new ArrayList<T>();
			for (final JsonElement elem : array) {
				list.add(gson.fromJson(elem, clz));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return list;
	}
}
