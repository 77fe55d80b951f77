/*
 * Wraps one shared PFG_Lib instance behind static methods so game code can drive its popup and
 * floating ad UI. initialize must run first: it builds the instance, passes it the game code and
 * Activity, and registers a popup listener. Every other method forwards one call to that instance.
 */
package com.altalix.thirdparty.purplefriends;

import android.app.Activity;
import android.util.Log;

import com.zallaVo.inven101.PFG_Lib;
import com.zallaVo.inven101.PFG_Listener;

public class PurpleFriendsManager {

	private static final String TAG = "PurpleFriendsManager";
	private static final String LOG_NOT_INITIALIZED = "Not initialized";
	/**
	 * Null until initialize runs; every forwarding method checks it first.
	 */
	private static PFG_Lib lib = null;
	
	public static void initialize(Activity activity, String gameCode) {
		// Calling initialize again replaces the instance, so later calls go to the new one.
		lib = new PFG_Lib(activity);
		lib.init(gameCode, activity);
		lib.setPopupListener(new PFG_Listener() {
		    @Override
		    public void onClose() {
		        // Popup視窗被關閉
		        Log.d("Main", "onClose()");
		    }

		    @Override
		    public void onFailure(int failCode) {
		        // Popup顯示失敗
		        Log.d("Main", "onFailure..(" + failCode + ")");
		    }
		
		    @Override
		    public void onLoad() {
		        // Hide the floating UI once the popup has loaded
		        Log.d("Main", "onLoad()");
		        // This reads the static field when the popup loads, so it acts on whichever
		        // instance is current then.
		        lib.hideFloatingADUI();
		    }
		
		    @Override
		    public void onShow() {
		        // Popup 已顯示
		        Log.d("Main", "onShow()");
		    }
		});
	}

	public static void setMovable() {
		// Before initialize, calls only log an error and return rather than throwing.
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.setMovable();
	}
	
	public static void startFloatingADUI(int type) {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.startFloatingADUI(type);
	}
	
		
	
	public static void stopFloatingBtnUIService() {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.stopFloatingBtnUIService();
	}
	
	public static void showFloatingADUI() {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.showFloatingADUI();
	}

	public static void hideFloatingADUI() {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.hideFloatingADUI();
	}
	
	public static void terminate() {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		lib.terminate();
	}
	public static void setFBInitPosition(int x, int y) {
		if (lib == null) {
			Log.e(TAG, LOG_NOT_INITIALIZED);
			return;
		}
		// The coordinates go to the library as given, with no range check here.
		lib.setFBInitPosition(x, y);
	}
}
