package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public places of the community (appMatter/publicAdressList):
 * {error, data:{buildingList:[{buildingId, buildingName, unitList:[{unitId, unitName}]}], areaList:[{areaId, areaName}]}}
 * becomes buildingList [{code, value, type:"buildingId", unitList:[{code, value, type:"unitId"}]}] and
 * areaList [{code, value, type:"areaId"}]. Null when error is not 0 or a field is missing.
 */
public class NewReport4AddressListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		try {
			if (json.getInt("error") != 0) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			JSONArray buildings = data.getJSONArray("buildingList");
			ArrayList<HashMap<String, Object>> buildingList = places(buildings, "building");
			for (int i = 0; i < buildings.length(); i++) {
				buildingList.get(i).put("unitList", places(buildings.getJSONObject(i).getJSONArray("unitList"), "unit"));
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("buildingList", buildingList);
			map.put("areaList", places(data.getJSONArray("areaList"), "area"));
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Rows {code: <kind>Id, value: <kind>Name, type: "<kind>Id"}. */
	private static ArrayList<HashMap<String, Object>> places(JSONArray array, String kind) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject place = array.getJSONObject(i);
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("code", place.getString(kind + "Id"));
			row.put("value", place.getString(kind + "Name"));
			row.put("type", kind + "Id");
			list.add(row);
		}
		return list;
	}
}
