/*
 * Shows one dealership on a full-screen Google map and lets the user toggle back to the home
 * page's smaller map. onCreateView reads the selected dealership from the fragment arguments.
 * onResume builds and connects a location client, and its onConnected callback picks the nearest
 * dealership when none was passed, then places the pin and frames the camera. The selection index
 * and flag travel back to HomeFragment in a bundle when the toggle is tapped. The client is
 * disconnected in onPause, so each resume reconnects and runs onConnected again.
 */
package com.SOLDEZO.rushmobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.utilities.Constant;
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

public class FullScreenHomeMapFragment extends Fragment implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Both intervals are Integer.MAX_VALUE milliseconds, so after the first fix further updates
	 * are spaced as far apart as an int allows. onLocationChanged ignores them anyway, and
	 * positions are read with getLastLocation instead.
	 */
	private static final LocationRequest mLocationRequest = LocationRequest
			.create().setInterval(Integer.MAX_VALUE)
			.setFastestInterval(Integer.MAX_VALUE)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private GoogleMap mMap;
	private GoogleApiClient mLocationClient;
	/**
	 * Static, so the inflated layout outlives this fragment instance and is shared with the next
	 * one.
	 */
	private static View view;
	private int selectedDealershipIndex = -1;
	private boolean isSelectedDealership = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Detach the view kept from an earlier instance, so that if inflation below fails it can
		// be returned again without already having a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws, the exception is dropped and the static view keeps its previous
		// value, which is what gets returned.
		try {
			view = inflater.inflate(R.layout.fragment_full_screen_home_map,
					container, false);
		} catch (InflateException e) {
		}

		// A null arguments bundle throws and lands in the catch, giving -1. A bundle that lacks
		// the key returns Bundle's default of 0 instead.
		try {
			selectedDealershipIndex = getArguments().getInt(
					"SELECTED_DEALERSHIP_INDEX");
		} catch (Exception e) {
			selectedDealershipIndex = -1;
		}

		// Same pattern as above: null arguments give false.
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

		ImageView toggleMapButton = (ImageView) view
				.findViewById(R.id.ToggleMapSize);
		toggleMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// go back to the home page with the smaller map
				Fragment homeFragment = new HomeFragment();
				// Hands the current selection back so the home page's small map shows the same
				// dealership. The back-stack entry lets Back return to this full-screen map.
				FragmentTransaction trans = getFragmentManager()
						.beginTransaction();

				// get the selected dealer and pass it to the home fragment
				Bundle bundle = new Bundle();
				bundle.putInt("SELECTED_DEALERSHIP_INDEX",
						selectedDealershipIndex);
				bundle.putBoolean("IS_SELECTED_DEALERSHIP",
						isSelectedDealership);

				homeFragment.setArguments(bundle);

				trans.replace(R.id.MainContent, homeFragment);
				trans.addToBackStack(null);
				trans.commit();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the Home tab active in the header without replacing the current fragment.
		activityTracker.resume(getActivity());
		((HeaderActivity) getActivity()).goToHomePage(false);
		// The client must exist before connect, and on the first resume it is still null.
		// Connecting triggers onConnected, where the map is set up.
		setUpLocationClientIfNeeded();
		mLocationClient.connect();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Disconnecting here means each later resume reconnects, and onConnected runs again.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	/**
	 * Passes true so the header replaces the content with the dealer search page.
	 */
	public void goToDealersPage(View v) {
		((HeaderActivity) getActivity()).goToDealersPage(true);
	}

	private void setUpLocationClientIfNeeded() {

		// Built once per fragment instance with the application context, then reused across pause
		// and resume.
		if (mLocationClient == null) {
			mLocationClient = new GoogleApiClient.Builder(getActivity()
					.getApplicationContext()).addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle arg0) {

		// Registers for updates before reading the last known location. getLastLocation may still
		// return null when no fix is cached, which leaves currentLatLng null.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mLocationClient, mLocationRequest, this);

		// get the current location.
		Location currentLocation = LocationServices.FusedLocationApi
				.getLastLocation(mLocationClient);

		LatLng currentLatLng = null;
		if (currentLocation != null) {
			currentLatLng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
		}

		// if there is no selected dealer, then using the current location, set the nearest
		// dealer as the selected dealer.
		if (selectedDealershipIndex == -1 && currentLatLng != null) {

			// Asks for the single nearest dealership among all stored ones and keeps its index.
			// Later reconnections then skip this search and reuse the choice, as does the toggle
			// button.
			locationUtilities locUtils = new locationUtilities();
			DealershipDataSource ds = new DealershipDataSource();
			ArrayList<Dealership> dealers = (ArrayList<Dealership>) ds

			.getAllDealerships(getActivity());

			selectedDealershipIndex = locUtils.getNearestDealerships(1,
					currentLatLng, getActivity(), dealers, 0).get(0).getIndex();

		}

		// The dealership is looked up by index on every connection, whether it was passed in or
		// just computed.
		DealershipDataSource ds = new DealershipDataSource();
		Dealership selectedDealership = ds.getDealershipByIndex(getActivity(),
				selectedDealershipIndex);

		// put the pin on the map
		setUpMapIfNeeded(selectedDealership);
		// zoom the map to show both the current location and the selected dealer
		zoomMap(selectedDealership);

	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * Sets up the map with a pin for the selected dealer if the map has not
	 * already been instantiated, then sets the info window adapter.
	 */
	private void setUpMapIfNeeded(Dealership selectedDealer) {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// The map fragment is found by id through the fragment manager. getMap can return null
			// when the map is not available, which the check below handles.
			SupportMapFragment fm = (SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.FullscreenMap);

			LatLng dealershipLatLng = new LatLng(selectedDealer.getLatitude(),
					selectedDealer.getLongitude());

			mMap = fm.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// Starts at Constant.SAN_ANTONIO at zoom 5. zoomMap then moves the camera to the
				// dealership and the user.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						Constant.SAN_ANTONIO, 5));
				mMap.clear();
            	
            	// scale the custom marker to a fixed size
                BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                		BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pin), 36, 60, false));
                
				// The pin bitmap is scaled to 36 by 60 pixels without filtering. Only the first
				// successful call adds a marker, so a later call with another dealership leaves
				// this pin in place.
				mMap.addMarker(new MarkerOptions().position(dealershipLatLng).
                        icon(bd).
                        title(selectedDealer.getName()));

				mMap.setMyLocationEnabled(true);

				mMap.getUiSettings().setZoomControlsEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(true);
				mMap.getUiSettings().setAllGesturesEnabled(true);

			}
		}

		// Set the Info Window Adapter for the map, if one was obtained
		if (mMap != null) {
			// Set on every call, including when the map already existed, so each reconnection
			// installs a fresh adapter.
			ViewInMapInfoWindowAdapter iwa = new ViewInMapInfoWindowAdapter(
					getActivity(), mMap);
			mMap.setInfoWindowAdapter(iwa);
		}

	}

	private void zoomMap(Dealership selectedDealer) {
		// Does nothing unless the client is connected and a map was obtained. onConnected is the
		// only caller shown.
		if (mMap != null && mLocationClient != null && mLocationClient.isConnected()) {

			// Example: a dealership at 29.4, -98.5 and a user at 30.3, -97.7 give bounds from
			// 29.4, -98.5 to 30.3, -97.7. The camera fits these with 150 px padding on each edge.
			LatLng dealershipLatLng = new LatLng(selectedDealer.getLatitude(),
					selectedDealer.getLongitude());

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			builder.include(dealershipLatLng);
			Location currentLocation = LocationServices.FusedLocationApi
					.getLastLocation(mLocationClient);

			if (currentLocation != null) {
				LatLng currentLatLng = new LatLng(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());

				builder.include(currentLatLng);

				LatLngBounds bounds = builder.build();
				int padding = 150; // offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
						padding);

				mMap.animateCamera(cu);
			} else {
				// Without a user fix, the camera centres on the dealership alone at zoom 8, closer
				// than the initial zoom 5.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						dealershipLatLng, 8.0F));
			}
		}
	}

}
