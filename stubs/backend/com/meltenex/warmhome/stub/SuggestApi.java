/*
 * Stand-in backend (stubs/): complaints and suggestions. Two collections, seeded from data.json's
 * "suggest" section: matters (feedback on public places, "02" in the resident's complaint list, and
 * repairs, "01" in the repair list; matter/viewSelfMatterDetail gives the detail of each) and
 * complaints about a staff member ("03"). Also the staff by department and the public places of each community.
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SuggestApi {

	static final int PAGE = 15;
	/** Matters and complaints share one numbering: the app keeps both in one table by flowInstanceId. */
	static final List<JsonObject> matters = new ArrayList<>(), complaints = new ArrayList<>();
	private static long lastId, lastTime;
	private static JsonObject section;

	static void register(Backend b) {
		section = b.section("suggest");
		for (JsonElement e : section.getAsJsonArray("matters")) {
			matters.add(seed(e.getAsJsonObject(), b));
		}
		for (JsonElement e : section.getAsJsonArray("complaints")) {
			complaints.add(seed(e.getAsJsonObject(), b));
		}

		// The signed-in resident's complaints and public feedback (selfList).
		b.on("complain/getCustomerSelfComplainList", r -> selfList(r, true));
		// The signed-in resident's repairs: matters of a repair type (10012), locationType "01".
		b.on("matter/getCustomerSelfMatterList", r -> selfList(r, false));

		// The detail of any matter of the signed-in user.
		b.on("matter/viewSelfMatterDetail", r -> {
			JsonObject m = find(matters, r);
			if (m == null) {
				return Backend.error("单据不存在");
			}
			JsonObject data = common(m, "BS");
			data.addProperty("locationType", m.get("locationType").getAsString());
			data.addProperty("matterTypeDesc", m.get("matterTypeDesc").getAsString());
			data.addProperty("applyAddr", m.get("applyAddr").getAsString());
			data.addProperty("eventDetail", detail(m));
			JsonArray records = m.getAsJsonArray("communicateList");
			data.addProperty("communicateSize", records.size());
			data.add("communicateList", records);
			for (String key : new String[] { "payFee", "payDescript", "materialFee", "materialDesc", "picCompleteList" }) {
				if (m.has(key)) data.add(key, m.get(key));
			}
			return reply(data);
		});

		// The detail of a complaint of the signed-in user, with the staff member complained about.
		b.on("complain/viewSelfComplainDetail", r -> {
			JsonObject c = find(complaints, r);
			if (c == null) {
				return Backend.error("单据不存在");
			}
			JsonObject data = common(c, "TS");
			data.addProperty("complainDetail", detail(c));
			JsonObject employee = employee(community(c.get("communityId").getAsString()), c.get("complianEmployId").getAsString());
			JsonObject info = new JsonObject();
			info.addProperty("complianEmployeeName", employee.get("name").getAsString());
			info.addProperty("employeeNo", employee.get("serialNo").getAsString());
			if (employee.has("emSmallPicUrl")) info.add("emPicUrl", employee.get("emSmallPicUrl"));
			data.add("employeeInfo", info);
			return reply(data);
		});

		// All the communication records of a matter, newest first.
		b.on("appMatter/communicateList", r -> {
			JsonObject m = find(matters, r);
			if (m == null) {
				return Backend.error("单据不存在");
			}
			JsonObject reply = Backend.ok();
			reply.add("data", m.getAsJsonArray("communicateList"));
			return reply;
		});

		// A matter: eventDetail, matterType (complaint 10001 or repair 10012 type), optionally the place
		// (buildingId, unitId or areaId) and fileIds.
		b.on("matter/createPublicCustomerMatter", r -> {
			if (r.user == null) {
				return Backend.error("请先登录");
			}
			String type = r.get("matterType"), addressId = null;
			String typeDesc = typeDesc(b, type);
			for (String kind : new String[] { "building", "unit", "area" }) {
				if (!isEmpty(r.get(kind + "Id"))) addressId = r.get(kind + "Id");
			}
			String place = place(community(r.user.get("communityId").getAsString()), addressId);
			JsonObject m = typeDesc == null || place == null ? null : newRecord(r, "eventDetail");
			if (m == null) {
				return Backend.error("参数错误");
			}
			m.addProperty("locationType", dictionaryValue(b, "10012", type) != null ? "01" : "02");
			m.addProperty("matterType", type);
			m.addProperty("matterTypeDesc", typeDesc);
			m.addProperty("applyAddr", place);
			m.add("communicateList", new JsonArray());
			matters.add(m);
			return created();
		});

		// A complaint about a staff member of the user's community: complainDetail, complianEmployId, fileIds.
		b.on("complain/createCustomerCoplainEmployee", r -> {
			if (r.user == null) {
				return Backend.error("请先登录");
			}
			JsonObject c = newRecord(r, "complainDetail");
			String employeeId = r.get("complianEmployId");
			if (c == null || isEmpty(employeeId) || employee(community(r.user.get("communityId").getAsString()), employeeId) == null) {
				return Backend.error("参数错误");
			}
			c.addProperty("complianEmployId", employeeId);
			complaints.add(c);
			return created();
		});

		b.on("matter/createMatterOpinion", r -> appraise(b, matters, r));
		b.on("complain/createComplainOpinion", r -> appraise(b, complaints, r));

		// The staff of the user's community by department, when the client's versionNo is not the current one.
		b.on("complain/findEmployyerList", r -> {
			if (r.user == null) {
				return Backend.error("请先登录");
			}
			JsonObject community = community(r.user.get("communityId").getAsString());
			String version = community.get("employeeVersion").getAsString();
			boolean isNew = !version.equals(r.get("versionNo"));
			JsonObject data = new JsonObject();
			data.addProperty("isNew", isNew ? 1 : 0);
			data.addProperty("versionNo", Integer.parseInt(version));
			if (isNew) data.add("dataList", community.getAsJsonArray("departments"));
			return reply(data);
		});

		// The public places of the user's community: buildings with their units, and open areas.
		b.on("appMatter/publicAdressList", r -> {
			if (r.user == null) {
				return Backend.error("请先登录");
			}
			JsonObject community = community(r.user.get("communityId").getAsString());
			JsonObject data = new JsonObject();
			data.add("buildingList", community.getAsJsonArray("buildingList"));
			data.add("areaList", community.getAsJsonArray("areaList"));
			return reply(data);
		});
	}

	/**
	 * The signed-in resident's complaints and public feedback (complaints true) or repairs, newest first,
	 * 15 a page: with moreTime those created before it, else with refreshTime those changed since it,
	 * else the newest.
	 */
	private static JsonObject selfList(Backend.Request r, boolean complaints) {
		if (r.user == null) {
			return Backend.error("请先登录");
		}
		String moreTime = r.get("moreTime"), refreshTime = r.get("refreshTime");
		long more = isEmpty(moreTime) ? Long.MAX_VALUE : parse(moreTime);
		long since = !isEmpty(moreTime) || isEmpty(refreshTime) ? 0 : parse(refreshTime);
		if (more < 0 || since < 0) {
			return Backend.error("时间格式错误");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : matters) {
			if ((complaints ? "02" : "01").equals(m.get("locationType").getAsString()) && mine(m, r.user)) rows.add(m);
		}
		for (JsonObject c : SuggestApi.complaints) {
			if (complaints && mine(c, r.user)) rows.add(c);
		}
		rows.removeIf(o -> o.get("created").getAsLong() >= more || o.get("updated").getAsLong() < since);
		rows.sort((x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()));
		JsonArray list = new JsonArray();
		for (JsonObject o : rows.subList(0, Math.min(PAGE, rows.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("flowInstanceId", o.get("flowInstanceId").getAsLong());
			item.addProperty("createTime", format(o.get("created").getAsLong()));
			item.addProperty("updateTime", format(o.get("updated").getAsLong()));
			item.addProperty(complaints ? "complainDetail" : "eventDetail", detail(o));
			item.addProperty("selfStatusCode", o.get("selfStatusCode").getAsString());
			item.addProperty("selfStatusDesc", status(o, "desc"));
			if (complaints) item.addProperty("complainType", o.has("complianEmployId") ? "03" : "02");
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.addProperty("matchTotal", list.size());
		data.add("matchList", list);
		if (isEmpty(moreTime)) {
			data.addProperty("refreshTime", format(System.currentTimeMillis()));
		}
		if (list.size() > 0) {
			long oldest = rows.get(list.size() - 1).get("created").getAsLong();
			data.addProperty("moreTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(oldest)));
		}
		return reply(data);
	}

	/** An appraisal (appraiseResult a dictionary 10003 code) of a record waiting for one (status "03"). */
	private static JsonObject appraise(Backend b, List<JsonObject> records, Backend.Request r) {
		JsonObject o = find(records, r);
		if (o == null || dictionaryValue(b, "10003", r.get("appraiseResult")) == null) {
			return Backend.error("参数错误");
		}
		if (!"03".equals(o.get("selfStatusCode").getAsString())) {
			return Backend.error("该单据当前不能评价");
		}
		o.addProperty("selfStatusCode", "04");
		o.addProperty("appraiseResult", r.get("appraiseResult"));
		o.addProperty("appriaseDetail", r.get("appriaseDetail"));
		o.addProperty("updated", now());
		return created();
	}

	/** A new record of the signed-in user with its text (required) and pictures, or null. */
	private static JsonObject newRecord(Backend.Request r, String textKey) {
		String text = r.get(textKey);
		if (isEmpty(text)) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("flowInstanceId", ++lastId);
		o.addProperty("loginName", r.user.get("loginName").getAsString());
		o.addProperty("communityId", r.user.get("communityId").getAsString());
		o.addProperty(textKey, text);
		o.addProperty("contactPhone", isEmpty(r.get("contactPhone")) ? r.user.get("loginName").getAsString() : r.get("contactPhone"));
		o.addProperty("applyName", r.user.get("userName").getAsString());
		long now = now();
		o.addProperty("created", now);
		o.addProperty("updated", now);
		o.addProperty("selfStatusCode", "01");
		JsonArray pics = new JsonArray();
		if (!isEmpty(r.get("fileIds"))) {
			for (String id : r.get("fileIds").split(",")) {
				if (UploadApi.file(id) == null) {
					return null;
				}
				JsonObject pic = new JsonObject();
				pic.addProperty("bigPicUrl", UploadApi.url(id));
				pic.addProperty("smallPicUrl", UploadApi.url(id));
				pics.add(pic);
			}
		}
		o.add("picList", pics);
		return o;
	}

	private static JsonObject seed(JsonObject s, Backend b) {
		JsonObject o = s.deepCopy();
		lastId = Math.max(lastId, o.get("flowInstanceId").getAsLong());
		o.addProperty("created", parse(o.remove("createTime").getAsString()));
		o.addProperty("updated", parse(o.remove("updateTime").getAsString()));
		JsonObject user = b.account(o.get("loginName").getAsString());
		o.addProperty("applyName", user.get("userName").getAsString());
		o.addProperty("contactPhone", user.get("loginName").getAsString());
		o.add("picList", new JsonArray());
		if (o.has("matterType")) {
			o.addProperty("matterTypeDesc", typeDesc(b, o.get("matterType").getAsString()));
			o.addProperty("applyAddr", place(community(o.get("communityId").getAsString()), o.remove("addressId").getAsString()));
		}
		return o;
	}

	/** The fields that both details have. */
	private static JsonObject common(JsonObject o, String billPrefix) {
		JsonObject data = new JsonObject();
		data.addProperty("flowInstanceId", o.get("flowInstanceId").getAsLong());
		data.addProperty("billsNo", billPrefix + o.get("flowInstanceId").getAsLong());
		data.addProperty("contactPhone", o.get("contactPhone").getAsString());
		data.addProperty("applyName", o.get("applyName").getAsString());
		data.addProperty("applyTime", format(o.get("created").getAsLong()));
		data.addProperty("selfStatusCode", o.get("selfStatusCode").getAsString());
		data.addProperty("selfStatusDesc", status(o, "desc"));
		data.addProperty("tips", status(o, "tips"));
		data.add("picList", o.get("picList"));
		return data;
	}

	/** The record of the request's flowInstanceId that belongs to the signed-in user, or null. */
	private static JsonObject find(List<JsonObject> records, Backend.Request r) {
		for (JsonObject o : records) {
			if (r.user != null && o.get("flowInstanceId").getAsString().equals(r.get("flowInstanceId")) && mine(o, r.user)) {
				return o;
			}
		}
		return null;
	}

	private static boolean mine(JsonObject o, JsonObject user) {
		return o.get("loginName").getAsString().equals(user.get("loginName").getAsString())
				&& o.get("communityId").getAsString().equals(user.get("communityId").getAsString());
	}

	private static String detail(JsonObject o) {
		return (o.has("eventDetail") ? o.get("eventDetail") : o.get("complainDetail")).getAsString();
	}

	private static String status(JsonObject o, String key) {
		return section.getAsJsonObject("statuses").getAsJsonObject(o.get("selfStatusCode").getAsString()).get(key).getAsString();
	}

	private static JsonObject community(String communityId) {
		return section.getAsJsonObject("communities").getAsJsonObject(communityId);
	}

	private static JsonObject employee(JsonObject community, String employeeId) {
		for (JsonElement d : community.getAsJsonArray("departments")) {
			for (JsonElement e : d.getAsJsonObject().getAsJsonArray("employeeList")) {
				if (e.getAsJsonObject().get("employeeId").getAsString().equals(employeeId)) return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The name of a building, unit or open area of the community; "" for no place, null for an unknown one. */
	private static String place(JsonObject community, String id) {
		if (id == null) {
			return "";
		}
		for (JsonElement e : community.getAsJsonArray("areaList")) {
			if (id.equals(e.getAsJsonObject().get("areaId").getAsString())) return e.getAsJsonObject().get("areaName").getAsString();
		}
		for (JsonElement e : community.getAsJsonArray("buildingList")) {
			JsonObject building = e.getAsJsonObject();
			if (id.equals(building.get("buildingId").getAsString())) return building.get("buildingName").getAsString();
			for (JsonElement u : building.getAsJsonArray("unitList")) {
				if (id.equals(u.getAsJsonObject().get("unitId").getAsString())) return u.getAsJsonObject().get("unitName").getAsString();
			}
		}
		return null;
	}

	/** The value of code in dictionary type of data.json's "dictionary" section, or null. */
	static String dictionaryValue(Backend b, String type, String code) {
		for (JsonElement e : b.section("dictionary").getAsJsonObject(type).getAsJsonArray("dicList")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject().get("value").getAsString();
		}
		return null;
	}

	/** The value of a complaint (10001) or repair (10012) type, or null. */
	private static String typeDesc(Backend b, String code) {
		String desc = dictionaryValue(b, "10001", code);
		return desc != null ? desc : dictionaryValue(b, "10012", code);
	}

	private static JsonObject created() {
		JsonObject reply = Backend.ok();
		reply.addProperty("createResult", 0);
		reply.addProperty("createDescript", "");
		return reply;
	}

	private static JsonObject reply(JsonObject data) {
		JsonObject reply = Backend.ok();
		reply.add("data", data);
		return reply;
	}

	/** The time of a change: never the same twice, so that paging by time loses no record. */
	static synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** "yyyy-MM-dd HH:mm:ss" with optional ".SSS" to ms, -1 when it is neither. */
	static long parse(String time) {
		try {
			return new SimpleDateFormat(time.length() > 19 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
