/*
 * Close button of PopupActivity. It unregisters the activity's listener first, so no further ad
 * event reaches a closing popup, then calls closePopup even if unregistering failed.
 */
package com.zallaVo.inven101.views.popup;

import android.os.RemoteException;
import android.view.View;

class CloseButtonListener implements View.OnClickListener {

	private final PopupActivity activity;

	CloseButtonListener(PopupActivity activity) {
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
