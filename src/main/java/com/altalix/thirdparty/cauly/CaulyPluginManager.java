/*
 * Shows a Cauly banner pinned to the bottom of a host activity's window and requests interstitial
 * ads, keeping all state in static fields. initialize must run first to store the activity and app
 * code. Until then showCaulySquareOfferwall, showCaulySquareDisplayAd and showCaulySquareCloseAd
 * log an error and return. Those methods, hideAd and showAd do their view work on the UI thread
 * through runOnUiThread. The newest banner is shared through caulyAdView, and isShowAdView records
 * the last requested visibility.
 */
package com.altalix.thirdparty.cauly;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdView;

public class CaulyPluginManager {
	/**
	 * Overwritten by initialize and read each time ad info is built, so a change affects only
	 * later requests.
	 */
	public static String APP_CODE = "CAULY";
	private static final String LOG_NOT_INITIALIZED = "Not initialized";
	private static final String LOG_NONE_AD = "None ad";
	private static final String TAG = "CaulyManager";
	private static CaulyPluginManager instance;
	static CaulyAdView caulyAdView = null;
	/**
	 * Set true when a banner is attached or shown and false by hideAd; showCaulySquareCloseAd
	 * leaves it unchanged.
	 */
	static boolean isShowAdView = false;
	
	static Activity currentActivity = null;
	static CaulyNativeAdView nativeView = null;
	
	public static CaulyPluginManager getInstance(){
		if( instance == null){
			instance = new CaulyPluginManager();
		}
		return instance;
	}
	
	/**
	 * Must be called before the other methods, which read the stored activity and code.
	 */
	public static void initialize(Activity _currentActivity, String appcode){
		currentActivity = _currentActivity;
		APP_CODE = appcode;
	}
	
	/**
	 * Scales by xdpi over the 160 dpi baseline, e.g. 10 dp with xdpi 320 gives round(10 * 2) = 20
	 * px; returns 0 before initialize.
	 */
	private static int dpToPx(int dp) {
		if (currentActivity == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return 0;
		}
	    DisplayMetrics displayMetrics = currentActivity.getResources().getDisplayMetrics();
	    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	public static void showCaulySquareOfferwall(){
		Log.d("Unity", "showBanner");
		if (currentActivity == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		// Each call builds a new banner and container, and takes the earlier ones off the screen.
		// caulyAdView refers to the newest banner, which is the one hideAd, showAd and close act on.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The banner's parent is its RelativeLayout container, whose parent is the decor
				// view, so removing the container detaches the old banner with it; the null check
				// skips a banner already removed by showCaulySquareCloseAd.
				if (caulyAdView != null && caulyAdView.getParent() != null)
					((ViewGroup) caulyAdView.getParent().getParent()).removeView((View) caulyAdView.getParent());
				CaulyAdInfo adInfoSquare = new CaulyAdInfoBuilder(APP_CODE).bannerHeight("Fixed").build();
				caulyAdView = new CaulyAdView(currentActivity);
				caulyAdView.setAdInfo(adInfoSquare);
				caulyAdView.setShowPreExpandableAd(true);
				RelativeLayout l = new RelativeLayout(currentActivity);
				// The full-width container is added to the decor view, so the banner overlays the
				// activity's content whatever its layout.
				l.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				((ViewGroup) currentActivity.getWindow().getDecorView()).addView(l);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				l.addView(caulyAdView, params);
				// Set on the UI thread once the banner is attached, unlike hideAd and showAd,
				// which set the flag on the calling thread.
				isShowAdView = true;
			}
		});
	}
	
	public static void showCaulySquareDisplayAd(){
		Log.d("Unity", "showInterstitialAd");
		if (currentActivity == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A fresh interstitial is built per call and no reference to it is kept; the
				// listener alone decides what happens when it loads.
				CaulyAdInfo adInfoInterstitialSquare = new CaulyAdInfoBuilder(APP_CODE).build();
				CaulyInterstitialAd caulyInterstitialAd = new CaulyInterstitialAd();
				       caulyInterstitialAd.setAdInfo(adInfoInterstitialSquare);
				       caulyInterstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {
				    	   @Override
				           public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
				               // Showing from the receive callback makes the ad appear only after
				               // it has loaded.
				               ad.show();
				           }

				           @Override
				           public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) { 
				        	   
				        	}

				           @Override
				           public void onClosedInterstitialAd(CaulyInterstitialAd ad) {}

				           @Override
				           public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {}
				        });
				        caulyInterstitialAd.requestInterstitialAd(currentActivity);
			}
		});
	}

	public static void showCaulySquareToastAd(){
	}
	
	public static void showCaulySquareCloseAd(){
		Log.d("Unity", "delete Banner");
		if (currentActivity == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (caulyAdView != null) {
					// the banner sits inside its own container, not directly in the decor view
					ViewGroup parent = (ViewGroup) caulyAdView.getParent();
					if (parent != null) {
						// caulyAdView still points at the detached banner afterwards, so hideAd
						// and showAd keep acting on it and the next banner call skips the removal
						// step.
						parent.removeView(caulyAdView);
						((ViewGroup) parent.getParent()).removeView(parent);
					}
				}
			}
		});
	}
	
	public static void hideAd(){
		// Needs a banner made by showCaulySquareOfferwall; the visibility change is queued on the
		// UI thread while the flag updates at once.
		if (caulyAdView == null) {
			Log.e(TAG, LOG_NONE_AD);
		    return;
		}
		currentActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        caulyAdView.setVisibility(View.GONE);
		    }
		});
		isShowAdView = false;
	}
	
	public static void showAd(){
		// Reverses hideAd on the same banner, with the same null check and the same split between
		// queued view change and immediate flag.
		if (caulyAdView == null) {
			Log.e(TAG, LOG_NONE_AD);
		    return;
		}
		currentActivity.runOnUiThread(new Runnable() { 
		    @Override
		    public void run() {
		    	caulyAdView.setVisibility(View.VISIBLE);
		    }
		});
		isShowAdView = true;
	}
	
	
	
}
