package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.model.DicModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of dictionary/refresh: {"error":0,"data":{"isNew":1,"versionNo":"..","dicList":[{code, value,
 * parentCode}]}}. The map holds isNew (Integer, 1 = a new list came), versionNo and dicList
 * (ArrayList of DicModel, empty when nothing new came). An error reply gives null.
 */
public class DicListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		try {
			if (json.getInt("error") != 0) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			ArrayList<DicModel> dicList = new ArrayList<DicModel>();
			JSONArray rows = data.optJSONArray("dicList");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				DicModel dic = new DicModel();
				dic.setCode(row.getString("code"));
				dic.setValue(row.getString("value"));
				dic.setParentCode(row.getString("parentCode"));
				dicList.add(dic);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isNew", Integer.valueOf(data.getInt("isNew")));
			map.put("versionNo", data.getString("versionNo"));
			map.put("dicList", dicList);
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
