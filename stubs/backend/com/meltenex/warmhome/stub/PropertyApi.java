/*
 * Stand-in backend (stubs/): the property tab's modules and adverts, per community and page, from data.json's
 * "property" section, and the hit statistics of module and advert taps (counted in memory per type and id).
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PropertyApi {

	static void register(Backend b) {
		JsonObject communities = b.section("property").getAsJsonObject("communities");
		// module/getModuleList: pageType and moduleLocation ("01" the grid, "02" the list below it) of the
		// signed-in user's community; the modules in seqNo order.
		b.on("module/getModuleList", r -> {
			JsonObject page = page(communities, r);
			String location = r.get("moduleLocation");
			String list = "01".equals(location) ? "firstPageModules" : "02".equals(location) ? "belowModules" : null;
			if (page == null || list == null) {
				return Backend.error(page == null ? "没有该页面" : "未知的模块位置");
			}
			List<JsonElement> modules = new ArrayList<>();
			page.getAsJsonArray(list).forEach(modules::add);
			modules.sort(Comparator.comparingInt(m -> m.getAsJsonObject().get("seqNo").getAsInt()));
			JsonArray matchList = new JsonArray();
			modules.forEach(matchList::add);
			return reply(page, matchList);
		});
		// module/getAdvertList: the adverts of page pageType of the signed-in user's community.
		b.on("module/getAdvertList", r -> {
			JsonObject page = page(communities, r);
			return page == null ? Backend.error("没有该页面") : reply(page, page.getAsJsonArray("adverts"));
		});
		// module/appModuleHitTotal: one tap of type (with moduleId, which may be empty); answers the count so far.
		Map<String, Integer> hits = new HashMap<>();
		b.on("module/appModuleHitTotal", r -> {
			String type = r.get("type");
			if (r.user == null || type == null || type.isEmpty()) {
				return Backend.error(r.user == null ? "请先登录" : "缺少统计类型");
			}
			String moduleId = r.get("moduleId") == null ? "" : r.get("moduleId");
			JsonObject reply = Backend.ok();
			reply.addProperty("total", hits.merge(type + "/" + moduleId, 1, Integer::sum));
			return reply;
		});
	}

	/** Page pageType of the signed-in user's community, or null (no user, no such page). */
	private static JsonObject page(JsonObject communities, Backend.Request r) {
		if (r.user == null || r.get("pageType") == null) {
			return null;
		}
		JsonObject community = communities.getAsJsonObject(r.user.get("communityId").getAsString());
		return community == null ? null : community.getAsJsonObject(r.get("pageType"));
	}

	/** The list reply that WYModuleListParser reads. */
	private static JsonObject reply(JsonObject page, JsonArray matchList) {
		JsonObject data = new JsonObject();
		data.addProperty("isNew", "1");
		data.addProperty("versionNo", page.get("versionNo").getAsString());
		data.addProperty("settingLevel", page.get("settingLevel").getAsString());
		data.add("matchList", matchList.deepCopy());
		JsonObject reply = Backend.ok();
		reply.add("data", data);
		return reply;
	}
}
