package com.lanmeto.popstar3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;

import com.lanmeto.platform.NotiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: plays the game's part, calling MainActivity as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private MainActivity activity;

	private void print(String call, Object result) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("game> " + call + " = " + result);
	}

	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.toUri(0);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the online parameters, as the server would give them
		activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
				.putString("download", "http://localhost/popstar3d")
				.putString("lanmeto", "true").commit();

		activity.showAD(2);
		print("showAD(2)", "banner shown");
		activity.showAD(1);
		print("showAD(1)", "interstitial shown");
		activity.showAD(0);
		print("showAD(0)", "banner hidden");

		Time now = new Time();
		now.setToNow();
		activity.notiInfo("0@" + now.hour + "@" + now.minute + "@Stars are waiting#"
				+ now.weekDay + "@" + now.hour + "@" + now.minute + "@Weekly prize");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent();
		Robolectric.buildService(NotiService.class, alarm).create().startCommand(0, 1);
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
		activity.callURL("");
		print("callURL", started());
		print("isConfigEnable()", activity.isConfigEnable());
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
