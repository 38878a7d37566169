/*
 * Stand-in for the warmhome backend (stubs/, not part of the app): a small HTTP server on
 * port 8080 of the address that stubs/hosts gives warmhome-server.example (127.0.0.1) that answers the endpoints the app calls, in the JSON shapes its parsers read.
 * Records are kept in memory, seeded from stubs/backend/data.json. Every example host that the
 * app names is mapped to 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file).
 */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

	public static final int PORT = 8080;
	private static final String STARTED = "warmhome.backend.started";
	private static Backend instance;

	/** One call: its form fields (and uploaded files), and the user its token belongs to. */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public JsonObject user;

		public String get(String name) {
			return params.get(name);
		}
	}

	/** One endpoint: the reply to a call. */
	public interface Endpoint {
		JsonObject answer(Request request) throws Exception;
	}

	final JsonObject data;
	final Map<String, Endpoint> endpoints = new HashMap<>();
	final Map<String, JsonObject> sessions = new HashMap<>();
	private HttpServer server;

	Backend(JsonObject data) {
		this.data = data;
		UserApi.register(this);
		// endpoints of the areas
		UserCentreApi.register(this);
		BillApi.register(this);
		ShopApi.register(this);
		UploadApi.register(this);
		DictionaryApi.register(this);
		SuggestApi.register(this);
		ShopPortalApi.register(this);
		PropertyApi.register(this);
		VoteApi.register(this);
	}

	/** Starts the stand-in once in this JVM; later calls (from any class loader) do nothing. */
	public static synchronized void ensureStarted() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		File file = new File("stubs/backend/data.json");
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			instance = new Backend(JsonParser.parseReader(reader).getAsJsonObject());
		}
		instance.listen(PORT);
		System.setProperty(STARTED, "true");
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("backend stand-in on 127.0.0.1:" + PORT);
	}

	void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The section of the data file with that name. */
	JsonObject section(String name) {
		return data.getAsJsonObject(name);
	}

	/** The known account of loginName, or null. */
	JsonObject account(String loginName) {
		for (JsonElement e : section("users").getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("loginName").getAsString().equals(loginName)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	String newSession(JsonObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return token;
	}

	/** The error answer that the app's parsers check. */
	static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", 1);
		o.addProperty("message", message);
		return o;
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("error", 0);
		return o;
	}

	private void listen(int port) throws Exception {
		// the address that stubs/hosts gives the backend's host name (no address is named in code)
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("warmhome-server.example"), port), 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			int ws = path.indexOf("/ws/");
			String key = ws >= 0 ? path.substring(ws + 4) : path;
			if (UploadApi.serve(key, exchange)) {
				return;
			}
			Endpoint endpoint = endpoints.get(key);
			if (endpoint == null) {
				send(exchange, 404, "no such endpoint: " + key);
				return;
			}
			Request request = new Request();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, request.params);
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, request);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), request.params);
			}
			JsonObject reply;
			synchronized (this) {
				request.user = sessions.get(request.get("token"));
				reply = endpoint.answer(request);
			}
			send(exchange, 200, reply.toString());
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e));
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String text) {
		try {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	static JsonArray array(JsonObject o, String name) {
		return o.getAsJsonArray(name);
	}
}
