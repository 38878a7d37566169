/*
 * Converts a vote-detail JSON response into a map whose only key, "data", holds a string map of
 * the vote's fields. Success is judged by the integer "error" being 0, not by a "code" string, and
 * no error text is kept. A non-zero "error" returns null, as does a missing "error", a missing
 * "data" object or any other JSONException. Each field of "data" is copied only when present and
 * non-null, so the inner map may lack any key.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微辣团投票详情页
 *
 */

public class WLTDetailParser implements MyParser {

    public WLTDetailParser() {
    }

    @Override
    public Map<String, Object> parser(JSONObject json) {
        Map<String, Object> map = null;
        try {
            // getInt throws when "error" is missing or not a number, and the catch below turns
            // that into a null result.
            int errorCode = json.getInt("error");
            // A non-zero error leaves map null, so the caller receives the same null as for
            // malformed JSON.
            if (errorCode == 0) {
                map = new HashMap<String, Object>();

                // "data" is required once error is 0, and its absence throws rather than giving an
                // empty detail.
                JSONObject temp=json.getJSONObject("data");
                // Every value is read with getString, so the inner map holds strings only, and a
                // key is left out when its field is missing or null.
                HashMap<String, String> wltMap = new HashMap<String, String>();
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
                // The two options use parallel keys: text, small file and count for option1, then
                // the same three for option2.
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
                if (!temp.isNull("shareVoteIcon")) {
                    wltMap.put("shareVoteIcon",temp.getString("shareVoteIcon"));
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
                // Nested under "data" rather than merged, so callers read the fields through
                // map.get("data").
                map.put("data", wltMap);
            }

        } catch (JSONException e) {
            // Resetting to null discards the half-built result on any parse failure.
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
