/*
 * Keeps one Gson, built on first use, for turning JSON into objects and back.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

	private static Gson gson;

	/**
	 * 获取Gson实例，只有一个，懒加载模式
	 */
	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().create();
		}
		return gson;
	}

	/**
	 * 解析json数据为实体，json为空时抛出异常
	 */
	public static <T> T fromJson2(String json, Class<T> classOfT) throws Exception {
		// Null or empty text throws a message-less Exception instead of reaching Gson.
		if (TextUtils.isEmpty(json)) {
			throw new Exception();
		}
		return getGson().fromJson(json, classOfT);
	}
	/**
	 * 将实体转换为json数据
	 */
	public static String toJson2(Object obj) {
		return getGson().toJson(obj);
	}
}
