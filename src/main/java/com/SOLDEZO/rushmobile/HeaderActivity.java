/*
 * Hosts the app's content pages below a four-button tab bar and keeps the bar in step with the
 * page shown. Each goTo method records its tab in the static currentTabID and optionally replaces
 * the MainContent fragment. It then calls setActiveTab, which greys every button and whitens the
 * current one, and finally sets that tab's active icon. setActiveTab also reloads the
 * unviewed-specials badge from the database, so the badge updates on every tab change and resume.
 * Fragments such as the full-screen map call goToHomePage(false) to highlight a tab without
 * navigating.
 */
package com.SOLDEZO.rushmobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.SpecialsDataSource;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.activityTracker;

public class HeaderActivity extends FragmentActivity {

	/**
	 * Static, so the highlighted tab is shared by every instance of this activity. onCreate resets
	 * it to Home.
	 */
	private static int currentTabID = 0;
	private boolean firstCreate = true;
	/**
	 * Read from the launching intent, -1 when the extra is absent, and forwarded to every
	 * HomeFragment that goToHomePage builds.
	 */
	private int closestDealershipIndex = -1;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_header);					
		currentTabID = R.id.HomeMenuButton;				

		// Locks the phone in portrait mode
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();
		closestDealershipIndex = intent.getIntExtra("SELECTED_DEALERSHIP_INDEX", -1);
		
		
		// One listener serves all four tab buttons and dispatches on the clicked view's id. Each
		// path passes true, so a click always replaces the page.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
			   		case R.id.HomeMenuButton:
			   			goToHomePage(true);	
	                	break;
			   		case R.id.DealersMenuButton:
			   			goToDealersPage(true);	
	                	break;
			   		case R.id.SpecialsMenuButton:
			   			goToSpecialsPage(true);	
	                	break;
			   		case R.id.VideosMenuButton:
			   			goToVideosPage(true);	
	                	break;			   				   	
				}				
			}				
		};			
		
		Button homeButton = (Button)findViewById(R.id.HomeMenuButton);					
		Button dealersButton = (Button)findViewById(R.id.DealersMenuButton);	
		Button specialsButton = (Button)findViewById(R.id.SpecialsMenuButton);	
		Button videosButton = (Button)findViewById(R.id.VideosMenuButton);		
				
		homeButton.setOnClickListener(ocl);
		dealersButton.setOnClickListener(ocl);
		specialsButton.setOnClickListener(ocl);
		videosButton.setOnClickListener(ocl);		
		
	    FontUtilities.setButtonFont(homeButton, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, getAssets());
	    FontUtilities.setButtonFont(dealersButton, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, getAssets());
	    FontUtilities.setButtonFont(specialsButton, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, getAssets());
	    FontUtilities.setButtonFont(videosButton, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, getAssets());  	    
		
		boolean needsToReturnToYouTubePage = intent.getBooleanExtra("CAME_FROM_YOUTUBE", false);
		
		// CAME_FROM_YOUTUBE wins over the default tab. firstCreate starts true on every instance,
		// so otherwise Home is pushed here, unless the system restores the pages shown before.
		if (needsToReturnToYouTubePage && savedInstanceState == null) {
			goToVideosPage(true);
			firstCreate = false;
		} 
		else if (firstCreate && savedInstanceState == null) {
			
			goToHomePage(true);
			firstCreate = false;
		}
		setUnviewedSpecialsCount();	
	}
	
	/**
	 * Opens the specials data source only long enough to read the count. The badge is hidden at
	 * zero, so a 0 is never displayed.
	 */
	public void setUnviewedSpecialsCount() {
		TextView unviewedSpecialsCount = (TextView) findViewById(R.id.unviewedSpecialsCount);
		SpecialsDataSource sds = new SpecialsDataSource(this);
		sds.open();
		int unviewedCount = sds.getUnviewedCount();
		unviewedSpecialsCount.setText(Integer.toString(unviewedCount));
		sds.close();

		if(unviewedCount == 0){
			unviewedSpecialsCount.setVisibility(View.GONE);
		} else {
			unviewedSpecialsCount.setVisibility(View.VISIBLE);
		}
	}	
	
	
    @Override
    public void onResume() {
    	super.onResume();
        // Reapplies the highlight from currentTabID and reloads the badge count each time the
        // activity returns to the foreground.
        activityTracker.resume(this);
        setActiveTab();
    }			
	
	/**
	 * With changeFragment false, only the tab bar is updated and the shown page stays.
	 */
	public  void goToHomePage(Boolean changeFragment) {
		currentTabID = R.id.HomeMenuButton;
		View view = findViewById(R.id.commonlayout);
		
		if (changeFragment) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			Fragment homeFragment = new HomeFragment();	
			
			// Only the dealership index goes in the bundle; IS_SELECTED_DEALERSHIP is not set
			// here.
			Bundle bundle = new Bundle();
			bundle.putInt("SELECTED_DEALERSHIP_INDEX", closestDealershipIndex);
			homeFragment.setArguments(bundle);	
			
			trans.replace(R.id.MainContent, homeFragment);
			// Each tab change adds a back-stack entry, so Back steps through the tabs visited
			// earlier. The first page has none, so Back on it leaves the activity.
			if (getSupportFragmentManager().findFragmentById(R.id.MainContent) != null)
				trans.addToBackStack(null);
			trans.commit();
		}

		// setActiveTab must run before the active icon is set, because it resets every icon to its
		// inactive drawable.
		setActiveTab();
		Button homeButton = (Button) view.findViewById(R.id.HomeMenuButton);
		homeButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.home_active, 0, 0);
	
	}
	
	public  void goToDealersPage(Boolean changeFragment) {
		currentTabID = R.id.DealersMenuButton;
		View view = findViewById(R.id.commonlayout);
		
		if (changeFragment) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			Fragment dealerSearchFragment = new DealersSearchFragment();
			trans.replace(R.id.MainContent, dealerSearchFragment);
			// Unlike Home and Videos, Dealers always adds a back-stack entry, even when
			// MainContent is empty.
			trans.addToBackStack(null);
			trans.commit();
		}

		setActiveTab();
		Button dealersButton = (Button) view.findViewById(R.id.DealersMenuButton);
		dealersButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.dealers_active, 0, 0);
		
	
	}	
	
	public  void goToSpecialsPage(Boolean changeFragment) {
		currentTabID = R.id.SpecialsMenuButton;
		View view = findViewById(R.id.commonlayout);
		if (changeFragment) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			Fragment specialsFragment = new SpecialsFragment();
			trans.replace(R.id.MainContent, specialsFragment);
			trans.addToBackStack(null);
			trans.commit();
		}
		// The Specials tab draws its icon in a separate ImageView rather than as a compound
		// drawable, so the active image is set on that view.
		setActiveTab();
		((ImageView)view.findViewById(R.id.SpecialMenuButtonImage)).setImageResource(R.drawable.specials_active);
	}
	
	public  void goToVideosPage(Boolean changeFragment) {
		currentTabID = R.id.VideosMenuButton;
		View view = findViewById(R.id.commonlayout);
		if (changeFragment) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			Fragment videosFragment = new VideosFragment();
			trans.replace(R.id.MainContent, videosFragment);
			// Same first-page rule as Home. Opening straight into Videos through CAME_FROM_YOUTUBE
			// therefore adds no entry, and Back leaves the activity.
			if (getSupportFragmentManager().findFragmentById(R.id.MainContent) != null)
				trans.addToBackStack(null);
			trans.commit();
		}
		setActiveTab();
		Button videosButton = (Button) view.findViewById(R.id.VideosMenuButton);
		videosButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.video_active, 0, 0);
	
	}	
	
	public void setActiveTab()
	{
		setUnviewedSpecialsCount();
		View view = findViewById(R.id.commonlayout);
		Button homeButton = (Button) view.findViewById(R.id.HomeMenuButton);			
		Button dealersButton = (Button) view.findViewById(R.id.DealersMenuButton);	
		Button specialsButton = (Button) view.findViewById(R.id.SpecialsMenuButton);
		Button videosButton = (Button) view.findViewById(R.id.VideosMenuButton);  
		
		// Every tab's text is reset to #AEAEAE grey; only the current tab is set to #FFFFFF white
		// below.
		homeButton.setTextColor(Color.parseColor("#AEAEAE"));
		dealersButton.setTextColor(Color.parseColor("#AEAEAE"));
		specialsButton.setTextColor(Color.parseColor("#AEAEAE"));				
		videosButton.setTextColor(Color.parseColor("#AEAEAE"));											
		
		homeButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.home, 0, 0);
		dealersButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.dealers, 0, 0);	
		videosButton.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.video, 0, 0);
		
		((ImageView)view.findViewById(R.id.SpecialMenuButtonImage)).setImageResource(R.drawable.specials);	
		
		// currentTabID must hold one of the four button ids; onCreate sets it to Home before any
		// call reaches here.
		Button selectedBtn = (Button) view.findViewById(currentTabID);
		selectedBtn.setTextColor(Color.parseColor("#FFFFFF"));		
	}
}
