package com.SOLDEZO.rushmobile.models;

import com.google.android.gms.maps.model.LatLng;

public class ZipLatLng {

	private long id;
	private String zip;
	private String latitude;
	private String longitude;

	// get id
	public long getId() {
		return id;
	}

	// set id
	public void setId(long id) {
		this.id = id;
	}

	// get zip
	public String getZip() {
		return zip;
	}

	// set zip
	public void setZip(String zip) {
		this.zip = zip;
	}

	// get latitude
	public String getLatitude() {
		return latitude;
	}

	// set latitude
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	// get longitude
	public String getLongitude() {
		return longitude;
	}

	// set longitude
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	// the stored coordinates as a LatLng
	public LatLng toLatLng() {
		return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}
}
