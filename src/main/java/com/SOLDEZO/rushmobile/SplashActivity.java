package com.SOLDEZO.rushmobile;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Menu;
import android.widget.ProgressBar;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.DAO.TermsAndConditionsDataSource;
import com.SOLDEZO.rushmobile.DAO.ZipLatLongDataSource;
import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.utilities.ErrorDialogs;
import com.SOLDEZO.rushmobile.utilities.activityTracker;
import com.SOLDEZO.rushmobile.utilities.insertData;
import com.SOLDEZO.rushmobile.utilities.locationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

public class SplashActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private final int SPLASH_DISPLAY_LENGHT = 5000;
	/**
	 * Both intervals are Integer.MAX_VALUE ms, about 24.8 days, so no repeat updates arrive in
	 * practice. The position is read once via getLastLocation in onConnected.
	 */
	private static final LocationRequest mLocationRequest = LocationRequest
			.create().setInterval(Integer.MAX_VALUE)
			.setFastestInterval(Integer.MAX_VALUE)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private GoogleApiClient mLocationClient;
	private LatLng currentLatLng;
	private long mProgressStatus = 0;
	private Handler mHandler = new Handler();
	private ProgressBar mProgress;
	/** True while no run is in progress; volatile, as the progress thread spins on it. */
	private volatile boolean doneUpdating = true;
	private long activityStartTime = 0;
	private int closestDealershipIndex = -1;
	private boolean firstCreate = true;
	private boolean hadErrorInitializing = false;
	private int extraTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// firstCreate is an instance field, so this runs once per activity instance.
		if (firstCreate) {
			ZipLatLongDataSource ds = new ZipLatLongDataSource(this);
			ds.createDatabase(false);
			firstCreate = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume reconnects location and restarts both splash threads each time the activity
		// resumes, unless a run is still in progress.
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
		// First, so the database is created here before the splash thread opens it too.
		activityTracker.start(this);
		if (doneUpdating)
			runSplash();
	}

	private void runSplash() {
		activityStartTime = new Date().getTime();
		// Each run starts with both flags cleared, so a good run after an error hands over.
		doneUpdating = false;
		hadErrorInitializing = false;
		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		// Update the progress bar in a background thread until updating is done
		new Thread(new Runnable() {
			public void run() {
				long startTime = new Date().getTime();

				// Spins without sleeping, posting one update per pass, until the navigation
				// runnable sets doneUpdating. For example, 2500 ms elapsed gives 2500*100/5000 =
				// 50. Past 5 s the value exceeds 100, and ProgressBar clamps it to its max.
				while (!doneUpdating) {
					long currentTime = new Date().getTime();
					mProgressStatus = (currentTime - startTime) * 100
							/ SPLASH_DISPLAY_LENGHT;

					// Update the progress bar
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.setProgress((int) mProgressStatus);
						}
					});
				}
			}
		}).start();

		final Activity activity = this;
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare(); // For Preparing Message Pool for the child
									// Thread
				try {
					insertData updater = new insertData();
					// permitAll applies only to this thread's StrictMode policy.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
					updater.checkServerForUpdates(activity);

					locationUtilities locUtils = new locationUtilities();
					DealershipDataSource ds = new DealershipDataSource();
					ArrayList<Dealership> dealers = (ArrayList<Dealership>) ds
							.getAllDealerships(activity);
					// Any exception from the update check or the nearest-dealer lookup goes to the
					// catch. closestDealershipIndex then stays -1. currentLatLng is null if
					// onConnected has not run yet.
					closestDealershipIndex = locUtils.getNearestDealerships(1,
							currentLatLng, activity, dealers, 0).get(0)
							.getIndex();
				} catch (Exception e) {
					DealershipDataSource ds = new DealershipDataSource();
					ArrayList<Dealership> dealers = (ArrayList<Dealership>) ds
							.getAllDealerships(activity);
					// The failure blocks navigation only when no dealerships are stored locally.
					// Otherwise the app continues with existing data.
					if (dealers.size() == 0) {
						hadErrorInitializing = true;
						ErrorDialogs
								.showInternetOrLocationMessage(
										activity,
										"An internet connection is required to update this App's data. Please connect to the internet and relaunch this app.");
					}
				}
				long totalTime = new Date().getTime() - activityStartTime;
				// This Handler is bound to this thread's Looper, hence prepare and loop. The delay
				// keeps the splash up at least 5 s from activityStartTime. For example, if
				// updating took 3200 ms it waits 1800 ms; if it took 6000 ms it waits 0.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doneUpdating = true;
						TermsAndConditionsDataSource ds = new TermsAndConditionsDataSource(
								activity);
						ds.open();
						boolean hasAgreed = ds.getAgreed();
						ds.close();
						Intent mainIntent;
						if (hasAgreed)
							mainIntent = new Intent(SplashActivity.this,
									HeaderActivity.class);
						else
							mainIntent = new Intent(SplashActivity.this,
									TermsAndConditionsActivity.class);
						// After a fatal error no activity is started, and the splash stays open
						// behind the dialog.
						if (!hadErrorInitializing) {
							mainIntent.putExtra("SELECTED_DEALERSHIP_INDEX",
									closestDealershipIndex);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.finish();
						}
						// This thread's work is done, so its looper ends and the thread with it.
						Looper.myLooper().quit();
					}
				}, Math.max((SPLASH_DISPLAY_LENGHT + extraTime) - totalTime, 0));
				Looper.loop(); // Loop in the message queue
			}
		}).start(); // Thread start

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null)
			mLocationClient.disconnect();
	}

	/**
	 * Set up the activity's location client. This will check if it is already
	 * set up, and if it isn't, will instantiate it.
	 * */
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null)
			mLocationClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle bundle) {
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient,
				mLocationRequest, this);
		try {
			Location currentLocation = LocationServices.FusedLocationApi
					.getLastLocation(mLocationClient);
			this.currentLatLng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
		} catch (Exception e) {
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
}
