// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
