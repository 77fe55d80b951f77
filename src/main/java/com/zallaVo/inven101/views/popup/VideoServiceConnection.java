/*
 * Binding callbacks of VPopupActivity. On connect, it keeps the binder, registers the listener and
 * asks for an ad, passing the activity's popupData as the request data. Disconnect clears the
 * binder, so the close listener skips unregistering.
 */
package com.zallaVo.inven101.views.popup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallaVo.inven101.ServiceStub;
import com.zallaVo.inven101.message.CommMessage;

class VideoServiceConnection implements ServiceConnection {

	private final VPopupActivity activity;

	VideoServiceConnection(VPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ServiceStub.asInterface(binder);
		try {
			activity.service.registerCallback(activity.serviceListener);
			// Registration and the request share one try block, so a failed registration also
			// skips the request.
			activity.service.sendMessage(new CommMessage("requestAD", activity.popupData));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
