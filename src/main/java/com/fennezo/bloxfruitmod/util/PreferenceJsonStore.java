/*
 * Keeps one JSON string per named SharedPreferences file, under the key json. save writes
 * asynchronously through apply. load returns null until something has been saved.
 */
package com.fennezo.bloxfruitmod.util;

import android.content.Context;

public class PreferenceJsonStore {

	private static final String KEY = "json";

	public static void save(Context context, String name, String json) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
	}

	public static String load(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(KEY, null);
	}
}
