/* Stand-in backend (stubs/): the app's picture uploads, kept in memory under new ids. */
package com.meltenex.warmhome.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UploadApi {

	private static final Map<String, byte[]> FILES = Collections.synchronizedMap(new HashMap<>());
	private static int lastId = 0;

	static void register(Backend b) {
		// appUpload/appUploadFile: parts file0..fileN-1, each with its field fileType<i>; answers the new
		// ids in the order of the parts. No file, or a file without its type, gets the error answer.
		b.on("appUpload/appUploadFile", r -> {
			JsonArray ids = new JsonArray();
			Map<String, byte[]> stored = new HashMap<>();
			for (int i = 0; r.files.containsKey("file" + i); i++) {
				String type = r.get("fileType" + i);
				if (type == null || type.isEmpty()) {
					return Backend.error("文件类型为空");
				}
				String id = "F" + type + "-" + (++lastId);
				stored.put(id, r.files.get("file" + i));
				ids.add(id);
			}
			if (ids.isEmpty()) {
				return Backend.error("没有上传文件");
			}
			FILES.putAll(stored);
			JsonObject reply = Backend.ok();
			reply.add("fileIds", ids);
			return reply;
		});
	}

	/** Keeps file as an upload of that type (a picture of the seed data); answers its new id. */
	static synchronized String put(String type, byte[] file) {
		String id = "F" + type + "-" + (++lastId);
		FILES.put(id, file);
		return id;
	}

	/** The content of an uploaded file, or null (for the stand-ins that show an uploaded picture). */
	public static byte[] file(String id) {
		return FILES.get(id);
	}

	private static final String FILE_PATH = "appUpload/file/";

	/** The address at which the stand-in serves an uploaded file (picList URLs of the records that hold it). */
	public static String url(String id) {
		return "http://warmhome-server.example:8080/backend/ws/" + FILE_PATH + id;
	}

	/** Answers a GET of url(id) with the file's bytes; false when key is not such an address. */
	static boolean serve(String key, HttpExchange exchange) throws IOException {
		if (!key.startsWith(FILE_PATH)) {
			return false;
		}
		byte[] file = file(key.substring(FILE_PATH.length()));
		exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (file != null) out.write(file);
		}
		return true;
	}
}
