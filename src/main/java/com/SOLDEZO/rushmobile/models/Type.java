/*
 * Jackson bean holding one item string; VehicleType keeps a list of these as brands.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Type {

	private String item;

	// get item
	public String getItem() {
		return item;
	}

	// set item
	public void setItem(String item) {
		this.item = item;
	}
}
