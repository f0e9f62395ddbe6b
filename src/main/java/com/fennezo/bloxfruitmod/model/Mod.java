/*
 * Immutable record of one mod: its display name, a drawable resource id for its picture,
 * description text, a map id string, and whether it needs premium.
 */
package com.fennezo.bloxfruitmod.model;

public class Mod {

	private final String name;
	private final int picture;
	private final String description;
	private final String map;
	private final boolean premium;

	public Mod(String name, int picture, String description, String map, boolean premium) {
		this.name = name;
		this.picture = picture;
		this.description = description;
		this.map = map;
		this.premium = premium;
	}

	public String getName() {
		return name;
	}

	public int getPicture() {
		return picture;
	}

	public String getDescription() {
		return description;
	}

	public String getMap() {
		return map;
	}

	public boolean isPremium() {
		return premium;
	}
}
