package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One branch from the branch JSON. The index is set by DealershipDataSource, not by the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dealership {

	private int index;
	private String name;
	private String code;
	private double latitude;
	private double longitude;
	private Address address;
	private List<Phone> phones;
	private List<Service> services;

	// get index
	public int getIndex() {
		return index;
	}

	// set index
	public void setIndex(int index) {
		this.index = index;
	}

	// get name
	public String getName() {
		return name;
	}

	// set name
	public void setName(String name) {
		this.name = name;
	}

	// get code
	public String getCode() {
		return code;
	}

	// set code
	public void setCode(String code) {
		this.code = code;
	}

	// get latitude
	public double getLatitude() {
		return latitude;
	}

	// set latitude
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	// get longitude
	public double getLongitude() {
		return longitude;
	}

	// set longitude
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	// get address
	public Address getAddress() {
		return address;
	}

	// set address
	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns the first phone's number, or "" when the list is empty.
	 */
	public String getPhone() {
		String dealerPhone = "";

		if (this.getPhones().size() > 0)
		{
			dealerPhone = this.getPhones().get(0).getNumber();
		}

		return dealerPhone;
	}

	// get phones
	public List<Phone> getPhones() {
		return phones;
	}

	// set phones
	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}

	// get services
	public List<Service> getServices() {
		return services;
	}

	// set services
	public void setServices(List<Service> services) {
		this.services = services;
	}
}
