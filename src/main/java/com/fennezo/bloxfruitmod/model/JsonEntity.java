/*
 * Parsed JSON config holding the promoted app id, image URL and enabled flag. appId starts as an
 * empty string rather than null.
 */
package com.fennezo.bloxfruitmod.model;

public class JsonEntity {

	private String appId = "";
	private String imageUrl;
	private boolean enabled;

	public String getAppId() {
		return appId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
