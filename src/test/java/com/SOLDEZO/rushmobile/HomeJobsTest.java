/*
 * Exercises the tabbed activity's Home page and map pages from startup. It covers the tabs and the
 * unseen-specials badge, the nearest or chosen dealer's address, drive and service rows, and
 * confirmation dialogs that open maps, the dialer, contacts, mail or inventory. It also covers the
 * behaviour without a device position. Another dealer is picked through choose, which goes Dealers
 * tab, quick search by state, then View details on a result row; home then waits until the Home
 * page shows that dealer. The yes helper taps a view, answers Yes on the dialog it raises and
 * returns the started intent, or null if none was started.
 */
package com.SOLDEZO.rushmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Tabs, the Home card, its actions and the map pages. */
public class HomeJobsTest extends AppTest {
	private static final String ALAMO = "Alamo Truck Center", ADDRESS = "8900 IH 10 East, San Antonio, TX 78219";
	/**
	 * Prefixes of the maps and inventory addresses that the Home actions are expected to open.
	 */
	private static final String MAPS = "http://maps.google.co.in/maps?q=", INVENTORY = "http://inventory.dealer-data.example/";
	// in the Dealers tab's state list
	private static final int AZ = 1, CA = 2, GA = 3, TX = 5;

	/**
	 * The fragment in the main content area, which each tab and each dealer choice replaces.
	 */
	private static Fragment page(HeaderActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.MainContent);
	}

	/**
	 * Clicks, then returns through waitFor with a condition that is already true, rather than
	 * advancing a fixed 100 ms.
	 */
	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitFor(() -> true);
	}

	private static void assertVisibility(int visibility, View v, int... ids) {
		for (int id : ids)
			assertEquals(visibility, v.findViewById(id).getVisibility());
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the text of every TextView, buttons and edit fields included, in depth-first child
	 * order. Other leaf views add nothing.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static SupportMapFragment map(HeaderActivity a, int id) {
		return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id);
	}

	/** The map's tappable entries: the open info window first, then one per marker. */
	private static ViewGroup pins(HeaderActivity a, int id) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) map(a, id).getView()).getChildAt(0)).getChildAt(0);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Reads the resource id the drawable was created from, through its Robolectric shadow.
	 */
	private static int icon(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Index 1 of the compound drawables is the top one, the icon above the tab label.
	 */
	private static int tabIcon(HeaderActivity a, int id) {
		return icon(((Button) a.findViewById(id)).getCompoundDrawables()[1]);
	}

	/**
	 * The active tab label is white, and each listed inactive one is #AEAEAE grey.
	 */
	private static void assertTab(HeaderActivity a, int active, int... inactive) {
		assertEquals(Color.WHITE, ((Button) a.findViewById(active)).getCurrentTextColor());
		for (int id : inactive)
			assertEquals(Color.parseColor("#AEAEAE"), ((Button) a.findViewById(id)).getCurrentTextColor());
	}

	/** Taps the view, checks the question asked and answers Yes; returns what was opened. */
	private Intent yes(Activity a, View v, String question) {
		v.performClick();
		AlertDialog d = waitForDialog();
		assertEquals(question, message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting until the dialog is gone lets the Yes handler start its activity before the
		// shadow is asked for it.
		waitFor(() -> !d.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	private static ViewGroup services(HeaderActivity a) {
		return (ViewGroup) a.findViewById(R.id.servicesLayout);
	}

	private void toFullMap(HeaderActivity a) {
		click(a, R.id.ToggleMapSize);
		// Waits until the full-screen map fragment is in place and has at least one entry, so
		// callers can read its markers at once.
		waitFor(() -> page(a) instanceof FullScreenHomeMapFragment && pins(a, R.id.FullscreenMap).getChildCount() > 0);
	}

	/**
	 * Polls until Home is the current page and names the given dealer, which covers the page
	 * switch and the dealer's data loading.
	 */
	private void home(HeaderActivity a, String dealer) {
		waitFor(() -> page(a) instanceof HomeFragment && text(a, R.id.dealershipName).equals(dealer));
	}

	private void details(HeaderActivity a, int row, String dealer) {
		// The results adapter is set only after the search, so both the page and the adapter are
		// awaited before a fresh row view is built.
		waitFor(() -> page(a) instanceof DealersSearchResultFragment
				&& ((ListView) a.findViewById(R.id.resultsLayout)).getAdapter() != null);
		ListView results = (ListView) a.findViewById(R.id.resultsLayout);
		View v = results.getAdapter().getView(row, null, results);
		assertEquals(dealer, text(v, R.id.locationName));
		v.findViewById(R.id.viewDetailsImage).performClick();
		home(a, dealer);
	}

	/** Dealers tab, quick search by state, then the details of a result. */
	private void choose(HeaderActivity a, int state, int row, String dealer) {
		// State positions start at 1 because position 0 is the Choose State placeholder: AZ, CA,
		// GA, OK and TX fill positions 1 to 5.
		click(a, R.id.DealersMenuButton);
		click(a, R.id.switchSearchViewBtn);
		((Spinner) a.findViewById(R.id.stateSpinner)).setSelection(state);
		details(a, row, dealer);
	}

	private HeaderActivity startWithoutPosition() {
		setPosition(null, null);
		// With the position cleared, the app is started, then the screen it hands over to. Its
		// terms are accepted, and the activity that screen starts becomes the tabs.
		Activity terms = start(waitForHandOver(startApp()));
		terms.findViewById(R.id.agreeButton).performClick();
		HeaderActivity a = (HeaderActivity) start(shadowOf(terms).getNextStartedActivity());
		waitFor(() -> page(a) instanceof LocationErrorFragment);
		return a;
	}

	@Test
	public void tabsSwitchPagesMarkTheActiveTabAndCountUnseenSpecials() {
		HeaderActivity a = startToTabs();
		assertTab(a, R.id.HomeMenuButton, R.id.DealersMenuButton, R.id.SpecialsMenuButton, R.id.VideosMenuButton);
		assertEquals(R.drawable.home_active, tabIcon(a, R.id.HomeMenuButton));
		// Three specials are unseen at start. Opening the Specials tab lowers the count to 2, and
		// paging to items 1 and 2 hides the badge.
		assertEquals("3", text(a, R.id.unviewedSpecialsCount));
		assertVisibility(View.VISIBLE, screen(a), R.id.unviewedSpecialsCount);

		click(a, R.id.DealersMenuButton);
		assertTrue(page(a) instanceof DealersSearchFragment);
		assertTab(a, R.id.DealersMenuButton, R.id.HomeMenuButton);
		assertEquals(R.drawable.dealers_active, tabIcon(a, R.id.DealersMenuButton));
		assertEquals(R.drawable.home, tabIcon(a, R.id.HomeMenuButton));

		click(a, R.id.SpecialsMenuButton);
		assertTrue(page(a) instanceof SpecialsFragment);
		assertTab(a, R.id.SpecialsMenuButton, R.id.DealersMenuButton);
		ImageView specialsIcon = (ImageView) a.findViewById(R.id.SpecialMenuButtonImage);
		assertEquals(R.drawable.specials_active, icon(specialsIcon.getDrawable()));
		assertEquals("2", text(a, R.id.unviewedSpecialsCount));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		waitFor(() -> true);
		assertVisibility(View.GONE, screen(a), R.id.unviewedSpecialsCount);

		click(a, R.id.VideosMenuButton);
		assertTrue(page(a) instanceof VideosFragment);
		assertTab(a, R.id.VideosMenuButton, R.id.SpecialsMenuButton);
		assertEquals(R.drawable.video_active, tabIcon(a, R.id.VideosMenuButton));
		// Leaving Specials puts its inactive icon back on the tab.
		assertEquals(R.drawable.specials, icon(specialsIcon.getDrawable()));

		click(a, R.id.HomeMenuButton);
		home(a, ALAMO);
		assertTab(a, R.id.HomeMenuButton, R.id.VideosMenuButton);
	}

	@Test
	public void homeCardShowsNearestDealerDriveMapAndServices() {
		HeaderActivity a = startToTabs();
		assertEquals(str(R.string.your_nearest_dealer), text(a, R.id.nearestDealershipDescription));
		assertEquals(ADDRESS, text(a, R.id.nearestDealershipAddress));
		assertEquals("210-555-0100", text(a, R.id.nearestDealershipPhone));
		// Drive minutes arrive asynchronously. The distance then counts up and reads 6 after 1.1 s
		// more, and the hour fields stay invisible for this short drive.
		waitFor(() -> text(a, R.id.nearestDealershipTimeMin).equals("7"));
		passTime(1100);
		assertEquals("6", text(a, R.id.nearestDealershipDistance));
		assertVisibility(View.INVISIBLE, screen(a), R.id.nearestDealershipTimeHour, R.id.nearestDealershipTimeHourHr);
		assertEquals(List.of(ALAMO), texts(pins(a, R.id.HomeMap)));
		assertEquals(29.43155, map(a, R.id.HomeMap).getMap().getCameraTarget().latitude, 1e-6); // fits device and dealer

		assertEquals(View.GONE, services(a).getVisibility());
		// The info toggle shows six service rows. Each row is a view switcher whose child 0 is the
		// short form and child 1 the expanded one.
		click(a, R.id.nearestDealershipExpandInfo);
		assertEquals(View.VISIBLE, services(a).getVisibility());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < services(a).getChildCount(); i++)
			names.add(text(services(a).getChildAt(i), R.id.smallDealershipDetailsType));
		assertEquals(List.of("Repair Services", "Parts", "New Sales", "Used Sales", "Leasing", "Custom Vehicle Solutions"), names);
		ViewSwitcher repair = (ViewSwitcher) services(a).getChildAt(0);
		assertEquals(0, repair.getDisplayedChild());
		repair.findViewById(R.id.ExpandInfoButton).performClick();
		assertEquals(1, repair.getDisplayedChild());
		repair.findViewById(R.id.ShrinkInfoButton).performClick();
		assertEquals(0, repair.getDisplayedChild());

		// Closing and reopening still gives six rows, so reopening does not add the rows a second
		// time.
		click(a, R.id.nearestDealershipExpandInfo);
		assertEquals(View.GONE, services(a).getVisibility());
		click(a, R.id.nearestDealershipExpandInfo);
		assertEquals(View.VISIBLE, services(a).getVisibility());
		assertEquals(6, services(a).getChildCount());

		// Back on the first page leaves the tabs.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void dealerPageLeftBeforeItsDriveArrivesLeavesTheResultsShown() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTask work is queued in tasks instead of run. The drive lookup for the chosen dealer
		// therefore finishes only after Back has left the Home page, and it must leave the results
		// page in place.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		HeaderActivity a = startToTabs();
		choose(a, TX, 2, "Gulf Coast Truck Center");
		a.onBackPressed();
		tasks.forEach(Runnable::run);
		waitFor(() -> true);
		assertTrue(page(a) instanceof DealersSearchResultFragment);
	}

	@Test
	public void eachServiceShowsItsHoursCapabilitiesInTwoColumnsPhoneAndInventory() {
		HeaderActivity a = startToTabs();
		click(a, R.id.nearestDealershipExpandInfo);
		View repair = services(a).getChildAt(0);
		assertEquals(List.of("Mon - Fri", "Sat"), texts(repair.findViewById(R.id.dayList)));
		assertEquals(List.of("7:00 AM - 11:00 PM", "8:00 AM - 5:00 PM"), texts(repair.findViewById(R.id.hourList)));
		// Three capabilities are split into two columns, two on the left and one on the right,
		// each prefixed with a dash.
		assertEquals(List.of("- DOT Inspections", "- Roadside Assistance"), texts(repair.findViewById(R.id.capabilitiesListLeft)));
		assertEquals(List.of("- Warranty Repairs"), texts(repair.findViewById(R.id.capabilitiesListRight)));
		assertVisibility(View.VISIBLE, repair, R.id.capabilitiesText, R.id.ExpandedPhoneRL);
		// Repair has no inventory row. New and Used Sales show theirs, and Leasing, at position 4,
		// does not.
		assertVisibility(View.GONE, repair, R.id.ExpandedInventoryRL);
		assertEquals("210-555-0101", text(repair, R.id.ExpandedPhoneNumber));
		assertEquals("tel:210-555-0101",
				yes(a, repair.findViewById(R.id.ExpandedPhoneRL), str(R.string.question_call_general_phone)).getDataString());

		View newSales = services(a).getChildAt(2), usedSales = services(a).getChildAt(3);
		assertEquals("New Inventory", text(newSales, R.id.ExpandedInventoryTV));
		assertEquals("Used Inventory", text(usedSales, R.id.ExpandedInventoryTV));
		assertVisibility(View.VISIBLE, newSales, R.id.ExpandedInventoryRL);
		assertVisibility(View.GONE, services(a).getChildAt(4), R.id.ExpandedInventoryRL);

		// Peach State's Chrome Country has neither capabilities nor a phone.
		choose(a, GA, 0, "Peach State Truck Center");
		click(a, R.id.nearestDealershipExpandInfo);
		View chrome = services(a).getChildAt(4);
		assertEquals("Chrome Country", text(chrome, R.id.smallDealershipDetailsType));
		assertVisibility(View.GONE, chrome, R.id.capabilitiesText, R.id.capabilitiesSeperator, R.id.ExpandedPhoneRL, R.id.phoneSeperator);
	}

	@Test
	public void selectedFarDealerShowsHoursCountsUpKeepsThroughFullMapAndHidesDriveOnFailure() {
		HeaderActivity a = startToTabs();
		choose(a, TX, 2, "Gulf Coast Truck Center");
		assertEquals(str(R.string.your_selected_dealer), text(a, R.id.nearestDealershipDescription));
		assertEquals(List.of("Gulf Coast Truck Center"), texts(pins(a, R.id.HomeMap)));
		// A drive of 3 h 33 min makes the hour fields visible, and the distance ends at 195 after
		// its count-up.
		waitFor(() -> text(a, R.id.nearestDealershipTimeMin).equals("33"));
		assertEquals("3", text(a, R.id.nearestDealershipTimeHour));
		assertVisibility(View.VISIBLE, screen(a), R.id.nearestDealershipTimeHour, R.id.nearestDealershipTimeHourHr);
		passTime(1100);
		assertEquals("195", text(a, R.id.nearestDealershipDistance));
		// Back on the page, the distance is counted up again from 0.
		List<String> shown = new ArrayList<String>();
		((TextView) a.findViewById(R.id.nearestDealershipDistance)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence t, int start, int before, int count) {
				shown.add(t.toString());
			}
			public void beforeTextChanged(CharSequence t, int start, int count, int after) {}
			public void afterTextChanged(Editable t) {}
		});
		// On resume the first text set is 195.32, then the count restarts at 0 and climbs in whole
		// numbers to 195. The loop checks that the climb never goes down, and anyMatch checks that
		// at least one value lies between 0 and 195.
		pauseAndResume(a);
		waitFor(() -> shown.size() > 0);
		passTime(1100);
		assertEquals(List.of("195.32", "0"), shown.subList(0, 2));
		assertEquals("195", shown.get(shown.size() - 1));
		for (int i = 3; i < shown.size(); i++)
			assertTrue(Integer.parseInt(shown.get(i)) >= Integer.parseInt(shown.get(i - 1)));
		assertTrue(shown.stream().skip(2).anyMatch(t -> !t.equals("0") && !t.equals("195")));

		// The full map shows only the chosen dealer, and toggling back returns Home still labelled
		// as the selected dealer.
		toFullMap(a);
		assertEquals(List.of("Gulf Coast Truck Center"), texts(pins(a, R.id.FullscreenMap)));
		click(a, R.id.ToggleMapSize);
		home(a, "Gulf Coast Truck Center");
		assertEquals(str(R.string.your_selected_dealer), text(a, R.id.nearestDealershipDescription));

		// With the server stopped, the drive request fails on resume and every distance and time
		// field is hidden.
		server.stop();
		pauseAndResume(a);
		waitFor(() -> a.findViewById(R.id.nearestDealershipTimeMin).getVisibility() == View.GONE);
		assertVisibility(View.GONE, screen(a), R.id.nearestDealershipDistance, R.id.nearestDealershipDistanceMi,
				R.id.nearestDealershipTimeHour, R.id.nearestDealershipTimeHourHr, R.id.nearestDealershipTimeMinMin);
	}

	@Test
	public void homeActionsAskThenOpenMapsDialerContactMailAndInventory() {
		HeaderActivity a = startToTabs();
		// Each action asks first, and Yes starts a view, dial, contact insert, mail or inventory
		// intent built from the nearest dealer's data.
		Intent i = yes(a, a.findViewById(R.id.dealershipDirectionsInfoBox), str(R.string.question_view_address_on_map));
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(MAPS + ADDRESS, i.getDataString());
		i = yes(a, a.findViewById(R.id.dealershipPhoneInfoBox), str(R.string.question_call_general_phone));
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:210-555-0100", i.getDataString());
		i = yes(a, a.findViewById(R.id.dealershipContactInfoBox), str(R.string.question_add_contact));
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, i.getType());
		assertEquals(ALAMO, i.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("210-555-0100", i.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals(ADDRESS, i.getStringExtra(ContactsContract.Intents.Insert.POSTAL));

		i = yes(a, a.findViewById(R.id.gearIcon), "Would you like to send a feedback email?");
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("mailto:feedback@company.example", i.getDataString());
		assertEquals("Android App Feedback (App Version 1.0)", i.getStringExtra(Intent.EXTRA_SUBJECT));

		i = yes(a, a.findViewById(R.id.NewAndUsedInventoryBox), str(R.string.question_view_inventory));
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(INVENTORY + "sanantonio/SAT", i.getDataString());

		// Answering No on each of the same dialogs starts no activity.
		for (int id : new int[] { R.id.dealershipDirectionsInfoBox, R.id.dealershipPhoneInfoBox,
				R.id.dealershipContactInfoBox, R.id.gearIcon, R.id.NewAndUsedInventoryBox }) {
			click(a, id);
			AlertDialog no = waitForDialog();
			no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> !no.isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
		}

		// The search box switches to the Dealers tab and marks that tab active.
		click(a, R.id.dealershipsSearchBox);
		assertTrue(page(a) instanceof DealersSearchFragment);
		assertTab(a, R.id.DealersMenuButton, R.id.HomeMenuButton);
	}

	/**
	 * Checks that the Home inventory box opens the dealer's page. The New Sales service row, at
	 * index newSales, opens the same page with /new appended.
	 */
	private void assertInventory(HeaderActivity a, int newSales, String page) {
		String q = str(R.string.question_view_inventory);
		assertEquals(INVENTORY + page, yes(a, a.findViewById(R.id.NewAndUsedInventoryBox), q).getDataString());
		click(a, R.id.nearestDealershipExpandInfo);
		View row = services(a).getChildAt(newSales).findViewById(R.id.ExpandedInventoryRL);
		assertEquals(INVENTORY + page + "/new", yes(a, row, q).getDataString());
	}

	@Test
	public void inventoryTakesTheMetroElseTheCityAndHidesWithoutTruckSales() throws Exception {
		// Empties one metro in the stored data before startup, so that dealer's inventory page is
		// built from its city instead. A dealer without truck sales hides the inventory box.
		Path branches = data.resolve("branches.json");
		Files.writeString(branches, Files.readString(branches).replace("\"metro\":\"Phoenix\"", "\"metro\":\"\""));
		HeaderActivity a = startToTabs();
		choose(a, CA, 0, "Golden Valley Truck Center"); // Fontana, metro Los Angeles
		assertInventory(a, 1, "losangeles/LAX");
		choose(a, AZ, 0, "Desert Sun Truck Center"); // metro emptied above
		assertInventory(a, 2, "phoenix/PHX");
		choose(a, TX, 1, "Hill Country Truck Center");
		assertVisibility(View.GONE, screen(a), R.id.NewAndUsedInventoryBox);
	}

	@Test
	public void withoutAPositionHomeShowsTheLocationErrorAndTheDialogOnce() {
		// Without a position, Home shows the location error page and a location dialog. After
		// confirming it, neither resuming nor tapping Home again shows the dialog once more.
		HeaderActivity a = startWithoutPosition();
		assertEquals(str(R.string.location_error), text(a, R.id.locationErrorText));
		AlertDialog d = waitForDialog();
		assertEquals(str(R.string.location_services_disabled), message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pauseAndResume(a);
		assertEquals(R.drawable.home_active, tabIcon(a, R.id.HomeMenuButton));

		click(a, R.id.HomeMenuButton);
		waitFor(() -> page(a) instanceof LocationErrorFragment && page(a).isResumed());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withoutAPositionADealerFoundByZipShowsWithoutDriveAndItsFullMapCentresOnIt() {
		HeaderActivity a = startWithoutPosition();
		click(a, R.id.DealersMenuButton);
		click(a, R.id.useZipCodeBox);
		((EditText) a.findViewById(R.id.ZipCodeField)).setText("77029");
		click(a, R.id.searchBox);
		details(a, 0, "Gulf Coast Truck Center");
		assertEquals(str(R.string.your_selected_dealer), text(a, R.id.nearestDealershipDescription));
		// Without a device position, the drive distance and time stay hidden for the dealer found
		// by zip.
		assertVisibility(View.GONE, screen(a), R.id.nearestDealershipDistance, R.id.nearestDealershipTimeMin);
		assertEquals(List.of("Gulf Coast Truck Center"), texts(pins(a, R.id.HomeMap)));

		toFullMap(a);
		assertEquals(List.of("Gulf Coast Truck Center"), texts(pins(a, R.id.FullscreenMap)));
		// With no device position to fit in view, the full map centres on the dealer's own
		// coordinates.
		LatLng target = map(a, R.id.FullscreenMap).getMap().getCameraTarget();
		assertEquals(29.763, target.latitude, 1e-9);
		assertEquals(-95.266, target.longitude, 1e-9);

		// Back with location services on, the drive is shown.
		click(a, R.id.ToggleMapSize);
		home(a, "Gulf Coast Truck Center");
		// Once a position is set, resuming computes the drive as for any selected dealer: 33
		// minutes and 195 miles.
		setPosition(LAT, LNG);
		pauseAndResume(a);
		waitFor(() -> text(a, R.id.nearestDealershipTimeMin).equals("33"));
		passTime(1100);
		assertEquals("195", text(a, R.id.nearestDealershipDistance));
		assertVisibility(View.VISIBLE, screen(a), R.id.nearestDealershipDistance, R.id.nearestDealershipDistanceMi,
				R.id.nearestDealershipTimeMin, R.id.nearestDealershipTimeMinMin);
	}

	@Test
	public void fullScreenMapShowsThePinAndItsInfoWindowOpensMaps() {
		HeaderActivity a = startToTabs();
		toFullMap(a);
		ViewGroup pins = pins(a, R.id.FullscreenMap);
		assertEquals(List.of(ALAMO), texts(pins));
		GoogleMap m = map(a, R.id.FullscreenMap).getMap();
		assertTrue(m.getUiSettings().isZoomControlsEnabled());
		assertEquals(29.43155, m.getCameraTarget().latitude, 1e-6); // between the device and the dealer
		// Tapping the marker opens its info window, which becomes entry 0 ahead of the marker.
		// Tapping that window asks to open the address in maps.
		pins.getChildAt(0).performClick();
		assertEquals(List.of(ALAMO, ALAMO), texts(pins));
		Intent i = yes(a, pins.getChildAt(0), str(R.string.question_view_address_on_map));
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(MAPS + ADDRESS, i.getDataString());

		// Returning Home shows the small map again, with zoom controls off.
		click(a, R.id.ToggleMapSize);
		home(a, ALAMO);
		assertEquals(List.of(ALAMO), texts(pins(a, R.id.HomeMap)));
		assertFalse(map(a, R.id.HomeMap).getMap().getUiSettings().isZoomControlsEnabled());
	}

	@Test
	public void addressFromLatLongMatchesADealerWithinAHundredThousandthDegreeElseNull() {
		startToTabs();
		DealershipDataSource ds = new DealershipDataSource();
		// The match tolerance is a hundred-thousandth of a degree. Being 0.000009 off in both
		// coordinates still finds the address, while 0.00002 off in either one gives null.
		assertEquals(ADDRESS, ds.getAddressFromLatLong(new LatLng(29.439 + 0.000009, -98.386 - 0.000009)));
		assertNull(ds.getAddressFromLatLong(new LatLng(29.439 + 0.00002, -98.386)));
		assertNull(ds.getAddressFromLatLong(new LatLng(29.439, -98.386 + 0.00002)));
	}
}
