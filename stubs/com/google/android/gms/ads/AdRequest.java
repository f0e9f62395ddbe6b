// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
