/*
 * Stand-in backend (stubs/): the bills of the residents' houses, seeded from data.json's "reports"
 * section: for each house its prepaid balance and its charges by month ("yyyy-MM"); a house that is
 * not there has no bill. Status "01" is unpaid, "02" paid; a charge's total is its amount plus its penalty.
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TreeMap;

class BillApi {

	static void register(Backend b) {
		JsonObject bills = b.section("reports").getAsJsonObject("bills");

		// The bill of one of the user's houses (propertyId): the latest month's charges, the unpaid
		// total of the months before it, and what is to be paid in all.
		b.on("bill/findCustomerSelfBill", r -> {
			if (!owns(r.user, r.get("propertyId"))) {
				return Backend.error("房屋不存在");
			}
			TreeMap<String, JsonArray> months = months(bills, r.get("propertyId"));
			JsonObject data = new JsonObject();
			if (months.isEmpty()) {
				data.addProperty("hasResult", 0);
				return reply(data, null);
			}
			BigDecimal before = BigDecimal.ZERO;
			int owing = 0;
			for (String month : months.headMap(months.lastKey()).keySet()) {
				BigDecimal unpaid = total(months.get(month), true);
				before = before.add(unpaid);
				owing += unpaid.signum() > 0 ? 1 : 0;
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : months.lastEntry().getValue()) {
				JsonObject row = charge(e);
				row.addProperty("chargeMonth", months.lastKey());
				rows.add(row);
			}
			BigDecimal due = before.add(total(months.lastEntry().getValue(), true));
			data.addProperty("hasResult", 1);
			data.add("prestore", bills.getAsJsonObject(r.get("propertyId")).get("prestore"));
			data.addProperty("receivableCount", money(due));
			data.addProperty("termBeforeDesc", owing > 0 ? "往期欠费" + owing + "个月" : "往期无欠费");
			data.addProperty("termBeforeMoney", money(before));
			data.add("termFeeList", rows);
			return reply(data, null);
		});

		// One month's charges of one of the user's houses (propertyId, chargeMonth), with their total and
		// the unpaid part; a month without a bill has no charges. Errors carry errorMessage.
		b.on("bill/chargeMonthDetail", r -> {
			if (!owns(r.user, r.get("propertyId")) || r.get("chargeMonth") == null || !r.get("chargeMonth").matches("\\d{4}-\\d{2}")) {
				return reply(null, "参数错误");
			}
			JsonArray charges = months(bills, r.get("propertyId")).get(r.get("chargeMonth"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : charges == null ? new JsonArray() : charges) {
				rows.add(charge(e));
			}
			JsonObject data = new JsonObject();
			data.addProperty("totalAmount", money(total(rows, false)));
			data.addProperty("payAmount", money(total(rows, true)));
			data.add("dataList", rows);
			return reply(data, null);
		});
	}

	/** Whether houseId is one of the user's houses in the user's community. */
	private static boolean owns(JsonObject user, String houseId) {
		if (user == null || houseId == null) {
			return false;
		}
		for (JsonElement c : user.getAsJsonArray("houses")) {
			if (!c.getAsJsonObject().get("communityId").equals(user.get("communityId"))) continue;
			for (JsonElement h : c.getAsJsonObject().getAsJsonArray("list")) {
				if (houseId.equals(h.getAsJsonObject().get("houseId").getAsString())) return true;
			}
		}
		return false;
	}

	/** The house's charges by month, oldest first (none for a house without bills). */
	private static TreeMap<String, JsonArray> months(JsonObject bills, String houseId) {
		TreeMap<String, JsonArray> months = new TreeMap<>();
		if (bills.has(houseId)) {
			for (String month : bills.getAsJsonObject(houseId).getAsJsonObject("months").keySet()) {
				months.put(month, bills.getAsJsonObject(houseId).getAsJsonObject("months").getAsJsonArray(month));
			}
		}
		return months;
	}

	/** A charge with its total. */
	private static JsonObject charge(JsonElement e) {
		JsonObject row = e.getAsJsonObject().deepCopy();
		row.addProperty("totalAmount", new BigDecimal(row.get("receivableAmount").getAsString())
				.add(new BigDecimal(row.get("receivablePenalty").getAsString())).toPlainString());
		return row;
	}

	/** The sum of the charges' totals, of the unpaid ones only when unpaid. */
	private static BigDecimal total(JsonArray charges, boolean unpaid) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : charges) {
			if (!unpaid || "01".equals(e.getAsJsonObject().get("status").getAsString())) {
				sum = sum.add(new BigDecimal(charge(e).get("totalAmount").getAsString()));
			}
		}
		return sum;
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** {"error":0,"data":..} or, with a message, {"error":1,"errorMessage":..}. */
	private static JsonObject reply(JsonObject data, String errorMessage) {
		JsonObject reply = errorMessage == null ? Backend.ok() : Backend.error(errorMessage);
		if (errorMessage != null) {
			reply.addProperty("errorMessage", errorMessage);
		}
		reply.add("data", data);
		return reply;
	}
}
