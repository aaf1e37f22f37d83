/*
 * Jackson bean for one phone number; Dealership.getPhone reads the first in its list.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Phone {

	private String number;

	// get number
	public String getNumber() {
		return number;
	}

	// set number
	public void setNumber(String number) {
		this.number = number;
	}
}
