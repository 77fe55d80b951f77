/*
 * Passes handler messages 1002 and 1004 to CommService.broadcastStatusCode and reports them
 * handled; any other code returns false, so the Handler's own handleMessage runs.
 */
package com.zallaVo.inven101;

import android.os.Handler;
import android.os.Message;

class HandlerCallback implements Handler.Callback {

	private final CommService service;

	HandlerCallback(CommService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 1002 || message.what == 1004) {
			CommService.broadcastStatusCode(service, message.what);
			return true;
		}
		return false;
	}
}
