/*
 * A CountDownTimer that animates trailing dots after a fixed text in a TextView on each tick and
 * leaves the plain text when it finishes.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.os.CountDownTimer;
import android.widget.TextView;

public class AnimateEllipse extends CountDownTimer {

	private TextView tv;
	private String text;
	private int count = 0;
	
	public AnimateEllipse(long millisInFuture, long countDownInterval, String _text, TextView _tv) {
		super(millisInFuture, countDownInterval);
		
		tv = _tv;
		text = _text;
	}

	@Override
	public void onFinish() {
		tv.setText(text);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String currText = (String) tv.getText();
		
		// Every tick updates the text. Each update cycles text, text., text.., text...
		if (count % 4 == 0)
		{
			currText = text;
		}
		else
		{
			// A dot is added to whatever the TextView shows, so this relies on the previous tick
			// having written it.
			currText += "."; 
		}
		
		count++;
		tv.setText(currText);
	}
}
