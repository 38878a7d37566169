/*
 * Stand-in backend (stubs/): the neighbours' votes (vote/...) and the nickname calls (user/getNickName,
 * user/updateNickName). Votes keep their options, counts, range, marks, owner and nickname; a vote
 * record adds to a count once per user; replies and their praises are kept; lists are paged by the
 * moreTime cursor (the time key of the last row sent). Seeded from the "votes" section of data.json.
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class VoteApi {

	private static final String SHARE = "http://www.home.example/vote?voteId=";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final Backend b;
	private final JsonObject data;
	private final int pageSize;
	private long lastTime;
	private int nextId = 1, nameSeq = 1;

	private VoteApi(Backend b) {
		this.b = b;
		data = b.section("votes");
		pageSize = data.get("pageSize").getAsInt();
		for (String list : new String[] { "votes", "replies" }) {
			for (JsonElement e : data.getAsJsonArray(list)) {
				JsonObject o = e.getAsJsonObject();
				String field = o.has("publishTime") ? "publishTime" : "replyTime";
				o.addProperty("time", newTime(parse(o.get(field).getAsString())));
			}
		}
	}

	static void register(Backend b) {
		VoteApi api = new VoteApi(b);
		b.on("vote/homeVoteList", r -> api.signedIn(r, () -> api.homeVoteList(r)));
		b.on("vote/myVoteList", r -> api.signedIn(r, () -> api.myVoteList(r)));
		b.on("vote/viewVote", r -> api.signedIn(r, () -> api.viewVote(r)));
		b.on("vote/voteReplyList", r -> api.signedIn(r, () -> api.voteReplyList(r)));
		b.on("vote/createVote", r -> api.signedIn(r, () -> api.createVote(r)));
		b.on("vote/createVoteRecord", r -> api.signedIn(r, () -> api.createVoteRecord(r)));
		b.on("vote/deleteVote", r -> api.signedIn(r, () -> api.deleteVote(r)));
		b.on("vote/createVoteReply", r -> api.signedIn(r, () -> api.createVoteReply(r)));
		b.on("vote/createReplyPraise", r -> api.signedIn(r, () -> api.createReplyPraise(r)));
		b.on("user/getNickName", r -> api.signedIn(r, () -> api.getNickName(r)));
		b.on("user/updateNickName", r -> api.signedIn(r, () -> api.updateNickName(r)));
	}

	private interface Answer {
		JsonObject get() throws Exception;
	}

	private JsonObject signedIn(Backend.Request r, Answer answer) throws Exception {
		return r.user == null ? Backend.error("请先登录") : answer.get();
	}

	// ---- lists and detail ----

	/** rangeType 01: the square's votes; 02: the votes of the user's community kept to it. */
	private JsonObject homeVoteList(Backend.Request r) {
		String range = r.get("rangeType");
		if (!"01".equals(range) && !"02".equals(range)) {
			return Backend.error("rangeType?");
		}
		String community = str(r.user, "communityId");
		return page(votes(), v -> range.equals(str(v, "rangeType"))
				&& ("01".equals(range) || community.equals(str(v, "communityId"))), r, v -> item(v, r));
	}

	/** listType 01: the votes the user started; 02: the votes the user voted in. */
	private JsonObject myVoteList(Backend.Request r) {
		String type = r.get("listType"), me = me(r);
		if ("01".equals(type)) {
			return page(votes(), v -> me.equals(str(v, "owner")), r, v -> item(v, r));
		}
		if ("02".equals(type)) {
			return page(votes(), v -> record(v, me) != null, r, v -> item(v, r));
		}
		return Backend.error("listType?");
	}

	private JsonObject viewVote(Backend.Request r) {
		JsonObject vote = vote(r.get("voteId"));
		if (vote == null) {
			return Backend.error("投票不存在");
		}
		JsonObject reply = Backend.ok();
		reply.add("data", item(vote, r));
		return reply;
	}

	private JsonObject voteReplyList(Backend.Request r) {
		String voteId = r.get("voteId");
		if (vote(voteId) == null) {
			return Backend.error("投票不存在");
		}
		String me = me(r);
		JsonObject reply = page(data.getAsJsonArray("replies"), p -> voteId.equals(str(p, "voteId")), r, p -> {
			JsonObject o = p.deepCopy();
			JsonArray praisers = o.remove("praisers").getAsJsonArray();
			o.remove("time");
			o.addProperty("praiseCount", praisers.size());
			o.addProperty("isReplyPraise", praisers.contains(new com.google.gson.JsonPrimitive(me)) ? "Y" : "N");
			o.addProperty("isOwn", me.equals(str(p, "userId")) ? "Y" : "N");
			return o;
		});
		reply.getAsJsonObject("data").addProperty("replyTotal", String.valueOf(replies(voteId)));
		return reply;
	}

	/**
	 * The rows that keep, newest first, after the moreTime cursor when there is one: one page of them,
	 * with matchTotal (how many follow the cursor) and the next cursor ("" after the last page).
	 */
	private JsonObject page(JsonArray all, Predicate<JsonObject> keep, Backend.Request r,
			java.util.function.Function<JsonObject, JsonObject> row) {
		String more = r.get("moreTime");
		long cursor = more == null || more.isEmpty() ? Long.MAX_VALUE : Long.parseLong(more);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (keep.test(o) && o.get("time").getAsLong() < cursor) {
				rows.add(o);
			}
		}
		rows.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
		JsonArray list = new JsonArray();
		for (JsonObject o : rows.subList(0, Math.min(pageSize, rows.size()))) {
			list.add(row.apply(o));
		}
		JsonObject page = new JsonObject();
		page.addProperty("matchTotal", rows.size());
		page.addProperty("moreTime", rows.size() > pageSize ? rows.get(pageSize - 1).get("time").getAsString() : "");
		page.add("matchList", list);
		JsonObject reply = Backend.ok();
		reply.add("data", page);
		return reply;
	}

	/** A vote as the user sees it. */
	private JsonObject item(JsonObject vote, Backend.Request r) {
		String me = me(r);
		JsonObject o = new JsonObject();
		for (String f : new String[] { "voteId", "title", "optionType", "option1", "option2", "rangeType", "hiddenFlag",
				"marks", "publishTime", "nickName", "refCommunityName", "titleFileSmall", "option1FileSmall",
				"option2FileSmall" }) {
			if (vote.has(f)) {
				o.add(f, vote.get(f));
			}
		}
		o.addProperty("userId", str(vote, "owner"));
		o.addProperty("option1Count", vote.get("option1Count").getAsInt());
		o.addProperty("option2Count", vote.get("option2Count").getAsInt());
		o.addProperty("voteReplyCount", String.valueOf(replies(str(vote, "voteId"))));
		JsonObject record = record(vote, me);
		o.addProperty("isVote", record == null ? "N" : "Y");
		if (record != null) {
			o.add("voteOption", record.get("voteOption"));
		}
		o.addProperty("isOwn", me.equals(str(vote, "owner")) ? "Y" : "N");
		o.addProperty("shareUrl", SHARE + str(vote, "voteId"));
		if (vote.has("titleFileSmall")) {
			o.add("shareVoteIcon", vote.get("titleFileSmall"));
		}
		return o;
	}

	// ---- changes ----

	private JsonObject createVote(Backend.Request r) {
		String title = r.get("title"), type = r.get("optionType"), range = r.get("rangeType"), hidden = r.get("hiddenFlag");
		if ("05".equals(str(r.user, "checkType"))) {
			return result("create", 1, "游客不能发起投票");
		}
		if (blank(title) || !("01".equals(range) || "02".equals(range)) || !("Y".equals(hidden) || "N".equals(hidden))) {
			return result("create", 1, "请把信息填写完整");
		}
		JsonObject vote = new JsonObject();
		if ("01".equals(type)) {
			if (blank(r.get("option1")) || blank(r.get("option2"))) {
				return result("create", 1, "请填写两个选项");
			}
			vote.addProperty("option1", r.get("option1"));
			vote.addProperty("option2", r.get("option2"));
		} else if ("02".equals(type)) {
			if (blank(r.get("option1File")) || blank(r.get("option2File"))) {
				return result("create", 1, "请上传两个选项的图片");
			}
			String url1 = fileUrl(r.get("option1File")), url2 = fileUrl(r.get("option2File"));
			if (url1 == null || url2 == null) {
				return result("create", 1, "图片不存在");
			}
			vote.addProperty("option1FileSmall", url1);
			vote.addProperty("option2FileSmall", url2);
		} else {
			return result("create", 1, "optionType?");
		}
		String nick = str(account(r), "nickName");
		if ("N".equals(hidden) && blank(nick)) {
			return result("create", 1, "请先设置昵称");
		}
		long time = newTime(System.currentTimeMillis());
		vote.addProperty("voteId", "V" + time + "-" + nextId++);
		vote.addProperty("title", title);
		vote.addProperty("optionType", type);
		vote.addProperty("rangeType", range);
		vote.addProperty("hiddenFlag", hidden);
		vote.addProperty("marks", marks(r.get("markIds")));
		if (!blank(r.get("titleFile"))) {
			String url = fileUrl(r.get("titleFile"));
			if (url == null) {
				return result("create", 1, "图片不存在");
			}
			vote.addProperty("titleFileSmall", url);
		}
		vote.addProperty("owner", me(r));
		vote.addProperty("nickName", "Y".equals(hidden) ? data.get("anonymous").getAsString() : nick);
		vote.addProperty("communityId", str(r.user, "communityId"));
		vote.addProperty("refCommunityName", str(r.user, "communityName"));
		vote.addProperty("option1Count", 0);
		vote.addProperty("option2Count", 0);
		vote.addProperty("publishTime", new SimpleDateFormat(TIME).format(new Date(time)));
		vote.addProperty("time", time);
		votes().add(vote);
		return result("create", 0, "投票发起成功");
	}

	/** One vote a user: the chosen option's count goes up by one. */
	private JsonObject createVoteRecord(Backend.Request r) {
		JsonObject vote = vote(r.get("voteId"));
		String option = r.get("voteOption"), me = me(r);
		if (vote == null || !("1".equals(option) || "2".equals(option))) {
			return echo(r, result("create", 1, "投票不存在"));
		}
		if ("05".equals(str(r.user, "checkType"))) {
			return echo(r, result("create", 1, "游客不能投票"));
		}
		if (record(vote, me) != null) {
			return echo(r, result("create", 1, "您已经投过票了"));
		}
		JsonObject record = new JsonObject();
		record.add("voteId", vote.get("voteId"));
		record.addProperty("userId", me);
		record.addProperty("voteOption", option);
		data.getAsJsonArray("records").add(record);
		String count = "option" + option + "Count";
		vote.addProperty(count, vote.get(count).getAsInt() + 1);
		return echo(r, result("create", 0, "投票成功"));
	}

	private JsonObject deleteVote(Backend.Request r) {
		JsonObject vote = vote(r.get("voteId"));
		if (vote == null) {
			return echo(r, result("delete", 1, "投票不存在"));
		}
		if (!me(r).equals(str(vote, "owner"))) {
			return echo(r, result("delete", 1, "只能删除自己发起的投票"));
		}
		String voteId = str(vote, "voteId");
		votes().remove(vote);
		for (String list : new String[] { "records", "replies" }) {
			data.getAsJsonArray(list).asList().removeIf(e -> voteId.equals(str(e.getAsJsonObject(), "voteId")));
		}
		return echo(r, result("delete", 0, "删除成功"));
	}

	/** Replies are for those who voted, under their nickname. */
	private JsonObject createVoteReply(Backend.Request r) {
		JsonObject vote = vote(r.get("voteId"));
		String content = r.get("content"), me = me(r), nick = str(account(r), "nickName");
		if (vote == null || blank(content)) {
			return result("create", 1, "请输入评论内容");
		}
		if (record(vote, me) == null) {
			return result("create", 1, "投票后才能评论");
		}
		if (blank(nick)) {
			return result("create", 1, "请先设置昵称");
		}
		long time = newTime(System.currentTimeMillis());
		JsonObject reply = new JsonObject();
		reply.addProperty("voteReplyId", "R" + time + "-" + nextId++);
		reply.add("voteId", vote.get("voteId"));
		reply.addProperty("content", content);
		reply.addProperty("nickName", nick);
		reply.addProperty("userId", me);
		reply.addProperty("replyTime", new SimpleDateFormat(TIME).format(new Date(time)));
		reply.addProperty("time", time);
		reply.add("praisers", new JsonArray());
		data.getAsJsonArray("replies").add(reply);
		return result("create", 0, "评论成功");
	}

	/** One praise a user and reply. */
	private JsonObject createReplyPraise(Backend.Request r) {
		String id = r.get("voteReplyId");
		for (JsonElement e : data.getAsJsonArray("replies")) {
			if (e.getAsJsonObject().get("voteReplyId").getAsString().equals(id)) {
				JsonArray praisers = e.getAsJsonObject().getAsJsonArray("praisers");
				com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(me(r));
				if (praisers.contains(me)) {
					return echo(r, result("create", 1, "已经赞过了"));
				}
				praisers.add(me);
				return echo(r, result("create", 0, "点赞成功"));
			}
		}
		return echo(r, result("create", 1, "评论不存在"));
	}

	// ---- nickname ----

	/** Proposes a nickname for the sex (01 a man, 02 a woman) that no account uses. */
	private JsonObject getNickName(Backend.Request r) {
		JsonArray names = data.getAsJsonObject("nickNames").getAsJsonArray("02".equals(r.get("sex")) ? "02" : "01");
		while (true) {
			String name = names.get(nameSeq % names.size()).getAsString() + nameSeq++;
			if (owner(name) == null) {
				JsonObject reply = result("create", 0, "");
				reply.addProperty("nickName", name);
				return reply;
			}
		}
	}

	/** Saves the nickname on the user's account (the next sign-in answers it), if no one else has it. */
	private JsonObject updateNickName(Backend.Request r) {
		String name = r.get("nickName");
		if (blank(name)) {
			return result("create", 1, "请设置昵称");
		}
		JsonObject owner = owner(name.trim());
		if (owner != null && !owner.get("loginName").getAsString().equals(me(r))) {
			return result("create", 1, "昵称已被使用");
		}
		account(r).addProperty("nickName", name.trim());
		r.user.addProperty("nickName", name.trim());
		return result("create", 0, "");
	}

	// ---- helpers ----

	private JsonArray votes() {
		return data.getAsJsonArray("votes");
	}

	private JsonObject vote(String voteId) {
		for (JsonElement e : votes()) {
			if (e.getAsJsonObject().get("voteId").getAsString().equals(voteId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject record(JsonObject vote, String userId) {
		for (JsonElement e : data.getAsJsonArray("records")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "voteId").equals(str(vote, "voteId")) && str(o, "userId").equals(userId)) {
				return o;
			}
		}
		return null;
	}

	private int replies(String voteId) {
		int n = 0;
		for (JsonElement e : data.getAsJsonArray("replies")) {
			n += voteId.equals(str(e.getAsJsonObject(), "voteId")) ? 1 : 0;
		}
		return n;
	}

	/** The account that has this nickname, or null. */
	private JsonObject owner(String nickName) {
		for (JsonElement e : b.section("users").getAsJsonArray("accounts")) {
			if (nickName.equals(str(e.getAsJsonObject(), "nickName"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject account(Backend.Request r) {
		return b.account(me(r));
	}

	private static String me(Backend.Request r) {
		return r.user.get("loginName").getAsString();
	}

	/** The names (dictionary 10019 of the "dictionary" section) of the chosen mark codes. */
	private String marks(String codes) {
		if (blank(codes)) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		for (String code : codes.split(",")) {
			String name = code;
			for (JsonElement e : b.section("dictionary").getAsJsonObject("10019").getAsJsonArray("dicList")) {
				if (code.equals(str(e.getAsJsonObject(), "code"))) {
					name = str(e.getAsJsonObject(), "value");
				}
			}
			s.append(s.length() > 0 ? " " : "").append(name);
		}
		return s.toString();
	}

	/** The address of an uploaded picture, URL-encoded as the app's lists carry it, or null for an unknown id. */
	private static String fileUrl(String fileId) {
		return UploadApi.file(fileId) == null ? null : URLEncoder.encode(UploadApi.url(fileId), StandardCharsets.UTF_8);
	}

	/** {"error":0, "<kind>Result":code, "<kind>Descript":text}. */
	private static JsonObject result(String kind, int code, String text) {
		JsonObject o = Backend.ok();
		o.addProperty(kind + "Result", code);
		o.addProperty(kind + "Descript", text);
		return o;
	}

	/** Sends back the position and voteOption of the call, which the app reads to find its row. */
	private static JsonObject echo(Backend.Request r, JsonObject o) {
		for (String f : new String[] { "position", "voteOption" }) {
			if (r.get(f) != null) {
				o.addProperty(f, r.get(f));
			}
		}
		return o;
	}

	private static String str(JsonObject o, String f) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A time key later than any given before (ms), so that paging never skips a row. */
	private long newTime(long wanted) {
		lastTime = Math.max(wanted, lastTime + 1);
		return lastTime;
	}

	private static long parse(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(time);
		}
	}
}
