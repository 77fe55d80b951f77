/*
 * Game-facing entry point. init stores the game code and binds CommService. The other calls start
 * or stop the floating-button UIService, or send commands that CommService relays to a running
 * UIService. Movability and start position are kept here for the intent of a UIService started
 * later, and are also sent as messages for one already running. Every message goes through send,
 * which drops it while the binder is not yet connected, so calls made right after init can be
 * lost.
 */
package com.zallaVo.inven101;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.message.CommMessage;

/**
 * The game's side of the SDK: binds CommService and drives the floating button's UIService.
 */
public class PFG_Lib {

	/** Read by PopupActivity */
	public static PFG_Listener popupListener;

	private final Activity activity;
	private CommServiceApi service;
	private boolean movable = false;
	private int initX = 0;
	private int initY = 0;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ServiceStub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public PFG_Lib(Activity activity) {
		this.activity = activity;
	}

	public void init(String gameCode, Activity activity) {
		// Saved under APP_CODE so that a CommService bound from UIService, which passes no app
		// code, can read the game code from these preferences.
		activity.getSharedPreferences("PFG_SharedPreference", Context.MODE_PRIVATE).edit().putString("APP_CODE", gameCode).apply();

		Intent intent = new Intent(activity, CommService.class);
		intent.setAction(CommServiceApi.class.getName());
		intent.putExtra("intentBindFrom", "bindMain");
		intent.putExtra("intentAppCode", gameCode);
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void setPopupListener(PFG_Listener listener) {
		popupListener = listener;
	}

	public void startFloatingADUI(int type) {
		Intent intent = new Intent(activity, UIService.class);
		// Any type other than 1 means the plain floating ad.
		intent.putExtra("type", type == 1 ? AdType.FLOATING_AD_SINGLE_BTN.getValue() : AdType.FLOATING_AD.getValue());
		intent.putExtra("movable", movable);
		intent.putExtra("x", initX);
		intent.putExtra("y", initY);
		activity.startService(intent);
	}

	public void setMovable() {
		movable = true;
		send(new CommMessage("setMovable", ""));
	}

	public void setFBInitPosition(int x, int y) {
		initX = x;
		initY = y;
		// Sent as x,y, the comma form that UIService's onCommand splits.
		send(new CommMessage("setFBInitPosition", x + "," + y));
	}

	public void showFloatingADUI() {
		send(new CommMessage("showFloatingAD", ""));
	}

	public void hideFloatingADUI() {
		send(new CommMessage("hideFloatingAD", ""));
	}

	public void stopFloatingBtnUIService() {
		activity.stopService(new Intent(activity, UIService.class));
	}

	public void terminate() {
		// The exit log is sent before unbinding, while the binder is still set; its answer is what
		// makes RequestTask stop CommService.
		send(new CommMessage(ActionLog.ACT_LOG_EXIT, null, ""));
		activity.unbindService(serviceConnection);
		stopFloatingBtnUIService();
	}

	private void send(CommMessage message) {
		try {
			// A null binder means not connected yet or disconnected, and the message is then
			// dropped without notice.
			if (service != null)
				service.sendMessage(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
