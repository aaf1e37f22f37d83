package com.SOLDEZO.rushmobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Yes/No dialog that opens an e-mail to the address with the subject on Yes.
 */
public class EmailDialogListener extends WebsiteDialogListener {

	String subject;

	public EmailDialogListener(String _email, String _prompt, Context _context, String _subject) {
		super("mailto:" + _email, _prompt, _context);
		this.subject = _subject;
	}

	@Override
	protected Intent yesIntent() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		return emailIntent;
	}
}
