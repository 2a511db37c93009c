package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;

/* Stand-in for the ad service's banner: a plain coloured strip; a click on it is the ad's click. */
public class AdView extends View {
	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
		setMinimumHeight(100);
	}

	public static void setAppSid(Context context, String sid) {
	}

	public static void setAppSec(Context context, String sec) {
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		listener.onAdClick(new JSONObject());
		return true;
	}
}
