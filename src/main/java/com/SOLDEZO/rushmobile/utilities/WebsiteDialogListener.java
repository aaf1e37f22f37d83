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

public class WebsiteDialogListener implements View.OnClickListener {
	
	String message;
	Context context;
	String url;
	
	public WebsiteDialogListener(String _url, String _message, Context _context) {
		this.message = _message;
		this.context = _context;
		this.url = _url;
	}
	
	// the intent started on Yes: the url in a browser
	protected Intent yesIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
	
	@Override
	public void onClick(View v) {
		// AlertDialog inside of onClick event
	   
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //User yes clicked, open the url in a browser
		        	Intent browserIntent = yesIntent();
		        	context.startActivity(browserIntent);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //User no clicked, do nothing
		            break;
		        }
		    }
		};
		
		/*
		 * Use the builder class for convenient dialog construction
		 */
		
		AlertDialog dialog = new AlertDialog.Builder(context)
		       .setMessage(message)
		       .setPositiveButton("Yes", dialogClickListener)
		       .setNegativeButton("No", dialogClickListener)
		       .show();
		
		/*
		 * Change the fonts of the components within the dialog from their defaults
		 */
		
		// Set the dialog's message font
		TextView messageTV = (TextView)dialog.findViewById(android.R.id.message);
		FontUtilities.setTextViewFont(messageTV, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
		
		// Set the dialog's "Yes" button font
		Button yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		FontUtilities.setButtonFont(yesBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
		
		// Set the dialog's "No" button font
		Button noBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		FontUtilities.setButtonFont(noBtn, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, context.getAssets());	
	}
	
}
