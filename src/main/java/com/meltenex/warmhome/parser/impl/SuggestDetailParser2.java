/*
 * Builds a SuggestModel from a complaint or suggestion detail response. It fills a narrower set of
 * fields than SuggestDetailParser, plus the assigned employee's name, number and picture. Optional
 * strings default to "" and applyTime to 0 when null or absent. Fee, address, communication and
 * completion-picture fields are never set and keep their defaults. The model is returned in a map
 * under "data"; a non-zero error code or any JSONException gives null.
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
public class SuggestDetailParser2 implements MyParser {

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
				
				if(jsonObjectData.isNull("flowInstanceId")){
					suggestModel.setFlowInstanceId("");
				}else{
					suggestModel.setFlowInstanceId(jsonObjectData.getString("flowInstanceId"));
				}
				
				if(jsonObjectData.isNull("contactPhone")){
					suggestModel.setContactPhone("");
				}else{
					suggestModel.setContactPhone(jsonObjectData.getString("contactPhone"));
				}
				
				if(jsonObjectData.isNull("applyName")){
					suggestModel.setApplyName("");
				}else{
					suggestModel.setApplyName(jsonObjectData.getString("applyName"));
				}
				
				if(jsonObjectData.isNull("applyTime")){
					suggestModel.setCreateTime(0);
				}else{
					suggestModel.setCreateTime(WarmhomeUtils.date2long(jsonObjectData.getString("applyTime")));
				}
				
				// The complaint text is read from complainDetail, not eventDetail, and stored in
				// eventDetail2 like the report detail.
				if(jsonObjectData.isNull("complainDetail")){
					suggestModel.setEventDetail2("");
				}else{
					suggestModel.setEventDetail2(jsonObjectData.getString("complainDetail"));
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
				
				if(jsonObjectData.isNull("billsNo")){
					suggestModel.setBillsNo("");
				}else{
					suggestModel.setBillsNo(jsonObjectData.getString("billsNo"));
				}
				
				// Pictures are handled as in the report detail: the array stays null when picList
				// is absent, and each entry needs both URLs.
				if(!jsonObjectData.isNull("picList")){
					JSONArray picArray = jsonObjectData.getJSONArray("picList");
					int picsize = picArray.length();
					PicModel[] picModels = new PicModel[picsize];
					for(int i = 0 ; i < picsize ; i++){
						PicModel picModel = new PicModel();
						picModel.setBigPicUrl(picArray.getJSONObject(i).getString("bigPicUrl"));
						picModel.setSmallPicUrl(picArray.getJSONObject(i).getString("smallPicUrl"));
						picModels[i] = picModel;
					}
					
					suggestModel.setPicModels(picModels);
				}
				
				// An absent employeeInfo leaves the employee name, number and picture null.
				if(!jsonObjectData.isNull("employeeInfo")){
					JSONObject employeeInfo = jsonObjectData.getJSONObject("employeeInfo");
					
					// Only the small URL is filled, from emPicUrl; the big URL stays unset.
					if(!employeeInfo.isNull("emPicUrl")){
						PicModel ePicModel = new PicModel();
						ePicModel.setSmallPicUrl(employeeInfo.getString("emPicUrl"));
						suggestModel.setePicModel(ePicModel);
					}
					
					// Unlike the other fields, these two are required once employeeInfo exists; a
					// missing one throws and the whole result becomes null.
					suggestModel.setComplianEmployName(employeeInfo.getString("complianEmployeeName"));
					suggestModel.setEmployyNo(employeeInfo.getString("employeeNo"));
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
