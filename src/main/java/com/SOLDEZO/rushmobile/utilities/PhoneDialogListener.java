package com.SOLDEZO.rushmobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Yes/No dialog that opens the dialer with the phone number on Yes.
 */
public class PhoneDialogListener extends WebsiteDialogListener {

	public PhoneDialogListener(String _phone, String _message, Context _context) {
		super("tel:" + _phone, _message, _context);
	}

	@Override
	protected Intent yesIntent() {
		return new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	}
}
