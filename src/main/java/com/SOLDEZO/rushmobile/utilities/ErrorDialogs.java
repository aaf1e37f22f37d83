package com.SOLDEZO.rushmobile.utilities;

import android.app.Activity;
import android.app.AlertDialog;

import com.SOLDEZO.rushmobile.R;

/**
 * OK dialogs with a message. Callers may be on worker threads, so the dialog is built and shown
 * on the activity's UI thread.
 */
public class ErrorDialogs {

	public static void genericErrorMessage(Activity activity, String message) {
		showMessage(activity, message);
	}

	public static void showInternetOrLocationMessage(Activity activity, String message) {
		showMessage(activity, message);
	}

	public static void LocationServicesDisabledMessage(Activity activity) {
		showMessage(activity, activity.getString(R.string.location_services_disabled));
	}

	private static void showMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// a null listener: "OK" only closes the dialog
				new AlertDialog.Builder(activity)
						.setMessage(message)
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}
}
