package com.SOLDEZO.rushmobile.utilities;

/**
 * Maps the search labels shown in BranchSearch to the service names in the branch data and back.
 * Results are interned, so they are the very string constants that callers compare with ==.
 */
public class TermMapping {

	public static String mapDisplayToSearch(String display) {
		if ("New Sales".equals(display)) {
			return "New Truck Sales";
		}
		if ("Used Sales".equals(display)) {
			return "Used Truck Sales";
		}
		return display == null ? null : display.intern();
	}

	public static String mapSearchToDisplay(String search) {
		if ("New Truck Sales".equals(search)) {
			return "New Sales";
		}
		if ("Used Truck Sales".equals(search)) {
			return "Used Sales";
		}
		return search == null ? null : search.intern();
	}
}
