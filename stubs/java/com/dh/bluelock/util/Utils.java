/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): the lock's command and reply
 * frames, as upper-case hex text. A frame is one byte, its code, then its fields, each one length byte
 * and the field's bytes. A command holds [lock id, password, payload...], a reply [lock id, result
 * (0 = done), payload...]; the reply has its command's code. Ids, passwords and names are text
 * (UTF-8), numbers two bytes, high byte first. Codes: 15 read lock info, 16 set config, 17 read
 * config, 18 change password, 19 rename, 1A read input, 1B open, 1C close, 7F reset.
 */
package com.dh.bluelock.util;

import com.dh.bluelock.object.LEDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {

	/** Read the lock's id and state; the id is not known yet, so its field is empty. */
	public static String buildReadLockInfoO2O(String password) {
		return frame(0x15, "", password);
	}

	public static String buildSetDeviceConfigO2O(String deviceId, String password, int advInt, int connectInt,
			int txPower, int activetime) {
		return frame(0x16, deviceId, password, advInt, connectInt, txPower, activetime);
	}

	/** leDevice is not used: the id names the lock. */
	public static String buildReadDeviceConfigO2O(LEDevice leDevice, String deviceId, String password) {
		return frame(0x17, deviceId, password);
	}

	public static String buildChangePswO2O(String deviceId, String oldPassword, String newPassword) {
		return frame(0x18, deviceId, oldPassword, newPassword);
	}

	public static String buildModifyNameO2O(String deviceId, String password, String name) {
		return frame(0x19, deviceId, password, name);
	}

	public static String buildReadInputO2O(String deviceId, String password) {
		return frame(0x1A, deviceId, password);
	}

	public static String buildOpenDeviceO2O(String deviceId, String password) {
		return frame(0x1B, deviceId, password);
	}

	public static String buildCloseDeviceO2O(String deviceId, String password) {
		return frame(0x1C, deviceId, password);
	}

	public static String buildResetDevice(String deviceId, String password) {
		return frame(0x7F, deviceId, password);
	}

	/** [0] code, [1] lock id, [2] result, [3] lock state (0 locked, 1 open). */
	public static List<String> parseReadLockInfoO2O(String reply) {
		return parse(reply, 0x15);
	}

	public static List<String> parseSetDeviceConfigO2O(String reply) {
		return parse(reply, 0x16);
	}

	/** [3] advInt, [4] connectInt, [5] txPower, [6] activetime. */
	public static List<String> parseReadDeviceConfigO2O(String reply) {
		return parse(reply, 0x17);
	}

	public static List<String> parseChangePswO2O(String reply) {
		return parse(reply, 0x18);
	}

	public static List<String> parseModifyNameO2O(String reply) {
		return parse(reply, 0x19);
	}

	/** [3] the door switch (0 shut, 1 open). */
	public static List<String> parseReadInputO2O(String reply) {
		return parse(reply, 0x1A);
	}

	public static List<String> parseOpenDeviceO2O(String reply) {
		return parse(reply, 0x1B);
	}

	public static List<String> parseCloseDeviceO2O(String reply) {
		return parse(reply, 0x1C);
	}

	public static List<String> parseResetDevice(String reply) {
		return parse(reply, 0x7F);
	}

	public static int hexStr2Int(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/** value as len hex digits, zero-padded. */
	public static String Int2HexStr(int value, int len) {
		StringBuilder s = new StringBuilder(Integer.toHexString(value).toUpperCase(Locale.US));
		while (s.length() < len) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	/** A frame of code and fields: a String is text, an Integer a two-byte number. */
	private static String frame(int code, Object... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(code);
		for (Object field : fields) {
			byte[] b = field instanceof Integer ? new byte[] { (byte) ((Integer) field >> 8), (byte) (int) (Integer) field }
					: String.valueOf(field).getBytes(StandardCharsets.UTF_8);
			out.write(b.length);
			out.write(b, 0, b.length);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : out.toByteArray()) {
			hex.append(Int2HexStr(b & 0xFF, 2));
		}
		return hex.toString();
	}

	/** The fields of a reply with the given code: [0] the code, [1] the lock id as text, then hex. */
	private static List<String> parse(String reply, int code) {
		String head = Int2HexStr(code, 2);
		if (reply == null || !reply.startsWith(head)) {
			throw new IllegalArgumentException("not a " + head + " reply: " + reply);
		}
		List<String> fields = new ArrayList<String>(Arrays.asList(head));
		for (int i = 2; i < reply.length();) {
			int end = i + 2 + 2 * hexStr2Int(reply.substring(i, i + 2));
			String field = reply.substring(i + 2, end);
			fields.add(fields.size() == 1 ? new String(bytes(field), StandardCharsets.UTF_8) : field);
			i = end;
		}
		return fields;
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) hexStr2Int(hex.substring(2 * i, 2 * i + 2));
		}
		return b;
	}
}
