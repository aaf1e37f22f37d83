/*
 * A truck category bound from JSON, with the repair types offered for it; the JSON key repairtypes
 * fills that list through setRepairTypes.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TruckType {

	private String type;
	// get type
	public String getType() {
		return type;
	}
	
	// set type
	public void setType(String type) {
		this.type = type;
	}
	
	private List<Type> repairtypes;
	// get repair types
		public List<Type> getRepairTypes() {
			return repairtypes;
		}
	
	// set repair types
	@JsonProperty("repairtypes")
	public void setRepairTypes(List<Type> repairtypes) {
		this.repairtypes = repairtypes;
	}
}
