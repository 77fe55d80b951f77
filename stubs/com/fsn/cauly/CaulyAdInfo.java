// Stand-in for the Cauly ad SDK, which no registry here serves: the ad settings that a builder makes.
package com.fsn.cauly;

public class CaulyAdInfo {
	final String appCode;
	final String bannerHeight;

	CaulyAdInfo(String appCode, String bannerHeight) {
		this.appCode = appCode;
		this.bannerHeight = bannerHeight;
	}
}
