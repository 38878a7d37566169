/* Stand-in backend (stubs/): the dictionaries of data.json's "dictionary" section, by version. */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonObject;

class DictionaryApi {

	static void register(Backend b) {
		// dictionary/refresh: dataType and an optional versionNo. A client whose version differs from the
		// current one (or that has none) gets isNew 1 with the whole list; else isNew 0 with no list.
		b.on("dictionary/refresh", r -> {
			String dataType = r.get("dataType");
			JsonObject dictionary = dataType == null ? null : b.section("dictionary").getAsJsonObject(dataType);
			if (dictionary == null) {
				return Backend.error("未知的字典类型");
			}
			String versionNo = dictionary.get("versionNo").getAsString();
			JsonObject data = new JsonObject();
			data.addProperty("isNew", versionNo.equals(r.get("versionNo")) ? 0 : 1);
			data.addProperty("versionNo", versionNo);
			if (!versionNo.equals(r.get("versionNo"))) {
				data.add("dicList", dictionary.get("dicList").deepCopy());
			}
			JsonObject reply = Backend.ok();
			reply.add("data", data);
			return reply;
		});
	}
}
