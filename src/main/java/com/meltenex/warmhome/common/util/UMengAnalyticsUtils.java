package com.meltenex.warmhome.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/** Counts the app's numbered analytics events (event id = the number). */
public class UMengAnalyticsUtils {

	public static void statisticsEventCount1(Context context, int event) {
		MobclickAgent.onEvent(context, String.valueOf(event));
	}

	/** The event with its attributes (e.g. the chosen catalog's id and name). */
	public static void statisticsEventCount2(Context context, int event, HashMap<String, String> attributes) {
		MobclickAgent.onEvent(context, String.valueOf(event), attributes);
	}
}
