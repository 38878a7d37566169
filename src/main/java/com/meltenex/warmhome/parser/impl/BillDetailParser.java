package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bill of a house (findCustomerSelfBill): hasResult (0 = no bill), prestore (may be absent),
 * receivableCount, termBeforeDesc, termBeforeMoney, and data: the fee rows, each with every field of
 * its termFeeList item and "type" "0" (collapsed). Null on an error answer or a missing field.
 */
public class BillDetailParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		try {
			if (json.getInt("error") != 0) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("hasResult", data.getInt("hasResult"));
			if (data.getInt("hasResult") == 0) {
				return map;
			}
			map.put("prestore", data.isNull("prestore") ? null : data.getString("prestore"));
			map.put("receivableCount", data.getString("receivableCount"));
			map.put("termBeforeDesc", data.getString("termBeforeDesc"));
			map.put("termBeforeMoney", data.getString("termBeforeMoney"));
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			JSONArray list = data.getJSONArray("termFeeList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (Iterator<String> keys = item.keys(); keys.hasNext();) {
					String key = keys.next();
					row.put(key, item.getString(key));
				}
				row.put("type", "0");
				rows.add(row);
			}
			map.put("data", rows);
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
