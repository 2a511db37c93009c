package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the analytics service: it logs what it would report. The online
 * parameters live in the app's SharedPreferences "online_config", where a run puts
 * them as the server would; there is no server to refresh them from.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String id) {
		Log.i(TAG, "onEvent " + id);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("online_config",
				Context.MODE_PRIVATE).getString(key, null);
	}
}
