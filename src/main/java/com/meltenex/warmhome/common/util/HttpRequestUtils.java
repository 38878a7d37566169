package com.meltenex.warmhome.common.util;

import android.content.Context;
import android.os.Handler;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.parser.MyParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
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

	/** Uploads the files at paths, all of one fileType: see the overload with a type for each path. */
	public static void postFile2Server(String url, ArrayList<String> paths, String fileType, MyParser parser,
			Handler handler) {
		ArrayList<String> fileTypes = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			fileTypes.add(fileType);
		}
		postFile2Server(url, paths, fileTypes, parser, handler);
	}

	/**
	 * Uploads the files at paths in one multipart/form-data POST with the session token: part "file<i>"
	 * holds paths[i] and field "fileType<i>" its type. The Handler gets one Message whose obj is the
	 * uploaded files' ids in the order of paths (the "fileIds" of the parser's map), or null on any failure.
	 */
	public static void postFile2Server(final String url, final ArrayList<String> paths,
			final ArrayList<String> fileTypes, final MyParser parser, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Object fileIds = null;
				try {
					String boundary = "----warmhome" + System.nanoTime();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					writePart(out, boundary, "token", null, WarmhomeContants.token == null ? new byte[0]
							: WarmhomeContants.token.getBytes("UTF-8"));
					for (int i = 0; i < paths.size(); i++) {
						writePart(out, boundary, "fileType" + i, null, fileTypes.get(i).getBytes("UTF-8"));
						File file = new File(paths.get(i));
						FileInputStream in = new FileInputStream(file);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						writePart(out, boundary, "file" + i, file.getName(), bytes.toByteArray());
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					fileIds = parser.parser(new JSONObject(read(conn))).get("fileIds");
				} catch (Exception e) {
					LogUtil.w(TAG, url + " " + e);
				}
				handler.obtainMessage(0, fileIds).sendToTarget();
			}
		}.start();
	}

	/** One part of a multipart body: a form field, or a file when filename is given. */
	static void writePart(OutputStream out, String boundary, String name, String filename, byte[] content)
			throws Exception {
		StringBuilder head = new StringBuilder();
		head.append("--").append(boundary).append("\r\n");
		head.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (filename != null) {
			head.append("; filename=\"").append(filename).append("\"\r\nContent-Type: application/octet-stream");
		}
		head.append("\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		out.write(content);
		out.write("\r\n".getBytes("UTF-8"));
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

	/**
	 * Fetches the picture at picurl (picurl2: its big version) on a worker thread into
	 * imgcache/<folder>/<name> (folder null: "Download"; name null: one made from picurl). The Handler
	 * gets one Message whose obj is a map of "local" (the saved path), "picurl" and "picurl2", or null on
	 * any failure.
	 */
	public static void getNetBitmap(final String picurl, final String picurl2, final String folder, final Handler handler,
			final String name) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> result = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(picurl).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					File file = new File(com.meltenex.warmhome.common.file.FileUploadUtils.imgcacheDir(
							folder == null ? "Download" : folder), name == null ? "pic" + Integer.toHexString(picurl.hashCode()) : name);
					InputStream in = conn.getInputStream();
					OutputStream out = new java.io.FileOutputStream(file);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					result = new HashMap<String, String>();
					result.put("local", file.getPath());
					result.put("picurl", picurl);
					result.put("picurl2", picurl2);
				} catch (Exception e) {
					LogUtil.w(TAG, picurl + " " + e);
				}
				handler.obtainMessage(0, result).sendToTarget();
			}
		}.start();
	}
}
