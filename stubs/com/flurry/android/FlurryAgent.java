/*
 * Stand-in for the Flurry analytics SDK: the served Flurry packages lack the calls this app makes.
 * It reports nothing anywhere; with logging on, it writes each session's start and end to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setContinueSessionMillis(long millis) {
	}

	public static void onStartSession(Context context, String apiKey) {
		if (logEnabled)
			Log.i("FlurryAgent", "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		if (logEnabled)
			Log.i("FlurryAgent", "session end: " + context.getClass().getSimpleName());
	}
}
