/*
 * Converts a vote-list JSON response into a map with "moreTime", "matchTotal" and "data", a list
 * holding one string map per vote. Success requires the integer "error" to be 0. A non-zero value,
 * a missing "error" or "data", or any other JSONException returns null. Entries carry the same
 * vote fields as the single-vote detail, and "matchTotal" controls whether "matchList" is read
 * while the array length sets how many entries are built.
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
 * 功  能：微辣团投票列表
 */

public class WLTMainListDataParser implements MyParser {

    public WLTMainListDataParser() {
    }

    @Override
    public Map<String, Object> parser(JSONObject json) {
        Map<String, Object> map = null;
        // Left null unless matchTotal is positive, so "data" maps to null rather than an empty
        // list for an empty page.
        ArrayList<HashMap<String, String>> list=null;
        try {
            int errorCode = json.getInt("error");
            if (errorCode == 0) {
                map = new HashMap<String, Object>();
                JSONObject data=json.getJSONObject("data");
                // "matchTotal" and "moreTime" are both read without isNull guards, so missing
                // either throws and the result is null.
                int matchTotal=data.getInt("matchTotal");
                String moreTime=data.getString("moreTime");
                // Example: matchTotal 0 returns data null with "matchList" never read; matchTotal
                // 5 with a 3-element "matchList" yields 3 entries, because the loop is bounded by
                // the array length and not by matchTotal.
                if(matchTotal>0){
                    // Required when matchTotal is positive, so a missing or non-array "matchList"
                    // throws and drops the whole result.
                    JSONArray matchList=data.getJSONArray("matchList");
                    list=new ArrayList<HashMap<String, String>>();
                    for(int i=0;i<matchList.length();i++){
                        // A new map per vote, so entries never share state, and fields missing or
                        // null in the element are simply absent from it.
                        HashMap<String, String> wltMap = new HashMap<String, String>();
                        // An element that is not a JSON object throws here and ends the whole
                        // parse with null.
                        JSONObject temp=matchList.getJSONObject(i);
                        if (!temp.isNull("voteId")) {
                            wltMap.put("voteId",temp.getString("voteId"));
                        }
                        if (!temp.isNull("title")) {
                            wltMap.put("title",temp.getString("title"));
                        }
                        if (!temp.isNull("titleFileSmall")) {
                            wltMap.put("titleFileSmall",temp.getString("titleFileSmall"));
                        }
                        if (!temp.isNull("optionType")) {
                            wltMap.put("optionType",temp.getString("optionType"));
                        }
                        // option1 and option2 each carry text, a small file and a count, copied
                        // under the same key names.
                        if (!temp.isNull("option1")) {
                            wltMap.put("option1",temp.getString("option1"));
                        }
                        if (!temp.isNull("option1FileSmall")) {
                            wltMap.put("option1FileSmall",temp.getString("option1FileSmall"));
                        }
                        if (!temp.isNull("option1Count")) {
                            wltMap.put("option1Count",temp.getString("option1Count"));
                        }
                        if (!temp.isNull("option2")) {
                            wltMap.put("option2",temp.getString("option2"));
                        }
                        if (!temp.isNull("option2FileSmall")) {
                            wltMap.put("option2FileSmall",temp.getString("option2FileSmall"));
                        }
                        if (!temp.isNull("option2Count")) {
                            wltMap.put("option2Count",temp.getString("option2Count"));
                        }
                        if (!temp.isNull("isVote")) {
                            wltMap.put("isVote",temp.getString("isVote"));
                        }
                        if (!temp.isNull("voteOption")) {
                            wltMap.put("voteOption",temp.getString("voteOption"));
                        }
                        if (!temp.isNull("publishTime")) {
                            wltMap.put("publishTime",temp.getString("publishTime"));
                        }
                        if (!temp.isNull("userId")) {
                            wltMap.put("userId",temp.getString("userId"));
                        }
                        if (!temp.isNull("isOwn")) {
                            wltMap.put("isOwn",temp.getString("isOwn"));
                        }
                        if (!temp.isNull("nickName")) {
                            wltMap.put("nickName",temp.getString("nickName"));
                        }
                        if (!temp.isNull("refCommunityName")) {
                            wltMap.put("refCommunityName",temp.getString("refCommunityName"));
                        }
                        if (!temp.isNull("shareUrl")) {
                            wltMap.put("shareUrl",temp.getString("shareUrl"));
                        }
                        if (!temp.isNull("userHeadPicSmall")) {
                            wltMap.put("userHeadPicSmall",temp.getString("userHeadPicSmall"));
                        }
                        if (!temp.isNull("marks")) {
                            wltMap.put("marks",temp.getString("marks"));
                        }
                        if (!temp.isNull("voteReplyCount")) {
                            wltMap.put("voteReplyCount",temp.getString("voteReplyCount"));
                        }
                        if (!temp.isNull("hiddenFlag")) {
                            wltMap.put("hiddenFlag",temp.getString("hiddenFlag"));
                        }
                        if (!temp.isNull("shareUrl")) {
                            wltMap.put("shareUrl",temp.getString("shareUrl"));
                        }
                        if (!temp.isNull("shareVoteIcon")) {
                            wltMap.put("shareVoteIcon",temp.getString("shareVoteIcon"));
                        }
                        // Entries follow the order of "matchList".
                        list.add(wltMap);
                    }
                }
                map.put("moreTime", moreTime);
                // matchTotal goes in as a boxed Integer while "moreTime" and the entry values are
                // strings.
                map.put("matchTotal", matchTotal);
                map.put("data", list);
            }

        } catch (JSONException e) {
            // The catch covers every read above, so a failure on any element discards entries
            // already built.
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
