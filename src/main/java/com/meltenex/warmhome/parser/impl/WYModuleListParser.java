/*
 * Turns server JSON for a module list into Java values. `parser` checks the top-level `error` code
 * and, only when it is 0, returns a map holding the `isNew`, `versionNo` and `settingLevel`
 * strings from `data`, plus the whole response re-serialized under "data". `parser2` parses a raw
 * string and builds one model for each element of `data.matchList`. Both methods print the stack
 * trace and return null on any JSONException, so callers must null-check.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.model.WYModuleListModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WYModuleListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		// A non-zero error code leaves this null, so null means either a server-reported error or
		// malformed or missing fields.
		Map<String, Object> rMap = null;
		try {
			int errorCode = json.getInt("error");
			if(errorCode == 0){
				JSONObject data = json.getJSONObject("data");
				rMap = new HashMap<String, Object>();
				rMap.put("isNew", data.getString("isNew"));
				rMap.put("versionNo", data.getString("versionNo"));
				rMap.put("settingLevel", data.getString("settingLevel"));
				// Stores the entire response, not just the `data` object, as a string.
				rMap.put("data", json.toString());
			}
		} catch (JSONException e) {
			// Drops a partly filled map, so callers get either every key or nothing.
			rMap = null;
			e.printStackTrace();
		}
		return rMap;
	}
	public List<WYModuleListModel> parser2(String strResult) {
		List<WYModuleListModel> list = null;
		try {
			JSONObject json = new JSONObject(strResult);
			
			//解析获取模块ID
			JSONObject data2 = json.getJSONObject("data");
			// An empty matchList yields an empty list, not null.
			JSONArray matchListArray = data2.getJSONArray("matchList");
			
			list = new ArrayList<WYModuleListModel>();
			for (int i = 0; i < matchListArray.length(); i++) {
				JSONObject data = matchListArray.getJSONObject(i);
				WYModuleListModel model=new WYModuleListModel();
				
				// org.json's isNull is true for both an explicit null and an absent key, so each
				// of these fields becomes "" in either case.
				if(data.isNull("moduleId")){
					model.setModuleId("");
				}else{
					model.setModuleId(data.getString("moduleId"));
				}
				if(data.isNull("moduleTitle")){
					model.setModuleTitle("");
				}else{
					model.setModuleTitle(data.getString("moduleTitle"));
				}
				if(data.isNull("smallPicUrl")){
					model.setSmallPicUrl("");
				}else{
					model.setSmallPicUrl(data.getString("smallPicUrl"));
				}
				if(data.isNull("linkType")){
					model.setLinkType("");
				}else{
					model.setLinkType(data.getString("linkType"));
				}
				if(data.isNull("link")){
					model.setLink("");
				}else{
					model.setLink(data.getString("link"));
				}
				if(data.isNull("seqNo")){
					model.setSeqNo("");
				}else{
					model.setSeqNo(data.getString("seqNo"));
				}
				if(data.isNull("content")){
					model.setContent("");
				}else{
					model.setContent(data.getString("content"));
				}
				if(data.isNull("publishedTimes")){
					model.setPublishedTimes("");
				}else{
					model.setPublishedTimes(data.getString("publishedTimes"));
				}
				if(data.isNull("total")){
					model.setTotal("");
				}else{
					model.setTotal(data.getString("total"));
				}
				if(data.isNull("linkWithToken")){
					model.setLinkWithToken("");
				}else{
					model.setLinkWithToken(data.getString("linkWithToken"));
				}
				
				list.add(model);
			}
			
		} catch (JSONException e) {
			// One malformed element discards every model parsed so far.
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
}
