/*
 * Runnable that passes one status event to CommService.broadcastStatusEvent on whichever thread
 * runs it.
 */
package com.zallaVo.inven101;

import com.zallaVo.inven101.event.StatusEvent;

class ReceiveTask implements Runnable {

	private final CommService service;
	private final StatusEvent event;

	ReceiveTask(CommService service, StatusEvent event) {
		this.service = service;
		this.event = event;
	}

	@Override
	public void run() {
		CommService.broadcastStatusEvent(service, event);
	}
}
