package com.zallaVo.inven101;

/**
 * Game callbacks: PopupServiceListener calls onLoad then onShow once a popup ad is shown, and
 * onFailure with a service status code.
 */
public interface PFG_Listener {

	void onClose();

	void onFailure(int failCode);

	void onLoad();

	void onShow();
}
