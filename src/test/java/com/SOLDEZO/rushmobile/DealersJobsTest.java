/*
 * Drives the dealer pages of the tabbed activity end to end. Each test opens the Dealers tab, sets
 * spinners, radio boxes and zip fields through small helpers, starts a search and reads the result
 * list, the map entries or a dialog. The helpers all read the tabs field, so toDealers or
 * startToTabs must run before any of them. Most interactions then advance the clock 100 ms so that
 * posted work runs. The later tests call the data source, branch tree, term mapping and distance
 * utility directly against the stored dealer data. The insurance tests check what the form posts
 * to the test server.
 */
package com.SOLDEZO.rushmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.utilities.BranchSearch;
import com.SOLDEZO.rushmobile.utilities.TermMapping;
import com.SOLDEZO.rushmobile.utilities.insertData;
import com.SOLDEZO.rushmobile.utilities.locationUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Dealer search (advanced and quick), results, parts pages and the insurance form. */
public class DealersJobsTest extends AppTest {
	/**
	 * Dealer names as the stored data holds them; each expected result list is built from these in
	 * the order the app must return.
	 */
	private static final String ALAMO = "Alamo Truck Center", GULF = "Gulf Coast Truck Center",
			TRINITY = "Trinity Truck Center", RED = "Red River Truck Center", DESERT = "Desert Sun Truck Center",
			PEACH = "Peach State Truck Center", GOLDEN = "Golden Valley Truck Center", HILL = "Hill Country Truck Center";
	/**
	 * Set by toDealers or startToTabs; every view lookup helper below reads it.
	 */
	private HeaderActivity tabs;

	private void toDealers() {
		tabs = startToTabs();
		click(R.id.DealersMenuButton);
	}

	/**
	 * Clicks a view of the tabs activity and lets 100 ms of scheduled work run, so fragment
	 * changes and searches started by the click are done before the next assertion.
	 */
	private void click(int id) {
		tabs.findViewById(id).performClick();
		passTime(100);
	}

	private void back() {
		tabs.onBackPressed();
		passTime(100);
	}

	/**
	 * Selects the entry equal to item by scanning every position. If nothing matches, the
	 * selection stays as it was; if several entries match, the last one wins.
	 */
	private void pick(int spinner, String item) {
		Spinner s = (Spinner) tabs.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (item.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		passTime(100);
	}

	/**
	 * Returns the adapter items as plain objects, so the list compares by equals with the string
	 * lists BranchSearch returns.
	 */
	private List<Object> items(int spinner) {
		Spinner s = (Spinner) tabs.findViewById(spinner);
		List<Object> all = new ArrayList<Object>();
		for (int i = 0; i < s.getCount(); i++)
			all.add(s.getItemAtPosition(i));
		return all;
	}

	private void type(int id, String text) {
		((EditText) tabs.findViewById(id)).setText(text);
	}

	private boolean shown(int id) {
		return tabs.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Fragment content() {
		return tabs.getSupportFragmentManager().findFragmentById(R.id.MainContent);
	}

	/** The result rows as "number name", waiting for the search. */
	private List<String> rows() {
		ListView lv = (ListView) tabs.findViewById(R.id.resultsLayout);
		// The adapter is set when the search completes, so waiting for it avoids reading a list
		// that is not there yet.
		waitFor(() -> lv.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		// Each row view is built twice from the adapter, once for the number and once for the
		// name.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(rowText(row(i), R.id.resultNumber) + " " + rowText(row(i), R.id.locationName));
		return rows;
	}

	private View row(int i) {
		ListView lv = (ListView) tabs.findViewById(R.id.resultsLayout);
		// Passing null as the recycled view makes the adapter build a new row on every call, and
		// clicks on that row reach the listeners the adapter attaches while binding.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds expected rows in the same form rows() produces: names A and B give "1 A" and "2 B".
	 * The addition in rows.size() + 1 runs before the string concatenation because Java evaluates
	 * left to right.
	 */
	private static List<String> numbered(String... names) {
		List<String> rows = new ArrayList<String>();
		for (String n : names)
			rows.add(rows.size() + 1 + " " + n);
		return rows;
	}

	private SupportMapFragment mapFragment() {
		return (SupportMapFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/** The map's entries: the open info window first, then one per marker in marker order. */
	private ViewGroup mapEntries() {
		// Reaches two levels into the map fragment's view, the first child of its first child, to
		// get the container of tappable entries.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) mapFragment().getView()).getChildAt(0)).getChildAt(0);
	}

	private static LatLng pinView(double lat, double lng) {
		// The camera is expected to settle 0.1 degree of latitude south of the tapped marker. A
		// pin at 35.3880, -97.6520 therefore gives the target 35.2880, -97.6520.
		return new LatLng(lat - .1, lng);
	}

	/**
	 * Waits for the newest dialog, checks its message, confirms it and lets the reaction run for
	 * 100 ms.
	 */
	private void ok(String expectedMessage) {
		AlertDialog d = waitForDialog();
		assertEquals(expectedMessage, message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		passTime(100);
	}

	@Test
	public void advancedSearchFollowsBranchSearchAndOpensResultsWithFiltersDistanceAndZip() {
		toDealers();
		assertTrue(content() instanceof DealersSearchFragment);
		// The first spinner holds exactly the top level of the branch tree. Each lower spinner
		// stays hidden until a choice opens a further level.
		assertEquals(BranchSearch.getNextLevelListAndName(null, null).second, items(R.id.spinner1));
		assertFalse(shown(R.id.spinner2RL));
		pick(R.id.spinner1, "New Sales");
		assertTrue(shown(R.id.spinner2RL));
		assertEquals("Vehicle Type", text(tabs, R.id.spinner2Title));
		assertEquals(BranchSearch.getNextLevelListAndName("New Sales", null).second, items(R.id.spinner2));
		assertFalse(shown(R.id.spinner3RL));
		pick(R.id.spinner2, "Heavy Duty");
		assertTrue(shown(R.id.spinner3RL));
		assertEquals(Arrays.asList("All", "Peterbilt", "International"), items(R.id.spinner3));
		pick(R.id.spinner3, "Peterbilt");
		// The zip field stays hidden until Use Zip Code is chosen, so the zip must be typed after
		// that click.
		click(R.id.distance500);
		assertFalse(shown(R.id.dealershipZipCodeBox));
		click(R.id.useZipCodeBox);
		assertTrue(shown(R.id.dealershipZipCodeBox));
		type(R.id.ZipCodeField, "77029");
		click(R.id.searchBox);

		assertTrue(content() instanceof DealersSearchResultFragment);
		// Peterbilt heavy-duty dealers within 500 miles of Houston, nearest first
		assertEquals(numbered(GULF, ALAMO), rows());
		assertEquals("77029", text(tabs, R.id.nearZip));

		// Back shows the zip choice and the 50 miles that Search then uses.
		back();
		assertTrue(shown(R.id.dealershipZipCodeBox));
		assertEquals("77029", text(tabs, R.id.ZipCodeField));
		click(R.id.searchBox);
		assertEquals("77029", text(tabs, R.id.nearZip));
		assertEquals(numbered(GULF), rows());

		back();
		// Used Sales has no further level, so both lower spinners hide again even though Heavy
		// Duty was chosen before.
		pick(R.id.spinner1, "Used Sales");
		assertFalse(shown(R.id.spinner2RL));
		assertFalse(shown(R.id.spinner3RL));
		click(R.id.useZipCodeBox);
		// Switching to the device position hides the zip field, and the results page then names
		// its origin with the your_location string.
		click(R.id.useMyLocationBox);
		assertFalse(shown(R.id.dealershipZipCodeBox));
		click(R.id.searchBox);
		assertEquals(numbered(ALAMO, HILL), rows());
		assertEquals(tabs.getString(R.string.your_location), text(tabs, R.id.nearZip));
	}

	@Test
	public void clearResetsFiltersLocationAndDistance() {
		toDealers();
		pick(R.id.spinner1, "Leasing");
		pick(R.id.spinner2, "Paclease");
		click(R.id.distanceAll);
		click(R.id.useZipCodeBox);
		type(R.id.ZipCodeField, "85043");
		// Clear is checked before searching, so the search below runs with every default it
		// restores.
		click(R.id.clearBox);
		assertEquals(0, ((Spinner) tabs.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertFalse(shown(R.id.spinner2RL));
		assertFalse(shown(R.id.dealershipZipCodeBox));
		assertEquals("", text(tabs, R.id.ZipCodeField));
		click(R.id.searchBox);
		// all services, from the device, within the 50 miles Clear selects again
		assertEquals(numbered(ALAMO, HILL), rows());
		assertEquals(tabs.getString(R.string.your_location), text(tabs, R.id.nearZip));
	}

	@Test
	public void quickSearchByBrandStateZipAndClosest() {
		toDealers();
		// The switch flips the view switcher to its second child, the quick search. There,
		// choosing a brand or a state starts the search at once, without a Search tap.
		click(R.id.switchSearchViewBtn);
		assertEquals(1, ((ViewSwitcher) tabs.findViewById(R.id.searchViewSwitcher)).getDisplayedChild());
		pick(R.id.brandSpinner, "Jerrdan");
		assertEquals(numbered(ALAMO, GOLDEN), rows());

		back();
		click(R.id.switchSearchViewBtn);
		pick(R.id.stateSpinner, "OK");
		assertEquals(numbered(RED), rows());

		back();
		click(R.id.switchSearchViewBtn);
		EditText zip = (EditText) tabs.findViewById(R.id.zipCodeQuick);
		assertTrue(zip.requestFocus());
		// Focus goes to the field and is also recorded on the activity shadow before the Done
		// action fires.
		shadowOf(tabs).setCurrentFocus(zip);
		zip.setText("8504");
		// A four-digit zip is not searched and Done leaves the search page in place. The
		// five-digit zip below opens results for that zip.
		zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
		passTime(100);
		assertTrue(content() instanceof DealersSearchFragment);
		zip.setText("85043");
		zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
		passTime(100);
		assertEquals(numbered(DESERT), rows());
		assertEquals("85043", text(tabs, R.id.nearZip));

		back();
		click(R.id.switchSearchViewBtn);
		// Closest returns only the single dealer nearest to the device.
		click(R.id.closestButton);
		assertEquals(numbered(ALAMO), rows());
	}

	@Test
	public void resultsListMapRowTapMarkerClickAndViewDetails() {
		toDealers();
		click(R.id.distanceAll);
		click(R.id.useZipCodeBox);
		type(R.id.ZipCodeField, "75247");
		click(R.id.searchBox);
		// nearest to the Dallas zip first
		assertEquals(numbered(TRINITY, RED, HILL, GULF, ALAMO, PEACH, DESERT, GOLDEN), rows());
		ViewGroup pins = mapEntries();
		assertEquals(8, pins.getChildCount());
		// With no info window open, the eight entries are the markers alone, in the same order as
		// the numbered rows.
		for (int i = 0; i < pins.getChildCount(); i++)
			assertEquals(rows().get(i), i + 1 + " " + ((TextView) pins.getChildAt(i)).getText());
		// miles measured from the device, which knows its position
		float[] m = new float[1];
		// distanceBetween yields metres, and the row shows them as miles to one decimal: 400000 m
		// / 1609 gives 248.6.
		Location.distanceBetween(LAT, LNG, 32.8120, -96.8770, m);
		assertEquals(String.format("%.1f", m[0] / 1609), rowText(row(0), R.id.locationDistance));

		GoogleMap map = mapFragment().getMap();
		assertFalse(map.getUiSettings().isZoomControlsEnabled());
		// Enlarging the map hides the list and turns on zoom controls and gestures. Shrinking it
		// brings the list back, and the my-location button stays off in both sizes.
		click(R.id.ToggleMapSize);
		assertFalse(shown(R.id.resultsLayout));
		assertTrue(map.getUiSettings().isZoomControlsEnabled());
		assertTrue(map.getUiSettings().isAllGesturesEnabled());
		click(R.id.ToggleMapSize);
		assertTrue(shown(R.id.resultsLayout));
		assertFalse(map.getUiSettings().isMyLocationButtonEnabled());

		// Tapping the location box of row 1, Red River, moves the camera to its pin. Tapping entry
		// 2, Hill Country's marker, moves the camera again and opens that marker's info window as
		// entry 0.
		row(1).findViewById(R.id.locationDetailsBox).performClick();
		assertEquals(pinView(35.3880, -97.6520), map.getCameraTarget());
		pins.getChildAt(2).performClick();
		assertEquals(pinView(29.7030, -98.1240), map.getCameraTarget());
		assertEquals(HILL, ((TextView) mapEntries().getChildAt(0)).getText().toString());

		// View details on row 3, Gulf Coast, replaces the results with the Home page for that
		// dealer, labelled as the selected dealer rather than the nearest one.
		row(3).findViewById(R.id.viewDetailsImage).performClick();
		passTime(100);
		assertTrue(content() instanceof HomeFragment);
		waitFor(() -> GULF.equals(text(tabs, R.id.dealershipName)));
		assertEquals(tabs.getString(R.string.your_selected_dealer), text(tabs, R.id.nearestDealershipDescription));
	}

	@Test
	public void resultDialogsFallbacksNarrowSearchAndZipFailingOverToDevice() throws Exception {
		// Before the app starts, every Perfection Equipment entry in the stored dealer file is
		// renamed. That service filter then matches nothing, and the search drops its filters.
		String json = new String(Files.readAllBytes(data.resolve("branches.json")), "UTF-8");
		Files.write(data.resolve("branches.json"), json.replace("Perfection Equipment", "Hydraulics").getBytes("UTF-8"));
		toDealers();
		pick(R.id.spinner1, "Other Services");
		pick(R.id.spinner2, "Perfection Equipment");
		click(R.id.searchBox);
		ok("No locations matched your search filters.\nSearch was completed without filters.");
		// every dealer: Other Services searches without a distance limit
		assertEquals(8, rows().size());

		// Narrow Search opens the search fields inside the results page, and its own search button
		// hides them again once new results show.
		click(R.id.narrowSearchBox);
		assertTrue(shown(R.id.expandedSearchFieldsBox));
		pick(R.id.spinner1, "Leasing");
		pick(R.id.spinner2, "Paclease");
		click(R.id.distance50);
		// No Paclease dealer lies within 50 miles of the device, so the limit is dropped and both
		// Paclease dealers are listed nearest first.
		click(R.id.searchDealerships);
		ok("No locations matched your search within the selected distance.\nAll locations were considered in order to complete your seach.");
		assertEquals(numbered(RED, DESERT), rows());
		assertFalse(shown(R.id.expandedSearchFieldsBox));

		click(R.id.narrowSearchBox);
		// Measured from zip 85043 with no limit, the same two dealers come in the opposite order.
		click(R.id.distanceAll);
		type(R.id.ZipCodeField, "85043");
		click(R.id.searchDealerships);
		assertEquals(numbered(DESERT, RED), rows());
		assertEquals("85043", text(tabs, R.id.nearZip));

		click(R.id.narrowSearchBox);
		// A zip the app cannot place falls back to the device position, so the order and the
		// origin label are the device's again.
		type(R.id.ZipCodeField, "99999");
		click(R.id.searchDealerships);
		assertEquals(numbered(RED, DESERT), rows());
		assertEquals(tabs.getString(R.string.your_location), text(tabs, R.id.nearZip));

		// With neither a usable zip nor a position, both this search and the one from the search
		// page stop at the location dialog.
		setPosition(null, null);
		click(R.id.narrowSearchBox);
		click(R.id.searchDealerships);
		ok("Could not retreive your location. Please search using a zip code.");

		// A new results page without a zip or a position has no map set up; its toggle still works.
		back();
		click(R.id.searchBox);
		ok("Could not retreive your location. Please search using a zip code.");
		click(R.id.ToggleMapSize);
		assertFalse(shown(R.id.resultsLayout));
	}

	@Test
	public void unreadableStoredDealersGiveEmptySearchesAndAZipSearchWithoutPositionShowsNone() throws Exception {
		tabs = startToTabs();
		// Replaces the stored dealer file with a truncated JSON object and has the app reload it,
		// so the state list keeps only its placeholder.
		Files.write(data.resolve("branches.json"), "{".getBytes("UTF-8"));
		new insertData().checkServerForUpdates(tabs);
		setPosition(null, null);
		click(R.id.DealersMenuButton);
		assertEquals(Arrays.asList("Choose State ..."), items(R.id.stateSpinner));
		click(R.id.useZipCodeBox);
		type(R.id.ZipCodeField, "77029");
		click(R.id.searchBox);
		assertTrue(rows().isEmpty());
		// The origin label is read after a further 100 ms, once the empty results page has
		// settled.
		passTime(100);
		assertEquals("77029", text(tabs, R.id.nearZip));
	}

	@Test
	public void partsPagesShowTheirNumberAndOfferToCallIt() {
		toDealers();
		// Crane and Refuse parts share one number. Tow Parts comes last, so the dial below uses
		// its number.
		String[][] parts = { { "Crane Parts", "877-555-0101" }, { "Refuse Parts", "877-555-0101" },
				{ "Tow Parts", "877-555-0100" } };
		for (String[] p : parts) {
			// Picking a parts type leaves the search page for a parts page, so each round after
			// the first goes back before picking again.
			if (!(content() instanceof DealersSearchFragment))
				back();
			pick(R.id.spinner1, "Parts");
			assertEquals("Parts Type", text(tabs, R.id.spinner2Title));
			pick(R.id.spinner2, p[0]);
			assertTrue(content() instanceof PartsFragment);
			assertEquals(p[1], text(tabs, R.id.partsPhoneNumber));
		}
		// Tapping the number asks first, and confirming starts a dial intent with a tel: URI
		// rather than placing the call.
		click(R.id.partsPhoneNumber);
		AlertDialog d = waitForDialog();
		assertEquals(tabs.getString(R.string.question_call_parts_phone), message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		passTime(100);
		Intent dial = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:877-555-0100", dial.getDataString());
	}

	@Test
	public void insuranceFormListsMissingFieldsPostsAndReturnsToSearch() throws Exception {
		toDealers();
		pick(R.id.spinner1, "Insurance");
		assertTrue(content() instanceof InsuranceFragment);
		View form = content().getView();
		// Submitting the empty form lists every missing required field in one dialog, and nothing
		// reaches the server.
		click(R.id.sumbit);
		ok("Please fix the following errors:\n\nFirst Name is required.\nLast Name is required.\nemail is required.\nphone number is required.");
		type(R.id.firstName, "Ann");
		type(R.id.lastName, "Lee");
		type(R.id.emailAddress, "ann@example.com");
		type(R.id.phoneNumber, "210-555-0199");
		type(R.id.comments, "Six trucks");
		((Spinner) tabs.findViewById(R.id.fleetSizeSpinner)).setSelection(1);
		// Fleet size position 1 is sent as "5+". While the request runs, the button reads
		// Sending... and the progress spinner shows.
		TextView submit = (TextView) tabs.findViewById(R.id.sumbit);
		submit.performClick();
		assertEquals("Sending...", submit.getText().toString());
		assertTrue(shown(R.id.sendingSpinner));
		ok("Thank you for contacting Northwind Assurance. One of our representatives will be in contact with you shortly.");
		// After the thank-you dialog the app returns to the search page. The detached form view
		// kept in form still gets its spinner hidden and its label restored.
		waitFor(() -> content() instanceof DealersSearchFragment);
		waitFor(() -> form.findViewById(R.id.sendingSpinner).getVisibility() == View.GONE);
		assertEquals(tabs.getString(R.string.submit), submit.getText().toString());
		// The test server records each email body as JSON, and its fields are read back by name.
		JSONObject sent = new JSONObject(server.emailRequests().get(0));
		assertEquals("Ann", sent.getString("first"));
		assertEquals("210-555-0199", sent.getString("phone"));
		assertEquals("5+", sent.getString("fleetSize"));
		assertEquals("Six trucks", sent.getString("comments"));
	}

	@Test
	public void insuranceServerRefusalAndConnectionFailureShowTheirDialogAndRestoreTheButton() {
		toDealers();
		pick(R.id.spinner1, "Insurance");
		// A first name of one space passes the form's own check, but the server refuses it. Its
		// message is shown, no email is recorded and the form stays open.
		type(R.id.firstName, " ");
		type(R.id.lastName, "Lee");
		type(R.id.emailAddress, "ann@example.com");
		type(R.id.phoneNumber, "210-555-0199");
		TextView submit = (TextView) tabs.findViewById(R.id.sumbit);
		View spinner = tabs.findViewById(R.id.sendingSpinner);
		String label = tabs.getString(R.string.submit);
		submit.performClick();
		ok("The following error occured:\nfirst is required.");
		waitFor(() -> label.equals(submit.getText().toString()) && spinner.getVisibility() == View.GONE);
		assertTrue(server.emailRequests().isEmpty());
		assertTrue(content() instanceof InsuranceFragment);

		// With the server stopped, the request cannot connect. In both failure cases the button
		// label and spinner are put back.
		server.stop();
		type(R.id.firstName, "Ann");
		submit.performClick();
		assertEquals("Sending...", submit.getText().toString());
		ok("Error establishing connection to server.");
		waitFor(() -> label.equals(submit.getText().toString()) && spinner.getVisibility() == View.GONE);
	}

	@Test
	public void insuranceFormLeftWhileSendingLetsTheNextSendGo() throws Exception {
		toDealers();
		// A loopback socket with backlog 1 that never accepts holds the request open, and the
		// rushmobile.server property points the app at it.
		try (ServerSocket hold = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("rushmobile.server", "http://127.0.0.1:" + hold.getLocalPort());
			fillInsurance();
			click(R.id.sumbit);
			// Back leaves the form while that request is still pending.
			back();
		} // the held request fails once the form is gone
		// Clicking inside waitFor repeats until a send really starts. The thank-you dialog and a
		// single recorded email then show that only this send reached the server.
		System.setProperty("rushmobile.server", server.baseUrl());
		fillInsurance();
		TextView submit = (TextView) tabs.findViewById(R.id.sumbit);
		waitFor(() -> {
			submit.performClick();
			return "Sending...".equals(submit.getText().toString());
		});
		ok("Thank you for contacting Northwind Assurance. One of our representatives will be in contact with you shortly.");
		assertEquals(1, server.emailRequests().size());
	}

	private void fillInsurance() {
		pick(R.id.spinner1, "Insurance");
		type(R.id.firstName, "Ann");
		type(R.id.lastName, "Lee");
		type(R.id.emailAddress, "ann@example.com");
		type(R.id.phoneNumber, "210-555-0199");
	}

	/**
	 * Keeps list order, so the order of dealers is part of every comparison made with these names.
	 */
	private static List<String> names(List<Dealership> dealers) {
		List<String> names = new ArrayList<String>();
		for (Dealership d : dealers)
			names.add(d.getName());
		return names;
	}

	@Test
	public void searchesForEachServiceKindTypeAndTag() {
		HeaderActivity a = startToTabs();
		DealershipDataSource ds = new DealershipDataSource();
		List<String> all = names(ds.getAllDealerships(a));
		assertEquals(8, all.size());
		// All, Used Sales, and Repair Services with All do not narrow the search, and every dealer
		// comes back in stored order.
		assertEquals(all, names(ds.searchDealerships(a, "All", null, null)));
		assertEquals(all, names(ds.searchDealerships(a, "Used Sales", null, null)));
		assertEquals(all, names(ds.searchDealerships(a, "Repair Services", "All", null)));
		// a label or an "All" tag that is not the constant itself still selects the typed searches
		assertEquals(Arrays.asList(RED), names(ds.searchDealerships(a, new String("Repair Services"), "Cranes", null)));
		assertEquals(Arrays.asList(ALAMO, DESERT), names(ds.searchDealerships(a, "Repair Services", "Tow Trucks", new String("All"))));
		assertEquals(Arrays.asList(DESERT), names(ds.searchDealerships(a, "Repair Services", "Tow Trucks", "Transmission")));
		assertEquals(Arrays.asList(GULF, DESERT), names(ds.searchDealerships(a, "Parts", "Tow Parts", null)));
		assertEquals(Arrays.asList(ALAMO, GOLDEN), names(ds.searchDealerships(a, "New Sales", "Towing", new String("All"))));
		assertEquals(Arrays.asList(GULF, DESERT), names(ds.searchDealerships(a, "New Sales", "Crane", "National")));
		assertEquals(Arrays.asList(ALAMO, RED, GOLDEN), names(ds.searchDealerships(a, "Leasing", "Idealease", null)));
		assertEquals(Arrays.asList(GULF, HILL), names(ds.searchDealerships(a, "Other Services", "World Wide Tire", null)));
		// No dealer offers a Bus from Fassi, so the search returns an empty list rather than null.
		assertTrue(ds.searchDealerships(a, "New Sales", "Bus", "Fassi").isEmpty());
		assertEquals(Arrays.asList(ALAMO, PEACH, GOLDEN), names(ds.searchByBrand(a, "Hino")));
		assertEquals(Arrays.asList(ALAMO, GULF, TRINITY, HILL), names(ds.searchByState(a, "TX")));
		assertEquals(Arrays.asList("AZ", "CA", "GA", "OK", "TX"), ds.getAllStates(a));
		// assertSame holds only if the mapping returns the identical interned string, not just an
		// equal one. The reverse mapping is checked by equals, and a term with no mapping, Parts,
		// comes back unchanged.
		assertSame("New Truck Sales", TermMapping.mapDisplayToSearch("New Sales"));
		assertSame("Used Truck Sales", TermMapping.mapDisplayToSearch("Used Sales"));
		assertEquals("New Sales", TermMapping.mapSearchToDisplay("New Truck Sales"));
		assertEquals("Used Sales", TermMapping.mapSearchToDisplay("Used Truck Sales"));
		assertEquals("Parts", TermMapping.mapSearchToDisplay("Parts"));
	}

	@Test
	public void branchSearchLevels() {
		// Each call returns the next level as a pair of title and choices for the path given so
		// far.
		assertEquals("Type", BranchSearch.getNextLevelListAndName(null, null).first);
		assertEquals("Truck Type", BranchSearch.getNextLevelListAndName("Repair Services", null).first);
		assertEquals("Repair", BranchSearch.getNextLevelListAndName("Repair Services", "Cranes").first);
		assertEquals(13, BranchSearch.getNextLevelListAndName("Repair Services", "Buses").second.size());
		assertEquals(Arrays.asList("All", "Blue Bird", "IC BUS", "Collins", "Micro Bird", "Elkhart Coach"),
				BranchSearch.getNextLevelListAndName("New Sales", "Bus").second);
		assertEquals(Arrays.asList("All", "Idealease", "Paclease"), BranchSearch.getNextLevelListAndName("Leasing", null).second);
		assertEquals("Fleet Size", BranchSearch.getNextLevelListAndName("Insurance", null).first);
		assertEquals("Service", BranchSearch.getNextLevelListAndName("Other Services", null).first);
		String[][] ends = { { "All", null }, { "Used Sales", null }, { "Repair Services", "All" }, { "Parts", "Tow Parts" },
				{ "Leasing", "Paclease" }, { "Insurance", "5+" }, { "Other Services", "Chrome Country" } };
		// Every listed path is already complete, so the call returns null, and the assertion
		// message names any path that unexpectedly has a further level.
		for (String[] e : ends)
			assertNull(e[0] + "/" + e[1], BranchSearch.getNextLevelListAndName(e[0], e[1]));
	}

	@Test
	public void nearestDealershipsWithAndWithoutDistanceLimit() {
		HeaderActivity a = startToTabs();
		ArrayList<Dealership> all = new ArrayList<Dealership>(new DealershipDataSource().getAllDealerships(a));
		locationUtilities lu = new locationUtilities();
		LatLng sa = new LatLng(LAT, LNG);
		// As called here, the arguments are a count, an origin, a context, the dealers and a mile
		// limit, with 0 meaning no limit. A count of 0 returns null.
		assertNull(lu.getNearestDealerships(0, sa, a, all, 0));
		assertEquals(Arrays.asList(ALAMO, HILL, GULF), names(lu.getNearestDealerships(3, sa, a, all, 0)));
		// Asking for 400 dealers within 50 miles returns only the two inside the limit, still
		// nearest first.
		assertEquals(Arrays.asList(ALAMO, HILL), names(lu.getNearestDealerships(400, sa, a, all, 50)));
		assertEquals(Arrays.asList(ALAMO), names(lu.getNearestDealerships(1, sa, a, all, 50)));
		// none within 5 miles: a dialog, and the nearest are taken without the limit
		assertEquals(Arrays.asList(ALAMO, HILL, GULF), names(lu.getNearestDealerships(3, sa, a, all, 5)));
		assertTrue(message(waitForDialog()).startsWith("No locations matched your search within the selected distance."));
	}
}
