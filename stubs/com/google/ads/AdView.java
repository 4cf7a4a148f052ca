// Stand-in for the ad service's banner, which is not rebuilt here: a view that is not shown and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
