/*
 * Holds one entry of a service's opening hours, bound by Jackson from JSON, with unknown JSON keys
 * skipped.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Hour {

	private long serviceId;
	private int sort;
	/**
	 * Filled from the JSON key type through setDay, not from a key named day.
	 */
	private String day;
	/**
	 * Filled from the JSON key time through setHours.
	 */
	private String hours;
	
	// get serviceId
	public long getServiceId() {
		return serviceId;
	}

	// set serviceId
	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}
	// get sort
	public int getSort() {
		return sort;
	}

	// set sort
	public void setSort(int sort) {
		this.sort = sort;
	}
	

	// get day
	public String getDay() {
		return day;
	}

	// set day
	@JsonProperty("type")
	public void setDay(String day) {
		this.day = day;
	}

	// get hours
	public String getHours() {
		return hours;
	}

	// set hours
	@JsonProperty("time")
	public void setHours(String hours) {
		this.hours = hours;
	}
}
