/*
 * Schedules and cancels a repeating AlarmManager delivery that starts a given service carrying an
 * "info" extra; stop finds the alarm by rebuilding the same service intent and action.
 */
package com.lanmeto.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceUtils {
	static AlarmManager manager;

	public static void startPollingService(Context context, int seconds,
			Class<?> cls, String action, String info) {
		manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.putExtra("info", info);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = SystemClock.elapsedRealtime();
		// Fires at once and then every seconds*1000 ms (20 gives 20000 ms), on elapsed time that
		// does not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				triggerAtTime, (seconds * 1000), pendingIntent);
	}

	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// PendingIntent matching ignores extras, so this intent without "info" still matches the
		// started one when class and action agree.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		manager.cancel(pendingIntent);
	}
}
