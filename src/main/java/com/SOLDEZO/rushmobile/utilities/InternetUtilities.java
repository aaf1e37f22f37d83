package com.SOLDEZO.rushmobile.utilities;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class InternetUtilities {

	// get headers
	public static Header[] getHeaders() {
		return new Header[] { new BasicHeader("Accept", "application/json") };
	}

	/**
	 * With the system property rushmobile.server set (a base URL), returns the URL with its
	 * scheme, host and port replaced by that base, path and query kept; else the URL unchanged.
	 */
	public static String resolveUrl(String url) {
		String base = System.getProperty("rushmobile.server");
		if (base == null || base.isEmpty()) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = hostStart;
		while (pathStart < url.length() && url.charAt(pathStart) != '/' && url.charAt(pathStart) != '?') {
			pathStart++;
		}
		return base + url.substring(pathStart);
	}
}
