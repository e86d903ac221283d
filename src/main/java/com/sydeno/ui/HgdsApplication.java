/*
 * Keeps a static reference to the application object, set in onCreate, and a list that activities
 * can be added to. getInstance returns null until onCreate has run.
 */
package com.sydeno.ui;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application (named in the manifest), which keeps the activities handed to it.
 */
public class HgdsApplication extends Application {

	private static HgdsApplication instance;

	/**
	 * A LinkedList with no limit, to which each addActivity call appends, even for an activity
	 * already in it.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static HgdsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
