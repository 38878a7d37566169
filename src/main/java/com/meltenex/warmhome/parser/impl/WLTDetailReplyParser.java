/*
 * Converts a vote-reply-list JSON response into a map with "moreTime", "matchTotal", an optional
 * "replyTotal" and "data", a list of one string map per reply. Success requires the integer
 * "error" to be 0; otherwise, or on any JSONException, the result is null. "matchTotal" decides
 * whether "matchList" is read at all, while the list length comes from the array itself.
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
 * 功  能：投票详情回复列表
 */

public class WLTDetailReplyParser implements MyParser {

    public WLTDetailReplyParser() {
    }

    @Override
    public Map<String, Object> parser(JSONObject json) {
        Map<String, Object> map = null;
        // Stays null unless matchTotal is positive, and that null is what ends up under "data".
        ArrayList<HashMap<String, String>> list=null;
        try {
            int errorCode = json.getInt("error");
            if (errorCode == 0) {
                map = new HashMap<String, Object>();
                JSONObject data=json.getJSONObject("data");
                // "matchTotal" and "moreTime" have no isNull guard, so a response without them
                // returns null.
                int matchTotal=data.getInt("matchTotal");
                String moreTime=data.getString("moreTime");//返回最后一条数据的时间
                if(!data.isNull("replyTotal")){
                    map.put("replyTotal",data.getString("replyTotal"));
                }
                // Example: matchTotal 0 gives "data" = null, not an empty list, and "matchList" is
                // not read; matchTotal 20 with a 10-element "matchList" gives 10 entries, since
                // the loop follows the array length.
                if(matchTotal>0){
                    // Required once matchTotal is positive, so a missing "matchList" throws and
                    // the whole result becomes null.
                    JSONArray matchList=data.getJSONArray("matchList");
                    list=new ArrayList<HashMap<String, String>>();
                    for(int i=0;i<matchList.length();i++){
                        // Each reply's fields are copied only when present and non-null, so any
                        // key may be absent from its map.
                        HashMap<String, String> wltMap = new HashMap<String, String>();
                        JSONObject temp=matchList.getJSONObject(i);
                        if (!temp.isNull("voteReplyId")) {
                            wltMap.put("voteReplyId",temp.getString("voteReplyId"));
                        }
                        if (!temp.isNull("voteId")) {
                            wltMap.put("voteId",temp.getString("voteId"));
                        }
                        if (!temp.isNull("content")) {
                            wltMap.put("content",temp.getString("content"));
                        }
                        if (!temp.isNull("nickName")) {
                            wltMap.put("nickName",temp.getString("nickName"));
                        }
                        if (!temp.isNull("userId")) {
                            wltMap.put("userId",temp.getString("userId"));
                        }
                        if (!temp.isNull("isReplyPraise")) {
                            wltMap.put("isReplyPraise",temp.getString("isReplyPraise"));
                        }
                        if (!temp.isNull("isOwn")) {
                            wltMap.put("isOwn",temp.getString("isOwn"));
                        }
                        if (!temp.isNull("replyTime")) {
                            wltMap.put("replyTime",temp.getString("replyTime"));
                        }
                        if (!temp.isNull("specifiedReplyId")) {
                            wltMap.put("specifiedReplyId",temp.getString("specifiedReplyId"));
                        }
                        if (!temp.isNull("specifiedNickName")) {
                            wltMap.put("specifiedNickName",temp.getString("specifiedNickName"));
                        }
                        if (!temp.isNull("praiseCount")) {
                            wltMap.put("praiseCount",temp.getString("praiseCount"));
                        }
                        if (!temp.isNull("createdTime")) {
                            wltMap.put("createdTime",temp.getString("createdTime"));
                        }
                        if (!temp.isNull("userHeadPicSmall")) {
                            wltMap.put("userHeadPicSmall",temp.getString("userHeadPicSmall"));
                        }
                        list.add(wltMap);
                    }
                }
                map.put("moreTime", moreTime);
                // Stored as a boxed Integer, unlike "moreTime" and "replyTotal", which are
                // strings.
                map.put("matchTotal", matchTotal);
                map.put("data", list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
