package com.SOLDEZO.rushmobile.utilities;

import android.content.Context;

/**
 * Yes/No dialog that opens the inventory page of a city and dealer code, new or used when invType
 * is "new" or "used", both when it is empty.
 */
public class InventoryDialogListener extends WebsiteDialogListener {

	public InventoryDialogListener(String _city, String _code, String _invType, String _message, Context _context) {
		super("http://inventory.dealer-data.example/" + _city + "/" + _code
				+ (_invType.isEmpty() ? "" : "/" + _invType), _message, _context);
	}
}
