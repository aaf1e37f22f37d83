package com.SOLDEZO.rushmobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;

public class PhoneDialogListener implements View.OnClickListener {
	
	String message;
	Context context;
	String phone;
	
	public PhoneDialogListener(String _phone, String _message, Context _context) {
		this.message = _message;
		this.context = _context;
		this.phone = _phone;
	}
	
	@Override
	public void onClick(View v) {
		// AlertDialog inside of onClick event
	   
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //User yes clicked, open the dialer with the number
		        	Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		        	context.startActivity(dialIntent);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //User no clicked, do nothing
		            break;
		        }
		    }
		};
		
		AlertDialog dialog = new AlertDialog.Builder(context)
		       .setMessage(message)
		       .setPositiveButton("Yes", dialogClickListener)
		       .setNegativeButton("No", dialogClickListener)
		       .show();
		
		// Set the fonts of the dialog's message and buttons
		TextView messageTV = (TextView)dialog.findViewById(android.R.id.message);
		FontUtilities.setTextViewFont(messageTV, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
		Button yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		FontUtilities.setButtonFont(yesBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
		Button noBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		FontUtilities.setButtonFont(noBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
	}
	
}
