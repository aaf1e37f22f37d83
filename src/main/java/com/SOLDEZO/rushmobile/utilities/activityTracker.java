package com.SOLDEZO.rushmobile.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.SOLDEZO.rushmobile.DAO.LastUseDataSource;
import com.SOLDEZO.rushmobile.SplashActivity;

import java.util.Date;

public class activityTracker {
	public static void resume(Context con)
	{
		Date d = new Date();
		LastUseDataSource lds = new LastUseDataSource(con);
		lds.open();
		Date lastUse = lds.getLastUse();
		lds.setDateTime(d);
		lds.close();
		//so we have milliseconds now take the difference and divide by 60000 to get minutes since last use
		long diff = d.getTime() / 60000 - lastUse.getTime()/ 60000;
		if((int)diff > 60)
		{
			// more than an hour since last use: go back to the splash screen
			Intent mainIntent = new Intent(con,SplashActivity.class);
	    	con.startActivity(mainIntent);
	    	((Activity)con).finish();
		}
	}
	public static void start(Context con)
	{
		Date d = new Date();
		LastUseDataSource lds = new LastUseDataSource(con);
		lds.open();
		lds.setDateTime(d);
		lds.close();
	}
}
