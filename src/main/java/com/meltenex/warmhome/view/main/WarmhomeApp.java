package com.meltenex.warmhome.view.main;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The Application: keeps the open screens so that exit() can close them. */
public class WarmhomeApp extends Application {

	private static WarmhomeApp instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static WarmhomeApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	/** Finishes every tracked screen; the process lives on. */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
