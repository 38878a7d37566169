package com.meltenex.warmhome.parser.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meltenex.warmhome.parser.MyParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a whole reply into an object of the given type with Gson: the map's "data" holds it. A reply
 * that does not fit the type gives null. The caller checks the object's own result fields.
 */
public class MyParserImpl implements MyParser {

	private final Type type;

	public MyParserImpl(Type type) {
		this.type = type;
	}

	@Override
	public Map<String, Object> parser(JSONObject json) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("data", new Gson().fromJson(json.toString(), type));
			return map;
		} catch (JsonParseException e) {
			return null;
		}
	}
}
