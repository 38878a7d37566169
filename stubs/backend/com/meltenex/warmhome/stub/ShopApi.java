/*
 * Stand-in backend (stubs/): the neighbourhood shop of each community in the "shop" section of
 * data.json (settings, catalogs, products and one promotion). Replies carry "code" ("001" success,
 * "002" a bad request) and "msg", as the LLG parsers read them.
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ShopApi {

	static void register(Backend b) {
		JsonObject shops = b.section("shop");
		// the promotion's times are counted from the stand-in's start
		long started = System.currentTimeMillis();

		// shop/querySettings: communityCode -> the shop's settings
		b.on("shop/querySettings", r -> {
			JsonObject shop = shop(shops, r);
			if (shop == null) {
				return fail("社区暂无商店");
			}
			JsonObject reply = success();
			reply.add("settings", shop.get("settings"));
			return reply;
		});

		// shop/queryCatalogs: communityCode -> catalogs [{id, name}]
		b.on("shop/queryCatalogs", r -> {
			JsonObject shop = shop(shops, r);
			if (shop == null) {
				return fail("社区暂无商店");
			}
			JsonObject reply = success();
			reply.add("catalogs", shop.get("catalogs"));
			return reply;
		});

		// shop/querySkus: communityCode, catalogId, pageNo, pageSize -> total and that page of the catalog's shelved skus
		b.on("shop/querySkus", r -> {
			JsonObject shop = shop(shops, r);
			String catalogId = r.get("catalogId");
			if (shop == null || catalogId == null || catalogId.isEmpty()) {
				return fail("参数错误");
			}
			JsonArray found = new JsonArray();
			for (JsonElement e : shop.getAsJsonArray("skus")) {
				if (catalogId.equals(e.getAsJsonObject().get("catalogId").getAsString())) {
					found.add(e);
				}
			}
			return page(found, r);
		});

		// shop/searchSkus: communityCode, keyword, pageNo, pageSize -> the skus whose name, spec or catalog name holds keyword
		b.on("shop/searchSkus", r -> {
			JsonObject shop = shop(shops, r);
			String keyword = r.get("keyword");
			if (shop == null || keyword == null || keyword.trim().isEmpty()) {
				return fail("参数错误");
			}
			keyword = keyword.trim();
			JsonArray found = new JsonArray();
			for (JsonElement e : shop.getAsJsonArray("skus")) {
				JsonObject sku = e.getAsJsonObject();
				String catalogName = "";
				for (JsonElement c : shop.getAsJsonArray("catalogs")) {
					if (c.getAsJsonObject().get("id").getAsString().equals(sku.get("catalogId").getAsString())) {
						catalogName = c.getAsJsonObject().get("name").getAsString();
					}
				}
				if (sku.get("name").getAsString().contains(keyword) || sku.get("spec").getAsString().contains(keyword)
						|| catalogName.contains(keyword)) {
					found.add(sku);
				}
			}
			return page(found, r);
		});

		// shop/queryPromoteActivity: communityCode -> the promotion with its skus; none once it is over
		b.on("shop/queryPromoteActivity", r -> {
			JsonObject shop = shop(shops, r);
			if (shop == null) {
				return fail("社区暂无商店");
			}
			JsonObject reply = success();
			JsonObject promotion = shop.getAsJsonObject("promotion");
			long start = started + promotion.get("startsInMinutes").getAsLong() * 60000;
			long end = start + promotion.get("lastsMinutes").getAsLong() * 60000;
			long now = System.currentTimeMillis();
			if (now >= end) {
				return reply;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			JsonObject activity = new JsonObject();
			activity.addProperty("name", promotion.get("name").getAsString());
			activity.addProperty("startTime", format.format(new Date(start)));
			activity.addProperty("endTime", format.format(new Date(end)));
			activity.addProperty("status", now < start ? "0" : "1");
			activity.addProperty("leftTime", String.valueOf((end - now) / 1000));
			JsonArray skus = new JsonArray();
			for (JsonElement e : shop.getAsJsonArray("skus")) {
				if (promotion.get("catalogId").getAsString().equals(e.getAsJsonObject().get("catalogId").getAsString())) {
					skus.add(sku(e.getAsJsonObject()));
				}
			}
			activity.add("skus", skus);
			reply.add("activity", activity);
			return reply;
		});

		// shop/querySkuStatus: skuIds "id1,id2" -> the current state of each known sku
		b.on("shop/querySkuStatus", r -> {
			String ids = r.get("skuIds");
			if (ids == null || ids.isEmpty()) {
				return fail("参数错误");
			}
			JsonArray skus = new JsonArray();
			for (String id : ids.split(",")) {
				for (String community : shops.keySet()) {
					for (JsonElement e : shops.getAsJsonObject(community).getAsJsonArray("skus")) {
						if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
							skus.add(sku(e.getAsJsonObject()));
						}
					}
				}
			}
			JsonObject reply = success();
			reply.add("skus", skus);
			return reply;
		});
	}

	/** The shop of the request's communityCode, or null. */
	private static JsonObject shop(JsonObject shops, Backend.Request r) {
		String community = r.get("communityCode");
		return community == null ? null : shops.getAsJsonObject(community);
	}

	/** A sku as the parsers read it: stockStatus "3" when sold out, shelved "1". */
	private static JsonObject sku(JsonObject stored) {
		JsonObject sku = stored.deepCopy();
		sku.remove("catalogId");
		sku.addProperty("shelved", "1");
		sku.addProperty("stockStatus", stored.get("stock").getAsInt() > 0 ? "1" : "3");
		if (sku.get("origPrice").getAsString().isEmpty()) {
			sku.remove("origPrice");
		}
		if (sku.get("orderLimit").getAsString().isEmpty()) {
			sku.remove("orderLimit");
		}
		return sku;
	}

	/** pageNo (from 1) of pageSize of found, with the total. */
	private static JsonObject page(JsonArray found, Backend.Request r) {
		int pageNo, pageSize;
		try {
			pageNo = Integer.parseInt(r.get("pageNo"));
			pageSize = Integer.parseInt(r.get("pageSize"));
		} catch (NumberFormatException e) {
			return fail("参数错误");
		}
		if (pageNo < 1 || pageSize < 1) {
			return fail("参数错误");
		}
		JsonArray skus = new JsonArray();
		for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
			skus.add(sku(found.get(i).getAsJsonObject()));
		}
		JsonObject reply = success();
		reply.addProperty("total", found.size());
		reply.add("skus", skus);
		return reply;
	}

	private static JsonObject success() {
		JsonObject o = new JsonObject();
		o.addProperty("code", "001");
		o.addProperty("msg", "成功");
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "002");
		o.addProperty("msg", msg);
		return o;
	}
}
