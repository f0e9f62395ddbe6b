// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
	/** The ad that loads deliver: none, as no ad service exists here, unless a test's own call sets one. */
	public static InterstitialAd testFill;

	public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
		final InterstitialAd fill = testFill;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (fill != null) {
				callback.onAdLoaded(fill);
			} else {
				callback.onAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

	public abstract void show(Activity activity);
}
