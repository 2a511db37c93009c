/*
 * Turns a schedule string into timed status-bar reminders. Each start parses the "info" extra into
 * NotiData entries, keeping the parsed array while the string is unchanged, then runs Action on a
 * new thread. Action matches every entry against the current weekday, hour and minute and posts a
 * notification on a match, and per-entry flags stop an entry firing twice in one matching minute.
 */
package com.lanmeto.platform;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.lanmeto.popstar3d.MainActivity;
import com.lanmeto.popstar3d.R;

@SuppressLint("NewApi")
public class NotiService extends Service {
	private final String TAGS = "TouchMe";
	/**
	 * Weekly (day above zero) and every-day (day zero) entry counts from the last parse; Action
	 * clears fired flags once its tallies reach these.
	 */
	private int notiCount;
	private int everyDayNotiCount;
	private Time time;
	private String info;
	private NotiData[] notiData;
	private NotificationManager nm;

	/**
	 * One reminder: day 0 means every day, otherwise it is compared with Time.weekDay; the two
	 * flags record that it already fired.
	 */
	public class NotiData {
		public boolean isNoti;
		public boolean isEverydayNoti;
		public String info;
		public int day;
		public int hour;
		public int minute;
	}

	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		time = new Time();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent keeps the info from the previous start, so the existing schedule is
		// checked again.
		if (intent != null) {
			String last = info;
			info = intent.getStringExtra("info");
			if (info != null && !info.equals(last))
				notiData = null;
		}
		if (info != null) {
			Log.i(TAGS, "onStart info=" + info);
			// Entries are split on '#', fields on '@' as day@hour@minute@text;
			// "0@20@30@Hi#3@12@0@Go" gives one every-day entry at 20:30 and one for weekday 3 at
			// 12:00, so both counts end at 1.
			String[] infos = info.split("#");
			if (infos != null && infos.length > 0 && notiData == null) {
				notiData = new NotiData[infos.length];
				notiCount = everyDayNotiCount = 0;
				for (int i = 0; i < infos.length; i++) {
					notiData[i] = new NotiData();
					String[] fields = infos[i].split("@");
					if (fields != null && fields.length > 0) {
						notiData[i].day = Integer.parseInt(fields[0]);
						notiData[i].hour = Integer.parseInt(fields[1]);
						notiData[i].minute = Integer.parseInt(fields[2]);
						notiData[i].info = fields[3];
						if (notiData[i].day == 0)
							everyDayNotiCount++;
						else
							notiCount++;
					}
				}
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Action();
				}
			}).start();
		}
	}

	private void Action() {
		time.setToNow();
		int day = time.weekDay;
		Log.i("EasyPay", " day=" + day);
		int hour = time.hour;
		Log.i("EasyPay", " hour=" + hour);
		int minute = time.minute;
		Log.i("EasyPay", " minute=" + minute);
		// Tallies count flags set before this pass, because each entry is counted before it can
		// fire below.
		int everyDayShowCount = 0;
		int showCount = 0;
		for (int i = 0; i < notiData.length; i++) {
			if (notiData[i].isEverydayNoti)
				everyDayShowCount++;
			if (notiData[i].isNoti)
				showCount++;
			if (notiData[i].day > 0) {
				if (!notiData[i].isNoti) {
					if (notiData[i].day == day) {
						if (notiData[i].hour == hour) {
							if (notiData[i].minute == minute) {
								notiData[i].isNoti = true;
								showNotification(notiData[i].info);
							}
						}
					}
				}
			} else {
				if (!notiData[i].isEverydayNoti) {
					if (notiData[i].hour == hour) {
						if (notiData[i].minute == minute) {
							notiData[i].isEverydayNoti = true;
							showNotification(notiData[i].info);
						}
					}
				}
			}
		}
		// One every-day entry at 20:30, polled every 20 s: the first 20:30 pass fires it; later
		// 20:30 passes see 1 ≥ 1 but keep the flag as the time still matches; the first 20:31 pass
		// clears it for the next day. Weekly flags below reset the same way.
		if (everyDayShowCount >= everyDayNotiCount) {
			for (int i = 0; i < notiData.length; i++) {
				if (notiData[i].hour != hour || notiData[i].minute != minute)
					notiData[i].isEverydayNoti = false;
			}
		}
		if (showCount >= notiCount) {
			for (int i = 0; i < notiData.length; i++) {
				if (notiData[i].hour != hour || notiData[i].minute != minute)
					notiData[i].isNoti = false;
			}
		}
	}

	/**
	 * The inherited onStartCommand calls onStart, which is where the work happens.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	private void showNotification(String info) {
		Log.i("EasyPay", " showNotification=" + info);

		Notification notification = new Notification(R.drawable.ic_launcher,
				MainActivity.GAME_NAME, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;// 声音默认

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, MainActivity.GAME_NAME, info,
				contentIntent);

		// The fixed id 1 makes each new reminder replace the one still showing.
		nm.notify(1, notification);
	}
}
