/*
 * Drives the Specials and Videos tabs of HeaderActivity against the files under data and the app's
 * stored data. After each click or swipe the Robolectric main looper is idled, so fragment
 * transactions and page changes have run before anything is checked. tab() clicks a menu button
 * and returns whatever fragment then fills MainContent. viewed() reads the seen flags back from
 * SpecialsDataSource, and png() and shown() compare what an ImageView displays with the image file
 * it came from. restart() rewrites one server file and starts the app again, so the next sync
 * finds changed content.
 */
package com.SOLDEZO.rushmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.SpecialsDataSource;
import com.SOLDEZO.rushmobile.models.Special;
import com.viewpagerindicator.CirclePageIndicator;

import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Specials and Videos tabs: pager, seen marks and badge; video list, player and Back. */
public class SpecialsVideosJobsTest extends AppTest {

	/** A later start, after the server's data changed: splash straight to the tabs. */
	private HeaderActivity restart(String file, String json) throws Exception {
		// The new modified time is one minute ahead, so it no longer matches the file date stored
		// at the earlier sync, and the next start downloads this file again.
		Files.write(data.resolve(file), json.getBytes());
		Files.setLastModifiedTime(data.resolve(file), FileTime.fromMillis(System.currentTimeMillis() + 60000));
		// A later start skips the terms screen, so the splash hands over straight to
		// HeaderActivity and the cast holds.
		HeaderActivity tabs = (HeaderActivity) start(waitForHandOver(startApp()));
		// The dealership name is filled in after the activity starts, so a non-empty name is the
		// sign that the tabs are ready.
		waitFor(() -> text(tabs, R.id.dealershipName).length() > 0);
		return tabs;
	}

	private Fragment tab(HeaderActivity tabs, int button) {
		tabs.findViewById(button).performClick();
		// Idling runs the fragment transaction posted by the click; without it findFragmentById
		// could still return the previous tab.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getSupportFragmentManager().findFragmentById(R.id.MainContent);
	}

	private static String badge(Activity a) {
		View v = a.findViewById(R.id.unviewedSpecialsCount);
		// A hidden badge reads as "", so the tests compare "" whenever no unseen special is
		// counted.
		return v.getVisibility() == View.VISIBLE ? text(a, R.id.unviewedSpecialsCount) : "";
	}

	private Bitmap png(String name) throws Exception {
		// These are the same image files under data that the stub server hands out, so sameAs
		// compares decoded pixels and not object identity.
		byte[] b = Files.readAllBytes(data.resolve("images/" + name));
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	private static Bitmap shown(View v, int id) {
		// This only works when the ImageView holds a BitmapDrawable, so tests for a missing image
		// check getDrawable() for null instead.
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	private static void swipe(ViewPager pager, int i) {
		pager.setCurrentItem(i);
		// The 100 ms let the pager settle and its page-change callbacks run, and those callbacks
		// are what mark a special as seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The view of the pager's page i (a SpecialsImageFragment). */
	private static View page(ViewPager pager, int i) {
		// The fragment comes from the adapter so that its view can be inspected; the assertion
		// guards the cast in the callers.
		Fragment p = (Fragment) pager.getAdapter().instantiateItem(pager, i);
		assertTrue(p instanceof SpecialsImageFragment);
		return p.getView();
	}

	private List<Boolean> viewed(Activity a) {
		// A separate data source is opened on the activity, so the flags come from storage, in the
		// order getAllSpecials returns them, and not from the UI.
		SpecialsDataSource ds = new SpecialsDataSource(a);
		ds.open();
		List<Boolean> out = new ArrayList<Boolean>();
		for (Special s : ds.getAllSpecials())
			out.add(s.isViewed());
		ds.close();
		return out;
	}

	@Test
	public void specialsPagerMarksEachSpecialSeenAndBadgeDrops() throws Exception {
		HeaderActivity tabs = startToTabs();
		// The default data holds three specials and none has been seen yet.
		assertEquals("3", badge(tabs));
		Fragment f = tab(tabs, R.id.SpecialsMenuButton);
		assertTrue(f instanceof SpecialsFragment);
		ViewPager pager = (ViewPager) f.getView().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) f.getView().findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		// Opening the tab shows page 0, which marks only the first special as seen, so the badge
		// drops from 3 to 2.
		assertEquals(List.of(true, false, false), viewed(tabs));
		assertEquals("2", badge(tabs));
		// The active tab shows white text and the specials_active image.
		assertEquals(Color.WHITE, ((Button) tabs.findViewById(R.id.SpecialsMenuButton)).getCurrentTextColor());
		assertEquals(R.drawable.specials_active,
				shadowOf(((ImageView) tabs.findViewById(R.id.SpecialMenuButtonImage)).getDrawable()).getCreatedFromResId());
		assertTrue(png("special1.png").sameAs(shown(page(pager, 0), R.id.specialImage)));

		// Each swipe marks one more special as seen: page 1 takes the badge from 2 to 1, and page
		// 2 hides it.
		swipe(pager, 1);
		assertEquals(List.of(true, true, false), viewed(tabs));
		assertEquals("1", badge(tabs));
		swipe(pager, 2);
		assertEquals("", badge(tabs));
		assertTrue(png("special3.png").sameAs(shown(page(pager, 2), R.id.specialImage)));
		assertEquals(View.GONE, f.getView().findViewById(R.id.noSpecialsMessage).getVisibility());
	}

	@Test
	public void noSpecialsShowsTheMessage() throws Exception {
		// The empty array is written before the first start, so the sync stores no specials at
		// all.
		Files.write(data.resolve("specials.json"), "[]".getBytes());
		HeaderActivity tabs = startToTabs();
		assertEquals("", badge(tabs));
		Fragment f = tab(tabs, R.id.SpecialsMenuButton);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.noSpecialsMessage).getVisibility());
	}

	@Test
	public void videosListOpensThePlayerAndBackReturnsToVideos() throws Exception {
		HeaderActivity tabs = startToTabs();
		Fragment f = tab(tabs, R.id.VideosMenuButton);
		assertTrue(f instanceof VideosFragment);
		// Rows appear in the same order as the stored videos, and each has a title and a
		// thumbnail.
		ViewGroup list = (ViewGroup) f.getView().findViewById(R.id.videosLayout);
		assertEquals(3, list.getChildCount());
		String[] titles = { "Inside the Service Bay", "Choosing a Medium Duty Truck", "Preventative Maintenance Basics" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.videoTitle)).getText().toString());
			assertTrue(png("video" + (i + 1) + ".png").sameAs(shown(list.getChildAt(i), R.id.youTubeVideo)));
		}
		// Tapping the second thumbnail starts VideoActivity with that video's id in the
		// YOUTUBE_URL extra.
		list.getChildAt(1).findViewById(R.id.youTubeVideo).performClick();
		Intent toVideo = shadowOf(tabs).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), toVideo.getComponent().getClassName());
		assertEquals("mB4nWv8sK0e", toVideo.getStringExtra("YOUTUBE_URL"));

		Activity video = start(toVideo);
		WebView web = (WebView) video.findViewById(R.id.videoWebView);
		// The player builds the embed address from the bare id and loads it in the WebView.
		assertEquals("https://www.youtube.com/embed/mB4nWv8sK0e", shadowOf(web).getLastLoadedUrl());
		// Back finishes the player and explicitly starts HeaderActivity, which must open on the
		// Videos tab and not on Home.
		video.onBackPressed();
		assertTrue(video.isFinishing());
		Intent back = shadowOf(video).getNextStartedActivity();
		assertEquals(HeaderActivity.class.getName(), back.getComponent().getClassName());
		HeaderActivity again = (HeaderActivity) start(back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.MainContent) instanceof VideosFragment);
		Button videos = (Button) again.findViewById(R.id.VideosMenuButton);
		assertEquals(Color.WHITE, videos.getCurrentTextColor());
		// Home keeps its other, non-white text color, so only Videos is marked as the active tab.
		assertEquals(0xFFAEAEAE, ((Button) again.findViewById(R.id.HomeMenuButton)).getCurrentTextColor());
		assertEquals(R.drawable.video_active, shadowOf(videos.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void seenMarksStayUntilTheServerChangesTheSpecials() throws Exception {
		HeaderActivity tabs = startToTabs();
		// Leaving and reopening Specials rebuilds the pager at page 0, and it neither clears the
		// mark already stored nor adds a new one, so the badge stays at 2.
		tab(tabs, R.id.SpecialsMenuButton);
		tab(tabs, R.id.VideosMenuButton);
		assertEquals("2", badge(tabs));
		ViewPager pager = (ViewPager) tab(tabs, R.id.SpecialsMenuButton).getView().findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(List.of(true, false, false), viewed(tabs));

		// New specials from the server, in its order, one image missing: all unseen again.
		Files.delete(data.resolve("images/special2.png"));
		// With a newer file date the specials are replaced in the server's order, so all three
		// count as unseen and the badge is back at 3.
		tabs = restart("specials.json", "[{\"image\":\"special3.png\"},{\"image\":\"special2.png\"},{\"image\":\"special1.png\"}]");
		assertEquals("3", badge(tabs));
		pager = (ViewPager) tab(tabs, R.id.SpecialsMenuButton).getView().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(png("special3.png").sameAs(shown(page(pager, 0), R.id.specialImage)));
		swipe(pager, 1);
		// A special whose image could not be downloaded still gets its own page, with an empty
		// ImageView. Opening the tab and swiping to it mark two specials, so the badge goes 3 to 2
		// to 1.
		assertNull(((ImageView) page(pager, 1).findViewById(R.id.specialImage)).getDrawable());
		assertEquals("1", badge(tabs));
	}

	@Test
	public void videosFollowTheServerOrderAndKeepTitlesWithoutThumbnails() throws Exception {
		// The first full start stores the default videos, so the restart that follows counts as a
		// later start.
		startToTabs();
		Files.delete(data.resolve("images/video2.png"));
		HeaderActivity tabs = restart("videos.json", "[{\"title\":\"Brakes\",\"id\":\"Zp3hJd6YfQ1\",\"thumbnail\":\"video3.png\"},"
				+ "{\"title\":\"Tires\",\"id\":\"mB4nWv8sK0e\",\"thumbnail\":\"video2.png\"},"
				+ "{\"title\":\"Lights\",\"id\":\"Tc7qR2xLp9A\",\"thumbnail\":\"video1.png\"}]");
		ViewGroup list = (ViewGroup) tab(tabs, R.id.VideosMenuButton).getView().findViewById(R.id.videosLayout);
		assertEquals(3, list.getChildCount());
		String[] titles = { "Brakes", "Tires", "Lights" };
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.videoTitle)).getText().toString());
		assertTrue(png("video3.png").sameAs(shown(list.getChildAt(0), R.id.youTubeVideo)));
		// A video whose thumbnail is missing keeps its row and title, and only the ImageView stays
		// empty.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.youTubeVideo)).getDrawable());
		list.getChildAt(2).findViewById(R.id.youTubeVideo).performClick();
		// The tapped row passes its own id, taken from the reordered list.
		assertEquals("Tc7qR2xLp9A", shadowOf(tabs).getNextStartedActivity().getStringExtra("YOUTUBE_URL"));
	}
}
