/*
 * Joins a key to a base URL, adding a slash only when needed: "a/" gives "a/k" and "a" gives
 * "a/k".
 */
package com.fennezo.bloxfruitmod.util;

public class UrlBuilder {

	private final String key;

	public UrlBuilder(String key) {
		this.key = key;
	}

	public String build(String base) {
		return base.endsWith("/") ? base + key : base + "/" + key;
	}
}
