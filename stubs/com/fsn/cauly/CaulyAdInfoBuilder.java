// Stand-in for the Cauly ad SDK, which no registry here serves: builds the ad settings.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	private final String appCode;
	private String bannerHeight = "";

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
		this.bannerHeight = bannerHeight;
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode, bannerHeight);
	}
}
