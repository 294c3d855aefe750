/*
 * Stand-in for the CaseeAd SDK's ad view, which no registry serves. It fetches and shows no ads:
 * it is a plain strip in the colours it is given, so the screens that add it can run.
 */
package com.casee.adsdk;

import android.content.Context;
import android.widget.TextView;

public class CaseeAdView extends TextView {

	public CaseeAdView(Context context, String appId, boolean test, int refreshMs, int bgColor,
			int textColor, boolean unused) {
		super(context);
		setBackgroundColor(bgColor);
		setTextColor(textColor);
		setText("AD");
	}
}
