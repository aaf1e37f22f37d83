/*
 * Shows one dealership on the home page, either the one passed in the arguments or the one nearest
 * the user, with its map, address, phone, contact, inventory links, an expandable services list
 * and the driving distance and time. onCreateView reads the arguments into fields and inflates the
 * layout into a static view that all instances share. onResume connects the location client, and
 * onConnected picks the dealership, starts RetrieveDistanceTask for the distance and calls
 * setNonThreadBasedUI, which fills the page, wires every click handler and then calls zoomMap and
 * setUpMapIfNeeded. onPause disconnects the client, so each resume runs this path again.
 */
package com.SOLDEZO.rushmobile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.models.Capability;
import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.models.Distance;
import com.SOLDEZO.rushmobile.models.Enums.Fonts;
import com.SOLDEZO.rushmobile.models.Hour;
import com.SOLDEZO.rushmobile.models.Service;
import com.SOLDEZO.rushmobile.utilities.AddContactDialogListener;
import com.SOLDEZO.rushmobile.utilities.Constant;
import com.SOLDEZO.rushmobile.utilities.CountUp;
import com.SOLDEZO.rushmobile.utilities.EmailDialogListener;
import com.SOLDEZO.rushmobile.utilities.ErrorDialogs;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.InventoryDialogListener;
import com.SOLDEZO.rushmobile.utilities.MapDialogListener;
import com.SOLDEZO.rushmobile.utilities.PhoneDialogListener;
import com.SOLDEZO.rushmobile.utilities.TermMapping;
import com.SOLDEZO.rushmobile.utilities.ViewInMapInfoWindowAdapter;
import com.SOLDEZO.rushmobile.utilities.activityTracker;
import com.SOLDEZO.rushmobile.utilities.locationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	// sets how frequently to run the location tasks
	private static final LocationRequest mLocationRequest = LocationRequest
			.create().setInterval(Integer.MAX_VALUE)
			.setFastestInterval(Integer.MAX_VALUE)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/**
	 * Static, so the location-services dialog appears at most once while the process lives,
	 * however many times the home page is recreated or fails to get a location.
	 */
	private static boolean locationDialogShown = false;

	/**
	 * Static, so it outlives any one fragment instance; onCreateView must detach it from its old
	 * parent before it can be returned again, because a view can have only one parent.
	 */
	private static View view;
	/**
	 * Set once by setUpMapIfNeeded; while it is null, zoomMap's listener returns without moving
	 * the camera.
	 */
	private GoogleMap mMap;
	/**
	 * Built lazily in setUpLocationClientIfNeeded, connected in onResume and disconnected in
	 * onPause; onConnected runs once per successful connect.
	 */
	private GoogleApiClient mLocationClient;
	/**
	 * True while the services list is open; infoClick flips it at the end of every call.
	 */
	private boolean InfoExpanded = false;
	/**
	 * False until infoClick first builds the service rows; setNonThreadBasedUI resets it, so the
	 * rows are rebuilt on the next expansion.
	 */
	private boolean InfoEverExpanded = false;
	/**
	 * -1 means no dealership is chosen yet, and onConnected then looks up the nearest one; the
	 * value is also passed on to the full-screen map.
	 */
	private int selectedDealershipIndex = -1;
	/**
	 * Picks between the selected and nearest wording, and decides whether a missing location sends
	 * the user to the error page.
	 */
	private boolean isSelectedDealership = false;
	/**
	 * Set in setNonThreadBasedUI when any service is named "New Truck Sales" or "Used Truck
	 * Sales"; it controls the combined inventory box.
	 */
	private boolean hasInventory = false;

	/**
	 * Runs the distance lookup off the UI thread and then fills the distance and time fields.
	 * Parameters must be four Doubles in this order: user latitude, user longitude, dealer
	 * latitude, dealer longitude.
	 */
	class RetrieveDistanceTask extends AsyncTask<Double, Void, Distance> {

		@Override
		protected Distance doInBackground(Double... params) {
			// A new helper per run; getDistanceToLocation may throw, and any exception is
			// swallowed so the task yields null.
			locationUtilities lu = new locationUtilities();
			// params[0] and params[1] are the user position, matching the execute call in
			// onConnected.
			LatLng currentLatLng = new LatLng(params[0], params[1]);
			LatLng dealershipLatLng = new LatLng(params[2], params[3]);
			Distance distance = null;
			// Any exception leaves distance null, which onPostExecute turns into an error result.
			try {
				distance = lu.getDistanceToLocation(currentLatLng,
						dealershipLatLng);
			} catch (Exception e) {
			}
			return distance;
		}

		/**
		 * A null result becomes a Distance of 0 hours, 0.0 miles and 0 minutes marked as an error,
		 * so setUIValues always gets an object and only needs to check isHadError.
		 */
		@Override
		protected void onPostExecute(Distance distance) {
			if (distance == null) {
				distance = new Distance();
				distance.setHours(0);
				distance.setMiles(0.0);
				distance.setMinutes(0);
				distance.setHadError(true);
			} else {
				distance.setHadError(false);
			}
			// The error flag is set on both branches so setUIValues never sees a leftover value.
			setUIValues(distance);
		}

		/**
		 * Hides every distance and time field on error; otherwise it shows miles with two decimals
		 * and shows hours only when there are any.
		 */
		private void setUIValues(final Distance distance) {
			// onPostExecute already runs on the UI thread, so this Runnable runs at once. A page
			// left before the task finished has no activity, and nothing is shown.
			if (getActivity() == null)
				return;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView distanceAwayTV = (TextView) view
							.findViewById(R.id.nearestDealershipDistance);
					TextView nearestDealershipTimeHour = (TextView) view
							.findViewById(R.id.nearestDealershipTimeHour);
					TextView nearestDealershipTimeHourHr = (TextView) view
							.findViewById(R.id.nearestDealershipTimeHourHr);
					TextView nearestDealershipTimeMin = (TextView) view
							.findViewById(R.id.nearestDealershipTimeMin);
					TextView nearestDealershipTimeMinMin = (TextView) view
							.findViewById(R.id.nearestDealershipTimeMinMin);
					TextView nearestDealershipDistanceMi = (TextView) view
							.findViewById(R.id.nearestDealershipDistanceMi);
					// On error all six fields are GONE, so the row takes no space.
					if (distance.isHadError()) {
						distanceAwayTV.setVisibility(View.GONE);
						nearestDealershipTimeHour.setVisibility(View.GONE);
						nearestDealershipTimeHourHr.setVisibility(View.GONE);
						nearestDealershipTimeMin.setVisibility(View.GONE);
						nearestDealershipTimeMinMin.setVisibility(View.GONE);
						nearestDealershipDistanceMi
								.setVisibility(View.GONE);

					} else {
						// The layout is kept, so fields hidden by an earlier error are shown again.
						distanceAwayTV.setVisibility(View.VISIBLE);
						nearestDealershipDistanceMi.setVisibility(View.VISIBLE);
						nearestDealershipTimeMin.setVisibility(View.VISIBLE);
						nearestDealershipTimeMinMin.setVisibility(View.VISIBLE);
						distanceAwayTV.setText(String.format("%.2f",
								distance.getMiles()));
						// For example, 1 hour 5 minutes shows "1" and the hour label; 0 hours 40
						// minutes hides both.
						if (distance.getHours() > 0) {
							nearestDealershipTimeHour.setText(Integer
									.toString(distance.getHours()));
							nearestDealershipTimeHour
									.setVisibility(View.VISIBLE);
							nearestDealershipTimeHourHr
									.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the hour slot's space, so the
							// minute fields stay in place when there are no hours.
							nearestDealershipTimeHour
									.setVisibility(View.INVISIBLE);
							nearestDealershipTimeHourHr
									.setVisibility(View.INVISIBLE);
						}
						// Minutes are always shown, including 0.
						nearestDealershipTimeMin.setText(Integer
								.toString(distance.getMinutes()));

						// start up number
						CountUp countUp = new CountUp(1000, 25, "", "",
								distanceAwayTV, 0, (int) distance.getMiles());
						// The CountUp is given the miles cast to int, so 62.37 miles passes 62 as
						// its last argument, while the text above was set to "62.37".
						countUp.start();
					}
				}
			});
		}
	}

	/**
	 * Reuses the static view: it is detached first, then a fresh layout is inflated. If inflation
	 * throws InflateException, the old detached view is returned instead. Arguments are read each
	 * time, so a fragment created with new arguments shows that dealership.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this removal, adding the shared view to a new container would fail because it
		// still has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.fragment_home, container, false);
		} catch (InflateException e) {
		}
		// With no arguments, getArguments() returns null and the exception resets the index to -1;
		// with arguments but no such key, Bundle.getInt returns 0, not -1.
		try {
			selectedDealershipIndex = getArguments().getInt(
					"SELECTED_DEALERSHIP_INDEX");
		} catch (Exception e) {
			selectedDealershipIndex = -1;
		}
		// Same fallback: no arguments give false, and a missing key also gives false.
		try {
			isSelectedDealership = getArguments().getBoolean(
					"IS_SELECTED_DEALERSHIP");
		} catch (Exception e) {
			isSelectedDealership = false;
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Requires the host activity to be a HeaderActivity, or the cast throws. The client must exist
	 * before connect, so setUpLocationClientIfNeeded runs first; the result arrives later in
	 * onConnected.
	 */
	@Override
	public void onResume() {
		super.onResume();
		activityTracker.resume(getActivity());
		((HeaderActivity) getActivity()).goToHomePage(false);
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	/**
	 * Disconnecting here pairs with the connect in onResume, so onConnected fires again on each
	 * return to the page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Built against the application context, so the client does not hold the activity itself; this
	 * fragment receives both the connection and the failure callbacks.
	 */
	private void setUpLocationClientIfNeeded() {

		if (mLocationClient == null) {
			mLocationClient = new GoogleApiClient.Builder(getActivity()
					.getApplicationContext()).addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	/**
	 * Chooses the dealership and fills the page. A missing last location sends the user to
	 * LocationErrorFragment unless a dealership was passed in; in that case it carries on with no
	 * position, and the distance fields are hidden.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// The interval and fastest interval are both Integer.MAX_VALUE milliseconds, about 24.9
		// days, so repeated updates are effectively never delivered; the page works from
		// getLastLocation below.
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
		Location currentLocation = null;
		LatLng currentLatLng = null;
		// getLastLocation can return null, and then getLatitude throws, so a missing fix lands in
		// the catch with both locals still null.
		try {
			currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			currentLatLng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
		} catch (Exception e2) {
			// Only the nearest-dealer page needs a position, so only it is replaced by the error
			// page; it is added to the back stack so Back returns here.
			if (!isSelectedDealership) {
				FragmentTransaction trans = getFragmentManager()
						.beginTransaction();
				Fragment lf = new LocationErrorFragment();
				trans.replace(R.id.MainContent, lf);
				trans.addToBackStack(null);
				trans.commit();
				// The static flag limits the dialog to one showing per process even though the
				// error page can be reached many times.
				if (!locationDialogShown) {
					locationDialogShown = true;
					ErrorDialogs
							.LocationServicesDisabledMessage(getActivity());
				}
				// Returning here leaves the page unfilled, since the error page replaces it.
				return;
			}

		}
		// No dealership was passed in, so the first result of getNearestDealerships against all
		// dealerships gives the index. If that fails, an error dialog is shown and the index stays
		// -1.
		if (selectedDealershipIndex == -1) {
			locationUtilities locUtils = new locationUtilities();
			DealershipDataSource ds = new DealershipDataSource();
			try {
				ArrayList<Dealership> dealers = (ArrayList<Dealership>) ds
						.getAllDealerships(getActivity());
				selectedDealershipIndex = locUtils.getNearestDealerships(1,
						currentLatLng, getActivity(), dealers, 0).get(0)
						.getIndex();
			} catch (Exception e) {
				ErrorDialogs
						.genericErrorMessage(getActivity(),
								"A  error occured while loading this location's data.");
			}
		}
		Dealership nearestDealer = null;
		DealershipDataSource ds = new DealershipDataSource();
		// An index that does not resolve, such as a stale or -1 value, falls through to the
		// nearest-dealership lookup below.
		try {
			nearestDealer = ds.getDealershipByIndex(getActivity(),
					selectedDealershipIndex);
		} catch (Exception e) {
			// Second try: recompute the nearest index from the current position and load that
			// dealership. If this also fails, a dialog is shown and nearestDealer stays null, so
			// nothing below runs.
			try {
				locationUtilities locUtils = new locationUtilities();
				ArrayList<Dealership> dealers = (ArrayList<Dealership>) ds
						.getAllDealerships(getActivity());
				selectedDealershipIndex = locUtils.getNearestDealerships(1,
						currentLatLng, getActivity(), dealers, 0).get(0)
						.getIndex();
				nearestDealer = ds.getDealershipByIndex(getActivity(),
						selectedDealershipIndex);
			} catch (Exception e2) {
				ErrorDialogs
						.genericErrorMessage(getActivity(),
								"A  error occured while loading your location's data.");
			}
		}
		// The page is filled only when some dealership was found.
		if (nearestDealer != null) {
			// The distance needs the user position; with a selected dealership and no fix, the
			// distance and time fields are hidden directly, with the same six fields and GONE
			// state as the task's error branch.
			if (currentLocation != null) {
				new RetrieveDistanceTask().execute(currentLocation.getLatitude(),
						currentLocation.getLongitude(), nearestDealer
								.getLatitude(), nearestDealer.getLongitude());
			} else {
				TextView distanceAwayTV = (TextView) view
						.findViewById(R.id.nearestDealershipDistance);
				TextView nearestDealershipTimeHour = (TextView) view
						.findViewById(R.id.nearestDealershipTimeHour);
				TextView nearestDealershipTimeHourHr = (TextView) view
						.findViewById(R.id.nearestDealershipTimeHourHr);
				TextView nearestDealershipTimeMin = (TextView) view
						.findViewById(R.id.nearestDealershipTimeMin);
				TextView nearestDealershipTimeMinMin = (TextView) view
						.findViewById(R.id.nearestDealershipTimeMinMin);
				TextView nearestDealershipDistanceMi = (TextView) view
						.findViewById(R.id.nearestDealershipDistanceMi);
				distanceAwayTV.setVisibility(View.GONE);
				nearestDealershipTimeHour.setVisibility(View.GONE);
				nearestDealershipTimeHourHr.setVisibility(View.GONE);
				nearestDealershipTimeMin.setVisibility(View.GONE);
				nearestDealershipTimeMinMin.setVisibility(View.GONE);
				nearestDealershipDistanceMi.setVisibility(View.GONE);
			}
			setNonThreadBasedUI(nearestDealer);
		}
	}

	/**
	 * Updates are not used; the page reads the last known location once per connection.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * The map is set up only once per fragment instance. Later calls skip the clear and the
	 * marker, and only replace the info window adapter. Without a map nothing is set.
	 */
	private void setUpMapIfNeeded(Dealership dealership) {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			SupportMapFragment fm = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.HomeMap));
			// getMap can return null while the map fragment is not ready; then mMap stays null and
			// the next call tries again.
			mMap = fm.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// The Map is verified. It is now safe to manipulate the map.
				// Center map
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						Constant.SAN_ANTONIO, 5));
				// The pin drawable is scaled to 36 by 60 pixels without filtering before it
				// becomes the marker icon.
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory
								.decodeResource(getActivity().getResources(),
										R.drawable.pin), 36, 60, false));

				// Clearing before the single marker leaves exactly one dealer marker on a freshly
				// obtained map.
				mMap.clear();
				LatLng dealershipLatLng = new LatLng(dealership.getLatitude(),
						dealership.getLongitude());

				mMap.addMarker(new MarkerOptions().position(dealershipLatLng)
						.icon(bd).title(dealership.getName()));
				// Shows the user's dot, but the button and every gesture are turned off below, so
				// the map cannot be moved by hand; only zoomMap moves the camera.
				mMap.setMyLocationEnabled(true);

				mMap.getUiSettings().setZoomControlsEnabled(false);
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
				mMap.getUiSettings().setAllGesturesEnabled(false);
			}
		}
		// Runs on every call, so a reused map gets a new adapter bound to the current activity.
		if (mMap != null) {
			ViewInMapInfoWindowAdapter iwa = new ViewInMapInfoWindowAdapter(
					getActivity(), mMap);
			mMap.setInfoWindowAdapter(iwa);
		}
	}

	/**
	 * The camera is moved after a global layout because newLatLngBounds needs the map to have a
	 * size. The listener removes itself once it has run with the client connected.
	 */
	private void zoomMap(final Dealership dealership) {
		// Registers a global-layout listener on the shared view; setNonThreadBasedUI calls this
		// just before setUpMapIfNeeded, and the listener runs on a later layout pass, when mMap
		// has had its chance to be set.
		final LatLng dealershipLatLng = new LatLng(dealership.getLatitude(),
				dealership.getLongitude());
		// A dead ViewTreeObserver cannot take listeners, so nothing is registered and the camera
		// stays where setUpMapIfNeeded put it.
		if (view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Nothing moves until the location client is connected, nor without a
							// map.
							if (mLocationClient != null
									&& mLocationClient.isConnected()) {
								// The listener is removed only after the client has connected;
								// until then it runs on every layout pass and does nothing.
								view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								if (mMap == null)
									return;
								// The bounds start from the dealer alone and grow to include the
								// user when a fix exists, so both appear on screen.
								LatLngBounds.Builder builder = new LatLngBounds.Builder();
								builder.include(dealershipLatLng);
								Location currentLocation = LocationServices.FusedLocationApi
										.getLastLocation(mLocationClient);

								// getLastLocation may return null even while connected, so the
								// code picks a framing for each case.
								if (currentLocation != null) {

									LatLng currentLatLng = new LatLng(
											currentLocation.getLatitude(),
											currentLocation.getLongitude());
									builder.include(currentLatLng);
									LatLngBounds bounds = builder.build();
									// newLatLngBounds with padding needs a laid-out map, which is
									// why this runs from a layout callback.
									int padding = 75; // offset from edges of
														// the map in pixels
									CameraUpdate cu = CameraUpdateFactory
											.newLatLngBounds(bounds, padding);
									mMap.animateCamera(cu);
								} else {
									// Without a user position, the camera centres on the dealer
									// at zoom 8.
									mMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(dealershipLatLng, 8));
								}
							}
						}
					});
		}
	}

	/**
	 * A three-state toggle over InfoEverExpanded and InfoExpanded. First click builds the service
	 * rows and opens the list; later clicks close or reopen it without rebuilding. Trace: click 1
	 * builds, InfoExpanded true; click 2 hides, false; click 3 shows, true. The directions box is
	 * anchored below whichever block is visible.
	 */
	private void infoClick() {
		LinearLayout parentLayout = (LinearLayout) view
				.findViewById(R.id.servicesLayout);

		// The dealer is loaded again by selectedDealershipIndex, so the rows match the dealership
		// that setNonThreadBasedUI showed last.
		if (!InfoEverExpanded) {
			parentLayout.setVisibility(View.VISIBLE);
			parentLayout.removeAllViews();
			DealershipDataSource ds = new DealershipDataSource();
			Dealership dealer = ds.getDealershipByIndex(getActivity(),
					selectedDealershipIndex);
			List<Service> services = dealer.getServices();
			String city = "";
			String code = "";
			// The metro is preferred over the city when it is non-empty; spaces are removed and
			// the text lowercased, so "San Antonio" becomes "sanantonio". The code stays "" when
			// the dealer has none.
			if (dealer.getAddress().getMetro() != null && dealer.getAddress().getMetro().isEmpty() == false)
				city = dealer.getAddress().getMetro().replace(" ", "").toLowerCase();
			else
				city = dealer.getAddress().getCity().replace(" ", "").toLowerCase();

			if (dealer.getCode() != null && dealer.getCode().isEmpty() == false)
				code = dealer.getCode();

			LayoutInflater inflater = LayoutInflater.from(getActivity());

			for (Service service : services) {
				View smallServiceView = createSmallDetailView(service, city,
						code, inflater);
				parentLayout.addView(smallServiceView);
			}
			ImageView infoImage = (ImageView) view
					.findViewById(R.id.nearestDealershipExpandInfo);
			infoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.info_black));
			RelativeLayout Directions = (RelativeLayout) view
					.findViewById(R.id.dealershipDirectionsInfoBox);
			RelativeLayout.LayoutParams p = (LayoutParams) Directions
					.getLayoutParams();
			p.addRule(RelativeLayout.BELOW, R.id.servicesLayout);
			Directions.setLayoutParams(p);
			InfoEverExpanded = true;
		} else if (InfoExpanded) {
			parentLayout.setVisibility(View.GONE);
			ImageView infoImage = (ImageView) view
					.findViewById(R.id.nearestDealershipExpandInfo);
			infoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.info));
			RelativeLayout Directions = (RelativeLayout) view
					.findViewById(R.id.dealershipDirectionsInfoBox);
			RelativeLayout.LayoutParams p = (LayoutParams) Directions
					.getLayoutParams();
			p.addRule(RelativeLayout.BELOW, R.id.dealershipInfoBox);
			Directions.setLayoutParams(p);
		} else {
			parentLayout.setVisibility(View.VISIBLE);
			ImageView infoImage = (ImageView) view
					.findViewById(R.id.nearestDealershipExpandInfo);
			infoImage.setImageDrawable(getResources().getDrawable(
					R.drawable.info_black));
			RelativeLayout Directions = (RelativeLayout) view
					.findViewById(R.id.dealershipDirectionsInfoBox);
			RelativeLayout.LayoutParams p = (LayoutParams) Directions
					.getLayoutParams();
			p.addRule(RelativeLayout.BELOW, R.id.servicesLayout);
			Directions.setLayoutParams(p);
		}
		// Flipped after every branch, including the first build, so the next click closes the
		// list.
		InfoExpanded = !InfoExpanded;
	}

	/**
	 * Builds one service row as a ViewSwitcher whose first child is the short view and second the
	 * expanded view; expand and shrink step between them. City and code come from infoClick and go
	 * to the inventory links.
	 */
	private View createSmallDetailView(Service service, String city,
			String code, LayoutInflater inflater) {

		// Inflated against the fragment root's parent only for its layout params; attachToRoot is
		// false, and the caller adds the row to the services layout.
		final ViewSwitcher servicesViewSwitcher = (ViewSwitcher) inflater
				.inflate(R.layout.view_switcher_dealer_details,
						(ViewGroup) getView().getParent(), false);
		View smallView = servicesViewSwitcher
				.findViewById(R.id.smallDealershipInfoBox);
		View largeView = servicesViewSwitcher
				.findViewById(R.id.dealershipInfoBox);

		AssetManager am = getActivity().getAssets();
		TextView typeTv = (TextView) smallView
				.findViewById(R.id.smallDealershipDetailsType);
		FontUtilities.setTextViewFont(typeTv, Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN,
				am);
		typeTv.setText(TermMapping.mapSearchToDisplay(service.getName()));

		ImageView expandImage = (ImageView) smallView
				.findViewById(R.id.ExpandInfoButton);
		// showNext and showPrevious rely on there being exactly the two children, small then
		// large.
		expandImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				servicesViewSwitcher.showNext();
			}
		});

		ImageView shrinkImage = (ImageView) largeView
				.findViewById(R.id.ShrinkInfoButton);
		shrinkImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				servicesViewSwitcher.showPrevious();
			}
		});

		TextView expandedTypeTv = (TextView) largeView
				.findViewById(R.id.dealershipDetailsType);
		FontUtilities.setTextViewFont(expandedTypeTv,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		TextView capabilitiesTextTv = (TextView) largeView
				.findViewById(R.id.capabilitiesText);
		FontUtilities.setTextViewFont(capabilitiesTextTv,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		expandedTypeTv.setText(TermMapping.mapSearchToDisplay(service.getName()));
		LinearLayout days = (LinearLayout) largeView.findViewById(R.id.dayList);
		LinearLayout hours = (LinearLayout) largeView
				.findViewById(R.id.hourList);

		// One day row and one hours row per Hour, added in step to two parallel columns; a dash
		// gets spaces, so "Mon-Fri" shows as "Mon - Fri".
		for (Hour hour : service.getHours()) {
			TextView dayTv = new TextView(getActivity());
			FontUtilities.setTextViewFont(dayTv,
					Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
			dayTv.setText(hour.getDay().replaceAll("-", " - "));
			dayTv.setTextSize(15);
			days.addView(dayTv);

			TextView hourTv = new TextView(getActivity());
			FontUtilities.setTextViewFont(hourTv,
					Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
			hourTv.setText(hour.getHours().replaceAll("-", " - "));
			hourTv.setTextSize(15);
			hours.addView(hourTv);
		}

		// Capabilities alternate between two columns starting on the left: with three, the first
		// and third go left and the second goes right.
		boolean addOnLeft = true;
		LinearLayout leftList = (LinearLayout) largeView
				.findViewById(R.id.capabilitiesListLeft);
		LinearLayout rightList = (LinearLayout) largeView
				.findViewById(R.id.capabilitiesListRight);
		View capabilitiesBar = largeView
				.findViewById(R.id.capabilitiesSeperator);
		for (Capability capability : service.getCapabilities()) {
			TextView capabilityTv = new TextView(getActivity());
			FontUtilities.setTextViewFont(capabilityTv,
					Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
			capabilityTv.setText("- " + capability.getName());
			capabilityTv.setTextSize(15);
			if (addOnLeft) {
				leftList.addView(capabilityTv);
			} else {
				rightList.addView(capabilityTv);
			}
			if (addOnLeft) {
				addOnLeft = false;
			} else {
				addOnLeft = true;
			}
		}
		// With no capabilities, the heading and separator are hidden so no empty section remains.
		if (service.getCapabilities().size() == 0) {
			capabilitiesTextTv.setVisibility(View.GONE);
			capabilitiesBar.setVisibility(View.GONE);
		}


		RelativeLayout phoneRL = (RelativeLayout) largeView
				.findViewById(R.id.ExpandedPhoneRL);
		TextView phoneTV = (TextView) largeView
				.findViewById(R.id.ExpandedPhoneNumber);
		FontUtilities.setTextViewFont(phoneTV,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		View phoneBar = largeView.findViewById(R.id.phoneSeperator);

		// check to make sure there is a phone number, if so display it, if
		// not, collapse everything
		if (service != null && service.getPhone() != null
				&& !service.getPhone().equals("")) {
			// The phone block is shown only for a non-empty number; the dialog gets the number as
			// displayed, trimmed.
			phoneBar.setVisibility(View.VISIBLE);
			phoneRL.setVisibility(View.VISIBLE);
			phoneTV.setText(service.getPhone());
			String phoneNumber = phoneTV.getText().toString().trim();
			String phMessage = getString(R.string.question_call_general_phone);

			OnClickListener phoneDL = new PhoneDialogListener(phoneNumber, phMessage, getActivity());

			phoneRL.setOnClickListener(phoneDL);
		} else {
			phoneBar.setVisibility(View.GONE);
			phoneRL.setVisibility(View.GONE);
		}

		View inventoryBar = largeView.findViewById(R.id.inventorySeperator);
		RelativeLayout inventoryRL = (RelativeLayout) largeView
				.findViewById(R.id.ExpandedInventoryRL);
		TextView inventoryTV = (TextView) largeView
				.findViewById(R.id.ExpandedInventoryTV);
		FontUtilities.setTextViewFont(inventoryTV,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		ImageView inventoryIV = (ImageView) largeView
				.findViewById(R.id.ExpandedInventoryIV);
		String name = service.getName();

		// Only these two exact service names get an inventory link, typed "new" or "used"; every
		// other service hides the link and its separator.
		if (name.equals("New Truck Sales") || name.equals("Used Truck Sales")) {
			inventoryBar.setVisibility(View.VISIBLE);
			inventoryRL.setVisibility(View.VISIBLE);
			String invType = "";
			if (name.equals("New Truck Sales")) {
				invType = "new";
				inventoryTV.setText(R.string.new_inventory);
				inventoryIV.setContentDescription(getResources().getString(
						R.string.new_inventory));
				inventoryRL.setContentDescription(getResources().getString(
						R.string.new_inventory));

			} else {
				invType = "used";
				inventoryTV.setText(R.string.used_inventory);
				inventoryIV.setContentDescription(getResources().getString(
						R.string.used_inventory));
				inventoryRL.setContentDescription(getResources().getString(
						R.string.used_inventory));

			}
			String invMessage = getString(R.string.question_view_inventory);

			// city and code are the values worked out in infoClick from the dealer's address and
			// code.
			OnClickListener inventoryDL = new InventoryDialogListener(city,
					code, invType, invMessage, getActivity());

			inventoryRL.setOnClickListener(inventoryDL);

		} else {
			inventoryBar.setVisibility(View.GONE);
			inventoryRL.setVisibility(View.GONE);
		}

		return servicesViewSwitcher;
	}

	/**
	 * Fills every static part of the page for the given dealership and wires all click handlers.
	 * It resets the services list and both info flags, so a new dealership never shows rows left
	 * from the last one. It ends by queuing the camera move and setting up the map, in that order.
	 */
	private void setNonThreadBasedUI(Dealership nearestDealership) {

		((HeaderActivity) getActivity()).setUnviewedSpecialsCount();

		// The rows are removed here and rebuilt lazily by infoClick.
		LinearLayout parentLayout = (LinearLayout) view
				.findViewById(R.id.servicesLayout);
		parentLayout.removeAllViews();
		parentLayout.setVisibility(View.GONE);
		InfoExpanded = false;
		InfoEverExpanded = false;
		ImageView infoImage = (ImageView) view
				.findViewById(R.id.nearestDealershipExpandInfo);
		infoImage
				.setImageDrawable(getResources().getDrawable(R.drawable.info));

		AssetManager am = getActivity().getAssets();
		TextView nearestDealershipDescription = (TextView) view
				.findViewById(R.id.nearestDealershipDescription);
		FontUtilities.setTextViewFont(nearestDealershipDescription,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		// Wording follows isSelectedDealership, which onCreateView read from the arguments.
		if (isSelectedDealership) {
			nearestDealershipDescription.setText(R.string.your_selected_dealer);
		} else {
			nearestDealershipDescription.setText(R.string.your_nearest_dealer);

		}
		TextView dealershipName = (TextView) view
				.findViewById(R.id.dealershipName);
		FontUtilities.setTextViewFont(dealershipName,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		dealershipName.setText(nearestDealership.getName());

		TextView addressTV = (TextView) view
				.findViewById(R.id.nearestDealershipAddress);
		FontUtilities.setTextViewFont(addressTV,
				Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		addressTV.setText(nearestDealership.getAddress().getOneLineAddress());

		TextView distanceAwayTV = (TextView) view
				.findViewById(R.id.nearestDealershipDistance);
		FontUtilities.setTextViewFont(distanceAwayTV,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		TextView nearestDealershipDistanceMi = (TextView) view
				.findViewById(R.id.nearestDealershipDistanceMi);
		FontUtilities.setTextViewFont(nearestDealershipDistanceMi,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView nearestDealershipTimeHour = (TextView) view
				.findViewById(R.id.nearestDealershipTimeHour);
		FontUtilities.setTextViewFont(nearestDealershipTimeHour,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		TextView nearestDealershipTimeHourHr = (TextView) view
				.findViewById(R.id.nearestDealershipTimeHourHr);
		FontUtilities.setTextViewFont(nearestDealershipTimeHourHr,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView nearestDealershipTimeMin = (TextView) view
				.findViewById(R.id.nearestDealershipTimeMin);
		FontUtilities.setTextViewFont(nearestDealershipTimeMin,
				Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		TextView nearestDealershipTimeMinMin = (TextView) view
				.findViewById(R.id.nearestDealershipTimeMinMin);
		FontUtilities.setTextViewFont(nearestDealershipTimeMinMin,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		TextView phoneTV = (TextView) view
				.findViewById(R.id.nearestDealershipPhone);
		FontUtilities.setTextViewFont(phoneTV, Fonts.SET_TRADE_GOTHIC_NEXT_CN,
				am);
		phoneTV.setText(nearestDealership.getPhone());

		TextView nearestDealershipContact = (TextView) view
				.findViewById(R.id.nearestDealershipContact);
		FontUtilities.setTextViewFont(nearestDealershipContact,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView searchDealershipText = (TextView) view
				.findViewById(R.id.searchDealershipText);
		FontUtilities.setTextViewFont(searchDealershipText,
				Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		RelativeLayout addressRL = (RelativeLayout) view
				.findViewById(R.id.dealershipDirectionsInfoBox);
		// Show the address on a map
		String address = addressTV.getText().toString().trim();
		String adMessage = getString(R.string.question_view_address_on_map);

		// The map dialog gets the address as shown in the address field, trimmed.
		OnClickListener mapDL = new MapDialogListener(address, adMessage,getActivity());

		addressRL.setOnClickListener(mapDL);

		RelativeLayout phoneRL = (RelativeLayout) view
				.findViewById(R.id.dealershipPhoneInfoBox);
		// Show a phone contact
		String phoneNumber = phoneTV.getText().toString().trim();
		String phMessage = getString(R.string.question_call_general_phone);

		// The same trimmed phone number is reused below for the new contact.
		OnClickListener phoneDL = new PhoneDialogListener(phoneNumber, phMessage, getActivity());

		phoneRL.setOnClickListener(phoneDL);

		ImageView gearIcon = (ImageView) view.findViewById(R.id.gearIcon);
		// Show email
		String prompt = "Would you like to send a feedback email?";

		// If the package lookup fails, version stays empty and the subject ends "(App Version )".
		String version = "";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		String subject = "Android App Feedback (App Version " + version + ")";

		OnClickListener emailCL = new EmailDialogListener("feedback@company.example", prompt, getActivity(), subject);

		gearIcon.setOnClickListener(emailCL);

		RelativeLayout newSalesContactRL = (RelativeLayout) view
				.findViewById(R.id.dealershipContactInfoBox);

		// Add a contact
		String newContactMessage = getString(R.string.question_add_contact);

		// The contact uses the dealer name, an empty second field, the shown phone number and the
		// one-line address; the address falls back to "" if reading it throws.
		String newContactName = nearestDealership.getName();
		String newContactAddress = "";
		try {
			newContactAddress = nearestDealership.getAddress().getOneLineAddress();
		} catch (Exception e) {
		}

		OnClickListener newSalesContactDL = new AddContactDialogListener(newContactMessage, newContactName, "", phoneNumber, newContactAddress, getActivity());

		newSalesContactRL.setOnClickListener(newSalesContactDL);

		ImageView toggleMapSize = (ImageView) view
				.findViewById(R.id.ToggleMapSize);

		toggleMapSize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the index and flag under the same keys onCreateView reads, so the
				// full-screen map shows this same dealership; it is added to the back stack so
				// Back returns here.
				Fragment fullScreenMapFragment = new FullScreenHomeMapFragment();
				FragmentTransaction trans = getFragmentManager()
						.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putInt("SELECTED_DEALERSHIP_INDEX",
						selectedDealershipIndex);
				bundle.putBoolean("IS_SELECTED_DEALERSHIP",
						isSelectedDealership);
				fullScreenMapFragment.setArguments(bundle);
				trans.replace(R.id.MainContent, fullScreenMapFragment);
				trans.addToBackStack(null);
				trans.commit();
			}
		});
		infoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoClick();
			}
		});
		LinearLayout NewAndUsedInventoryBox = (LinearLayout) view
				.findViewById(R.id.NewAndUsedInventoryBox);
		// The loop stops at the first service named "New Truck Sales" or "Used Truck Sales".
		List<Service> services = nearestDealership.getServices();
		for (Service service : services) {
			if (service.getName().equals("New Truck Sales")
					|| service.getName().equals("Used Truck Sales")) {
				hasInventory = true;
				break;
			}
		}
		if (hasInventory) {
			NewAndUsedInventoryBox.setVisibility(View.VISIBLE);
			TextView newAndUsedInventoryTv = (TextView) view
					.findViewById(R.id.newAndUsedInventoryTV);
			FontUtilities.setTextViewFont(newAndUsedInventoryTv,
					Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);

			String city = "";
			String code = "";
			// Same city rule as infoClick: metro if non-empty, else city, with spaces removed and
			// lowercased.
			if (nearestDealership.getAddress().getMetro() != null
					&& nearestDealership.getAddress().getMetro().isEmpty() == false)
				city = nearestDealership.getAddress().getMetro().replace(" ","").toLowerCase();
			else
				city = nearestDealership.getAddress().getCity().replace(" ","").toLowerCase();

			if (nearestDealership.getCode() != null && nearestDealership.getCode().isEmpty() == false)
				code = nearestDealership.getCode();

			String invMessage = getString(R.string.question_view_inventory);

			// An empty inventory type, unlike the "new" or "used" of the per-service links.
			OnClickListener inventoryDL = new InventoryDialogListener(city,
					code, "", invMessage, getActivity());

			NewAndUsedInventoryBox.setOnClickListener(inventoryDL);

		} else {
			NewAndUsedInventoryBox.setVisibility(View.GONE);
		}

		RelativeLayout dealershipsSearchBox = (RelativeLayout) view
				.findViewById(R.id.dealershipsSearchBox);
		dealershipsSearchBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((HeaderActivity) getActivity()).goToDealersPage(true);
			}
		});
		// zoomMap only registers a layout listener, so calling it before setUpMapIfNeeded still
		// lets the map exist by the time the camera moves.
		zoomMap(nearestDealership);
		setUpMapIfNeeded(nearestDealership);
	}
}
