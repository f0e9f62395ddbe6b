package com.fennezo.bloxfruitmod.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennezo.bloxfruitmod.R;

public class ItemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_item);

		Intent intent = getIntent();
		// The extra keys have to match the sender's. A missing mapa gives null, and the URL then
		// ends in "null".
		final String map = intent.getStringExtra("mapa");
		final boolean isModPremium = intent.getBooleanExtra("ispremium", false);
		ImageView pictureView = findViewById(R.id.itemPicture);
		pictureView.setImageResource(intent.getIntExtra("picture", 0));
		TextView descriptionView = findViewById(R.id.itemDescription);
		descriptionView.setText(intent.getStringExtra("descripcion"));

		Button openMapButton = findViewById(R.id.openMapButton);
		openMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read on every click rather than in onCreate, so a premium flag
				// stored after the page opened still counts.
				boolean isPremium = getSharedPreferences("PREFERENCES", MODE_PRIVATE).getBoolean("premium", false);
				if (isModPremium && !isPremium) {
					Toast.makeText(ItemActivity.this, R.string.premium_required, Toast.LENGTH_LONG).show();
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.roblox.com/games/" + map)));
				}
			}
		});
	}
}
