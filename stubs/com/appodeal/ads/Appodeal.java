// Stand-in for the Appodeal SDK, which is not served: no ad network exists here, so it never has an ad to show.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {
	public static final int INTERSTITIAL = 3;
	public static final int BANNER_BOTTOM = 8;

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static boolean show(Activity activity, int adType) {
		Log.i("Appodeal", "nothing to show for ad type " + adType);
		return false;
	}
}
