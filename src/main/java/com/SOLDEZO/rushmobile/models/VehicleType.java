/*
 * Jackson bean pairing a type name with a list of Type entries under brands; properties not
 * declared here are ignored when parsing.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleType {

	private String type;
	private List<Type> brands;

	// get type
	public String getType() {
		return type;
	}

	// set type
	public void setType(String type) {
		this.type = type;
	}

	// get brands
	public List<Type> getBrands() {
		return brands;
	}

	// set brands
	public void setBrands(List<Type> brands) {
		this.brands = brands;
	}
}
