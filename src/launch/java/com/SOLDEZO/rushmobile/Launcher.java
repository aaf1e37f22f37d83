package com.SOLDEZO.rushmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.server.StubServer;

/**
 * Starts the app as a device would: the server stand-in, the server setting, a device position,
 * then the manifest's launcher activity, run until the splash hands over. Run with
 * mvn -q -Plaunch test (kept out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		StubServer server = new StubServer(Paths.get(System.getProperty("rushmobile.data"))).start();
		System.setProperty("rushmobile.server", server.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(Double.parseDouble(System.getProperty("lat", "29.4241")));
		position.setLongitude(Double.parseDouble(System.getProperty("lng", "-98.4936")));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, position);

		// The device's clock: time passes on its own (ten times faster), as on a device.
		Thread clock = new Thread(() -> {
			while (true) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(100));
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		print(splash);
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("The splash did not hand over.");
			print(splash);
		} else {
			Activity reached = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Reached " + reached.getClass().getSimpleName());
			print(reached);
		}
		clock.interrupt();
		server.stop();
	}

	private static void print(Activity activity) {
		print(activity.getWindow().getDecorView());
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
