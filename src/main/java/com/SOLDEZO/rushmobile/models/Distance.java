package com.SOLDEZO.rushmobile.models;

public class Distance {

	private double miles;
	private int hours;
	private int minutes;
	private boolean hadError;

	// get miles
	public double getMiles() {
		return miles;
	}

	// set miles
	public void setMiles(double miles) {
		this.miles = miles;
	}

	// get hours
	public int getHours() {
		return hours;
	}

	// set hours
	public void setHours(int hours) {
		this.hours = hours;
	}

	// get minutes
	public int getMinutes() {
		return minutes;
	}

	// set minutes
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	// get hadError
	public boolean isHadError() {
		return hadError;
	}

	// set hadError
	public void setHadError(boolean hadError) {
		this.hadError = hadError;
	}
}
