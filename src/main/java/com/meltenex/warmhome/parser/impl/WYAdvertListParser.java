package com.meltenex.warmhome.parser.impl;

import com.meltenex.warmhome.model.WYAdvertModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cached advert list of the property tab: the whole reply of the advert list, in the shape of
 * the module list ({"error":0,"data":{isNew, versionNo, settingLevel, "matchList":[{programeId,
 * smallPicUrl, link, linkWithToken, duation}]}}).
 */
public class WYAdvertListParser {

	/** The adverts of data.matchList, a missing or null field read as ""; null when the text is not such a reply. */
	public List<WYAdvertModel> parser2(String strResult) {
		try {
			JSONArray matchList = new JSONObject(strResult).getJSONObject("data").getJSONArray("matchList");
			List<WYAdvertModel> list = new ArrayList<WYAdvertModel>();
			for (int i = 0; i < matchList.length(); i++) {
				JSONObject data = matchList.getJSONObject(i);
				WYAdvertModel model = new WYAdvertModel();
				model.setProgrameId(string(data, "programeId"));
				model.setSmallPicUrl(string(data, "smallPicUrl"));
				model.setLink(string(data, "link"));
				model.setLinkWithToken(string(data, "linkWithToken"));
				model.setDuation(string(data, "duation"));
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String string(JSONObject data, String name) throws JSONException {
		return data.isNull(name) ? "" : data.getString(name);
	}
}
