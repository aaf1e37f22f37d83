package com.SOLDEZO.rushmobile.models;

/**
 * The insurance contact form's values, as InsuranceFragment sends them.
 */
public class Insurance {

	private String first;
	private String last;
	private String email;
	private String phone;
	private String comments;
	private String fleetSize;

	public Insurance(String first, String last, String email, String phone, String comments, String fleetSize) {
		this.first = first;
		this.last = last;
		this.email = email;
		this.phone = phone;
		this.comments = comments;
		this.fleetSize = fleetSize;
	}

	// get first
	public String getFirst() {
		return first;
	}

	// get last
	public String getLast() {
		return last;
	}

	// get email
	public String getEmail() {
		return email;
	}

	// get phone
	public String getPhone() {
		return phone;
	}

	// get comments
	public String getComments() {
		return comments;
	}

	// get fleetSize
	public String getFleetSize() {
		return fleetSize;
	}
}
