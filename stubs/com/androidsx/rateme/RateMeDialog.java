// Replacement for the rate-me dialog library, which is not served: asks the user to rate the app
// in the store, to send feedback by e-mail, or to close the dialog.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RateMeDialog extends DialogFragment {

	public static class Builder {
		private final Bundle arguments = new Bundle();

		public Builder(String packageName, String appName) {
			arguments.putString("packageName", packageName);
			arguments.putString("appName", appName);
		}

		public Builder setIcon(int icon) {
			arguments.putInt("icon", icon);
			return this;
		}

		public Builder setEmail(String email) {
			arguments.putString("email", email);
			return this;
		}

		public RateMeDialog build() {
			RateMeDialog dialog = new RateMeDialog();
			dialog.setArguments(arguments);
			return dialog;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setIcon(arguments.getInt("icon"))
				.setTitle(arguments.getString("appName"))
				.setMessage("Do you like this app? Rate it in the store.")
				.setPositiveButton("Rate", (dialog, which) -> open("market://details?id=" + arguments.getString("packageName")))
				.setNeutralButton("Send feedback", (dialog, which) -> open("mailto:" + arguments.getString("email")))
				.setNegativeButton("No, thanks", null)
				.create();
	}

	private void open(String uri) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
