/*
 * Stand-in for the QQ share SDK (stubs/, not the maker's code): sharing is a service that is not
 * rebuilt here. It keeps what was shared, in order, and answers the listener with onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	/** What was shared, in order: the caller's bundle with "to" = "qq" or "qzone" added. */
	public static final List<Bundle> SHARED = new ArrayList<Bundle>();

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	/** The QQ app's answer comes back through the caller's onActivityResult; the stand-in has none. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void share(String to, Bundle params, final IUiListener listener) {
		Bundle shared = new Bundle(params);
		shared.putString("to", to);
		shared.putString("appId", appId);
		synchronized (SHARED) {
			SHARED.add(shared);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(shared);
			}
		});
	}
}
