package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The communication records of a matter (appMatter/communicateList): {error, data:[{userName,
 * createdTime, content}]} becomes data, a list of maps with those keys. Null when error is not 0 or a
 * field is missing.
 */
public class ReportDetailCommunicateListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		try {
			if (json.getInt("error") != 0) {
				return null;
			}
			JSONArray array = json.getJSONArray("data");
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.getJSONObject(i);
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("userName", record.getString("userName"));
				row.put("createdTime", record.getString("createdTime"));
				row.put("content", record.getString("content"));
				list.add(row);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("data", list);
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
