package com.SOLDEZO.rushmobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.server.StubServer;

/**
 * The device for the app's tests: the server stand-in on a copy of stubs/data, the server
 * setting, a position (San Antonio) and a clock that runs while the splash works.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final double LAT = 29.4241, LNG = -98.4936;
	protected Path data;
	protected StubServer server;
	private volatile boolean clockRuns;
	private Thread clock;
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	@Before
	public void startDevice() throws Exception {
		data = Files.createTempDirectory("stubdata");
		copy(Paths.get(System.getProperty("rushmobile.data")), data);
		server = new StubServer(data).start();
		System.setProperty("rushmobile.server", server.baseUrl());
		resetStatics();
		// Spinners report a pick as a device does, from layout with the picked row's view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		setPosition(LAT, LNG);
		clock = new Thread(() -> {
			while (!Thread.interrupted()) {
				if (clockRuns)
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
	}

	@After
	public void stopDevice() {
		clock.interrupt();
		server.stop();
		System.clearProperty("rushmobile.server");
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(t);
				else
					Files.copy(f, t);
			}
		}
	}

	/** The app keeps views, lists and flags in static fields; a new run starts without them. */
	private static void resetStatics() throws Exception {
		Class<?>[] classes = { DealershipDataSource.class, HomeFragment.class,
				FullScreenHomeMapFragment.class, DealersSearchFragment.class,
				DealersSearchResultFragment.class, SpecialsFragment.class, VideosFragment.class,
				InsuranceFragment.class, HeaderActivity.class };
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? Boolean.FALSE
							: f.getType() == int.class ? Integer.valueOf(0) : null);
				}
			}
		}
	}

	/** Gives the device a position, or none with null. */
	protected void setPosition(Double lat, Double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location position = null;
		if (lat != null) {
			position = new Location(LocationManager.GPS_PROVIDER);
			position.setLatitude(lat);
			position.setLongitude(lng);
		}
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
	}

	/** Starts the manifest's launcher activity, as the device does. */
	protected Activity startApp() {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity an intent names and shows it. */
	protected Activity start(Intent intent) {
		try {
			clockRuns = true;
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup();
			controllers.put(c.get(), c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		} finally {
			clockRuns = false;
		}
	}

	/** Leaves the activity and comes back to it. */
	protected void pauseAndResume(Activity a) {
		controllers.get(a).pause().resume();
	}

	/** Lets the splash run, with time passing, until it starts the next screen. */
	protected Intent waitForHandOver(Activity splash) {
		clockRuns = true;
		try {
			waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		} finally {
			clockRuns = false;
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Runs the first start through to the tabs: splash, terms, Agree. */
	protected HeaderActivity startToTabs() {
		Activity terms = start(waitForHandOver(startApp()));
		terms.findViewById(R.id.agreeButton).performClick();
		HeaderActivity tabs = (HeaderActivity) start(shadowOf(terms).getNextStartedActivity());
		waitFor(() -> text(tabs, R.id.dealershipName).length() > 0);
		return tabs;
	}

	/** Runs the main looper, letting the app's other threads work, until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Lets time pass on the main looper. */
	protected void passTime(long millis) {
		for (long t = 0; t < millis; t += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected static String text(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	protected AlertDialog waitForDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
