/*
 * Opens the current ad's homeUrl in whatever app handles a view intent; PopupServiceListener sets
 * homeUrl when an ad arrives.
 */
package com.zallaVo.inven101.views.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ImageClickListener implements View.OnClickListener {

	private final PopupActivity activity;

	ImageClickListener(PopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.homeUrl)));
	}
}
