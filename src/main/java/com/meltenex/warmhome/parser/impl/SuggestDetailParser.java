/*
 * Builds one SuggestModel from a report or repair detail response and returns it in a map under
 * "data". Almost every scalar field falls back to "" when null or absent (0 for applyTime and
 * communicateSize). The two picture arrays are left null when their lists are missing, and only
 * the first communication record is copied. A non-zero error code returns null, and so does any
 * JSONException, including one from a picture or communication entry that lacks a required key.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.PicModel;
import com.meltenex.warmhome.model.SuggestModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析建议投诉详情
 *
 */
public class SuggestDetailParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> userMap = null;
		SuggestModel suggestModel = null;
		try {
			int errorCode = json.getInt("error");
			if(errorCode == 0){
				JSONObject jsonObjectData = json.getJSONObject("data");
				userMap = new HashMap<String, Object>();
				suggestModel = new SuggestModel();
				
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case takes the default.
				if(jsonObjectData.isNull("flowInstanceId")){
					suggestModel.setFlowInstanceId("");
				}else{
					suggestModel.setFlowInstanceId(jsonObjectData.getString("flowInstanceId"));
				}
				
				if(jsonObjectData.isNull("billsNo")){
					suggestModel.setBillsNo("");
				}else{
					suggestModel.setBillsNo(jsonObjectData.getString("billsNo"));
				}
				
				if(jsonObjectData.isNull("contactPhone")){
					suggestModel.setContactPhone("");
				}else{
					suggestModel.setContactPhone(jsonObjectData.getString("contactPhone"));
				}
				
				if(jsonObjectData.isNull("locationType")){
					suggestModel.setLocationType("");
				}else{
					suggestModel.setLocationType(jsonObjectData.getString("locationType"));
				}
				
				if(jsonObjectData.isNull("matterTypeDesc")){
					suggestModel.setMatterTypeDesc("");
				}else{
					suggestModel.setMatterTypeDesc(jsonObjectData.getString("matterTypeDesc"));
				}
				
				// The server's applyTime becomes createTime, and 0 marks an unknown time.
				if(jsonObjectData.isNull("applyTime")){
					suggestModel.setCreateTime(0);
				}else{
					suggestModel.setCreateTime(WarmhomeUtils.date2long(jsonObjectData.getString("applyTime")));
				}
				
				if(jsonObjectData.isNull("applyAddr")){
					suggestModel.setApplyAddr("");
				}else{
					suggestModel.setApplyAddr(jsonObjectData.getString("applyAddr"));
				}
				
				// The detail text goes to eventDetail2; eventDetail1 is left null.
				if(jsonObjectData.isNull("eventDetail")){
					suggestModel.setEventDetail2("");
				}else{
					suggestModel.setEventDetail2(jsonObjectData.getString("eventDetail"));
				}
				
				if(jsonObjectData.isNull("selfStatusCode")){
					suggestModel.setSelfStatusCode("");
				}else{
					suggestModel.setSelfStatusCode(jsonObjectData.getString("selfStatusCode"));
				}
				
				if(jsonObjectData.isNull("selfStatusDesc")){
					suggestModel.setSelfStatusDesc("");
				}else{
					suggestModel.setSelfStatusDesc(jsonObjectData.getString("selfStatusDesc"));
				}
				
				if(jsonObjectData.isNull("tips")){
					suggestModel.setTips("");
				}else{
					suggestModel.setTips(jsonObjectData.getString("tips"));
				}
				
				if(jsonObjectData.isNull("applyName")){
					suggestModel.setApplyName("");
				}else{
					suggestModel.setApplyName(jsonObjectData.getString("applyName"));
				}
				
				// The count is taken as sent, independent of how many communicateList entries
				// exist.
				if(jsonObjectData.isNull("communicateSize")){
					suggestModel.setCommunicateSize(0);
				}else{
					suggestModel.setCommunicateSize(jsonObjectData.getInt("communicateSize"));
				}
				
				// When picList is absent, PicModels stays null rather than becoming an empty
				// array; an empty JSON array gives a zero-length array.
				if(!jsonObjectData.isNull("picList")){
					JSONArray picArray = jsonObjectData.getJSONArray("picList");
					int picsize = picArray.length();
					PicModel[] picModels = new PicModel[picsize];
					for(int i = 0 ; i < picsize ; i++){
						PicModel picModel = new PicModel();
						// bigPicUrl and smallPicUrl are required in every picture entry; one
						// missing key aborts the whole parse.
						picModel.setBigPicUrl(picArray.getJSONObject(i).getString("bigPicUrl"));
						picModel.setSmallPicUrl(picArray.getJSONObject(i).getString("smallPicUrl"));
						picModels[i] = picModel;
					}
					
					suggestModel.setPicModels(picModels);
				}
				
				if(!jsonObjectData.isNull("communicateList")){
					JSONArray communicateArray = jsonObjectData.getJSONArray("communicateList");
					// only the first communication record is kept
					int i = 0;
					// With an empty list, the condition fails and communicateMap stays null.
					if(i < communicateArray.length()){
						HashMap<String, String> hm = new HashMap<String, String>();
						// All three keys are required in the first entry.
						hm.put("userName", communicateArray.getJSONObject(i).getString("userName"));
						hm.put("createdTime", communicateArray.getJSONObject(i).getString("createdTime"));
						hm.put("content", communicateArray.getJSONObject(i).getString("content"));
						
						suggestModel.setCommunicateMap(hm);
					}
				}
				
				
				// Fees and their descriptions are copied as strings, and each becomes "" when
				// absent.
				if(jsonObjectData.isNull("payFee")){
					suggestModel.setPayFee("");
				}else{
					suggestModel.setPayFee(jsonObjectData.getString("payFee"));
				}
				
				if(jsonObjectData.isNull("payDescript")){
					suggestModel.setPayDescript("");
				}else{
					suggestModel.setPayDescript(jsonObjectData.getString("payDescript"));
				}
				
				if(jsonObjectData.isNull("materialFee")){
					suggestModel.setMaterialFee("");
				}else{
					suggestModel.setMaterialFee(jsonObjectData.getString("materialFee"));
				}
				
				if(jsonObjectData.isNull("materialDesc")){
					suggestModel.setMaterialDesc("");
				}else{
					suggestModel.setMaterialDesc(jsonObjectData.getString("materialDesc"));
				}
				
				// Completion pictures go to the second array, under the same rules as picList.
				if(!jsonObjectData.isNull("picCompleteList")){
					JSONArray picArray = jsonObjectData.getJSONArray("picCompleteList");
					int picsize = picArray.length();
					PicModel[] picModels2 = new PicModel[picsize];
					for(int i = 0 ; i < picsize ; i++){
						PicModel picModel2 = new PicModel();
						picModel2.setBigPicUrl(picArray.getJSONObject(i).getString("bigPicUrl"));
						picModel2.setSmallPicUrl(picArray.getJSONObject(i).getString("smallPicUrl"));
						picModels2[i] = picModel2;
					}
					
					suggestModel.setPicModels2(picModels2);
				}
				
				userMap.put("data", suggestModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return userMap;
	}

}
