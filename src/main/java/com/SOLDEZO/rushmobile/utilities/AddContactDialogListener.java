/*
 * Shows a yes/no dialog with a given message when its view is clicked, and on Yes opens the
 * contacts insert screen prefilled with the name, phone, email and postal address given to the
 * constructor. No closes the dialog without other action. After the dialog is shown, its message
 * and both buttons are given the same font.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;

public class AddContactDialogListener implements OnClickListener {
	
	/**
	 * These values are fixed at construction and reused on every click.
	 */
	String message, name, email, phoneNumber, address;
	Context context;
	
	public AddContactDialogListener(String _message, final String _name, final String _email, final String _phoneNumber, final String _address, Context _context)
	{
		message = _message;
		context = _context;
		address = _address;
		name = _name;
		email = _email;
		phoneNumber = _phoneNumber;
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves both buttons and tells them apart by the which argument.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which) {
		        case DialogInterface.BUTTON_POSITIVE:
		        	//save the contact here:
		        	Intent intent = new Intent(Intent.ACTION_INSERT);
		        	
		            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		            
		            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
		            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		            context.startActivity(intent);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
		
		// The message view and buttons are looked up only after show(), since before that the
		// dialog's views are not yet created and getButton returns null.
		TextView messageTV = (TextView) dialog.findViewById(android.R.id.message);
		FontUtilities.setTextViewFont(messageTV, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());
		
		Button yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        FontUtilities.setButtonFont(yesBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());
        
        Button noBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        FontUtilities.setButtonFont(noBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());
	}
}
