package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's settings: "code", "msg" and, on "001", "dataMap" with each field of "settings" as a
 * String (consumerTel, openTime, closeTime, payModes, shopDesc, consumerNotice, deliveryMinute,
 * deliveryAmount). null without "code" or on a JSON error.
 */
public class LLGQuerySettingsParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			if (!json.isNull("code")) {
				String code = json.getString("code");
				map = new HashMap<String, Object>();
				map.put("code", code);
				map.put("msg", json.getString("msg"));
				if ("001".equals(code)) {
					HashMap<String, String> dataMap = new HashMap<String, String>();
					JSONObject settings = json.getJSONObject("settings");
					Iterator<String> keys = settings.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (!settings.isNull(key)) {
							dataMap.put(key, settings.getString(key));
						}
					}
					map.put("dataMap", dataMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
