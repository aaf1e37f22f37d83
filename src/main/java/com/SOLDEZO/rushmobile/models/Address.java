package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {

	private String street;
	private String city;
	private String state;
	private String zip;
	private String metro;

	// get street
	public String getStreet() {
		return street;
	}

	// set street
	public void setStreet(String street) {
		this.street = street;
	}

	// get city
	public String getCity() {
		return city;
	}

	// set city
	public void setCity(String city) {
		this.city = city;
	}

	// get state
	public String getState() {
		return state;
	}

	// set state
	public void setState(String state) {
		this.state = state;
	}

	// get zip
	public String getZip() {
		return zip;
	}

	// set zip
	public void setZip(String zip) {
		this.zip = zip;
	}

	// get metro
	public String getMetro() {
		return metro;
	}

	// set metro
	public void setMetro(String metro) {
		this.metro = metro;
	}

	// "street, city, state zip"
	public String getOneLineAddress() {
		return street + ", " + city + ", " + state + " " + zip;
	}
}
