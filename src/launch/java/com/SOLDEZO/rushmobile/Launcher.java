package com.SOLDEZO.rushmobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as a device would (AppTest gives the server stand-in, the server setting, a
 * position and the clock), runs the manifest's launcher activity until the splash hands over,
 * and prints the screen reached. Run with mvn -q -Plaunch test (kept out of the normal test run).
 */
public class Launcher extends AppTest {

	@Test
	public void launch() {
		setPosition(Double.parseDouble(System.getProperty("lat", "" + LAT)),
				Double.parseDouble(System.getProperty("lng", "" + LNG)));
		Activity splash = startApp();
		System.out.println("Started " + splash.getClass().getSimpleName());
		print(splash.getWindow().getDecorView());
		Activity reached = start(waitForHandOver(splash));
		waitFor(() -> true);
		System.out.println("Reached " + reached.getClass().getSimpleName());
		print(reached.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  | " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
