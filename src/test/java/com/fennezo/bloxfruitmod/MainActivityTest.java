/*
 * Robolectric tests of MainActivity. The grid shows six mods, and tapping one starts ItemActivity
 * with that mod's extras. The rating dialog shown at start sends the user to the store page. When
 * the banner fails to load, the Appodeal fallback runs only if no premium flag is stored. Each
 * test starts the activity through start(), which also drains the main looper.
 */
package com.fennezo.bloxfruitmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fennezo.bloxfruitmod.util.PreferenceJsonStore;
import com.fennezo.bloxfruitmod.view.ItemActivity;
import com.fennezo.bloxfruitmod.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Idling runs work that was posted to the main looper during setup, such as the banner's
	 * failure callback, before the test checks anything.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void gridShowsSixModsAndTapOpensItemWithItsExtras() {
		MainActivity activity = start();
		RecyclerView grid = activity.findViewById(R.id.recyclerView);
		// getChildCount counts rows that were laid out, so this expects all six to fit in
		// Robolectric's default screen.
		assertEquals(6, grid.getChildCount());

		// Position 2 is the third mod, so the intent should carry mod3, description_3, map id
		// 5387136007 and premium false.
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.drawable.mod3, intent.getIntExtra("picture", 0));
		assertEquals(activity.getString(R.string.description_3), intent.getStringExtra("descripcion"));
		assertEquals("5387136007", intent.getStringExtra("mapa"));
		// The default is true, so a missing extra fails this check.
		assertFalse(intent.getBooleanExtra("ispremium", true));
	}

	@Test
	public void ratingDialogRateOpensTheStorePage() {
		MainActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a message on the main looper, so the looper
		// has to be idled before the started activity exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.fennezo.bloxfruitmod", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerFailureFallsBackToAppodealOnlyForUnpaidUsers() {
		Context context = RuntimeEnvironment.getApplication();
		// Stores a config with an empty appId and enabled true in the same PREFERENCES file that
		// holds the premium flag, under a different key.
		PreferenceJsonStore.save(context, "PREFERENCES", "{\"appId\": \"\", \"enabled\": true}");
		start();
		// Appodeal.show here logs under the tag Appodeal, so any entry means the fallback ran.
		assertFalse(ShadowLog.getLogsForTag("Appodeal").isEmpty());

		ShadowLog.clear();
		// commit writes synchronously, so the flag is stored before the second start reads it.
		context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
		start();
		assertTrue(ShadowLog.getLogsForTag("Appodeal").isEmpty());
	}
}
