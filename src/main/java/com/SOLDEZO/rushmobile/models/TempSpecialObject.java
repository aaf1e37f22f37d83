/*
 * Jackson bean keeping only a url; any other JSON properties are dropped on read.
 */
package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TempSpecialObject {

	private String url;

	// get url
	public String getUrl() {
		return url;
	}

	// set url
	public void setUrl(String url) {
		this.url = url;
	}
}
