/*
 * Ad kinds with their wire strings, which intents and AdEvent.adType carry and which listeners
 * compare to pick out their own ads.
 */
package com.zallaVo.inven101.constants;

public enum AdType {
	POPUP("popup"),
	POPUP_END("popup_end"),
	FLOATING_AD("floating"),
	FLOATING_AD_SINGLE_BTN("floating_sb");

	private final String value;

	AdType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
