/*
 * For popup ads only, copies the ad's link into webUrl and its code into popupData and shows the
 * image, all on the UI thread. Other types, and all status events, fall to ServiceListener's empty
 * defaults.
 */
package com.zallaVo.inven101.views.popup;

import com.zallaVo.inven101.ServiceListener;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.AdEvent;

class VideoServiceListener extends ServiceListener {

	private final VPopupActivity activity;

	VideoServiceListener(VPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdEvent(final AdEvent event) {
		if (!AdType.POPUP.getValue().equals(event.adType))
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.webUrl = event.homeUrl;
				activity.popupData = event.adCode;
				activity.showImage(event.bitmap);
			}
		});
	}
}
