/*
 * Action-log kinds with the lowercase strings sent to the server; RequestTask compares an answer
 * with exit's string to decide whether to stop CommService.
 */
package com.zallaVo.inven101.constants;

public enum ActionLog {
	ACT_LOG_INSTALL("install"),
	ACT_LOG_EXECUTE("execute"),
	ACT_LOG_EXIT("exit"),
	ACT_LOG_POPUP_CLOSE("popup_close");

	private final String type;

	ActionLog(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
