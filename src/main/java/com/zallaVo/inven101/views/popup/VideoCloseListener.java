/*
 * Close control of VPopupActivity. It unregisters the listener before calling closePopup, so no ad
 * event arrives once closing starts; a RemoteException is only printed, and the close goes ahead.
 */
package com.zallaVo.inven101.views.popup;

import android.os.RemoteException;
import android.view.View;

class VideoCloseListener implements View.OnClickListener {

	private final VPopupActivity activity;

	VideoCloseListener(VPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			if (activity.service != null)
				activity.service.unregisterCallback(activity.serviceListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		activity.closePopup();
	}
}
