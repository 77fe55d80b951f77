// Stand-in for the Cauly ad SDK, which no registry here serves: an interstitial that is always received,
// and whose showing is a log line.
package com.fsn.cauly;

import android.app.Activity;
import android.util.Log;

public class CaulyInterstitialAd {
	private CaulyAdInfo adInfo;
	private CaulyInterstitialAdListener listener;

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		if (listener != null)
			listener.onReceiveInterstitialAd(this, false);
	}

	public void show() {
		Log.i("CaulyInterstitialAd", "interstitial shown for " + adInfo.appCode);
	}
}
