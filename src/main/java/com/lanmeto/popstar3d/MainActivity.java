/*
 * A Unity player activity that adds Baidu banner and interstitial ads, Umeng analytics and online
 * parameters, and public helpers for device, network and storage queries, sharing, installing and
 * reminder scheduling. initSDK builds the ad objects once in onCreate; showAD and uploadPoint post
 * their work to the main looper so it runs on the UI thread whatever thread calls them. Results
 * reach the Unity side through UnitySendMessage to the "Control" object, and reminder strings
 * reach NotiService through ServiceUtils.
 */
package com.lanmeto.popstar3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.lanmeto.platform.NotiService;
import com.lanmeto.platform.ServiceUtils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity {
	private final String TAGS = "TouchMe";
	/**
	 * Also read by NotiService as the notification title, and used here as the share subject.
	 */
	public static String GAME_NAME = "星星糖果消除达人";
	public static String WEIXIN_APPID = "";
	private InterstitialAd interAd;
	private AdView adview;
	private int adType = 0;
	private String adTypeStr;
	/**
	 * Written by uploadPoint before it hops to the main thread, so the posted uploadPoint2 can
	 * read them.
	 */
	private long rankscore;
	private int rankid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate has set up the Unity player view, so addContentView layers the
		// banner over it.
		initSDK();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng sees each session start and end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void InstallClient(String path) {
		// The package-archive MIME type on a file Uri hands the file at path to the system
		// installer.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(it);
	}

	public void callURL(String url) {
		// The url argument is not read; the address comes from the Umeng online parameter
		// "download", and nothing opens while that parameter is null.
		String downloadUrl = MobclickAgent.getConfigParams(this, "download");
		Log.i(TAGS, "download value=" + downloadUrl);
		if (downloadUrl != null) {
			Uri uri = Uri.parse(downloadUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	public String GetOS() {
		return "1";
	}

	public String GetNetworkType() {
		String type = "";
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// mobile 3G Data Network
		NetworkInfo mobNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so a device on both networks reports "WIFI"; a connected mobile
		// network gives an empty string and neither gives "NO-CONNECT".
		if (wifiNetInfo != null
				&& wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			type = "WIFI";
		} else if (mobNetInfo != null
				&& mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			type = "";// mobile
		} else {
			type = "NO-CONNECT";
		}
		return type;
	}

	public String Get3GType() {
		String type = "";
		TelephonyManager mTelephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		int nettype = mTelephony.getNetworkType();
		// The listed network types all map to an empty string; any other value, including LTE and
		// unknown, falls to "TD_SCDMA".
		switch (nettype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			type = "";
			break;
		default:
			type = "TD_SCDMA";
		}

		return type;
	}

	public String GetProvider() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		String pro = "";
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {

				pro = "";

			} else if (IMSI.startsWith("46001")) {

				pro = "";

			} else if (IMSI.startsWith("46003")) {

				pro = "";

			}
		}
		return pro;
	}

	public String GetArea() {
		String countryCode = "";
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = telephonyManager.getNetworkCountryIso();
		if (iso != null && !iso.equals("")) {
			countryCode = iso;
		}

		return countryCode;
	}

	public boolean checkSDcard() {
		String state = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, such as read-only or removed, counts as no card.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	public String getSDcardDir() {
		String path;
		String status = Environment.getExternalStorageState();
		boolean sdCardExist = status.equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().toString();
		} else {
			// This fallback ends with a slash while the mounted directory string does not, so
			// callers joining names onto it must handle both forms.
			path = "/mnt/sdcard/";
		}
		return path;
	}

	public boolean getWifiConnect() {
		boolean connect = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = null;
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {

			wifiState = wifiInfo.getState();

			if (wifiState == NetworkInfo.State.CONNECTED) {
				connect = true;
			}

		}

		return connect;

	}

	public boolean isConnectInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true at the first network of any type found CONNECTED.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public String getPackageDir() {
		return this.getApplicationContext().getPackageCodePath();
	}

	public String getFontData() {
		String html = null;
		InputStream in = null;
		try {
			in = getAssets().open("");
			// The buffer is sized by available() and filled by a single read; any exception logs
			// and returns null, and the bytes decode with the platform default charset.
			int filesize = in.available();
			byte[] data = new byte[filesize];
			in.read(data);
			in.close();
			html = new String(data);
		} catch (Exception e) {
			Log.i("", "GetFontData error!");
		}
		return html;
	}

	public static void unityCallback(String name, String code, String message) {
		// ("pay", "0", "ok") becomes "pay:0:ok"; colons inside the parts are not escaped, so the
		// receiver sees them as extra separators.
		String result = name + ":" + code + ":" + message;
		// Unity delivers the string to method DeviceCallback on the GameObject named "Control".
		UnityPlayer.UnitySendMessage("Control", "DeviceCallback", result);
	}

	public static void Debug(String message) {
		UnityPlayer.UnitySendMessage("Control", "InterfaceDebug", message);
	}

	/*** 获取在 Manifest 文件中的配置信息 ***/
	private String getMetaData(String key) {
		Log.d(TAGS, "getMetaData=" + key);
		ApplicationInfo info = null;
		try {
			// GET_META_DATA is needed for info.metaData to hold the manifest meta-data entries.
			info = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.metaData.getString(key);
	}

	// 广告条
	private void initSDK() {
		Log.d(TAGS, "initSDK");

		// The Baidu app id and secret are set before any AdView or InterstitialAd is created.
		AdView.setAppSid(this, "");
		AdView.setAppSec(this, "");
		Log.d(TAGS, "initBaiduSDK ok");

		adview = new AdView(this);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置该adview容器外边的下边距
		layoutParams.bottomMargin = 0;
		// 设置该adview容器处于父容器底部且居中
		layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
		// Hidden at start; showAD(2) shows it and showAD(0) hides it again.
		adview.setVisibility(View.GONE);
		this.addContentView(adview, layoutParams);
		adview.setListener(new AdViewListener() {
			public void onAdSwitch() {
				// 对广告条切换的提示
			}

			public void onAdShow(JSONObject info) {
				// 对接收到的广告信息的提示
			}

			public void onVideoError() {
				// 对视屏错误到的广告信息的提示
			}

			public void onVideoStart() {
				// 视频开始播放
			}

			public void onVideoFinish() {
				// 视频播放结束
			}

			public void onVideoClickAd() {
			}

			public void onVideoClickClose() {
				// 点击关闭广告
			}

			public void onVideoClickReplay() {
				// 点击重放广告
			}

			public void onAdReady(AdView adView) {

			}

			@Override
			public void onAdFailed(String reason) {

			}

			@Override
			public void onAdClick(JSONObject info) {
				MobclickAgent.onEvent(MainActivity.this, "62");
			}
		});
		// 插屏
		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.i("InterstitialAd", "");

			}

			@Override
			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			@Override
			public void onAdFailed(String reason) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Preloads the next interstitial so a later showAD(1) finds one ready.
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "");
				MobclickAgent.onEvent(MainActivity.this, "21");
			}

		});

		// First load starts here; until it is ready, showAD(1) only retries loading.
		interAd.loadAd();
		// Fetches the Umeng online parameters that callURL and isConfigEnable read later.
		MobclickAgent.updateOnlineConfig(this);
	}

	public boolean isConfigEnable() {
		// The UMENG_CHANNEL manifest value names the online parameter to look up.
		String channel = getMetaData("UMENG_CHANNEL");
		Log.i(TAGS, "isConfigEnable channel=" + channel);
		String content = MobclickAgent.getConfigParams(this, channel);
		Log.i(TAGS, "isConfigEnable value=" + content);
		// Any value other than null or "false" enables: "true" or "1" returns true, a missing
		// parameter returns false.
		if (content != null && !content.equals("false"))
			return true;
		else
			return false;
	}

	public void showAD(int type) {
		Log.i(TAGS, "type=" + type);
		// Type codes: 0 hides the banner, 1 shows a ready interstitial or starts a load, 2 shows
		// the banner, 3 does nothing, 4 calls showVideo; other values do nothing.
		if (type == 0) { // off

			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					adview.setVisibility(View.GONE);
				}
			});

		} else if (type == 1) { // chap
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					// When no interstitial is ready this call shows nothing; the load makes one
					// available for a later call.
					if (interAd.isAdReady()) {
						interAd.showAd(MainActivity.this);
					} else {
						interAd.loadAd();
					}
				}
			});

		} else if (type == 2) { // small
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					adview.setVisibility(View.VISIBLE);
				}
			});

		} else if (type == 3) { // app
		} else if (type == 4) { // video
			showVideo();
		}

	}

	public void showRank(int type) {
	}

	public void uploadPoint(long score, int rankid) {
		rankscore = score;
		this.rankid = rankid;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				uploadPoint2();
			}

		});
	}

	public void logEvent(String id) {
		Log.d(TAGS, "logEvent=" + id);
		MobclickAgent.onEvent(this, id);
	}

	public void exitSDK() {
	}

	public void notiInfo(String info) {
		Log.d(TAGS, "notiInfo=" + info);
		if (info != null) {
			// Stopping first cancels the alarm holding the old extras; both calls must use the
			// same "activity" action for the cancel to match.
			ServiceUtils.stopPollingService(this, NotiService.class, "activity");
			// A 20 s period polls each scheduled minute several times, and NotiService's fired
			// flags keep that to one notification per entry.
			ServiceUtils.startPollingService(this, 20, NotiService.class,
					"activity", info);
		}
	}

	public void openKTPlay() {
	}

	public void share(String path,String msg) {
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		File file = new File(path);
		// The image is attached with type image/png only when the file exists; otherwise just
		// subject and text are sent and no type is set.
		if (file != null && file.exists()) {
			share_intent.setType("image/png");
			share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		share_intent.putExtra(Intent.EXTRA_SUBJECT, GAME_NAME);
		share_intent.putExtra(Intent.EXTRA_TEXT, msg);
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(share_intent);

	}

	private void uploadPoint2() {
	}

	private void showVideo() {
	}
}
