// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		LoadAdError.postNoFill(() -> {
			if (adListener != null) {
				adListener.onAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}
}
