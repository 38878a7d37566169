package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Reads the plain answers that carry a result "code" ("001" = done) and its "msg"; null without a code. */
public class CommonParser2 implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		if (json.isNull("code")) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", json.optString("code"));
		map.put("msg", json.optString("msg"));
		return map;
	}
}
