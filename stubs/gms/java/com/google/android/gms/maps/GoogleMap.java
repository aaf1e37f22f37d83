// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Markers are shown as a list of tappable titles, with the open info window above them. A tap
 * on a title is a marker click; a tap on the info window is an info-window click.
 */
public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LinearLayout layout;
	private InfoWindowAdapter adapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private Marker infoMarker;
	private View infoView;
	private LatLng cameraTarget;

	GoogleMap() {
	}

	// The fragment's view to show the markers in, or null when it has none.
	void attach(LinearLayout layout) {
		if (this.layout != null)
			this.layout.removeAllViews();
		this.layout = layout;
		refresh();
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	// Moves at once: there is nothing to animate.
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	// get cameraTarget
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public void clear() {
		markers.clear();
		infoMarker = null;
		infoView = null;
		refresh();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, this::showInfoWindow);
		markers.add(marker);
		refresh();
		return marker;
	}

	// No position dot is drawn.
	public void setMyLocationEnabled(boolean enabled) {
	}

	// get uiSettings
	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// set adapter
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	// set infoWindowClickListener
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	// set markerClickListener
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	private void showInfoWindow(Marker marker) {
		View v = null;
		if (adapter != null) {
			v = adapter.getInfoWindow(marker);
			if (v == null)
				v = adapter.getInfoContents(marker);
		}
		infoMarker = marker;
		infoView = v;
		refresh();
	}

	private void refresh() {
		if (layout == null)
			return;
		layout.removeAllViews();
		if (infoMarker != null) {
			if (infoView == null)
				infoView = titleView(infoMarker);
			final Marker m = infoMarker;
			infoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoWindowClickListener != null)
						infoWindowClickListener.onInfoWindowClick(m);
				}
			});
			layout.addView(infoView);
		}
		for (final Marker m : markers) {
			View v = titleView(m);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener == null || !markerClickListener.onMarkerClick(m))
						m.showInfoWindow();
				}
			});
			layout.addView(v);
		}
	}

	private TextView titleView(Marker marker) {
		TextView v = new TextView(layout.getContext());
		v.setText(marker.getTitle());
		return v;
	}
}
