/*
 * Message a client sends to CommService: either a plain command with data, or an action log with
 * an optional ad type. The constructor used decides which fields are null, and ServiceBinder
 * routes on that.
 */
package com.zallaVo.inven101.message;

import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;

public class CommMessage {
	public final String message;
	public final ActionLog actionLog;
	public final AdType adType;
	public final String popupData;

	public CommMessage(String message, String popupData) {
		this.message = message;
		this.actionLog = null;
		this.adType = null;
		this.popupData = popupData;
	}

	public CommMessage(ActionLog actionLog, AdType adType, String popupData) {
		this.message = null;
		this.actionLog = actionLog;
		this.adType = adType;
		this.popupData = popupData;
	}
}
