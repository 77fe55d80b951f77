/*
 * Opens VPopupActivity's webUrl on a tap; VideoServiceListener fills webUrl from the ad's homeUrl.
 */
package com.zallaVo.inven101.views.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VideoClickListener implements View.OnClickListener {

	private final VPopupActivity activity;

	VideoClickListener(VPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.webUrl)));
	}
}
