/*
 * Stand-in (stubs/, not part of the app) for the web shop's server side: the shop portal's sign-in
 * (oauth/token over TLS on port 7778 of www.shop-portal.example, with stubs/backend/keystore.jks, a
 * self-signed certificate of that host), the banner picture of the shop application, and the backend's
 * webshop/applyOpenShop. The portal's web pages are another program and are not served.
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class ShopPortalApi {

	static final int PORTAL_PORT = 7778;

	static void register(Backend b) {
		// webshop/applyOpenShop: a shop application of the signed-in user; answers {code, msg}, "001" = stored.
		JsonArray applications = b.section("webshop").getAsJsonArray("applications");
		b.on("webshop/applyOpenShop", r -> {
			JsonObject reply = new JsonObject();
			if (r.user == null) {
				reply.addProperty("code", "002");
				reply.addProperty("msg", "请先登录");
				return reply;
			}
			JsonObject application = new JsonObject();
			for (String field : new String[] { "communityCode", "shopName", "linkman", "mobile" }) {
				String value = r.get(field);
				if (value == null || value.trim().isEmpty()) {
					reply.addProperty("code", "003");
					reply.addProperty("msg", "缺少参数 " + field);
					return reply;
				}
				application.addProperty(field, value);
			}
			application.addProperty("loginName", r.user.get("loginName").getAsString());
			applications.add(application);
			reply.addProperty("code", "001");
			reply.addProperty("msg", "提交成功");
			return reply;
		});
		try {
			listen(b);
		} catch (Exception e) {
			throw new RuntimeException("shop portal stand-in on port " + PORTAL_PORT, e);
		}
	}

	private static void listen(Backend b) throws Exception {
		char[] password = "warmhome".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream("stubs/backend/keystore.jks")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.shop-portal.example"), PORTAL_PORT), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// oauth/token (GET): grant_type=password and the username of a known account give a portal token.
		server.createContext("/oauth/token", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				Backend.parseForm(query, params);
			}
			JsonObject reply = new JsonObject();
			boolean known;
			synchronized (b) {
				known = "password".equals(params.get("grant_type")) && params.get("username") != null
						&& b.account(params.get("username")) != null;
			}
			if (known) {
				reply.addProperty("value", UUID.randomUUID().toString());
				reply.addProperty("tokenType", "bearer");
			} else {
				reply.addProperty("error", "invalid_grant");
				reply.addProperty("error_description", "Bad credentials");
			}
			send(exchange, known ? 200 : 400, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		});
		// images/shop_apply.png: the banner of the shop application (a size suffix "!WxH" is ignored).
		server.createContext("/images/shop_apply.png", exchange -> send(exchange, 200, "image/png",
				Files.readAllBytes(Paths.get("stubs/backend/shop_banner.png"))));
		server.setExecutor(Executors.newFixedThreadPool(2, r -> {
			Thread t = new Thread(r, "shop-portal-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) {
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			// the client went away
		}
	}
}
