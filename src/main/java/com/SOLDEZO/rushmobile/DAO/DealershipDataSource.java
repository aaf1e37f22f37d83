/*
 * Provides dealership lookups and searches over a list that Jackson parses from the branch JSON
 * stored by BranchJSONDataSource. The parsed list lives in a static field shared by every
 * instance: getAllDealerships fills it on first use and clearCache empties it. Each lookup except
 * getAddressFromLatLong goes through getAllDealerships, which hands out a new ArrayList copy, so
 * callers can change their list without touching the cache. Each dealership's index equals its
 * position in that list.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.Context;

import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.models.Service;
import com.SOLDEZO.rushmobile.models.TruckType;
import com.SOLDEZO.rushmobile.models.Type;
import com.SOLDEZO.rushmobile.models.VehicleType;
import com.SOLDEZO.rushmobile.utilities.TermMapping;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DealershipDataSource {
	private static List<Dealership> allDealerships;

	/** Empties the cache, so the next lookup parses the stored JSON again. */
	public static void clearCache() {
		allDealerships = null;
	}

	public List<Dealership> getAllDealerships(Context context) {
		// Parsing happens only while the cache is empty. insertData empties it when it stores new
		// branch JSON, so the next call parses what was stored.
		if (allDealerships == null) {
			try {
				BranchJSONDataSource ds = new BranchJSONDataSource(context);
				ds.open();
				String json;
				try {
					json = ds.getBranchJSONData();
				} finally {
					// Closing in finally releases the helper even when the read throws, for
					// example when the table is empty.
					ds.close();
				}
				ObjectMapper mapper = new ObjectMapper();
				TypeReference<List<Dealership>> typeRef = new TypeReference<List<Dealership>>() {
				};
				allDealerships = mapper.readValue(json, typeRef);

				// Numbering follows list order, so the third dealership gets index 2, and
				// getDealershipByIndex(context, 2) returns it.
				int count = 0;
				for (Dealership d : allDealerships) {
					d.setIndex(count);
					count++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any read or parse failure this returns an empty list and leaves the cache
				// empty, so the next call tries again.
				return new ArrayList<Dealership>();
			}
		}

		return new ArrayList<Dealership>(allDealerships);
	}

	public List<String> getAllStates(Context context) {

		List<Dealership> allDealerships = getAllDealerships(context);
		// The set drops repeats and the sort is alphabetical, so states TX, CA, TX give CA, TX.
		Set<String> uniqueStates = new HashSet<String>();
		for (Dealership dealership : allDealerships) {

			uniqueStates.add(dealership.getAddress().getState());
		}
		List<String> sortedStates = new ArrayList<String>(uniqueStates);
		Collections.sort(sortedStates);
		return sortedStates;
	}

	public ArrayList<Dealership> searchByState(Context context, String state) {
		List<Dealership> allDealerships = getAllDealerships(context);

		ArrayList<Dealership> matchingDealerships = new ArrayList<Dealership>();
		for (Dealership dealership : allDealerships) {
			if (dealership.getAddress().getState().equals(state)) {
				matchingDealerships.add(dealership);
			}
		}
		return matchingDealerships;
	}

	public ArrayList<Dealership> searchByBrand(Context context, String brand) {
		List<Dealership> allDealerships = getAllDealerships(context);

		ArrayList<Dealership> matchingDealerships = new ArrayList<Dealership>();
		Service service;
		for (Dealership dealership : allDealerships) {
			service = null;
			// Only the first service named New Truck Sales is checked; a dealership without one is
			// skipped.
			for (Service s : dealership.getServices()) {
				if (s.getName().equals("New Truck Sales")) {
					service = s;
					break;
				}
			}
			if (service != null) {

				boolean didFind = false;
				for (VehicleType vt : service.getVehicletypes()) {

					for (Type t : vt.getBrands()) {
						if (t.getItem().equals(brand)) {

							matchingDealerships.add(dealership);
							didFind = true;
							break;
						}
					}
					// didFind also ends the outer loop, so a dealership is added at most once even
					// when several vehicle types list the brand.
					if (didFind) {
						break;
					}

				}

			}
		}

		return matchingDealerships;
	}

	public ArrayList<Dealership> searchDealerships(Context context,
			String service, String type, String tag) {
		List<Dealership> allDealerships = getAllDealerships(context);

		ArrayList<Dealership> list = new ArrayList<Dealership>();
		String searchTerm = TermMapping.mapDisplayToSearch(service);
		// When the mapped service is Other Services, the type argument names the actual service
		// and no type filter applies.
		if (searchTerm.equals("Other Services")) {
			searchTerm = type;
			type = null;
		}
		// A null term, All or Used Truck Sales skips filtering. The cast below holds because
		// getAllDealerships always returns a new ArrayList.
		if (searchTerm == null || searchTerm.equals("All")
				|| searchTerm.equals("Used Truck Sales")) {
			// no filter: every dealership matches
			list = (ArrayList<Dealership>) allDealerships;
		} else {

			Service service1;
			for (Dealership d : allDealerships) {

				// With no type filter, a dealership is added for each service whose name matches.
				if (type == null || type.equals("All")) {
					for (Service s : d.getServices()) {
						if (s.getName().equals(searchTerm)) {
							list.add(d);
						}

					}
				} else {
					service1 = null;
					for (Service s : d.getServices()) {
						if (s.getName().equals(searchTerm)) {
							service1 = s;
							break;
						}
					}
					if (service1 != null) {
						// Repair services match the type against the service's truck types, then
						// match an optional tag against that truck type's repair types; a null tag
						// or All means any.
						if (searchTerm == "Repair Services") {
							TruckType searchedTruckType = null;
							for (TruckType t : service1.getTrucktypes()) {
								if (t.getType().equals(type)) {
									searchedTruckType = t;
									break;
								}
							}
							if (searchedTruckType != null) {
								if (tag == null || tag.equals("All")) {

									list.add(d);
								} else {
									if (searchedTruckType.getRepairTypes() != null) {
										for (Type t : searchedTruckType
												.getRepairTypes()) {
											if (t.getItem().equals(tag)) {

												list.add(d);
												break;
											}
										}

									}
								}
							}
						} else if (searchTerm == "Parts") {
							// Parts and leasing ignore the tag. Here the type is matched against
							// part types, and in the leasing branch below it is matched against
							// the service's brands.
							for (Type t : service1.getParttypes()) {
								if (t.getItem().equals(type)) {
									list.add(d);
									break;
								}
							}
						} else if (searchTerm == "New Truck Sales") {
							// New truck sales work like repair services, using vehicle types and
							// their brands in place of truck types and repair types.
							VehicleType searchedVehicleType = null;
							for (VehicleType vt : service1.getVehicletypes()) {
								if (vt.getType().equals(type)) {
									searchedVehicleType = vt;
									break;
								}
							}
							if (searchedVehicleType != null) {
								if (tag == null || tag.equals("All")) {
									list.add(d);
								} else {
									if (searchedVehicleType.getBrands() != null) {
										for (Type t : searchedVehicleType
												.getBrands()) {
											if (t.getItem().equals(tag)) {
												list.add(d);
												break;
											}
										}

									}
								}
							}
						} else if (searchTerm == "Leasing") {
							for (Type t : service1.getBrands()) {
								if (t.getItem().equals(type)) {
									list.add(d);
									break;
								}
							}
						}
					}

				}

			}
		}

		return list;
	}

	public String getAddressFromLatLong(LatLng latLng) {
		// Reads the static cache directly, so getAllDealerships must have filled it first. The
		// first dealership within 0.00001 degrees on both axes wins; if none is that close, the
		// method returns null.
		for (Dealership d : allDealerships) {
			double latdiff = Math.abs(d.getLatitude() - latLng.latitude);
			double longdiff = Math.abs(d.getLongitude() - latLng.longitude);
			if (latdiff < .00001 && longdiff < 0.00001) {
				return d.getAddress().getOneLineAddress();
			}
		}
		return null;
	}

	public Dealership getDealershipByIndex(Context context, int id) {

		List<Dealership> allDealerships = getAllDealerships(context);
		// id is a list position; a value outside 0 to size minus one throws
		// IndexOutOfBoundsException.
		return allDealerships.get(id);
	}
}
