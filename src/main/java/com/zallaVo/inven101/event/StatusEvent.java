/*
 * A relayed command name with an optional data string, such as setFBInitPosition with x,y.
 */
package com.zallaVo.inven101.event;

public class StatusEvent {
	public final String status;
	public final String data;

	public StatusEvent(String status, String data) {
		this.status = status;
		this.data = data;
	}
}
