/*
 * Finds the app's launcher activity through the package manager instead of naming a class, starts
 * it, and taps its accept button. The test then checks that it started SplashActivity and is
 * finishing itself.
 */
package com.fennezo.bloxfruitmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennezo.bloxfruitmod.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

	@Test
	public void launcherAcceptOpensSplashAndFinishes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		activity.findViewById(R.id.accept).performClick();

		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// isFinishing is true once finish() has been called, so going back does not return to this
		// screen.
		assertTrue(activity.isFinishing());
	}
}
