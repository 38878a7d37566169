/*
 * Stand-in backend (stubs/): the user centre. The counts of the "new" marks of each account
 * (usercentre/loadSigns) and the users' feedback (usercentre/createSystemFeedbackInfo, kept in
 * FEEDBACK), seeded from the "usercentre" section of data.json, whose "photos" give an account a
 * picture that the upload stand-in serves (emSmallPicUrl/emBigPicUrl of the sign-in).
 * Feedback replies carry "code" ("001" success, "002" a bad request) and "msg".
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCentreApi {

	/** The rows of the user centre that carry a "new" mark. */
	private static final String[] SIGNS = { "chooseArea", "completemyinfo", "invite", "myAccounts", "myCoupon", "myFav",
			"myOrder", "systemSet" };

	/** The feedback received, in order. */
	public static final List<JsonObject> FEEDBACK = new ArrayList<>();

	static void register(Backend b) {
		JsonObject data = b.section("usercentre");
		for (Map.Entry<String, com.google.gson.JsonElement> e : data.getAsJsonObject("photos").entrySet()) {
			try {
				String url = UploadApi.url(UploadApi.put("photo", Files.readAllBytes(Paths.get("stubs/backend", e.getValue().getAsString()))));
				b.account(e.getKey()).addProperty("emSmallPicUrl", url);
				b.account(e.getKey()).addProperty("emBigPicUrl", url);
			} catch (java.io.IOException x) {
				throw new IllegalStateException(x);
			}
		}

		// usercentre/loadSigns: the signed-in user's count for each row (0 when data.json names none)
		b.on("usercentre/loadSigns", r -> {
			if (r.user == null) {
				return Backend.error("未登录");
			}
			JsonObject counts = data.getAsJsonObject("signs").getAsJsonObject(r.user.get("loginName").getAsString());
			JsonObject reply = Backend.ok();
			for (String row : SIGNS) {
				reply.addProperty(row, counts != null && counts.has(row) ? counts.get(row).getAsInt() : 0);
			}
			return reply;
		});

		// usercentre/createSystemFeedbackInfo: communityCode, mobile, name, content (all but name required)
		b.on("usercentre/createSystemFeedbackInfo", r -> {
			JsonObject reply = new JsonObject();
			String missing = r.user == null ? "未登录" : null;
			for (String field : new String[] { "communityCode", "mobile", "content" }) {
				if (missing == null && (r.get(field) == null || r.get(field).trim().isEmpty())) {
					missing = "缺少" + field;
				}
			}
			if (missing != null) {
				reply.addProperty("code", "002");
				reply.addProperty("msg", missing);
				return reply;
			}
			JsonObject feedback = new JsonObject();
			feedback.addProperty("loginName", r.user.get("loginName").getAsString());
			for (String field : new String[] { "communityCode", "mobile", "name", "content" }) {
				feedback.addProperty(field, r.get(field));
			}
			synchronized (FEEDBACK) {
				FEEDBACK.add(feedback);
			}
			reply.addProperty("code", "001");
			reply.addProperty("msg", "提交成功");
			return reply;
		});
	}
}
