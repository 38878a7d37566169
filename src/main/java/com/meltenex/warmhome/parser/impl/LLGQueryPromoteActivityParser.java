/*
 * Converts a promotion-activity JSON response into a flat map. The "code" and "msg" values are
 * copied whenever "code" is present. On code "001" with a non-null "activity", the activity's
 * name, times, status and leftTime are added beside them, and its "skus" array becomes "dataList".
 * Every optional field is copied only when present and non-null, so callers must expect missing
 * keys, and any JSONException returns null instead of a partial map.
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
 * 功  能：前台活动详情
 */

public class LLGQueryPromoteActivityParser implements MyParser {

    public LLGQueryPromoteActivityParser() {
    }

    @Override
    public Map<String, Object> parser(JSONObject json) {
        Map<String, Object> map = null;
        try {
            if (!json.isNull("code")) {
                String code = json.getString("code");
                map = new HashMap<String, Object>();
                map.put("code", code);
                // "msg" is read without a guard, so a response with "code" but no "msg" throws and
                // yields null.
                map.put("msg", json.getString("msg"));
                if ("001".equals(code)) {
                    // If "activity" is absent or null, the success map holds only "code" and
                    // "msg", with no "dataList" key at all.
                    if (!json.isNull("activity")) {
                        JSONObject activity = json.getJSONObject("activity");
                        // Activity fields are stored at the top level beside "code" and "msg", not
                        // in a nested map.
                        if (!activity.isNull("name")) {
                            map.put("name", activity.getString("name"));
                        }
                        if (!activity.isNull("startTime")) {
                            map.put("startTime", activity.getString("startTime"));
                        }
                        if (!activity.isNull("endTime")) {
                            map.put("endTime", activity.getString("endTime"));
                        }
                        if (!activity.isNull("status")) {
                            map.put("status", activity.getString("status"));
                        }
                        if (!activity.isNull("leftTime")) {
                            map.put("leftTime", activity.getString("leftTime"));
                        }
                        // Created whenever the activity exists, so "dataList" is present and empty
                        // when "skus" is missing or null.
                        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> dataMap = null;
                        if (!activity.isNull("skus")) {
                            JSONArray ja = activity.getJSONArray("skus");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                // A fresh map per SKU, in which fields that are missing or null
                                // are left out rather than stored as empty strings, so an SKU with
                                // none of them adds an empty map.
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
                                if (!jo.isNull("deliveryMinute")) {
                                    dataMap.put("deliveryMinute", jo.getString("deliveryMinute"));
                                }
                                if (!jo.isNull("pic")) {
                                    dataMap.put("pic", jo.getString("pic"));
                                }
                                if (!jo.isNull("stock")) {
                                    dataMap.put("stock", jo.getString("stock"));
                                }
                                if (!jo.isNull("dayLimit")) {
                                    dataMap.put("dayLimit", jo.getString("dayLimit"));
                                }
                                if (!jo.isNull("orderLimit")) {
                                    dataMap.put("orderLimit", jo.getString("orderLimit"));
                                }
                                if (!jo.isNull("stockStatus")) {
                                    dataMap.put("stockStatus", jo.getString("stockStatus"));
                                }
                                if (!jo.isNull("sales")) {
                                    dataMap.put("sales", jo.getString("sales"));
                                }
                                if (!jo.isNull("origPrice")) {
                                    dataMap.put("origPrice", jo.getString("origPrice"));
                                }
                                if (!jo.isNull("salePrice")) {
                                    dataMap.put("salePrice", jo.getString("salePrice"));
                                }
                                if (!jo.isNull("spec")) {
                                    dataMap.put("spec", jo.getString("spec"));
                                }
                                // Entries keep the order of the "skus" array.
                                dataList.add(dataMap);
                            }
                        }
                        map.put("dataList", dataList);
                    }
                }
            }
        } catch (JSONException e) {
            // Resetting to null drops whatever was already put, so callers get either a complete
            // map or null, the same result as a missing "code".
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
