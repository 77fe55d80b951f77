// Stand-in for the Cauly ad SDK, which no registry here serves: a banner of one solid colour.
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A fixed-colour block of 320 by 50 dp that never loads an ad, unlike Cauly's banner view.
 */
public class CaulyAdView extends View {
	CaulyAdInfo adInfo;
	boolean showPreExpandableAd;

	public CaulyAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 193, 7));
		setMinimumWidth((int) (320 * context.getResources().getDisplayMetrics().density));
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setShowPreExpandableAd(boolean showPreExpandableAd) {
		this.showPreExpandableAd = showPreExpandableAd;
	}
}
