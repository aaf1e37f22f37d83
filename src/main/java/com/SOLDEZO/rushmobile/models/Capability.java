/*
 * Jackson bean holding one capability name; unknown JSON properties are skipped, not errors.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Capability {

	private String name;

	// get name
	public String getName() {
		return name;
	}

	// set name
	public void setName(String name) {
		this.name = name;
	}
}
