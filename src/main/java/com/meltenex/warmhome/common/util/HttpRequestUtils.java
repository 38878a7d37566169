package com.meltenex.warmhome.common.util;

import android.content.Context;
import android.os.Handler;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.parser.MyParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The backend calls. Each runs on a worker thread and hands the Handler one Message whose obj is
 * the parser's map, or null on any failure (no connection, an HTTP error, a reply that is not JSON).
 */
public class HttpRequestUtils {

	private static final String TAG = "HttpRequestUtils";
	private static final int TIMEOUT = 15000;

	/** A form POST of params (names and values may be null) with the session token added. */
	public static void postRequest(final String url, final HashMap<String, String> params, final MyParser parser,
			final Handler handler, Context context) {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> result = null;
				try {
					String body = post(url, params);
					result = parser.parser(new JSONObject(body));
				} catch (Exception e) {
					LogUtil.w(TAG, url + " " + e);
				}
				handler.obtainMessage(0, result).sendToTarget();
			}
		}.start();
	}

	static String post(String url, HashMap<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		form.append("token=").append(encode(WarmhomeContants.token));
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null) continue;
				form.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	static String read(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static String encode(String value) throws Exception {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	// ---- web shop ----
	/** A GET of url with params (names and values may be null) as its query; TLS when url is https. */
	public static void getRequest4Https(final String url, final HashMap<String, String> params, final MyParser parser,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> result = null;
				try {
					StringBuilder query = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							if (e.getKey() == null) continue;
							query.append(query.length() == 0 ? '?' : '&').append(encode(e.getKey())).append('=')
									.append(encode(e.getValue()));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					result = parser.parser(new JSONObject(read(conn)));
				} catch (Exception e) {
					LogUtil.w(TAG, url + " " + e);
				}
				handler.obtainMessage(0, result).sendToTarget();
			}
		}.start();
	}
}
