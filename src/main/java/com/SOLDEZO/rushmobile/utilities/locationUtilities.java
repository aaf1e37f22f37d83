/*
 * Distance helpers for dealership lookups. getNearestDealerships ranks dealerships by
 * straight-line distance from a point, with an optional cutoff in miles.
 * getOfflineDistanceToLocation returns a straight-line distance in miles. getDistanceToLocation
 * asks the Google Directions web service for driving distance and time. The methods share no
 * state.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.models.Distance;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class locationUtilities {

	public locationUtilities() { }

	// get numDealers # of nearest dealerships to user, given the user's current
	// lat-long coordinates
	public List<Dealership> getNearestDealerships( int numDealers, 
													final LatLng coordinates,
													Context context,
													ArrayList<Dealership> possibleDealerships,
													int maxDistance) 
	{
		// guard against a non-sensical request
		if(numDealers < 1) {
			// A count below one returns null, not an empty list.
			return null;
		}

		// The sort works on this copy, so the caller's list keeps its order.
		List<Dealership> allDealerships = new ArrayList<Dealership>(possibleDealerships);

		// Distances are recomputed from scratch on every comparison.
		Collections.sort(allDealerships, new Comparator<Dealership>() {
			// compare()'s return is greater than zero when lhs > rhs, 
			// zero when lhs == rhs, and less than zero when lhs < rhs
			@Override
			public int compare(Dealership lhs, Dealership rhs) {
				
				// use Location.distanceTo() to calculate the distance between user and dealership
				Location currentLoc = new Location("current");
				currentLoc.setLatitude(coordinates.latitude);
				currentLoc.setLongitude(coordinates.longitude);
				
				Location lhsLoc = new Location("lhs");
				lhsLoc.setLatitude(lhs.getLatitude());
				lhsLoc.setLongitude(lhs.getLongitude());
				
				Location rhsLoc = new Location("rhs");
				rhsLoc.setLatitude(rhs.getLatitude());
				rhsLoc.setLongitude(rhs.getLongitude());
				
				double lhsMeters = currentLoc.distanceTo(lhsLoc);
				double rhsMeters = currentLoc.distanceTo(rhsLoc);
				
				// Each distance is truncated to whole meters before subtracting, so 1500.7 m and
				// 1500.2 m compare as equal.
				return (int) lhsMeters - (int) rhsMeters;
			}
		});
		
		// maxDistance is in miles, and zero turns the cutoff off.
		if(maxDistance != 0)
		{
			List<Dealership> returnList = new ArrayList<Dealership>();
			// The list is sorted nearest-first, so the first dealership past the cutoff ends the
			// scan; every later one is at least as far. At most numDealers are checked.
			for(int i = 0; i < numDealers && i < allDealerships.size();i++)
			{
				Dealership d = allDealerships.get(i);
				Location myLocation = new Location("myLocation");
				myLocation.setLatitude(coordinates.latitude);
				myLocation.setLongitude(coordinates.longitude);

				Location dealership1 = new Location("dealership1");
				dealership1.setLatitude(d.getLatitude());
				dealership1.setLongitude(d.getLongitude());

				int mDistance = (int)myLocation.distanceTo(dealership1);
				// Uses 1609 m per mile after truncating to whole meters, e.g. 8045 m gives 5.0
				// miles.
				double miles = mDistance/1609.0;

				if(miles > maxDistance)
				{
					break;
				}
				else
				{

					returnList.add(d);
				}


			}
			// When none is within the cutoff, an alert is shown and the full sorted list is kept.
			// The result is then the nearest numDealers dealerships regardless of distance.
			if(returnList.size() > 0)
				allDealerships = returnList;
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("No locations matched your search within the selected distance.\n" +
						"All locations were considered in order to complete your seach.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// OK only closes the alert.
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}
			
		
		// extract & return the first `numDealers` dealships from the
		// fully sorted list of dealerships
		return allDealerships.subList(0, Math.min(numDealers, allDealerships.size()));
	}

	/**
	 * Only miles and the error flag are set; hours and minutes are left as Distance's defaults.
	 */
	public Distance getOfflineDistanceToLocation(LatLng currentCoordinates, LatLng locationCoordinates)
	{
		Distance distance = new Distance();
		distance.setHadError(false);

		Location myLocation = new Location("myLocation");
		myLocation.setLatitude(currentCoordinates.latitude);
		myLocation.setLongitude(currentCoordinates.longitude);

		Location dealership1 = new Location("dealership1");
		dealership1.setLatitude(locationCoordinates.latitude);
		dealership1.setLongitude(locationCoordinates.longitude);

		double meters = myLocation.distanceTo(dealership1);
		// Example: 3218 m gives 2.0 miles.
		double miles = meters/1609;

		distance.setMiles(miles);

		return distance;
	}

	/**
	 * Builds a Directions request from origin and destination "lat,lng" pairs. It reads the first
	 * leg of the first route and returns its miles together with its hours and minutes.
	 */
	public Distance getDistanceToLocation(LatLng currentCoordinates, LatLng locationCoordinates) throws ClientProtocolException, IOException, JSONException
	{
		Distance distance = new Distance();

		// httpRequest to web to get length based on google distance info


		String jsonURL="http://maps.googleapis.com/maps/api/directions/json?";
		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(currentCoordinates.latitude);
		sBuf.append(',');
		sBuf.append(currentCoordinates.longitude);
		sBuf.append("&destination=");
		sBuf.append(locationCoordinates.latitude);
		sBuf.append(',');
		sBuf.append(locationCoordinates.longitude);
		sBuf.append("&sensor=true");


		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(InternetUtilities.resolveUrl(sBuf.toString()));

		HttpResponse response = httpclient.execute(get);
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();
			JSONObject json = new JSONObject(responseString);

			// Parse json into an object and get distance info from routes[0].legs[0]
			JSONArray routeArray = json.getJSONArray("routes");
			// If the routes array is empty, getJSONObject(0) throws JSONException, which
			// propagates to the caller.
			JSONObject route = routeArray.getJSONObject(0);
			JSONArray legs = route.getJSONArray("legs");
			JSONObject leg = legs.getJSONObject(0);
			JSONObject distOb = leg.getJSONObject("distance");
			JSONObject timeOb = leg.getJSONObject("duration");

			// The value is in meters, and 0.000621371 miles per meter turns 16093 m into about
			// 10.0 miles.
			double meters = distOb.getInt("value");
			// convert meters to miles
			double miles = meters * 0.000621371;

			// taking value and dividing by 60 because it is in seconds and need minutes
			int minutes = timeOb.getInt("value") / 60;
			// Example: 5430 s becomes 90 whole minutes, then 1 hour and 30 minutes.
			int hours = minutes / 60;
			minutes = minutes - (hours * 60);

			distance.setMiles(miles);
			distance.setHours(hours);
			distance.setMinutes(minutes);
		} else{
			//Closes the connection.
			response.getEntity().getContent().close();
			// The connection manager is shut down on both the error path and the success path
			// below.
			httpclient.getConnectionManager().shutdown();
			throw new IOException(statusLine.getReasonPhrase());
		}
		httpclient.getConnectionManager().shutdown();

		return distance;
	}

}
