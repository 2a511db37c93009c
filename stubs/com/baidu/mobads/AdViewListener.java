package com.baidu.mobads;

import org.json.JSONObject;

/* Stand-in for the ad service's banner listener. */
public interface AdViewListener {
	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
