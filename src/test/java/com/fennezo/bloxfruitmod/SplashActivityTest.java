/*
 * Robolectric tests of SplashActivity once it has read its remote config. With an appId, it shows
 * the promotion, then the subscription offer, then MainActivity. Without one, it shows the offer,
 * then loading, then MainActivity. Purchase updates that fail or can't be verified open
 * MainActivity without setting the premium flag. A loaded interstitial is shown after the offer
 * closes. The waits are real time: each round sleeps, then idles the main looper so results posted
 * from other threads are delivered. InterstitialAd.load delivers no fill unless testFill is set.
 * The @After method resets testFill and stops the server, so the next test can bind the port
 * again.
 */
package com.fennezo.bloxfruitmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fennezo.bloxfruitmod.model.JsonEntity;
import com.fennezo.bloxfruitmod.util.PreferenceJsonStore;
import com.fennezo.bloxfruitmod.view.MainActivity;
import com.fennezo.bloxfruitmod.view.SplashActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Created anew in each test by start and stopped in stopServer.
	 */
	private HttpServer server;

	/** Serves the JSON at R.string.url, starts SplashActivity as the host does and waits until it has read the config. */
	private SplashActivity start(String json) throws Exception {
		// Fixed port 8765, which the served URL must match. If an earlier server were still bound,
		// this call would fail. A backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(8765), 0);
		server.createContext("/config.json", exchange -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// The declared length is the exact byte length of the body, so the client reads the
			// whole config.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Registers Picasso's provider with the package-based authority, so Picasso has a context
		// when the activity loads an image.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.fennezo.bloxfruitmod.com.squareup.picasso");
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls at most 200 times with 50 ms sleeps, about 10 seconds, until the config JSON has
		// been saved. On timeout it returns anyway, and the assertions that follow fail.
		for (int i = 0; i < 200 && PreferenceJsonStore.load(activity, "PREFERENCES") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** Waits, in real time as the splash's delay thread does, for the next activity that it starts. */
	private Intent awaitStarted(SplashActivity activity) throws InterruptedException {
		Intent started = null;
		// Uses the same 10-second bound as start, and returns null if nothing was started.
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	/** An interstitial that the ad stand-in delivers when a test sets it; showing it only records where. */
	private static class LoadedAd extends InterstitialAd {
		/**
		 * Kept so that a test can fire the dismissal itself later.
		 */
		FullScreenContentCallback callback;
		Activity shownOn;

		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
			this.callback = callback;
		}

		@Override
		public void show(Activity activity) {
			shownOn = activity;
			// Reports the ad as shown at once, which lets the activity react just as it would to a
			// real ad appearing.
			callback.onAdShowedFullScreenContent();
		}
	}

	@After
	public void stopServer() {
		// The field is static, so it is cleared to keep later tests on no fill.
		InterstitialAd.testFill = null;
		// The field is null if the test failed before start created a server.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void configWithAppIdShowsPromotionThenOfferThenMain() throws Exception {
		// No context serves /promo.png, so that image gets a 404 response. The test checks only
		// visibility, not the picture.
		SplashActivity activity = start("{\"appId\": \"com.example.promoted\", \"imageUrl\": \"http://localhost:8765/promo.png\", \"enabled\": true}");
		// The activity stores the raw config JSON. Parsing it back with Gson shows that appId came
		// through.
		JsonEntity saved = new Gson().fromJson(PreferenceJsonStore.load(activity, "PREFERENCES"), JsonEntity.class);
		assertEquals("com.example.promoted", saved.getAppId());
		View offer = activity.findViewById(R.id.relativeLayoutSuscribe);
		View cross = activity.findViewById(R.id.ivCloseCross);
		// With an appId, the promotion image and its close cross are shown first, and the
		// subscription offer stays hidden.
		assertEquals(View.GONE, offer.getVisibility());
		assertEquals(View.VISIBLE, cross.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAd).getVisibility());

		// A tap on the background opens the store page of the promoted appId, not this app's page.
		activity.findViewById(R.id.ivBackground).performClick();
		assertEquals("market://details?id=com.example.promoted", shadowOf(activity).getNextStartedActivity().getDataString());

		cross.performClick();
		assertEquals(View.GONE, cross.getVisibility());
		assertEquals(View.VISIBLE, offer.getVisibility());
		// Closing the promotion only reveals the offer. MainActivity starts later, once the delay
		// has passed.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
	}

	@Test
	public void configWithoutAppIdShowsOfferThenLoadingThenMain() throws Exception {
		// Without appId the parsed value is an empty string, which leads to the offer path.
		SplashActivity activity = start("{\"enabled\": true}");
		assertFalse(activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getBoolean("premium", false));
		View close = activity.findViewById(R.id.ivCloseSuscribe);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
		assertEquals(View.GONE, close.getVisibility());
		// Moves the looper clock forward 5 seconds, by which time the delayed close button must be
		// visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, close.getVisibility());

		close.performClick();
		// Closing the offer swaps it for the loading layout, and MainActivity follows only after
		// the delay.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutLoading).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
	}

	@Test
	public void purchaseUpdatesWithoutAVerifiedPurchaseOpenMainAndStayUnpaid() throws Exception {
		// The signature string is not one made with the app's key for this data, so the purchase
		// must fail verification.
		SplashActivity activity = start("{}");
		Purchase purchase = new Purchase("{\"productId\": \"premium_subscription\", \"purchaseState\": 0, \"purchaseToken\": \"token\", \"acknowledged\": true}", "c2lnbmF0dXJl");
		// Calls the purchase listener directly, so no billing connection is involved.
		activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
		assertFalse(activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getBoolean("premium", false));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A canceled update with a null purchase list must still go on to MainActivity.
		activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheOfferShowsALoadedInterstitialThenMainWhenDismissed() throws Exception {
		LoadedAd ad = new LoadedAd();
		// load reads testFill at the moment it is called, so the field has to be set before the
		// activity starts loading the ad.
		InterstitialAd.testFill = ad;
		SplashActivity activity = start("{\"enabled\": true}");
		activity.findViewById(R.id.ivCloseSuscribe).performClick();
		// Polls, as the other waits do, until the activity has called show.
		for (int i = 0; i < 200 && ad.shownOn == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(activity, ad.shownOn);
		// While the ad is on screen, MainActivity must not start.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Dismissing the ad is what starts MainActivity, and it does so synchronously.
		ad.callback.onAdDismissedFullScreenContent();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
