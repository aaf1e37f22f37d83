/*
 * Describes one service offered by a dealership, bound by Jackson from JSON with unknown keys
 * skipped. Alongside sort and name it carries lists of capabilities, hours, phones, truck types,
 * part types, vehicle types and brands, and getPhone reduces the phone list to one number.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Service {

	private int sort;
	// get sort
	public int getSort() {
		return sort;
	}
	
	// set sort
	public void setSort(int sort) {
		this.sort = sort;
	}
	
	private long dealershipId;
	// get dealershipId
	public long getDealershipId() {
		return dealershipId;
	}
	
	// set dealershipId
	public void setDealershipId(long dealershipId) {
		this.dealershipId = dealershipId;
	}
	
	/**
	 * Filled from the JSON key type through setName.
	 */
	private String name;
	// get name
	public String getName() {
		return name;
	}
	
	// set name
	@JsonProperty("type")
	public void setName(String name) {
		this.name = name;
	}
	
	
	private List<Capability> capabilities;
	// get capabilities
	public List<Capability> getCapabilities() {
		return capabilities;
	}
	
	// set capabilities
	public void setCapabilities(List<Capability> capabilities) {
		this.capabilities = capabilities;
	}
	
	private List<Hour> hours;
	// get hours
	public List<Hour> getHours() {
		return hours;
	}
	
	// set hours
	public void setHours(List<Hour> hours) {
		this.hours = hours;
	}

	
	/**
	 * Returns the first phone's number, or an empty string when the list is empty; phones [A, B]
	 * give A's number. The phones list has to be set before this is called.
	 */
	public String getPhone() {
		String dealerPhone = "";
		
		if (this.getPhones().size() > 0)
		{
			dealerPhone = this.getPhones().get(0).getNumber();
		}
		
		return dealerPhone;
	}
	
	private List<Phone> phones;
	// get phones
	public List<Phone> getPhones() {
		return phones;
	}
	
	// set phones
	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}
	
	
	
	
	/**
	 * Each truck type carries its own list of repair types.
	 */
	private List<TruckType> trucktypes;
	
	// get trucktype
	public List<TruckType> getTrucktypes() {
		return trucktypes;
	}
	
	// set trucktypes
	public void setTrucktypes(List<TruckType> trucktypes) {
		this.trucktypes = trucktypes;
	}
	
	/**
	 * Part types and brands share the generic Type model.
	 */
	private List<Type> parttypes;
	
	// get parttypes
	public List<Type> getParttypes() {
		return parttypes;
	}
	
	// set parttypes
	@JsonProperty("parttypes")
	public void setParttypes(List<Type> parttypes) {
		this.parttypes = parttypes;
	}
	
	
	
	private List<VehicleType> vehicletypes;
	
	// get vehicletypes
	public List<VehicleType> getVehicletypes() {
		return vehicletypes;
	}
	
	// set vehicletypes
	public void setVehicletypes(List<VehicleType> vehicletypes) {
		this.vehicletypes = vehicletypes;
	}
	
	private List<Type> brands;
	
	// get brands
	public List<Type> getBrands() {
		return brands;
	}
		
	// set brands
	public void setBrands(List<Type> brands) {
		this.brands = brands;
	}

}
