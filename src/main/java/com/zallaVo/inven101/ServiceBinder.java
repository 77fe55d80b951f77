/*
 * Binder object that CommService hands to clients. It routes each CommMessage by which fields are
 * set, and it keeps callbacks in the service's list.
 */
package com.zallaVo.inven101;

import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.StatusEvent;
import com.zallaVo.inven101.message.CommMessage;

class ServiceBinder extends ServiceStub {

	private final CommService service;

	ServiceBinder(CommService service) {
		this.service = service;
	}

	@Override
	public void sendMessage(CommMessage message) {
		// Action-log messages come from the three-argument CommMessage constructor, whose message
		// is null, so they are tested first and the null never reaches the string checks.
		if (message.actionLog != null) {
			if (message.adType != null)
				service.logActionWithAd(message.actionLog, message.popupData, message.adType);
			else
				service.logAction(message.actionLog);
		} else if ("requestAD".equals(message.message)) {
			service.requestAd(AdType.POPUP);
		} else if ("requestFloatingAD".equals(message.message)) {
			service.requestFloatingAdTask();
		} else if ("requestFloatingADSingleBtn".equals(message.message)) {
			service.requestFloatingAdSingleBtnTask();
		} else {
			// Any other text, including show, hide and position commands, reaches every client as
			// a status event, with popupData as its data.
			service.dispatchStatusEvent(new StatusEvent(message.message, message.popupData));
		}
	}

	@Override
	public void registerCallback(ICommServiceCallbackApi callback) {
		service.callbacks.register(callback);
	}

	@Override
	public void unregisterCallback(ICommServiceCallbackApi callback) {
		service.callbacks.unregister(callback);
	}
}
