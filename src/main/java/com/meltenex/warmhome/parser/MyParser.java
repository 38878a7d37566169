package com.meltenex.warmhome.parser;

import java.util.Map;

import org.json.JSONObject;

/** Turns a backend reply into the map that the caller's Handler receives. */
public interface MyParser {
	Map<String, Object> parser(JSONObject json);
}
