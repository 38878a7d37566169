/*
 * Turns the department-list response into a map. The map holds the server's isNew and versionNo
 * values and, when isNew is non-zero, two flat lists: one DepartModel per department and one
 * DepartmentModel per employee across all departments. Each employee is linked to its department
 * only through the copied departId. Every department is stamped with the login name of the user in
 * WarmhomeContants.userInfo. A non-zero error code yields null, and so does any JSONException from
 * a missing or mistyped field.
 */
package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.model.DepartModel;
import com.meltenex.warmhome.model.DepartmentModel;
import com.meltenex.warmhome.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentlistParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> userMap = null;
		try {
			int errorCode = json.getInt("error");
			// Any non-zero error leaves userMap null, so callers get null both for server errors
			// and for malformed JSON.
			if (errorCode == 0) {
				JSONObject dataJSONObject = json.getJSONObject("data");
				userMap = new HashMap<String, Object>();
				
				userMap.put("isNew", dataJSONObject.getInt("isNew"));
				userMap.put("versionNo", dataJSONObject.getInt("versionNo"));
				
				// When isNew is 0, the map holds only isNew and versionNo, with no departmentList
				// or departList keys at all.
				if (dataJSONObject.getInt("isNew") != 0) {
					JSONArray jsonDataListArray = dataJSONObject.getJSONArray("dataList");
					List<DepartmentModel> dataList = new ArrayList<DepartmentModel>();
					List<DepartModel> departlist = new ArrayList<DepartModel>();
					
					// Example: two departments with 3 and 2 employees give departList 2 entries
					// and departmentList 5 entries, and the first three employees carry the first
					// departId.
					for (int i = 0; i < jsonDataListArray.length(); i++) {
						JSONObject jsonDataObject = jsonDataListArray.getJSONObject(i);
						DepartModel departModel = new DepartModel();
						String departId = jsonDataObject.getString("departId");
						departModel.setDepartId(departId);
						departModel.setDepartName(jsonDataObject.getString("departName"));
						departModel.setLoginName(WarmhomeContants.userInfo.getLoginName());
						departlist.add(departModel);
						JSONArray jsonEmployeeListArray = jsonDataObject.getJSONArray("employeeList");
						for (int j = 0; j < jsonEmployeeListArray.length(); j++){
							DepartmentModel departmentModel = new DepartmentModel();
							departmentModel.setDepartId(departId);							
							// Each optional employee field becomes "" when null or absent, so the
							// only keys required per department are departId, departName and
							// employeeList.
							if(jsonEmployeeListArray.getJSONObject(j).isNull("emBigPicUrl")){
								departmentModel.setImageBigServerPath("");
							}else{
								departmentModel.setImageBigServerPath(jsonEmployeeListArray.getJSONObject(j).getString("emBigPicUrl"));
							}
							
							if(jsonEmployeeListArray.getJSONObject(j).isNull("emSmallPicUrl")){
								departmentModel.setImageSmallServerPath("");
							}else{
								departmentModel.setImageSmallServerPath(jsonEmployeeListArray.getJSONObject(j).getString("emSmallPicUrl"));
							}
							
							if(jsonEmployeeListArray.getJSONObject(j).isNull("employeeId")){
								departmentModel.setEmployeeId("");
							}else{
								departmentModel.setEmployeeId(jsonEmployeeListArray.getJSONObject(j).getString("employeeId"));
							}
							
							if(jsonEmployeeListArray.getJSONObject(j).isNull("name")){
								departmentModel.setName("");
							}else{
								departmentModel.setName(jsonEmployeeListArray.getJSONObject(j).getString("name"));
							}
							
							if(jsonEmployeeListArray.getJSONObject(j).isNull("serialNo")){
								departmentModel.setSerialNo("");
							}else{
								departmentModel.setSerialNo(jsonEmployeeListArray.getJSONObject(j).getString("serialNo"));
							}
							dataList.add(departmentModel);
						}
					}
					userMap.put("departmentList", dataList);
					userMap.put("departList", departlist);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userMap;
	}

}
