/*
 * Shows a two-column grid of a fixed, in-memory list of mod entries and opens a detail screen for
 * the tapped one, passing its picture, description, map value and premium flag as intent extras. A
 * tap records its position in selectedIndex. If an interstitial has loaded, the ad is shown first
 * and the detail screen opens only when the ad is dismissed; otherwise the screen opens straight
 * away. Ads are requested only when the stored "premium" flag is false and the JSON config cached
 * in preferences loads as non-null with isEnabled() true. A rating dialog is requested on each
 * creation.
 */
package com.fennezo.bloxfruitmod.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fennezo.bloxfruitmod.R;
import com.fennezo.bloxfruitmod.adapter.ModAdapter;
import com.fennezo.bloxfruitmod.util.PreferenceJsonStore;
import com.fennezo.bloxfruitmod.model.JsonEntity;
import com.fennezo.bloxfruitmod.model.Mod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Position of the last tapped grid item. openItemActivity reads it, possibly later from the
	 * ad-dismissed callback, so it must stay valid until then.
	 */
	private int selectedIndex;
	/**
	 * Built once by loadMods. The null check there keeps a repeated call from adding the entries
	 * twice.
	 */
	private List<Mod> mods = null;
	private boolean isPremium;

	/**
	 * Holds a loaded interstitial until it is shown. It is cleared when the ad shows or fails to
	 * load, so later taps open the detail screen directly.
	 */
	private InterstitialAd interstitialAd;
	private RelativeLayout adContainer;
	/**
	 * Config read back from preferences. onCreate checks it for null before calling isEnabled.
	 */
	private JsonEntity savedConfig;

	/**
	 * Every extra comes from mods.get(selectedIndex), so selectedIndex must be a valid index into
	 * mods before this runs.
	 */
	private void openItemActivity() {
		Intent intent = new Intent(MainActivity.this, ItemActivity.class);
		intent.putExtra("picture", mods.get(selectedIndex).getPicture());
		intent.putExtra("descripcion", mods.get(selectedIndex).getDescription());
		intent.putExtra("mapa", mods.get(selectedIndex).getMap());
		intent.putExtra("ispremium", mods.get(selectedIndex).isPremium());
		startActivity(intent);
	}

	private void loadMods() {
		if (mods == null) {
			mods = new ArrayList<>();
			mods.add(new Mod("Blox Fruits Race ⭐", R.drawable.mod, getResources().getString(R.string.description_1), "2753915549", true));
			mods.add(new Mod("Pet Simulator X! ⭐", R.drawable.mod2, getResources().getString(R.string.description_2), "6284583030", true));
			mods.add(new Mod("Candy Machine - Adopt me", R.drawable.mod3, getResources().getString(R.string.description_3), "5387136007", false));
			mods.add(new Mod("Adopt a Baby", R.drawable.mod4, getResources().getString(R.string.description_4), "6385944073", false));
			mods.add(new Mod("Squid Game", R.drawable.mod5, getResources().getString(R.string.description_5), "7549229959", false));
			mods.add(new Mod("Adopt and Raise", R.drawable.mod6, getResources().getString(R.string.description_6), "1232683271", false));
		}
	}

	/**
	 * Requests one interstitial. Once it loads, callbacks are attached so that dismissing it opens
	 * the detail screen for whatever selectedIndex holds at that moment. Nothing here requests
	 * another ad after one is shown.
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
						openItemActivity();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Dropping the reference as soon as the ad is displayed means each loaded
						// ad is shown at most once.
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
	 * The banner is created in code but added to adContainer only after it has loaded, so an empty
	 * ad view never takes up space in the layout.
	 */
	private void loadBannerAd() {
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdFailedToLoad(LoadAdError adError) {
				// Fall back to an Appodeal banner when AdMob has nothing to show
				Appodeal.show(MainActivity.this, Appodeal.BANNER_BOTTOM);
			}

			public void onAdLoaded() {
				adContainer.addView(adView);
			}

			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdOpened() {

			}
		});
	}

	/**
	 * Parses the cached config JSON. Any exception during load or parsing leaves a fresh default
	 * JsonEntity in savedConfig.
	 */
	private void loadSavedConfig() {
		Type type = new TypeToken<JsonEntity>() {
		}.getType();
		Gson gson = new Gson();
		try {
			savedConfig = gson.fromJson(PreferenceJsonStore.load(this, "PREFERENCES"), type);
		} catch (Exception e) {
			savedConfig = new JsonEntity();
		}
	}


	private void showRatingDialog() {
		new com.androidsx.rateme.RateMeDialog.Builder(getPackageName(), getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setEmail("email@example.com").build().show(getFragmentManager(), "plain-dialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		loadMods();
		adContainer = findViewById(R.id.relativeLayoutAd);
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

		ModAdapter modAdapter = new ModAdapter(mods);
		recyclerView.setAdapter(modAdapter);

		modAdapter.setOnItemClickListener(new ModAdapter.ModClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// Stored before choosing between ad and detail screen, because the detail screen
				// may open only later, from the dismiss callback.
				selectedIndex = position;
				if (interstitialAd != null) {
					interstitialAd.show(MainActivity.this);
				} else {
					openItemActivity();
				}
			}
		});
		// Same preferences file and "premium" key that SplashActivity writes after billing checks.
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		isPremium = preferences.getBoolean("premium", false);

		showRatingDialog();

		loadSavedConfig();

		// Ads load only for non-premium users whose cached config exists and is enabled. Premium
		// users never request either ad.
		if (!isPremium && savedConfig != null && savedConfig.isEnabled()) {
			loadInterstitialAd();
			loadBannerAd();
		}

	}

}
