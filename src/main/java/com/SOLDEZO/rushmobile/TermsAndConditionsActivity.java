/*
 * Inflates the terms layout and sets its fonts. The Agree handler opens
 * TermsAndConditionsDataSource, records the agreement and closes it before starting
 * HeaderActivity, so the agreement is stored before the tabs appear.
 */
package com.SOLDEZO.rushmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.TermsAndConditionsDataSource;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;

/**
 * Shows the terms. Agree stores the agreement and goes on to HeaderActivity with the dealership
 * index this screen was started with.
 */
public class TermsAndConditionsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);

		TextView termsText = (TextView) findViewById(R.id.termsText);
		FontUtilities.setTextViewFont(termsText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, getAssets());

		Button agreeButton = (Button) findViewById(R.id.agreeButton);
		FontUtilities.setButtonFont(agreeButton, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, getAssets());
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsAndConditionsDataSource ds = new TermsAndConditionsDataSource(TermsAndConditionsActivity.this);
				ds.open();
				ds.markAgreed();
				ds.close();
				Intent mainIntent = new Intent(TermsAndConditionsActivity.this, HeaderActivity.class);
				// The index is passed through unchanged; -1 goes on when this screen was started
				// without one.
				mainIntent.putExtra("SELECTED_DEALERSHIP_INDEX", getIntent().getIntExtra("SELECTED_DEALERSHIP_INDEX", -1));
				startActivity(mainIntent);
				// Finishing takes the terms off the back stack, so Back from the tabs does not
				// return here.
				finish();
			}
		});
	}
}
