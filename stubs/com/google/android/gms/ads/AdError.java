// Stand-in for Google Mobile Ads, which is not served: no ad service exists here, so every load fails with no fill.
package com.google.android.gms.ads;

public class AdError {
	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
