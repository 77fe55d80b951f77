// Stand-in for the Cauly ad SDK, which no registry here serves: the interstitial's listener.
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {

	void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd);

	void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);

	void onClosedInterstitialAd(CaulyInterstitialAd ad);

	void onLeaveInterstitialAd(CaulyInterstitialAd ad);
}
