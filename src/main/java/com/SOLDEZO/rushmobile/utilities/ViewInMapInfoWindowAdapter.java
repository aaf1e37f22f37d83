/*
 * Supplies the contents of marker info windows on a GoogleMap and lets a tap on the window offer
 * to open that marker's location in an external map app. getInfoContents builds a black TextView
 * holding the marker title. It also installs the map's info-window click listener, which is bound
 * to that marker's position. On a tap, the listener shows a Yes/No dialog. On Yes it asks
 * DealershipDataSource for an address and starts an ACTION_VIEW intent for it.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class ViewInMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	
	/**
	 * Used to create the title view and the dialog, and to start the map intent.
	 */
	Context con;
	GoogleMap mMap;
	
	public ViewInMapInfoWindowAdapter(Context _con, GoogleMap _mMap) {
		this.con = _con;
		this.mMap = _mMap;
	}
	 
	@Override 
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and call getInfoContents for
		// the inner view.
		return null;
	}
	 
	@Override
	public View getInfoContents(final Marker marker) {
	    // Getting the position from the marker
		final LatLng clickMarkerLatLng = marker.getPosition();
	    TextView title = new TextView(con);

	    // Setting the marker title
	    title.setText(marker.getTitle());
	    title.setTextColor(Color.BLACK);

	    
	    // The listener is map-wide, so each call replaces it. A tap therefore acts on the position
	    // of the marker whose contents were built last, which is the window being shown.
	    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
		{
			@Override
			public void onInfoWindowClick(Marker marker) {
				// AlertDialog inside of onClick event	
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				            //User yes clicked, open the location in a map
				        	DealershipDataSource dds = new DealershipDataSource();
				        	// The address lookup works from the captured marker position, not from
				        	// the marker passed to onInfoWindowClick.
				        	String address = dds.getAddressFromLatLong(clickMarkerLatLng);
				        	String map = "";
				        	// With an address, the map query URL gets the address text appended.
				        	// Without one, it falls back to a geo URI from the raw coordinates,
				        	// e.g. 40.7 and -74.0 give geo:40.7,-74.0.
				        	if(address != null)
				        		 map = "http://maps.google.co.in/maps?q=" + address;
				        	else
				        		map = "geo:" + clickMarkerLatLng.latitude + "," + clickMarkerLatLng.longitude;	
				        	Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
				        	con.startActivity(i); 
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            //User no clicked, do nothing
				            break;
				        }
				    }
				};
				
				/*
				 * Use the builder class for convenient dialog construction
				 */
				AlertDialog.Builder builder = new AlertDialog.Builder(con);
				// Both buttons share one listener, which tells them apart by the `which` value.
				builder.setMessage(R.string.question_view_address_on_map)
				       .setPositiveButton("Yes", dialogClickListener)
				       .setNegativeButton("No", dialogClickListener)
				       .show();
			}	
			
		});
	    
	    // Returning the view containing InfoWindow contents
	    return title;
	 
	}
	    
}
