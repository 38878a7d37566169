/*
 * Converts the paged complaint or suggestion list response into a map. The map holds matchTotal,
 * the optional refreshTime and moreTime values, and a list of SuggestListModel under "data". It
 * mirrors ReportListParser but reads complainDetail and complainType instead of eventDetail. A
 * non-zero error or any JSONException gives null.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.SuggestListModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析建议投诉列表
 *
 */
public class SuggestListParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> userMap = null;
		List<SuggestListModel> dataList = null;
		try {
			int errorCode = json.getInt("error");
			if(errorCode == 0){
				JSONObject jsonObject = json.getJSONObject("data");
				int matchTotal = jsonObject.getInt("matchTotal");
				userMap = new HashMap<String, Object>();
				
				// When matchTotal is 0 or less, matchList is not read and "data" maps to null.
				if(matchTotal > 0){
					JSONArray jsonArray = jsonObject.getJSONArray("matchList");
					dataList = new ArrayList<SuggestListModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						SuggestListModel model = new SuggestListModel();
						// Every key read per item is required; one incomplete item throws and the
						// whole page is lost.
						model.setFlowInstanceId(jsonArray.getJSONObject(i).getInt("flowInstanceId"));
						model.setCreateTime(WarmhomeUtils.date2long(jsonArray.getJSONObject(i).getString("createTime")));
						model.setUpdateTime(WarmhomeUtils.date2long(jsonArray.getJSONObject(i).getString("updateTime")));
						model.setComplainDetail(jsonArray.getJSONObject(i).getString("complainDetail"));
						// The login name comes from the current user, not from the item.
						model.setLoginName(WarmhomeContants.userInfo.getLoginName());
						
						model.setSelfStatusCode(jsonArray.getJSONObject(i).getString("selfStatusCode"));
						model.setSelfStatusDesc(jsonArray.getJSONObject(i).getString("selfStatusDesc"));
						model.setComplainType(jsonArray.getJSONObject(i).getString("complainType"));
						dataList.add(model);
					}
				}
				userMap.put("matchTotal", matchTotal);
				// These keys are added only when the server sends a non-null value.
				if(!jsonObject.isNull("refreshTime")){
					userMap.put("refreshTime", jsonObject.getString("refreshTime"));
				}
				if(!jsonObject.isNull("moreTime")){
					userMap.put("moreTime", jsonObject.getString("moreTime"));
				}
				userMap.put("data", dataList);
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
