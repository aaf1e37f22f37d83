/*
 * Covers start-up: SplashActivity syncs with the stub server, then hands over to the terms screen
 * or straight to the tabs. It also covers offline starts, a splash left and resumed in the middle
 * of a sync, and a return after an hour. The checks read what was stored back through the DAO data
 * sources. Every request the server receives is recorded in order, and downloads(from) takes those
 * after a mark, so a test sees what one sync fetched. touch() gives a file a new modified time,
 * and the sync then counts that content as changed.
 */
package com.SOLDEZO.rushmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ProgressBar;

import com.SOLDEZO.rushmobile.DAO.BranchJSONDataSource;
import com.SOLDEZO.rushmobile.DAO.LastModifiedDataSource;
import com.SOLDEZO.rushmobile.DAO.LastUseDataSource;
import com.SOLDEZO.rushmobile.DAO.SpecialsDataSource;
import com.SOLDEZO.rushmobile.DAO.TermsAndConditionsDataSource;
import com.SOLDEZO.rushmobile.DAO.VideosDataSource;
import com.SOLDEZO.rushmobile.models.Special;
import com.SOLDEZO.rushmobile.models.Video;
import com.SOLDEZO.rushmobile.utilities.insertData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.server.StubServer;

/** Start-up sync, terms, later and offline starts, and the return after an hour. */
public class StartJobsTest extends AppTest {

	private List<String> downloads(int from) {
		List<String> paths = server.requestPaths();
		// subList is a view on the server's list, so it is copied to keep the result fixed while
		// later requests arrive.
		return new ArrayList<String>(paths.subList(from, paths.size()));
	}

	private void touch(String file) throws Exception {
		// Stored dates are the file times as text, so moving the time ahead by a minute makes the
		// stored date differ.
		Files.setLastModifiedTime(data.resolve(file), FileTime.fromMillis(System.currentTimeMillis() + 60000));
	}

	private List<Special> specials(Activity a) {
		SpecialsDataSource ds = new SpecialsDataSource(a);
		ds.open();
		List<Special> all = ds.getAllSpecials();
		ds.close();
		return all;
	}

	@Test
	public void firstStartSyncsFindsNearestDealerAndAgreeOpensTabs() throws Exception {
		// On a first start no terms have been agreed, so the splash hands over to the terms screen
		// with dealership index 0, the nearest one. The default of -2 makes a missing extra fail.
		Activity splash = startApp();
		assertTrue(splash instanceof SplashActivity);
		Intent toTerms = waitForHandOver(splash);
		assertTrue(((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress() > 0);
		assertEquals(TermsAndConditionsActivity.class.getName(), toTerms.getComponent().getClassName());
		assertEquals(0, toTerms.getIntExtra("SELECTED_DEALERSHIP_INDEX", -2));
		assertTrue(splash.isFinishing());

		BranchJSONDataSource branches = new BranchJSONDataSource(splash);
		branches.open();
		// The branches JSON is stored exactly as the server sent it.
		assertEquals(new String(Files.readAllBytes(data.resolve("branches.json")), "UTF-8"),
				branches.getBranchJSONData());
		branches.close();
		VideosDataSource videos = new VideosDataSource(splash);
		videos.open();
		List<Video> stored = videos.getAllVideos();
		videos.close();
		assertEquals(3, stored.size());
		assertEquals("Tc7qR2xLp9A", stored.get(0).getUrl());
		assertEquals("Inside the Service Bay", stored.get(0).getTitle());
		// The stored thumbnail bytes must equal the image file byte for byte.
		assertArrayEquals(data.resolve("images/video1.png"), stored.get(0).getImage());
		List<Special> specials = specials(splash);
		assertEquals(3, specials.size());
		assertArrayEquals(data.resolve("images/special2.png"), specials.get(1).getImage());
		// New specials are stored together with their images and start unseen.
		assertFalse(specials.get(1).isViewed());
		LastModifiedDataSource lm = new LastModifiedDataSource(splash);
		lm.open();
		// One date row is kept for each of the three downloaded lists, holding the file time as
		// FileTime.toString gives it.
		assertEquals(3, lm.getLastModifieds().size());
		assertEquals(Files.getLastModifiedTime(data.resolve("videos.json")).toString(),
				lm.getLastModifiedByType("Videos").getDate());
		lm.close();

		Activity terms = start(toTerms);
		assertTrue(text(terms, R.id.termsText).length() > 0);
		// Agree stores the agreement, finishes the terms screen and passes the same dealership
		// index on to the tabs.
		terms.findViewById(R.id.agreeButton).performClick();
		Intent toTabs = shadowOf(terms).getNextStartedActivity();
		assertEquals(HeaderActivity.class.getName(), toTabs.getComponent().getClassName());
		assertEquals(0, toTabs.getIntExtra("SELECTED_DEALERSHIP_INDEX", -2));
		assertTrue(terms.isFinishing());
		TermsAndConditionsDataSource tc = new TermsAndConditionsDataSource(terms);
		tc.open();
		assertTrue(tc.getAgreed());
		tc.close();

		HeaderActivity tabs = (HeaderActivity) start(toTabs);
		waitFor(() -> text(tabs, R.id.dealershipName).length() > 0);
		assertEquals("Alamo Truck Center", text(tabs, R.id.dealershipName));
		assertEquals(tabs.getString(R.string.your_nearest_dealer), text(tabs, R.id.nearestDealershipDescription));
	}

	/**
	 * This overload compares the whole content of a file with the stored bytes.
	 */
	private static void assertArrayEquals(java.nio.file.Path file, byte[] bytes) throws Exception {
		org.junit.Assert.assertArrayEquals(Files.readAllBytes(file), bytes);
	}

	@Test
	public void splashLeftAndResumedBeforeItsSyncEndsSyncsAndHandsOverOnce() throws Exception {
		// The app has already been through terms, so this splash is meant to hand over to the
		// tabs.
		startToTabs();
		List<Socket> syncs = new CopyOnWriteArrayList<Socket>();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().start().get();
		// a server that holds each request until it is closed; the system resumes the splash,
		// the user leaves and comes back while its sync waits
		try (ServerSocket hold = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					while (true)
						syncs.add(hold.accept());
				} catch (IOException e) {
				}
			}).start();
			System.setProperty("rushmobile.server", "http://127.0.0.1:" + hold.getLocalPort());
			Instrumentation system = ShadowInstrumentation.getInstrumentation();
			system.callActivityOnResume(splash);
			// Waiting for the first accepted connection ensures the pause comes while the sync is
			// still running.
			while (syncs.isEmpty())
				Thread.sleep(10);
			system.callActivityOnPause(splash);
			system.callActivityOnResume(splash);
			// The extra 200 ms give a second sync, started by the resume, time to connect and show
			// up in syncs.
			Thread.sleep(200);
		}
		// Closing the held connections makes the waiting sync fail, and like an offline later
		// start the splash then goes on with stored data. A single connection shows the second
		// resume started no new sync.
		for (Socket s : syncs)
			s.close();
		assertEquals(HeaderActivity.class.getName(), waitForHandOver(splash).getComponent().getClassName());
		assertEquals(1, syncs.size());
	}

	@Test
	public void laterStartGoesStraightToTabsAndDownloadsOnlyChangedContent() throws Exception {
		startToTabs();
		// Requests before this mark belong to the first start.
		int before = server.requestPaths().size();
		touch("specials.json");
		Activity splash = startApp();
		Intent next = waitForHandOver(splash);
		assertEquals(HeaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("SELECTED_DEALERSHIP_INDEX", -2));
		List<String> paths = downloads(before);
		// The sync asks for the dates first, then downloads only specials and their images, the
		// only file touched, leaving branches and videos alone.
		assertEquals("/api/dates", paths.get(0));
		assertTrue(paths.contains("/api/specials"));
		assertTrue(paths.contains("/images/special3.png"));
		assertFalse(paths.contains("/api/branches"));
		assertFalse(paths.contains("/api/videos"));
		assertFalse(paths.contains("/images/video1.png"));
	}

	@Test
	public void offlineFirstStartShowsDialogAndStaysThenHandsOverWhenResumedOnline() throws Exception {
		// With no server and nothing stored, the splash shows the dialog and, even 6 s later,
		// neither hands over nor finishes.
		server.stop();
		Activity splash = startApp();
		assertEquals("An internet connection is required to update this App's data. Please connect to the internet and relaunch this app.",
				message(waitForDialog()));
		passTime(6000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// A fresh server and a pause and resume retry the sync, which now reaches the terms screen
		// because nothing has been agreed yet.
		server = new StubServer(data).start();
		System.setProperty("rushmobile.server", server.baseUrl());
		pauseAndResume(splash);
		assertEquals(TermsAndConditionsActivity.class.getName(),
				waitForHandOver(splash).getComponent().getClassName());
	}

	@Test
	public void laterStartInTheSameRunShowsRedownloadedDealers() throws Exception {
		startToTabs();
		java.nio.file.Path branches = data.resolve("branches.json");
		// The dealer's name changes in the file, and touch makes the next start download branches
		// again. The tabs must then show the new name in the same process, not one held from the
		// first start.
		Files.write(branches, new String(Files.readAllBytes(branches), "UTF-8")
				.replace("Alamo Truck Center", "Alamo Truck Plaza").getBytes("UTF-8"));
		touch("branches.json");
		HeaderActivity tabs = (HeaderActivity) start(waitForHandOver(startApp()));
		waitFor(() -> text(tabs, R.id.dealershipName).length() > 0);
		assertEquals("Alamo Truck Plaza", text(tabs, R.id.dealershipName));
	}

	@Test
	public void offlineLaterStartGoesOnWithStoredData() {
		// The data stored by the first start lets an offline later start go on to the tabs and
		// show the dealer.
		startToTabs();
		server.stop();
		Activity splash = startApp();
		Intent next = waitForHandOver(splash);
		assertEquals(HeaderActivity.class.getName(), next.getComponent().getClassName());
		HeaderActivity tabs = (HeaderActivity) start(next);
		waitFor(() -> text(tabs, R.id.dealershipName).length() > 0);
		assertEquals("Alamo Truck Center", text(tabs, R.id.dealershipName));
	}

	@Test
	public void returnAfterAnHourStartsTheSplashAgain() {
		HeaderActivity tabs = startToTabs();
		// 59 minutes since last use leaves the tabs open, while 62 minutes restart the splash and
		// finish the tabs.
		setLastUse(tabs, 59);
		pauseAndResume(tabs);
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertFalse(tabs.isFinishing());

		setLastUse(tabs, 62);
		pauseAndResume(tabs);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}

	private static void setLastUse(Activity a, int minutesAgo) {
		LastUseDataSource lu = new LastUseDataSource(a);
		lu.open();
		// 60000L makes the product a long, so the milliseconds cannot overflow an int.
		lu.setDateTime(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		lu.close();
	}

	/** What checkServerForUpdates downloads for stored and server dates. */
	@Test
	public void syncDownloadsWhatIsMissingOrChanged() throws Exception {
		// A bare Activity is only a context here, so checkServerForUpdates runs on an empty store
		// and downloads everything.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		insertData sync = new insertData();
		sync.checkServerForUpdates(a);
		int n = server.requestPaths().size();
		assertEquals(1 + 1 + 1 + 3 + 1 + 3, n); // dates, branches, videos + 3 thumbnails, specials + 3 images

		// With dates unchanged and everything stored, a second run asks only for the dates.
		sync.checkServerForUpdates(a);
		assertEquals(List.of("/api/dates"), downloads(n));

		n = server.requestPaths().size();
		// Touching two of the three files fetches just those two lists.
		touch("branches.json");
		touch("videos.json");
		sync.checkServerForUpdates(a);
		List<String> paths = downloads(n);
		assertTrue(paths.contains("/api/branches"));
		assertTrue(paths.contains("/api/videos"));
		assertFalse(paths.contains("/api/specials"));

		// A special stored without its image forces the specials to be downloaded again.
		SpecialsDataSource ds = new SpecialsDataSource(a);
		ds.open();
		// A special stored with a null image counts as incomplete. The next sync downloads the
		// specials again and replaces every row, so three remain, each with its image.
		ds.createSpecial(null, false, 9);
		ds.close();
		n = server.requestPaths().size();
		sync.checkServerForUpdates(a);
		assertTrue(downloads(n).contains("/api/specials"));
		assertEquals(3, specials(a).size());
		for (Special s : specials(a))
			assertNotNull(s.getImage());

		// No videos stored: downloaded again although the date is the same.
		VideosDataSource vds = new VideosDataSource(a);
		vds.open();
		// With no videos stored, the next sync fetches them right after the dates.
		vds.deleteAllVideos();
		vds.close();
		n = server.requestPaths().size();
		sync.checkServerForUpdates(a);
		assertEquals(List.of("/api/dates", "/api/videos"), downloads(n).subList(0, 2));
	}
}
