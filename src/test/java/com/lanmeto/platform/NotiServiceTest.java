/*
 * Runs the notification service under Robolectric and checks which scheduled texts it shows at the
 * current minute. Each test builds entries from one captured time and joins them with '#' into the
 * "info" extra. Each service start goes through tick, which waits for the service's thread and
 * reads back the texts it logged. One controller is kept across ticks, because the service is
 * expected to remember what it has already shown.
 */
package com.lanmeto.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.lanmeto.popstar3d.MainActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NotiServiceTest {
	/**
	 * Captured once per test instance, so every entry a test builds names the day, hour and minute
	 * the service should see when it is ticked straight away.
	 */
	private final Time now = now();

	private static Time now() {
		Time time = new Time();
		time.setToNow();
		return time;
	}

	/**
	 * The tests use day 0 as every day and any other day as a Time.weekDay value.
	 */
	private String entry(int day, int hour, int minute, String text) {
		return day + "@" + hour + "@" + minute + "@" + text;
	}

	/**
	 * Only creates the service; nothing is shown until tick starts it.
	 */
	private ServiceController<NotiService> service(String info) {
		Intent intent = new Intent().putExtra("info", info);
		return Robolectric.buildService(NotiService.class, intent).create();
	}

	/** Starts the service as an alarm does, waits for its Action thread, and answers what it showed. */
	private String tick(ServiceController<NotiService> service) throws Exception {
		// Threads alive before the start, so the loop below joins only threads that the start
		// spawned; unnamed threads get default names beginning "Thread-".
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// Log count before the start, so only lines added by this tick are read.
		int shown = ShadowLog.getLogsForTag("EasyPay").size();
		service.startCommand(0, 1);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(5000);
		}
		String texts = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyPay")
				.subList(shown, ShadowLog.getLogsForTag("EasyPay").size())) {
			// " showNotification=" is 18 characters long, so substring(18) leaves just the text.
			// Each text ends with ';', which gives e.g. "daily;today;", or "" when nothing was
			// shown.
			if (item.msg.startsWith(" showNotification="))
				texts += item.msg.substring(18) + ";";
		}
		return texts;
	}

	@Test
	public void notiInfoSchedulesServiceThatShowsNotification() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		String info = entry(0, now.hour, now.minute, "come back");
		activity.notiInfo(entry(0, 1, 1, "old"));
		activity.notiInfo(info);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE));
		// There are two notiInfo calls but one alarm is expected, carrying only the later info.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(20000, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(info, intent.getStringExtra("info"));

		ServiceController<NotiService> service = Robolectric.buildService(
				NotiService.class, intent).create();
		assertEquals("come back;", tick(service));
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(MainActivity.GAME_NAME,
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("come back",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void entryShowsOnlyOnItsDayHourAndMinute() throws Exception {
		// Maps 0..5 to 1..6 and 6 to 1, so the result is never 0 and never today; a Saturday (6)
		// gives 1.
		int other = now.weekDay % 6 + 1;
		assertEquals("daily;today;", tick(service(entry(0, now.hour, now.minute, "daily")
				+ "#" + entry(now.weekDay, now.hour, now.minute, "today")
				+ "#" + entry(other, now.hour, now.minute, "other day"))));
		// The values wrap at the ends, so at 23:59 these entries name hour 0 and minute 0, and
		// neither matches now.
		assertEquals("", tick(service(entry(0, (now.hour + 1) % 24, now.minute, "hour")
				+ "#" + entry(0, now.hour, (now.minute + 1) % 60, "minute"))));
	}

	@Test
	public void entryShowsAgainOnlyAfterAllOfItsKind() throws Exception {
		ServiceController<NotiService> waiting = service(entry(0, now.hour,
				now.minute, "now") + "#" + entry(0, (now.hour + 1) % 24, 0, "later"));
		assertEquals("now;", tick(waiting));
		// This is the same controller, and "now" is expected not to repeat while the other
		// every-day entry is still unshown.
		assertEquals("", tick(waiting));
		assertEquals("", tick(waiting));

		ServiceController<NotiService> alone = service(entry(now.weekDay,
				now.hour, now.minute, "now"));
		assertEquals("now;", tick(alone));
		assertEquals("", tick(alone));
		assertEquals("", tick(alone));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		assertEquals("", tick(alone));
		// Together with the minute above, the clock has moved exactly seven days to the same
		// weekday, hour and minute, so the weekly entry is expected again.
		ShadowSystemClock.advanceBy(Duration.ofDays(7).minusMinutes(1));
		assertEquals("now;", tick(alone));
	}
}
