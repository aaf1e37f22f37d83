package com.SOLDEZO.rushmobile.utilities;

import android.content.Context;

/**
 * Yes/No dialog that opens the address in a maps web page (the URL form ViewInMapInfoWindowAdapter
 * uses).
 */
public class MapDialogListener extends WebsiteDialogListener {

	public MapDialogListener(String _address, String _message, Context _context) {
		super("http://maps.google.co.in/maps?q=" + _address, _message, _context);
	}
}
