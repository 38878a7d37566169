/*
 * Converts a SKU-list JSON response into a map with "code", "msg", an optional "total" and a
 * "dataList" of one string map per SKU. Only code "001" adds the list, a missing "code" returns
 * null, and any JSONException returns null. Most SKU fields are copied only when present and
 * non-null, but "preSaleDay" and "origPrice" are always put, so these two keys exist on every
 * entry.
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
 * 功  能：前台商品列表
 */

public class LLGQuerySkusParser implements MyParser {

    public LLGQuerySkusParser() {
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
                    // "total" is kept as a string and omitted when missing or null, and it is not
                    // checked against the number of SKUs.
                    if (!json.isNull("total")) {
                        map.put("total", json.getString("total"));
                    }
                    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> dataMap = null;
                    if (!json.isNull("skus")) {
                        JSONArray ja = json.getJSONArray("skus");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            dataMap = new HashMap<String, String>();
                            if (!jo.isNull("id")) {
                                dataMap.put("id", jo.getString("id"));
                            }
                            if (!jo.isNull("bn")) {
                                dataMap.put("bn", jo.getString("bn"));
                            }
                            if (!jo.isNull("name")) {
                                dataMap.put("name", jo.getString("name"));
                            }
                            if (!jo.isNull("spec")) {
                                dataMap.put("spec", jo.getString("spec"));
                            }
                            if (!jo.isNull("deliveryMinute")) {
                                dataMap.put("deliveryMinute", jo.getString("deliveryMinute"));
                            }

                            // optString does not throw and gives an empty string for a missing
                            // key, so "preSaleDay" is always in the entry.
                            dataMap.put("preSaleDay", jo.optString("preSaleDay"));

                            if (!jo.isNull("pic")) {
                                dataMap.put("pic", jo.getString("pic"));
                            }
                            if (!jo.isNull("stock")) {
                                dataMap.put("stock", jo.getString("stock"));
                            }
                            if (!jo.isNull("stockStatus")) {
                                dataMap.put("stockStatus", jo.getString("stockStatus"));
                            }
                            if (!jo.isNull("sales")) {
                                dataMap.put("sales", jo.getString("sales"));
                            }
                            if (!jo.isNull("origPrice")) {
                                dataMap.put("origPrice", jo.getString("origPrice"));
                            }else{
                                dataMap.put("origPrice", "");
                            }
                            if (!jo.isNull("salePrice")) {
                                dataMap.put("salePrice", jo.getString("salePrice"));
                            }
                            if (!jo.isNull("shelved")) {
                                dataMap.put("shelved", jo.getString("shelved"));
                            }
                            if (!jo.isNull("orderLimit")) {
                                dataMap.put("orderLimit", jo.getString("orderLimit"));
                            }
                            dataList.add(dataMap);
                        }
                    }
                    // Put even when "skus" is missing, so on success the key is always there,
                    // possibly holding an empty list.
                    map.put("dataList", dataList);
                }
            }
        } catch (JSONException e) {
            // Any failed read, such as an unguarded "msg" or a non-object element in "skus", drops
            // the whole map and returns null.
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
