/*
 * Stand-in for Umeng's MobclickAgent, with only the members that LTUtils calls: a small working
 * replacement that records each event, with its label or properties, in the log (tag
 * "MobclickAgent"), and for each begin/end pair, keyed by id, label or tag, how long passed.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> begun = new HashMap<String, Long>();

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> properties) {
		Log.i(TAG, "event " + eventId + " " + properties);
	}

	public static void onEventBegin(Context context, String eventId) {
		begin(eventId, "");
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		begin(eventId + " label " + label, "");
	}

	public static void onEventEnd(Context context, String eventId) {
		end(eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		end(eventId + " label " + label);
	}

	public static void onKVEventBegin(Context context, String eventId, Map<String, String> properties, String tag) {
		begin(eventId + " tag " + tag, " " + properties);
	}

	public static void onKVEventEnd(Context context, String eventId, String tag) {
		end(eventId + " tag " + tag);
	}

	private static synchronized void begin(String key, String details) {
		begun.put(key, SystemClock.uptimeMillis());
		Log.i(TAG, "begin " + key + details);
	}

	private static synchronized void end(String key) {
		Long start = begun.remove(key);
		if (start != null) {
			Log.i(TAG, "end " + key + " after " + (SystemClock.uptimeMillis() - start) + " ms");
		}
	}
}
