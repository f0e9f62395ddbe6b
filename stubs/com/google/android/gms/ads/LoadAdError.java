// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
	public static final int ERROR_CODE_NO_FILL = 3;

	public LoadAdError(int code, String message) {
		super(code, message);
	}

	/** Runs the failure on the main thread after the load call has returned, as a real ad request would. */
	public static void postNoFill(Runnable failure) {
		new Handler(Looper.getMainLooper()).post(failure);
	}

	public static LoadAdError noFill() {
		return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: no ad service is reachable.");
	}
}
