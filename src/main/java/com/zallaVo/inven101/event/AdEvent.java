/*
 * One ad from the server's data array. The type and sync key come from the enclosing answer, and
 * the other fields come from the ad object, with optString turning missing fields into empty
 * strings. ActionTask fills in bitmap later.
 */
package com.zallaVo.inven101.event;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AdEvent {
	public final String adType;
	public final String adCode;
	public final String syncKey;
	public final String imgUrl;
	public final String homeUrl;
	public Bitmap bitmap;

	public AdEvent(String adType, String syncKey, JSONObject ad) {
		this.adType = adType;
		this.syncKey = syncKey;
		this.adCode = ad.optString("adcode");
		this.imgUrl = ad.optString("imgurl");
		this.homeUrl = ad.optString("homeurl");
	}
}
