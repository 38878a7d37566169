/*
 * Stand-in for UMeng's analytics SDK (stubs/, not part of the app; the SDK is served by no public
 * registry). Analytics is not rebuilt: the members that the app calls record what they are told,
 * in order, in EVENTS ("page start <name>", "event <id> <attributes>", ...), and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** What the app reported, oldest first. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onPageStart(String page) {
		record("page start " + page);
	}

	public static void onPageEnd(String page) {
		record("page end " + page);
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		record("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		record("event " + eventId + " " + attributes);
	}

	private static synchronized void record(String what) {
		EVENTS.add(what);
	}
}
