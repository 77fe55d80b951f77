/*
 * Downloads the image named by an ad event into the event itself, then hands the event to
 * CommService's clients. With no bitmap it sends the 1002 message instead and stops.
 */
package com.zallaVo.inven101;

import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.AdEvent;

class ActionTask implements Runnable {

	private final CommService service;
	private final AdEvent event;

	ActionTask(CommService service, AdEvent event) {
		this.service = service;
		this.event = event;
	}

	@Override
	public void run() {
		event.bitmap = CommService.downloadBitmap(event.imgUrl);
		if (event.bitmap == null) {
			CommService.sendHandlerMessage1002(service);
			return;
		}
		CommService.broadcastAdEvent(service, event);
		// Only the two floating types log here: the single-button type logs an impression, plain
		// floating logs receipt, and popups log nothing.
		if (AdType.FLOATING_AD_SINGLE_BTN.getValue().equals(event.adType))
			service.logFloatingAdImpression(event.adCode, event.syncKey, AdType.FLOATING_AD_SINGLE_BTN);
		else if (AdType.FLOATING_AD.getValue().equals(event.adType))
			service.logFloatingAdReceived(event.syncKey, event.adType);
	}
}
