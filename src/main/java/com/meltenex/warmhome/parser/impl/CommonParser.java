package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the plain answers of the backend's create, delete and update calls: every top-level key of
 * the reply (createResult/createDescript, deleteResult/deleteDescript, resCode/resMsg, nickName,
 * the echoed position and voteOption, ...) goes into the map as it is; an array becomes a list of
 * strings. A reply whose "error" is not 0 gives null.
 */
public class CommonParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		if (json.optInt("error", 0) != 0) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.optString(i));
				}
				value = list;
			} else if (value == JSONObject.NULL) {
				value = null;
			}
			map.put(key, value);
		}
		return map;
	}
}
