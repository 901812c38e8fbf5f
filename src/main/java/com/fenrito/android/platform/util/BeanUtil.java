package com.fenrito.android.platform.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 实体相关工具类
 */
public class BeanUtil {

	/**
	 * 用 Gson 把 JSON 数组文本转换为实体列表，type 如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
	 */
	public static <T> List<T> convertArrayStr2Entitys(String jsonArr, Type type) {
		return new Gson().fromJson(jsonArr, type);
	}

	/**
	 * 用无参构造创建实例，失败时返回 null
	 */
	public static <T> T loadInstance(Class<T> cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
