/*
 * Converts a catalog-query JSON response into a map for the caller. Once "code" is present, "code"
 * and "msg" are copied, and when the code is "001" a "dataList" is added with one string map per
 * entry of "catalogs". A missing or null "code" gives null, and any JSONException discards the
 * partly filled map and also gives null.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功  能：前台获取商品分类
 */

public class LLGQueryCatalogsParser implements MyParser {

    public LLGQueryCatalogsParser() {
    }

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
                    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> dataMap = null;
                    if (!json.isNull("catalogs")) {
                        JSONArray ja = json.getJSONArray("catalogs");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            dataMap = new HashMap<String, String>();
                            // "id" and "name" have no isNull guard, so one catalog lacking either
                            // makes the whole call return null.
                            dataMap.put("id", jo.getString("id"));
                            dataMap.put("name", jo.getString("name"));
                            // Set here rather than read from the response, so each entry starts as
                            // "0".
                            dataMap.put("selected", "0");
                            dataList.add(dataMap);
                        }
                    }
                    map.put("dataList", dataList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
