/*
 * Drives MainActivity the way the game's scripts would and prints each result instead of
 * asserting. It shows and hides the ads, schedules two notifications for the current minute and
 * fires the alarm's service by hand. It then calls the share, install and URL calls, and finally
 * the device queries. Log output is routed to stdout, so the stubs' analytics and Unity lines
 * appear alongside the results.
 */
package com.lanmeto.popstar3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;

import com.lanmeto.platform.NotiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: plays the game's part, calling MainActivity as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private MainActivity activity;

	private void showAD(int type) {
		activity.showAD(type);
		// Runs the work that showAD posts to the main thread before its result is printed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void print(String call, Object result) {
		System.out.println("game> " + call + " = " + result);
	}

	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call takes one started intent off the queue, so every call must follow exactly one
		// start; it gives null when nothing was started.
		return intent == null ? null : intent.toUri(0);
	}

	@Test
	public void play() throws Exception {
		// Sends log lines to stdout, so the stubs' log messages show among the printed results.
		ShadowLog.stream = System.out;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the online parameters, as the server would give them
		activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
				.putString("download", "http://localhost/popstar3d")
				.putString("lanmeto", "true").commit();

		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		showAD(2);
		print("showAD(2): banner shown", banner.isShown());
		showAD(1);
		print("showAD(1): interstitial shown", ShadowDialog.getLatestDialog().isShowing());
		showAD(0);
		print("showAD(0): banner shown", banner.isShown());

		Time now = new Time();
		now.setToNow();
		// One every-day entry and one for today's weekday, both at the current minute, so both are
		// expected to show.
		activity.notiInfo("0@" + now.hour + "@" + now.minute + "@Stars are waiting#"
				+ now.weekDay + "@" + now.hour + "@" + now.minute + "@Weekly prize");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Takes the intent saved in the scheduled alarm's PendingIntent and starts the service
		// with it, as the alarm would.
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent();
		Robolectric.buildService(NotiService.class, alarm).create().startCommand(0, 1);
		// Waits a fixed second instead of joining the service's thread; its notifications are read
		// after that.
		Thread.sleep(1000);
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			print("notification", n.extras.get(Notification.EXTRA_TITLE) + ": "
					+ n.extras.get(Notification.EXTRA_TEXT));

		activity.share("/sdcard/shot.png", "I scored 5000!");
		print("share", started());
		activity.InstallClient("/sdcard/popstar3d.apk");
		print("InstallClient", started());
		// The argument is ignored; the "download" parameter set above is what gets opened.
		activity.callURL("");
		print("callURL", started());
		print("isConfigEnable()", activity.isConfigEnable());
		// Reports the same id that a banner click logs.
		activity.logEvent("62");
		print("GetNetworkType()", activity.GetNetworkType());
		print("getWifiConnect()", activity.getWifiConnect());
		print("isConnectInternet()", activity.isConnectInternet());
		print("Get3GType()", activity.Get3GType());
		print("GetProvider()", activity.GetProvider());
		print("GetArea()", activity.GetArea());
		print("checkSDcard()", activity.checkSDcard());
		print("getSDcardDir()", activity.getSDcardDir());
		print("getPackageDir()", activity.getPackageDir());
		print("GetOS()", activity.GetOS());
		print("getFontData()", activity.getFontData());
		MainActivity.unityCallback("share", "0", "done");
		MainActivity.Debug("example finished");
	}
}
