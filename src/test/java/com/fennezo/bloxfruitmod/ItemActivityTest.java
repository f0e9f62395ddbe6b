/*
 * Robolectric tests of ItemActivity's open-map button. A free mod starts a VIEW intent for its
 * game page. A premium mod, with no premium flag stored, starts nothing and shows the
 * premium_required toast. Each test builds the activity from an explicit intent and clicks the
 * button once.
 */
package com.fennezo.bloxfruitmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennezo.bloxfruitmod.view.ItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	/**
	 * The extras mirror the keys ItemActivity reads, and map "123" makes the expected URL end in
	 * /games/123.
	 */
	private ItemActivity tapOpenMap(boolean isModPremium) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
				.putExtra("picture", R.drawable.mod).putExtra("descripcion", "A mod").putExtra("mapa", "123").putExtra("ispremium", isModPremium);
		ItemActivity activity = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
		activity.findViewById(R.id.openMapButton).performClick();
		return activity;
	}

	@Test
	public void freeModOpensItsMap() {
		Intent intent = shadowOf(tapOpenMap(false)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.roblox.com/games/123", intent.getDataString());
	}

	@Test
	public void premiumModForUnpaidUserOpensNothing() {
		ItemActivity activity = tapOpenMap(true);
		// Robolectric gives each test fresh preferences, so premium reads as false here.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.premium_required), ShadowToast.getTextOfLatestToast());
	}
}
