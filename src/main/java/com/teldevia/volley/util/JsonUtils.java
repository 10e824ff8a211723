/*
 * A thin wrapper that hands string parsing to fastjson's JSON.parseObject.
 */
package com.teldevia.volley.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils {
	public static JSONObject parseObject(String json) {
		return JSON.parseObject(json);
	}
}
