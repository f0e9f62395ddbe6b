// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClicked() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(LoadAdError adError) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
