/*
 * Connection for PopupActivity's binding to CommService. On connect, it stores the binder on the
 * activity, registers the activity's listener and asks for an ad. Registration comes first so a
 * listener exists before any answer to requestAD. The request is still sent if registration
 * throws.
 */
package com.zallaVo.inven101.views.popup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallaVo.inven101.ServiceStub;

class PopupServiceConnection implements ServiceConnection {

	private final PopupActivity activity;

	PopupServiceConnection(PopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ServiceStub.asInterface(binder);
		try {
			activity.service.registerCallback(activity.serviceListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		activity.sendAction("requestAD");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
