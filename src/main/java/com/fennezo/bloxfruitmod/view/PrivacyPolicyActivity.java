/*
 * Shows a full-screen privacy policy with an accept button. Tapping the button starts
 * SplashActivity and finishes this screen, so Back does not return to it.
 */
package com.fennezo.bloxfruitmod.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.fennezo.bloxfruitmod.R;

public class PrivacyPolicyActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden whenever this window is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_privacy_policy);
		AppCompatButton acceptButton = findViewById(R.id.accept);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting the splash screen removes this activity from the back
				// stack.
				startActivity(new Intent(PrivacyPolicyActivity.this, SplashActivity.class));
				finish();
			}
		});
	}
}
