/*
 * Acts as a gate in front of MainActivity. It initialises the ad SDKs, connects to Google Play
 * Billing to refresh the stored "premium" flag, and fetches a remote JSON config from a URL built
 * by UrlBuilder. The config is cached in preferences, where MainActivity reads it, and kept in the
 * static remoteConfig. With an app id present, a promotion image is shown; otherwise a subscribe
 * screen appears whose close button shows after five seconds. Closing either screen calls
 * loadAdAndWait, which loads an interstitial and, five seconds later, shows it or opens
 * MainActivity.
 */
package com.fennezo.bloxfruitmod.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fennezo.bloxfruitmod.R;
import com.fennezo.bloxfruitmod.util.UrlBuilder;
import com.fennezo.bloxfruitmod.util.PreferenceJsonStore;
import com.fennezo.bloxfruitmod.util.LicenseVerifier;
import com.fennezo.bloxfruitmod.model.JsonEntity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashActivity extends Activity implements PurchasesUpdatedListener {

	/**
	 * Written on the background thread in ConfigFetchTask and read on the UI thread by the
	 * promotion click handlers.
	 */
	static JsonEntity remoteConfig;

	private RelativeLayout loadingLayout;
	private RelativeLayout subscribeLayout;
	private VideoView premiumVideo;
	private TextView premiumTextView;
	private Button subscribeButton;
	private ImageView closeSubscribeView;

	/**
	 * Created in startBillingConnection and rebuilt in subscribe when not ready. This activity is
	 * its purchases listener.
	 */
	private BillingClient billingClient;

	/**
	 * Set by loadInterstitialAd and cleared once the ad shows or fails to load.
	 * continueWithoutPurchase shows it only when present.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * On a successful acknowledgement, marks the user premium and recreates the activity so
	 * onCreate runs again with the new flag. Any other response code leaves the flag unchanged.
	 */
	AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
				preferences.putBoolean("premium", true);
				preferences.apply();
				recreate();
			}
		}
	};

	/**
	 * Requests details for the single subscription id and launches the purchase flow for it. If
	 * subscriptions are unsupported, or the query succeeds with no details, control passes to
	 * continueWithoutPurchase. A non-OK query result triggers nothing further.
	 */
	private void querySubscriptionDetails() {
		List<String> skuList = new ArrayList<>();
		skuList.add(getString(R.string.subscription_id));
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

		if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
			billingClient.querySkuDetailsAsync(params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								if (skuDetailsList != null && skuDetailsList.size() > 0) {
									for (SkuDetails details : skuDetailsList) {
										// The purchase flow is launched only when a returned entry
										// matches the requested id.
										if (details.getSku().equals(getString(R.string.subscription_id))) {
											BillingFlowParams billingFlowParams = BillingFlowParams
													.newBuilder()
													.setSkuDetails(skuDetailsList.get(0)).build();
											billingClient.launchBillingFlow(SplashActivity.this, billingFlowParams);
										}
									}
								} else {
									continueWithoutPurchase();
								}
							}
						}
					}
			);
		} else {
			continueWithoutPurchase();
		}
	}

	/**
	 * Collects the names of all interfaces that are up. If enumeration throws, the names gathered
	 * so far are still checked. Example: wlan0 and tun0 up gives true; only wlan0 up gives false.
	 */
	public static boolean isVpnConnected() {
		List<String> networkList = new ArrayList<>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (networkInterface.isUp())
					networkList.add(networkInterface.getName());
		} catch (Exception exception) {
			Log.e("UTIL", "isVPNConnected Network List exception");
		}

		// VPN tunnels show up as tun0 or ppp0 interfaces
		return networkList.contains("tun0") || networkList.contains("ppp0");
	}

	/**
	 * Same loading scheme as in MainActivity, except that dismissing the ad opens MainActivity.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd ad) {
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						Log.d("TAG", "The ad was dismissed.");
						openMainActivity();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						interstitialAd = null;
						Log.d("TAG", "The ad was shown.");
					}
				});
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				interstitialAd = null;
			}
		});
	}

	/**
	 * Gives the interstitial 5000 ms to load. DelayTask then calls continueWithoutPurchase, so if
	 * no ad has arrived by then, MainActivity opens without one.
	 */
	private void loadAdAndWait() {
		loadInterstitialAd();
		new DelayTask().execute(5000);
	}

	/**
	 * Shows the interstitial only to non-premium users with a loaded ad; MainActivity then opens
	 * from the dismiss callback. In every other case MainActivity opens at once.
	 */
	private void continueWithoutPurchase() {
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		boolean isPremium = preferences.getBoolean("premium", false);
		if (!isPremium && interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			openMainActivity();
		}
	}

	/**
	 * This activity is not finished, so it stays on the back stack beneath MainActivity.
	 */
	private void openMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks the purchase JSON against its signature using the license key from resources. An
	 * IOException counts as a failed check.
	 */
	private boolean verifySignature(String signedData, String signature) {
		try {
			return LicenseVerifier.verify(getString(R.string.license_key), signedData, signature);
		} catch (IOException e) {
		}
		return false;
	}


	/**
	 * Only purchases whose SKUs contain the lower-cased subscription id are handled. A purchased
	 * one is signature-checked first, and a failure stops processing the rest of the list. An
	 * unacknowledged one is acknowledged, and acknowledgeListener sets the flag later. An
	 * acknowledged one sets premium and recreates only if the flag was still false, which stops
	 * recreate from looping, since onCreate runs this check again. Pending and unspecified
	 * purchases clear the flag.
	 */
	void handlePurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
				if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
					return;
				} else if (!purchase.isAcknowledged()) {
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
				} else {
					SharedPreferences prefs = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
					boolean isPremium = prefs.getBoolean("premium", false);
					if (!isPremium) {
						preferences.putBoolean("premium", true);
						preferences.apply();
						recreate();
					}
				}
			} else if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
				preferences.putBoolean("premium", false);
				preferences.apply();
			} else if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
				SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
				preferences.putBoolean("premium", false);
				preferences.apply();
			}
		}
	}

	/**
	 * Builds the client and connects. After a successful setup it reads the cached subscriptions:
	 * if any exist, they are handled and MainActivity opens at once; if none, the premium flag is
	 * cleared. A failed setup leaves the flag as stored.
	 */
	public void startBillingConnection() {
		try {
			billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingServiceDisconnected() {
				}

				@Override
				public void onBillingSetupFinished(BillingResult listener) {
					if (listener.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
						List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
						if (queryPurchases != null && queryPurchases.size() > 0) {
							handlePurchases(queryPurchases);
							openMainActivity();
						} else {
							SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
							preferences.putBoolean("premium", false);
							preferences.apply();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, as the framework requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		MobileAds.initialize(this);
		Appodeal.initialize(this, getString(R.string.appodeal_id), Appodeal.INTERSTITIAL);
		final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Minecrafter.ttf");

		loadingLayout = findViewById(R.id.relativeLayoutLoading);
		subscribeLayout = findViewById(R.id.relativeLayoutSuscribe);
		closeSubscribeView = findViewById(R.id.ivCloseSuscribe);
		subscribeButton = findViewById(R.id.suscribeButton);

		premiumTextView = findViewById(R.id.premiumVersionTextView);
		premiumTextView.setTypeface(tf);
		subscribeButton.setTypeface(tf);

		premiumVideo = findViewById(R.id.ivPremium);
		// Plays the bundled raw video and restarts it on completion, so it loops.
		premiumVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.premium));
		premiumVideo.start();
		premiumVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				premiumVideo.start();
			}
		});

		// Billing connects before the config fetch starts. Both finish asynchronously, so their
		// callbacks may arrive in either order.
		startBillingConnection();

		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});

		// Builds the config URL from the url and url_key resources. If the result is malformed,
		// the URL constructor throws and the outer catch opens MainActivity.
		UrlBuilder urlBuilder = new UrlBuilder(getResources().getString(R.string.url_key));
		String masterUrl = getResources().getString(R.string.url);
		try {
			URL url = new URL(urlBuilder.build(masterUrl));
			// While a VPN tunnel interface is up, the config is not fetched and a toast is shown
			// instead.
			if (isVpnConnected()) {
				Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
			} else {
				try {
					new ConfigFetchTask().execute(url.toString());
				} catch (Exception e) {
					e.printStackTrace();
					openMainActivity();
				}
			}
		} catch (Exception e) {
			openMainActivity();
		}

	}


	/**
	 * Exceptions from ending the billing connection are only logged, so super.onDestroy still
	 * runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (billingClient != null) {
				billingClient.endConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * OK with purchases: the purchases are handled and MainActivity opens. ITEM_ALREADY_OWNED:
	 * owned subscriptions are re-read from the cache and handled, then MainActivity opens. User
	 * cancel and any other code fall back to continueWithoutPurchase, which may show an
	 * interstitial first.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchases != null) {
			handlePurchases(purchases);
			openMainActivity();
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
			List<Purchase> ownedPurchases = queryPurchase.getPurchasesList();
			if (ownedPurchases != null) {
				handlePurchases(ownedPurchases);
			}
			openMainActivity();
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Log.d("ERROR_BILLING", "Purchase canceled");
			continueWithoutPurchase();
		} else {
			Log.d("ERROR_BILLING", "Purchase error");
			continueWithoutPurchase();
		}
	}

	/**
	 * When the client is not connected, a new one is built and the details query runs only after
	 * its setup succeeds.
	 */
	public void subscribe() {
		if (billingClient.isReady()) {
			querySubscriptionDetails();
		} else {
			billingClient = BillingClient.newBuilder(SplashActivity.this).enablePendingPurchases().setListener(SplashActivity.this).build();
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingServiceDisconnected() {
				}

				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						querySubscriptionDetails();
					}
				}
			});
		}
	}

	/**
	 * Downloads the config page with Jsoup (10000 ms timeout), takes its text and parses that as
	 * JSON with Gson. Any failure returns null, and remoteConfig is left as it was.
	 */
	private class ConfigFetchTask extends AsyncTask<String, String, JsonEntity> {
		@Override
		protected JsonEntity doInBackground(String... params) {
			JsonEntity jsonEntity = null;
			String url = params[0];
			try {
				org.jsoup.nodes.Document document = org.jsoup.Jsoup.connect(url).data("query", "JavaScript").userAgent("Firefox").ignoreContentType(true).timeout(10000).get();
				Type type = new com.google.gson.reflect.TypeToken<JsonEntity>() {
				}.getType();
				Gson gson = new Gson();
				jsonEntity = gson.fromJson(document.text(), type);
				remoteConfig = jsonEntity;
			} catch (Exception e) {
				return null;
			}
			return jsonEntity;
		}


		@Override
		protected void onPostExecute(final JsonEntity jsonEntity) {
			super.onPostExecute(jsonEntity);
			try {
				Gson gson = new Gson();
				PreferenceJsonStore.save(SplashActivity.this, "PREFERENCES", gson.toJson(jsonEntity));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsonEntity == null || jsonEntity.getAppId().length() <= 0) {
				SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
				boolean isPremium = preferences.getBoolean("premium", false);
				// Premium users start the ad wait at once with the loading view shown.
				// continueWithoutPurchase skips the ad for them and opens MainActivity about 5 s
				// later.
				if (isPremium) {
					loadAdAndWait();
					loadingLayout.setVisibility(View.VISIBLE);
				}
				// Reveals the subscribe close button 5000 ms from here. onTick is empty, so the
				// 1000 ms interval has no visible effect.
				new CountDownTimer(5000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						closeSubscribeView.setVisibility(View.VISIBLE);
					}
				}.start();

				// Closing the subscribe screen shows the loading view and starts the 5 s ad wait.
				closeSubscribeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingLayout.setVisibility(View.VISIBLE);
						subscribeLayout.setVisibility(View.GONE);
						loadAdAndWait();
					}
				});
			} else {
				loadingLayout.setVisibility(View.GONE);
				subscribeLayout.setVisibility(View.GONE);
				final ImageView closeCrossView = findViewById(R.id.ivCloseCross);
				final ImageView backgroundView = findViewById(R.id.ivBackground);
				// Loads the promotion image from the config's image URL with Picasso.
				Picasso.get().load(remoteConfig.getImageUrl()).into(backgroundView);
				final ImageView adView = findViewById(R.id.ivAd);
				closeCrossView.setVisibility(View.VISIBLE);
				adView.setVisibility(View.VISIBLE);
				backgroundView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Tries the market scheme first. If no app handles it, startActivity
							// throws ActivityNotFoundException and the https store page is opened
							// instead.
							Uri uri = Uri.parse("market://details?id=" + remoteConfig.getAppId());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + remoteConfig.getAppId());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
				});

				// Closing the promotion restores the default background, shows the subscribe
				// screen and starts the ad wait. After 5 s, continueWithoutPurchase runs even if
				// the subscribe screen is still visible.
				closeCrossView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeCrossView.setVisibility(View.GONE);
						adView.setVisibility(View.GONE);
						Picasso.get().load(R.drawable.background_splash).into(backgroundView);
						subscribeLayout.setVisibility(View.VISIBLE);
						loadAdAndWait();
					}
				});

			}
		}
	}


	/**
	 * Waits the given number of milliseconds on a separate thread, then runs
	 * continueWithoutPurchase on the UI thread. doInBackground returns right after starting that
	 * thread, so the task itself finishes at once. Example: execute(5000) runs
	 * continueWithoutPurchase about 5 s later.
	 */
	private class DelayTask extends AsyncTask<Integer, String, String> {
		private int delayMillis = 0;

		@Override
		protected String doInBackground(final Integer... params) {
			// Copied into a field so the inner Runnable can read the delay.
			delayMillis = params[0];
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(delayMillis);
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						public void run() {
							continueWithoutPurchase();
						}
					});
				}
			}).start();
			return null;
		}
	}
}
