package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LastModified {

	private long id;
	private String type;
	private String date;

	// get id
	public long getId() {
		return id;
	}

	// set id
	public void setId(long id) {
		this.id = id;
	}

	// get type
	public String getType() {
		return type;
	}

	// set type
	public void setType(String type) {
		this.type = type;
	}

	// get date
	public String getDate() {
		return date;
	}

	// set date
	public void setDate(String date) {
		this.date = date;
	}
}
