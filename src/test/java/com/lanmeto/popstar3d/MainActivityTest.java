/*
 * Checks MainActivity's calls from the game against Robolectric shadows and the ad, analytics and
 * Unity stubs. setUp gives each test a freshly resumed activity. Ad tests call showAD and then
 * idle, so that work posted to the main thread has run before they assert. Analytics and Unity
 * messages are checked through the log lines the stubs write. Online parameters are seeded into
 * the "online_config" preferences, which the analytics stub reads.
 */
package com.lanmeto.popstar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so launch-time work has
		// already run.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	static boolean logged(String tag, String msg) {
		// Matches the whole message exactly, not a prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg))
				return true;
		}
		return false;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdView banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the banner was added last to the content view.
		return (AdView) content.getChildAt(content.getChildCount() - 1);
	}

	private void setParam(String key, String value) {
		activity.getSharedPreferences("online_config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	private void network(int type, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a network of this type in the given state with the shadow ConnectivityManager,
		// marked available. Later calls for the same type replace the earlier one.
		shadowOf(cm).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(null, type, 0, true, state));
	}

	@Test
	public void launchAddsHiddenBannerLoadsInterstitialAndReportsSession() {
		AdView banner = banner();
		// The banner is expected to start hidden at the bottom centre, until showAD(2).
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(Gravity.CENTER | Gravity.BOTTOM,
				((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertTrue(logged("MobclickAgent", "updateOnlineConfig"));
		assertTrue(logged("MobclickAgent", "onResume " + MainActivity.class.getName()));
		// This shows at once with no load in between, so the interstitial must have been loaded at
		// launch.
		activity.showAD(1);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		controller.pause();
		assertTrue(logged("MobclickAgent", "onPause " + MainActivity.class.getName()));
	}

	@Test
	public void showADShowsAndHidesBanner() {
		activity.showAD(2);
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		activity.showAD(0);
		idle();
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void interstitialShowsWhenReadyElseLoads() {
		activity.showAD(1);
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		// The stub's showAd clears its ready flag, so this call is expected to load instead of
		// showing, which leaves the same latest dialog.
		activity.showAD(1);
		idle();
		assertSame(first, ShadowDialog.getLatestDialog());
		// The load has set ready again, so a new dialog appears.
		activity.showAD(1);
		idle();
		assertNotSame(first, ShadowDialog.getLatestDialog());
	}

	@Test
	public void dismissingInterstitialLoadsNext() {
		activity.showAD(1);
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		// The dismiss reaches the listener's onAdDismissed, and the next ad is expected to be
		// loaded there, so showAD(1) below shows at once.
		first.dismiss();
		idle();
		activity.showAD(1);
		idle();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void adClicksAreCounted() {
		banner().performClick();
		assertTrue(logged("MobclickAgent", "onEvent 62"));
		activity.showAD(1);
		idle();
		// The dialog's content frame holds the view the stub set with setContentView.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(
				android.R.id.content);
		content.getChildAt(0).performClick();
		assertTrue(logged("MobclickAgent", "onEvent 21"));
	}

	@Test
	public void shareSendsTextAndPngWhenFileExists() throws Exception {
		File file = new File(activity.getCacheDir(), "shot.png");
		// An empty file is enough; only its existence is expected to matter.
		new FileOutputStream(file).close();
		activity.share(file.getPath(), "hi");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(MainActivity.GAME_NAME,
				sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", sent.getType());
		assertEquals(Uri.fromFile(file),
				sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no such file, a text-only send is expected: no MIME type and no stream.
		activity.share(new File(activity.getCacheDir(), "none.png").getPath(), "hi");
		sent = shadowOf(activity).getNextStartedActivity();
		assertNull(sent.getType());
		assertFalse(sent.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void installClientOpensApk() {
		activity.InstallClient("/sdcard/game.apk");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), sent.getData());
		assertEquals("application/vnd.android.package-archive", sent.getType());
	}

	@Test
	public void callURLOpensDownloadParameterOnlyWhenSet() {
		// The argument is ignored; with no "download" parameter nothing is started.
		activity.callURL("ignored");
		assertNull(shadowOf(activity).getNextStartedActivity());
		setParam("download", "http://localhost/game");
		activity.callURL("ignored");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse("http://localhost/game"), sent.getData());
	}

	@Test
	public void isConfigEnableFollowsChannelParameter() {
		// An unset parameter and "false" both give false; "1" gives true.
		assertFalse(activity.isConfigEnable());
		setParam("lanmeto", "false");
		assertFalse(activity.isConfigEnable());
		setParam("lanmeto", "1");
		assertTrue(activity.isConfigEnable());
	}

	@Test
	public void logEventReportsId() {
		activity.logEvent("level_5");
		assertTrue(logged("MobclickAgent", "onEvent level_5"));
	}

	@Test
	public void networkQueries() {
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertEquals("WIFI", activity.GetNetworkType());
		assertTrue(activity.getWifiConnect());
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		// Mobile alone is expected to give "", even though isConnectInternet is true.
		assertEquals("", activity.GetNetworkType());
		assertFalse(activity.getWifiConnect());
		assertTrue(activity.isConnectInternet());
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		// With neither network connected, the result is "NO-CONNECT".
		assertEquals("NO-CONNECT", activity.GetNetworkType());
		assertFalse(activity.isConnectInternet());
	}

	@Test
	public void phoneQueries() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		assertEquals("", activity.Get3GType());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// GPRS gives "" and LTE gives "TD_SCDMA".
		assertEquals("TD_SCDMA", activity.Get3GType());
		shadowOf(tm).setSubscriberId("460001234567890");
		assertEquals("", activity.GetProvider());
		shadowOf(tm).setNetworkCountryIso("cn");
		assertEquals("cn", activity.GetArea());
	}

	@Test
	public void storageAndPackageQueries() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(activity.checkSDcard());
		assertEquals(Environment.getExternalStorageDirectory().toString(),
				activity.getSDcardDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		assertFalse(activity.checkSDcard());
		// When storage is not mounted, a fixed "/mnt/sdcard/" is expected in place of the storage
		// directory.
		assertEquals("/mnt/sdcard/", activity.getSDcardDir());
		assertEquals(activity.getPackageCodePath(), activity.getPackageDir());
		assertEquals("1", activity.GetOS());
		assertNull(activity.getFontData());
	}

	@Test
	public void messagesGoToControl() {
		MainActivity.unityCallback("pay", "0", "ok");
		// The UnityPlayer stub logs object.method: message, so unityCallback's three arguments are
		// expected joined with ':' and sent to Control.DeviceCallback.
		assertTrue(logged("Unity", "Control.DeviceCallback: pay:0:ok"));
		MainActivity.Debug("hello");
		assertTrue(logged("Unity", "Control.InterfaceDebug: hello"));
	}
}
