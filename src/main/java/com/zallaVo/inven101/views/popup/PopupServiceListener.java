/*
 * Popup's listener on CommService. For popup ads only, it stores the link and ad code on the
 * activity and shows the image on the UI thread, then calls the game's onLoad and onShow.
 * popupListener is a static that PFG_Lib sets, so it is checked for null at each use.
 */
package com.zallaVo.inven101.views.popup;

import com.zallaVo.inven101.PFG_Lib;
import com.zallaVo.inven101.ServiceListener;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.AdEvent;

class PopupServiceListener extends ServiceListener {

	private final PopupActivity activity;

	PopupServiceListener(PopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdEvent(final AdEvent event) {
		if (!AdType.POPUP.getValue().equals(event.adType))
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.homeUrl = event.homeUrl;
				activity.popupData = event.adCode;
				activity.showImage(event.bitmap);
				if (PFG_Lib.popupListener != null) {
					PFG_Lib.popupListener.onLoad();
					PFG_Lib.popupListener.onShow();
				}
			}
		});
	}

	/**
	 * Unlike onAdEvent, this is not moved to the UI thread, so onFailure runs on whatever thread
	 * broadcasts the code.
	 */
	@Override
	public void onStatusChanged(int statusCode) {
		if (PFG_Lib.popupListener != null)
			PFG_Lib.popupListener.onFailure(statusCode);
	}
}
