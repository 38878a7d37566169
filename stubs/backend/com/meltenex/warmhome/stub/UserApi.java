/* Stand-in backend (stubs/): sign-in of the known accounts of data.json. */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonObject;

class UserApi {

	static void register(Backend b) {
		// user/login: loginName and password of a known account give a token and the user's data.
		b.on("user/login", r -> {
			JsonObject account = b.account(r.get("loginName"));
			if (account == null || !account.get("password").getAsString().equals(r.get("password"))) {
				return Backend.error("账号或密码错误");
			}
			JsonObject user = account.deepCopy();
			user.remove("password");
			JsonObject reply = Backend.ok();
			reply.addProperty("token", b.newSession(user));
			reply.add("data", user);
			return reply;
		});
	}
}
