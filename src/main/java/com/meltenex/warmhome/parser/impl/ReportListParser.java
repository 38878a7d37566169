package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.ReportListModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析报事报修列表
 *
 */
public class ReportListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		// Stays null when error is nonzero, and the else branch returns that null.
		Map<String, Object> userMap = null;
		List<ReportListModel> dataMap = null;
		try {
			int errorCode = json.getInt("error");
			if(errorCode == 0){
				JSONObject jsonObject = json.getJSONObject("data");
				int matchTotal = jsonObject.getInt("matchTotal");
				userMap = new HashMap<String, Object>();
				
				// With matchTotal 0 the list is not read, so data maps to null rather than an
				// empty list. The loop follows matchList's own length, not matchTotal.
				if(matchTotal > 0){
					JSONArray jsonArray = jsonObject.getJSONArray("matchList");
					dataMap = new ArrayList<ReportListModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ReportListModel tempMap = new ReportListModel();
						tempMap.setFlowInstanceId(jsonArray.getJSONObject(i).getInt("flowInstanceId"));
						// Each item needs createTime, updateTime, eventDetail and both status
						// fields. If one is missing it throws and the whole result is null.
						tempMap.setCreateTime(WarmhomeUtils.date2long(jsonArray.getJSONObject(i).getString("createTime")));
						tempMap.setUpdateTime(WarmhomeUtils.date2long(jsonArray.getJSONObject(i).getString("updateTime")));
						tempMap.setEventDetail(jsonArray.getJSONObject(i).getString("eventDetail"));
						// Requires WarmhomeContants.userInfo to be set before parsing.
						tempMap.setLoginName(WarmhomeContants.userInfo.getLoginName());
						
						tempMap.setSelfStatusCode(jsonArray.getJSONObject(i).getString("selfStatusCode"));
						tempMap.setSelfStatusDesc(jsonArray.getJSONObject(i).getString("selfStatusDesc"));
						dataMap.add(tempMap);
					}
				}
				userMap.put("matchTotal", matchTotal);
				// refreshTime and moreTime are optional. Absent keys are left out of the map
				// rather than stored as null.
				if(!jsonObject.isNull("refreshTime")){
					userMap.put("refreshTime", jsonObject.getString("refreshTime"));
				}
				if(!jsonObject.isNull("moreTime")){
					userMap.put("moreTime", jsonObject.getString("moreTime"));
				}
				userMap.put("data", dataMap);
				return userMap;
			}else{
				return userMap;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
	}

}
