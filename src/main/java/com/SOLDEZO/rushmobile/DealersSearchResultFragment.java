/*
 * Shows dealership search results as a numbered list and a map of numbered pins, driven by the
 * caller's arguments and by the expanded search box, which holds three cascading filter spinners,
 * a zip field and distance tabs. onResume builds and connects a location client, and onConnected
 * then runs searchDealerships. That method picks the filter terms, queries DealershipDataSource
 * and narrows the hits to the nearest ones around the searched zip or the device's last known
 * location. It then hands them to setUpMapIfNeeded, addResultViews and zoomMap. The inflated view
 * and the search and map expanded flags are static, so they outlive one fragment instance, and
 * toggleSearch and toggleMap both read the flags to keep box visibility and list height
 * consistent.
 */
package com.SOLDEZO.rushmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.DAO.ZipLatLongDataSource;
import com.SOLDEZO.rushmobile.models.Dealership;
import com.SOLDEZO.rushmobile.models.Distance;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.models.ZipLatLng;
import com.SOLDEZO.rushmobile.utilities.BranchSearch;
import com.SOLDEZO.rushmobile.utilities.Constant;
import com.SOLDEZO.rushmobile.utilities.ErrorDialogs;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.ViewInMapInfoWindowAdapter;
import com.SOLDEZO.rushmobile.utilities.activityTracker;
import com.SOLDEZO.rushmobile.utilities.locationUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the location-client callback, the location listener, the distance-tab
 * click handler and the marker click handler, so all these callbacks share the fields below.
 */
public class DealersSearchResultFragment extends Fragment 
	implements 
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		View.OnClickListener,
		GoogleMap.OnMarkerClickListener
{
	/**
	 * The inflated layout is held statically, so a later instance can reuse it, and every helper
	 * below looks up its views through it rather than through getView().
	 */
	private static View view;
	/**
	 * The repeat interval and the fastest interval are Integer.MAX_VALUE milliseconds, about 24.8
	 * days, so updates after the request in onConnected are spaced far apart; onLocationChanged
	 * ignores them and searches read getLastLocation instead.
	 */
	private static final LocationRequest mLocationRequest = LocationRequest.create()
		        .setInterval(Integer.MAX_VALUE)
		        .setFastestInterval(Integer.MAX_VALUE)
		        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private GoogleApiClient mLocationClient;
	private GoogleMap mMap;
	/**
	 * Zip typed by the user or passed in; null sends searchDealerships straight to the
	 * device-location branch, and a zip whose lookup throws falls back to that branch too.
	 */
	private String SearchedZip;
	EditText ZipCodeField;
	/**
	 * Option lists backing spinner1, spinner2 and spinner3; the index fields below point into
	 * them, and the second and third lists are null while that level has no options.
	 */
	private List<String> firstFilterList;
	private List<String> secondFilterList;
	private List<String> thirdFilterList;
	/**
	 * Selected positions in the three filter lists, with -1 when none is set; searchDealerships
	 * turns them into terms only after the first search.
	 */
	private int filterTerm1Index = -1;
	private int filterTerm2Index = -1;
	private int filterTerm3Index = -1;
	/**
	 * List height in dp while the search box is collapsed; onCreateView converts it to pixels
	 * once, and toggleSearch halves it while the box is expanded.
	 */
	private  static final int originalScrollHeightIndp = 200;
	private int originalScrollHeightInpx = 0;
	/**
	 * Static, so the expanded state carries over to the next instance; onCreateView toggles when
	 * it is true, which leaves the new view collapsed with the flag false.
	 */
	private static boolean searchExpanded = false;
	private static boolean mapExpanded = false;
	/**
	 * When true, the next rebuild of spinner2 (or spinner3 for the next flag) selects the index
	 * taken from the arguments instead of 0, then the flag clears so later rebuilds start at 0.
	 */
	private boolean keepSecondfilter = false;
	private boolean keepThirdfilter = false;
	/**
	 * Filter terms from the arguments, used as they are for the first search only, before the
	 * spinners have been read.
	 */
	private String initialTerm1 = null;
	private String initialTerm2 = null;
	private String initialTerm3 = null;
	/**
	 * True until the first searchDealerships call, which uses the initial terms and clears it.
	 */
	private boolean initialSearch = true;
	/**
	 * Distance cap in miles handed to getNearestDealerships; 0 is the value the All tab sets.
	 */
	private int maxDistance = 0;
	/**
	 * Set from the QUICK_SEARCH argument; any search after the first switches it off, so the
	 * spinner filters take over.
	 */
	private boolean quickSearch = false;
	private int quickSearchType = 0;
	private String quickSearchQuery = null;
		
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The static view may still be attached to a previous instance's container, and a view can
		// have only one parent, so it is detached before being returned again.
		if (view != null) 
		{
		    ViewGroup parent = (ViewGroup) view.getParent();
		    if (parent != null)
		        parent.removeView(view);
		}
		try 
		{
		    // If inflation throws, the view held from before stays in use.
		    view = inflater.inflate(R.layout.fragment_dealers_search_results, container, false);
		} 
		catch (InflateException e) 
		{
		}
		
		try
		{
			// Any failure reading the arguments leaves the zip null, which selects the
			// location-based search.
			SearchedZip = this.getArguments().getString("ENTERED_ZIP_CODE");
		}
		catch(Exception e)
		{
			SearchedZip = null;
		}
		

		try
		{
			quickSearchType = this.getArguments().getInt("QUICK_SEARCH");
			quickSearchQuery = this.getArguments().getString("QUICK_SEARCH_TERM");
		}
		catch(Exception e)
		{
			quickSearchType = -1;
		}
		
		//Quick search types: 1 = by brand, 2 = by state, 3 = by zip code, 4 = all locations
		if(this.quickSearchType <= 0)
		{
			this.quickSearch = false;
		}
		else
		{
			this.quickSearch = true;
			
		}
				
		try
		{
			filterTerm1Index = this.getArguments().getInt("FILTER_1_INDEX");
		}
		catch(Exception e)
		{
			filterTerm1Index = -1;
		}
		
		try
		{
			filterTerm2Index = this.getArguments().getInt("FILTER_2_INDEX");
			keepSecondfilter = true;
		}
		catch(Exception e)
		{
			filterTerm2Index = -1;
		}
		
		try
		{
			filterTerm3Index = this.getArguments().getInt("FILTER_3_INDEX");
			keepThirdfilter = true;
		}
		catch(Exception e)
		{
			filterTerm3Index = -1;
		}
		
		initialTerm1 = this.getArguments().getString("FILTER_1_TERM");
		initialTerm2 = this.getArguments().getString("FILTER_2_TERM");
		initialTerm3 = this.getArguments().getString("FILTER_3_TERM");
		maxDistance = this.getArguments().getInt("DISTANCE");
		// Highlights the tab that matches the passed distance; a value outside the list, such as
		// 75, highlights the 50 tab while maxDistance keeps 75 until a tab is clicked.
		if(maxDistance == 100)
		{
			setSelectedDistanceTab(view.findViewById(R.id.distance100));
		}
		else if(maxDistance == 200)
		{
			setSelectedDistanceTab(view.findViewById(R.id.distance200));
		}
		else if(maxDistance == 300)
		{
			setSelectedDistanceTab(view.findViewById(R.id.distance300));
		}
		else if(maxDistance == 500)
		{
			setSelectedDistanceTab(view.findViewById(R.id.distance500));
		}
		else if(maxDistance == 0)
		{
			setSelectedDistanceTab(view.findViewById(R.id.distanceAll));
		}
		else
		{
			setSelectedDistanceTab(view.findViewById(R.id.distance50));
		}
		
		
		final float scale = this.getActivity().getResources().getDisplayMetrics().density;
		// Converts 200 dp to pixels with rounding; at density 1.5 this gives 200 * 1.5 + 0.5 =
		// 300.5, truncated to 300.
		originalScrollHeightInpx = (int) (originalScrollHeightIndp * scale + 0.5f);
    	
		// All six distance tabs go to this fragment's onClick, which updates maxDistance and the
		// highlight but does not start a search.
		Button distance50Button = (Button) view.findViewById(R.id.distance50);
		distance50Button.setOnClickListener(this);
		Button distance100Button = (Button) view.findViewById(R.id.distance100);
		distance100Button.setOnClickListener(this);
		Button distance200Button = (Button) view.findViewById(R.id.distance200);
		distance200Button.setOnClickListener(this);
		Button distance300Button = (Button) view.findViewById(R.id.distance300);
		distance300Button.setOnClickListener(this);
		Button distance500Button = (Button) view.findViewById(R.id.distance500);
		distance500Button.setOnClickListener(this);
		Button distanceAllButton = (Button) view.findViewById(R.id.distanceAll);
		distanceAllButton.setOnClickListener(this);
		
		RelativeLayout toggleSearchButton = (RelativeLayout) view.findViewById(R.id.narrowSearchBox);
		toggleSearchButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				toggleSearch();		
			}
		});
		
		ZipCodeField = (EditText) view.findViewById(R.id.ZipCodeField);
		
		// Re-search: hides the keyboard and toggles the search box, then reads the zip field and
		// all three spinner positions before searching with research=true, so the map markers are
		// rebuilt.
		ImageView researchButton = (ImageView) view.findViewById(R.id.searchDealerships);
        researchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) 
            {
            	InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	        // The window token is null when nothing has focus, which avoids calling
    	        // getWindowToken on a null view.
    	        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                        getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    	        toggleSearch();
            	SearchedZip = ZipCodeField.getText().toString();
            	Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner1);
      		  	Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner2);
      		  	Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner3);
      		  	filterTerm1Index = spinner1.getSelectedItemPosition();
      		  	filterTerm2Index = spinner2.getSelectedItemPosition();
      		  	filterTerm3Index = spinner3.getSelectedItemPosition();
            	searchDealerships(true);
            }
        });
		
		ImageView ToggleMapSize = (ImageView) view.findViewById(R.id.ToggleMapSize);
		ToggleMapSize.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				toggleMap();		
			}
		});
			
		
		// The third level ends the cascade, so its listener only records the index and turns the
		// selected text white.
		AdapterView.OnItemSelectedListener spinner3Listner = new AdapterView.OnItemSelectedListener() 
	    {
    	    @Override
    	    public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) 
    	    {
    	    	TextView selectedText = (TextView) arg1; 
    	    	selectedText.setTextColor(Color.parseColor("#FFFFFF"));
    	    	filterTerm3Index = index;
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> arg0) 
    	    {
    	    }
	    }; 
	    
	    final Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner1);
		final Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner2);
		final Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner3);
		spinner3.setOnItemSelectedListener(spinner3Listner);
		AssetManager am = this.getActivity().getAssets();
		TextView near = (TextView) view.findViewById(R.id.near);
		FontUtilities.setTextViewFont(near, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD, am);
		TextView nearZip = (TextView) view.findViewById(R.id.nearZip);
		FontUtilities.setTextViewFont(nearZip, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD, am);
		TextView narrowSearchText = (TextView) view.findViewById(R.id.narrowSearchText);
		FontUtilities.setTextViewFont(narrowSearchText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView ZipCode = (TextView) view.findViewById(R.id.ZipCode);
		FontUtilities.setTextViewFont(ZipCode, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setEditTextFont(ZipCodeField, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView spinner1Title = (TextView) view.findViewById(R.id.spinner1Title);
		FontUtilities.setTextViewFont(spinner1Title, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView DistanceText = (TextView) view.findViewById(R.id.DistanceText);
		FontUtilities.setTextViewFont(DistanceText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		final TextView spinner2Title =(TextView) view.findViewById(R.id.spinner2Title);
		FontUtilities.setTextViewFont(spinner2Title, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		final TextView spinner3Title = (TextView) view.findViewById(R.id.spinner3Title);
		FontUtilities.setTextViewFont(spinner3Title, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		final RelativeLayout spinner2RL = (RelativeLayout)  view.findViewById(R.id.spinner2RL);
		final RelativeLayout spinner3RL =  (RelativeLayout) view.findViewById(R.id.spinner3RL);
	    // Passing null for both levels yields the top-level list; the pair's first element is not
	    // used here.
	    firstFilterList = BranchSearch.getNextLevelListAndName(null, null).second;
  		ArrayAdapter<String> firstFilterAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, firstFilterList);
  		firstFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		spinner1.setAdapter(firstFilterAdapter);
  		
  		// First cascade step: each spinner1 selection rebuilds spinner2 from the next level for
  		// the chosen term, or hides it when getNextLevelListAndName returns null. It also hides
  		// spinner3 and clears its list, because any old third level belonged to the previous
  		// choice.
  		AdapterView.OnItemSelectedListener spinner1Listener = new AdapterView.OnItemSelectedListener() 
	    {
    	    @Override
    	    public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) 
    	    {
    	    	TextView selectedText = (TextView) arg1; 
    	    	selectedText.setTextColor(Color.parseColor("#FFFFFF"));
    	    	filterTerm1Index = index;
    	    	String selectedFilter = firstFilterList.get(index);
    	    	
    	    	// Choosing Insurance opens InsuranceFragment in MainContent, added to the back
    	    	// stack so Back returns to these results.
    	    	if(selectedFilter.equals("Insurance"))
    	    	{
    	    		spinner1.setSelection(0); //Reset the filter before opening the insurance page.
    	    		
        	    	FragmentTransaction trans = getFragmentManager().beginTransaction();	
        	    	InsuranceFragment inf = new InsuranceFragment();
        	    
    	    		trans.replace(R.id.MainContent, inf);
    			    trans.addToBackStack(null);
    			    trans.commit();
    	    	}
    	    	
    	    	// The pair's first element becomes spinner2's title and its second element becomes
    	    	// the option list.
    	    	Pair<String, ArrayList<String>> secondValues = BranchSearch.getNextLevelListAndName(selectedFilter, null);
    	    	if(secondValues != null)
    	    	{
    	    		secondFilterList = secondValues.second;  		
          		  	ArrayAdapter<String> secondFilterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, secondFilterList);
          		  	secondFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		  	spinner2.setAdapter(secondFilterAdapter);
          		  	spinner2RL.setVisibility(View.VISIBLE);
          		  	spinner2Title.setText(secondValues.first); 
          		  	if(keepSecondfilter)
          		  	{
          		  		spinner2.setSelection(filterTerm2Index, true);
          		  		keepSecondfilter = false;
          		  	}
          		  	else
          		  	{
          		  		spinner2.setSelection(0, true);
          		  	}

    	    	}
    	    	else
    	    	{
    	    		secondFilterList = null; 
    	    		spinner2RL.setVisibility(View.GONE);
    	    	}   		  		
    	    	spinner3RL.setVisibility(View.GONE);
    	    	thirdFilterList = null;
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> arg0) 
    	    {
    	    }
	    };  
	    
	    
	    
	    // Second cascade step: a spinner2 selection may open the parts screen, and in every case
	    // it records the index and rebuilds spinner3 from the pair of first and second terms.
	    AdapterView.OnItemSelectedListener spinner2Listener = new AdapterView.OnItemSelectedListener() 
	    {
    	    @Override
    	    public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) 
    	    {
    	    	((TextView) arg1).setTextColor(Color.parseColor("#FFFFFF"));
    	    	
    	    	String selectedFilter2 = secondFilterList.get(index);
    	    	
    	    	// These three second-level terms open PartsFragment with a number in its
    	    	// PHONE_NUMBER argument: one number for Tow Parts and another for Refuse Parts and
    	    	// Crane Parts.
    	    	if(selectedFilter2.equals("Refuse Parts") || selectedFilter2.equals("Crane Parts") || selectedFilter2.equals("Tow Parts"))
    	    	{
    	    		String partsPhoneNumber;
    	    		if(selectedFilter2.equals("Tow Parts"))
        	    	{
        	    		partsPhoneNumber = "800-555-0100";
        	    	}
        	    	else
        	    	{
        	    		partsPhoneNumber = "800-555-0101";
        	    	}
    	    		FragmentTransaction trans = getFragmentManager().beginTransaction();
    	    		Bundle bundle = new Bundle();  
    	    		bundle.putString("PHONE_NUMBER", partsPhoneNumber);
                    PartsFragment pf = new PartsFragment();
                    pf.setArguments(bundle);
    			    trans.replace(R.id.MainContent, pf);
    			    trans.addToBackStack(null);
    			    trans.commit();
    	    	}
    	    		filterTerm2Index = index; 
    	    	    	
    	    	// The first term is read from spinner1's current position, so the third level
    	    	// always matches what spinner1 shows.
    	    	String selectedFilter1 = firstFilterList.get(spinner1.getSelectedItemPosition());
    	    	
    	    	Pair<String, ArrayList<String>> thirdValues = BranchSearch.getNextLevelListAndName(selectedFilter1, selectedFilter2);
    	    	// Null means this pair has no third level, so spinner3 is hidden and its list
    	    	// cleared.
    	    	if(thirdValues != null)
    	    	{
    	    		thirdFilterList = thirdValues.second; 		
          		  	ArrayAdapter<String> thirdFilterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, thirdFilterList);
          		  	thirdFilterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		    spinner3.setAdapter(thirdFilterAdapter);
          		  	spinner3RL.setVisibility(View.VISIBLE);
          		  	spinner3Title.setText(thirdValues.first); 
          		  	if(keepThirdfilter)
          		  	{
          		  		spinner3.setSelection(filterTerm3Index, true);
          		  		keepThirdfilter = false;
          		  	}
          		  	else
          		  	{
          		  		spinner3.setSelection(0, true);
          		  	}
    	    	}
    	    	else
    	    	{
    	    		thirdFilterList = null; 
    	    		spinner3RL.setVisibility(View.GONE);
    	    	}
    	    }

    	    @Override
    	    public void onNothingSelected(AdapterView<?> arg0) 
    	    {
    	    }
	    };  
	    
	    spinner1.setOnItemSelectedListener(spinner1Listener);
	    spinner2.setOnItemSelectedListener(spinner2Listener);
	    
	    if(this.searchExpanded == true)
	    {
	    	this.toggleSearch();
	    }
		return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
	{
        super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
    public void onResume()
    {
        super.onResume();
        // Marks the activity as resumed and tells HeaderActivity that the dealers page is showing,
        // before the location client is prepared.
        activityTracker.resume(this.getActivity());
        ((HeaderActivity)this.getActivity()).goToDealersPage(false);
        setUpLocationClientIfNeeded();
        // Empties the list until the search that follows the connection fills it again.
        ListView resultsListView = (ListView)view.findViewById(R.id.resultsLayout);
        resultsListView.setAdapter(null);
        // The search starts from onConnected once this connection completes, not from here.
        mLocationClient.connect();
    }
	
	
	@Override
    public void onPause()
    {
        super.onPause();
        // Disconnects while paused; onResume reconnects the same client, which triggers a fresh
        // search.
        if(mLocationClient!=null)
        	mLocationClient.disconnect();
    }
    
	//Called when location service is connected. 
	@Override
	public void onConnected(Bundle arg0)
	{
		// Registers for updates at the request's long interval, then runs a search with
		// research=false, so markers are drawn only if no map is held yet.
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
		searchDealerships(false);
	}
	
	@Override
	public void onLocationChanged(Location arg0) 
	{
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) 
	{
		
	}
	
	/**
	 * Picks the terms, queries dealerships, narrows them around a centre point and fills the map
	 * and list. research=true forces the markers to be rebuilt even when a map already exists.
	 */
	private void searchDealerships(boolean research)
	{
		boolean searchedFailed = false;
		TextView nearZip = (TextView) view.findViewById(R.id.nearZip); 
		
		// Read once at the start; it is null when no fix is available, and that decides the
		// distance origin and whether the location fallback can run.
		Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
    	LatLng currentLatLng = null;
    	if(currentLocation != null)
    	{
    		currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
    	}
    	int searchLimit; 
    	// Count passed to getNearestDealerships; the zip and all-locations quick searches pass 1
    	// instead.
    	searchLimit = 400;
        Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        
        try
        {
        	// Reselecting the stored index lets spinner1's listener rebuild spinners 2 and 3 and
        	// apply any kept indices.
        	spinner1.setSelection(filterTerm1Index, true);
        }
        catch(Exception e){}
    	DealershipDataSource dds = new DealershipDataSource();
        String term1 = null;
        String term2 = null;
        String term3 = null;
        // The first search uses the argument terms; every later search reads the terms from the
        // lists.
        if(initialSearch)
        {
        	term1 = initialTerm1;
        	term2 = initialTerm2;
        	term3 = initialTerm3;
        	initialSearch=false;
        }
		else
		{
			quickSearch = false; //Turns off quick search when new search is triggered.
			// The three lookups run in order inside one try, so the first null list or bad index
			// leaves that term and all later ones null; for example, with no second level, term1
			// is set while term2 and term3 stay null.
			try
			{
				term1 = firstFilterList.get(filterTerm1Index);
				term2 = secondFilterList.get(filterTerm2Index);
				term3 = thirdFilterList.get(filterTerm3Index);

			}
			catch(Exception e)
			{

			}
		}

		// "Other Services" removes the distance cap, overriding the selected tab.
		if("Other Services".equals(term1))
		{
			maxDistance=0;
		}

		ArrayList<Dealership> dealers = new ArrayList<Dealership>();
		// Every quick-search case sets maxDistance to 0. Types 3 and 4 fetch "All" dealerships,
		// and type 3 also makes the quick query the searched zip, so the zip branch below centres
		// on it.
		if(quickSearch)
		{
			switch(quickSearchType)
			{
			case 1:
				maxDistance=0;
				dealers = dds.searchByBrand(getActivity(), quickSearchQuery);
				break;
			case 2:
				maxDistance=0;
				dealers = dds.searchByState(getActivity(), quickSearchQuery);
				break;
			case 3:
				maxDistance=0;
				dealers = dds.searchDealerships(getActivity(), "All", null, null);
				this.SearchedZip = quickSearchQuery;
				searchLimit = 1;
				break;
			case 4: 
				maxDistance=0;
				dealers = dds.searchDealerships(getActivity(), "All", null, null);
				searchLimit = 1;
        		break;
			}
		}
		else
		{
		
			dealers = dds.searchDealerships(getActivity(), term1, term2, term3);
		}
		// An empty result shows a notice and falls back to every dealership, so the steps below
		// work on the full set.
		if(dealers.size() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("No locations matched your search filters.\nSearch was completed without filters.")
				   .setCancelable(false)
				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				       // OK only dismisses the dialog; the fallback below has already run by then.
				       public void onClick(DialogInterface dialog, int which) {
				       }});
			AlertDialog alert = builder.create();
			alert.show();
			
	
			dealers = (ArrayList<Dealership>) dds.getAllDealerships(getActivity());
		}
		
		// Zip branch: the zip's coordinates are the search centre. Any exception during lookup,
		// narrowing or display sets searchedFailed, and the block below then retries from the
		// device location.
		if(this.SearchedZip != null)
		{
			ZipLatLongDataSource ds = new ZipLatLongDataSource(getActivity());
			// The data source is opened before the lookup and closed after the try, whether the
			// try succeeded or failed.
			ds.open();
			try
			{
				ZipLatLng zipLatLng = ds.getZipLatLngByZip(SearchedZip);
				LatLng searchedLatLng = zipLatLng.toLatLng();
				locationUtilities locUtils = new locationUtilities();
		    	List<Dealership> dealerships = locUtils.getNearestDealerships(searchLimit, searchedLatLng, getActivity(), dealers ,this.maxDistance);
		    	setUpMapIfNeeded(dealerships, research);
		    	Location searchedLocation = new Location("SearchedLocation");
		    	searchedLocation.setLatitude(Double.parseDouble(zipLatLng.getLatitude()));
		    	searchedLocation.setLongitude(Double.parseDouble(zipLatLng.getLongitude()));
		    	// List distances are measured from the device when its location is known,
		    	// otherwise from the zip's coordinates, so each row gets a non-null origin.
		    	if(currentLocation == null)
		    	{
		    		addResultViews(dealerships, searchedLocation);
		    	}
		    	else
		    	{
		    		addResultViews(dealerships, currentLocation);
		    	}
		    	zoomMap(dealerships);
		    	nearZip.setText(SearchedZip);
			}
			catch(Exception e)
			{
				searchedFailed = true;
			}
			ds.close();
		}
    	
		// Runs when there is no zip or the zip search failed; without a last known location it
		// only shows an error dialog and leaves the map and list as they were.
		if(this.SearchedZip == null || searchedFailed == true)
		{
			locationUtilities locUtils = new locationUtilities();
	    	if(currentLatLng == null)
	    	{
	    		ErrorDialogs.genericErrorMessage(getActivity(), "Could not retreive your location. Please search using a zip code.");
	    	}
	    	else
	    	{
	    		List<Dealership> dealerships = locUtils.getNearestDealerships(searchLimit, currentLatLng, getActivity(), dealers, this.maxDistance);
	    		setUpMapIfNeeded(dealerships, research);
	    		// currentLocation is non-null here, because currentLatLng is set only from it.
	    		addResultViews(dealerships, currentLocation);
	    		zoomMap(dealerships);
	    		nearZip.setText((R.string.your_location));
	    	}
		}
	}

	//Handles markers clicked.
	@Override
	public boolean onMarkerClick(Marker marker) 
	{
			// Centres the camera 0.1 degree of latitude south of the pin at zoom 9, which puts the
			// pin above centre. Returning true consumes the click, so this method shows the info
			// window itself instead of the map's default handling.
			LatLng adjLatLng = new LatLng(marker.getPosition().latitude - .1, marker.getPosition().longitude);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(adjLatLng, 9));
			marker.showInfoWindow();
		
			return true;
	}
	
	
	@Override
	public void onClick(View v) {
		// Distance tabs only set maxDistance and the highlight; the new value takes effect on the
		// next search.
		switch(v.getId())
		{
			case R.id.distance50:
				setSelectedDistanceTab(v);
				maxDistance = 50;
				break;
			case R.id.distance100:
				setSelectedDistanceTab(v);
				maxDistance = 100;
				break;
			case R.id.distance200:
				setSelectedDistanceTab(v);
				maxDistance = 200;
				break;
			case R.id.distance300: 
				setSelectedDistanceTab(v);
				maxDistance = 300;
				break;
			case R.id.distance500:	
				setSelectedDistanceTab(v);
				maxDistance = 500;
				break;
			case R.id.distanceAll:
				setSelectedDistanceTab(v);
				maxDistance = 0;
				break; 
			default:
				break;
		}
	}
	
	/**
	 * Resets all six tabs to the plain background, then marks v as selected, so only v is
	 * highlighted; v is cast to Button.
	 */
	private void setSelectedDistanceTab(View v)
	{
		Button distance50Button = (Button) view.findViewById(R.id.distance50);
		distance50Button.setBackgroundResource(R.drawable.very_dark_button);
		Button distance100Button = (Button) view.findViewById(R.id.distance100);
		distance100Button.setBackgroundResource(R.drawable.very_dark_button);
		Button distance200Button = (Button) view.findViewById(R.id.distance200);
		distance200Button.setBackgroundResource(R.drawable.very_dark_button);
		Button distance300Button = (Button) view.findViewById(R.id.distance300);
		distance300Button.setBackgroundResource(R.drawable.very_dark_button);
		Button distance500Button = (Button) view.findViewById(R.id.distance500);
		distance500Button.setBackgroundResource(R.drawable.very_dark_button);
		Button distanceAllButton = (Button) view.findViewById(R.id.distanceAll);
		distanceAllButton.setBackgroundResource(R.drawable.very_dark_button);

		((Button) v).setBackgroundResource(R.drawable.very_dark_button_selected);
	}
	
	/**
	 * Built once per fragment instance with the application context, then reused across pause and
	 * resume.
	 */
	private void setUpLocationClientIfNeeded()
	{
	    if (mLocationClient == null) 
	    {
	    	mLocationClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
	    			.addApi(LocationServices.API)
	    			.addConnectionCallbacks(this)
	    			.addOnConnectionFailedListener(this)
	    			.build();
	    }
	}
	
	/**
	 * Rebuilds only when no map is held yet or a re-search asks for it; otherwise the earlier
	 * markers stay.
	 */
	private void setUpMapIfNeeded(List<Dealership> dealerships, boolean research) 
	{   
		if(mMap == null || research ==true) 
	    {
	        SupportMapFragment fm = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
	        // getMap returns null while the map is not ready; nothing is drawn then, and the next
	        // call tries again because mMap is still null.
	        mMap = fm.getMap();
	        if (mMap != null) 
	        {
	        	// Resets the camera to a fixed point at zoom 5 and clears old markers before
	        	// adding the new set; zoomMap fits the camera afterwards.
	        	mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Constant.SAN_ANTONIO , 5));
	        	mMap.clear();
	        	// Pins are numbered from 1 in list order, which matches the row numbers that
	        	// ResultArrayAdapter shows (position+1), so pin 3 and row 3 name the same
	        	// dealership.
	        	int count = 1;
		    	for(Dealership dealership:dealerships)
		    	{	    		
		    		Bitmap mutableBitmap =  getPinImage(count);
		    		// Each pin bitmap is scaled to 36x60 pixels, without filtering.
		    		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(mutableBitmap, 36,60,false));
		    		LatLng dealershipLatLng = new LatLng(dealership.getLatitude(), dealership.getLongitude());
		    		mMap.addMarker(new MarkerOptions().position(dealershipLatLng).icon(bd).title(dealership.getName()));
		    		count++;
		    	}
		    	
		    	mMap.setMyLocationEnabled(true);
		    	// Map controls stay off while the map is collapsed; toggleMap turns them on when
		    	// it expands the map.
		    	if(this.mapExpanded == false)
		    	{
		    		mMap.getUiSettings().setZoomControlsEnabled(false);
		    		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		    		mMap.getUiSettings().setAllGesturesEnabled(false);
		    	}
		    	mMap.setOnMarkerClickListener(this);
	        
		    	ViewInMapInfoWindowAdapter iwa = new ViewInMapInfoWindowAdapter(getActivity(), mMap);
		    	mMap.setInfoWindowAdapter(iwa);
	        }
	    }
	}
	
	/**
	 * Copies the blank pin into a mutable ARGB_8888 bitmap, because a Canvas needs a mutable
	 * bitmap, then draws the index in white.
	 */
	private Bitmap getPinImage(int index)
	{
		Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pin_blank);
	    Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas canvas = new Canvas(mutableBitmap);
	    Paint p = new Paint();
	    //Adjust text size to number of digits
    	int textPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    	int Offsetpixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    	int xValue = Offsetpixel;
    	int yValue = Offsetpixel*8;
    	if(index < 10)
    	{
    		xValue = (int) (Offsetpixel*2.5);
    		p.setTextSize(textPixels);
    	}
    	else if(index < 100)
    	{
    		p.setTextSize(textPixels);
    	}
    	else
    	{
    		xValue = (int) (Offsetpixel/1.5);
    		p.setTextSize((int) (textPixels/1.25));
    	}
    	p.setColor(Color.WHITE);
   
    	canvas.drawText(Integer.toString(index),xValue , yValue, p);
    	
    	return mutableBitmap;
	}
	
	/**
	 * Fits the camera around all result pins plus the device location, once the view has been laid
	 * out and the client is connected.
	 */
	private void zoomMap(final List<Dealership> dealerships)
	{
		if(view.getViewTreeObserver().isAlive())
		{
		    // Fitting waits for a layout pass because newLatLngBounds with only a padding needs
		    // the map view to have a size. The listener removes itself once it has run with the
		    // client connected, so later layouts leave the camera where it is.
		    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() 
		        {
		        	if((mLocationClient == null || !mLocationClient.isConnected()))
		            {
		            	
		            }
		        	else
		        	{
		        		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            // Every result is included; the device location is added when known.
			            LatLngBounds.Builder builder = new LatLngBounds.Builder();
			        	for(Dealership dealership:dealerships)
				    	{	    
				    		LatLng dealershipLatLng = new LatLng(dealership.getLatitude(), dealership.getLongitude());
				    		builder.include(dealershipLatLng);
				    	}
			        	
			        	 
			            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			            if (currentLocation != null) 
			            {
			                LatLng gps = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			                builder.include(gps);
			            } 

			            
			            // build() needs at least one included point, and the camera needs a map.
			            if (mMap == null || (dealerships.isEmpty() && currentLocation == null))
			            {
			            	return;
			            }
			            LatLngBounds bounds = builder.build();
			            LatLng ne =  bounds.northeast;
			            LatLng sw = bounds.southwest;
			            // Stretches the box south to 2.45 times its height while keeping the north
			            // edge fixed, which puts the pins in the upper part of the map view; for
			            // example, north 30 and south 29 give height 1 and a new south edge of 30
			            // - 2.45 = 27.55.
			            double oldHeight = ne.latitude - sw.latitude;
			            double newSouthLatitude = ne.latitude - (oldHeight*2.45);
			            LatLng newSW =  new LatLng(newSouthLatitude, sw.longitude);
			            LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
			        	builder2.include(ne);
			        	builder2.include(newSW);
			        	LatLngBounds bounds2 = builder2.build();
			            int padding = 75; // offset from edges of the map in pixels
			            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds2, padding);
			            mMap.animateCamera(cu);
		            } 
	        	}        
		    });
		}
	}
	
	/**
	 * Replaces the list's adapter on every search, so the rows always match the latest result set.
	 */
	private void addResultViews(List<Dealership> dealerships, Location currentLocation)
	{
		ArrayAdapter<Dealership> resultsAdaptor = new ResultArrayAdapter(getActivity(), R.layout.list_item_location_result, dealerships, currentLocation);
		ListView lv = (ListView) view.findViewById(R.id.resultsLayout);
		lv.setAdapter(resultsAdaptor);
	}

	/**
	 * Builds one row with a number, a name, two address lines, a details button and the distance
	 * from currentLocation; callers pass a 1-based position and a non-null location.
	 */
	private View getResultView(int position, Dealership dealership, ViewGroup parent, Location currentLocation)
	{
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_location_result, parent, false);
		
		TextView resultNumber = (TextView) rowView.findViewById(R.id.resultNumber);
		TextView locationName = (TextView) rowView.findViewById(R.id.locationName);
		TextView locationAddress1 = (TextView) rowView.findViewById(R.id.locationAddress1);
		TextView locationAddress2 = (TextView) rowView.findViewById(R.id.locationAddress2);
		TextView locationDistance = (TextView) rowView.findViewById(R.id.locationDistance);
		TextView locationDistanceMi = (TextView) rowView.findViewById(R.id.locationDistanceMi);

		resultNumber.setText(Integer.toString(position));
		locationName.setText(dealership.getName());
		locationAddress1.setText(dealership.getAddress().getStreet());
		locationAddress2.setText(dealership.getAddress().getCity() + ", " + dealership.getAddress().getState() + " " + dealership.getAddress().getZip());

		ImageView viewDetailsButton = (ImageView) rowView.findViewById(R.id.viewDetailsImage);
		// Captures the dealership's own index, not its list position; HomeFragment receives it
		// along with IS_SELECTED_DEALERSHIP set to true.
		final int dealershipIndex = dealership.getIndex();
        viewDetailsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) 
            {
            	Fragment homeFragment = new HomeFragment();
        		FragmentTransaction trans = getFragmentManager().beginTransaction();

        		Bundle bundle = new Bundle();  
        		bundle.putInt("SELECTED_DEALERSHIP_INDEX", dealershipIndex);
        		bundle.putBoolean("IS_SELECTED_DEALERSHIP", true);
        		homeFragment.setArguments(bundle);
        		trans.replace(R.id.MainContent, homeFragment);
        		trans.addToBackStack(null);
        		trans.commit();
            }
        });
		
		final LatLng dealershipLatLng = new LatLng(dealership.getLatitude(), dealership.getLongitude());
		// Tapping the details box or the distance moves the map to this dealership's pin.
		View.OnClickListener zoomToPinListener = new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				zoomToPin(dealershipLatLng);
			}
		};
		
		LinearLayout locationDetailsBox = (LinearLayout) rowView.findViewById(R.id.locationDetailsBox);
		locationDetailsBox.setOnClickListener(zoomToPinListener);
		locationDistance.setOnClickListener(zoomToPinListener);
		
		AssetManager am = this.getActivity().getAssets();
		FontUtilities.setTextViewFont(resultNumber, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(locationName, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD, am);
		FontUtilities.setTextViewFont(locationAddress1, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(locationAddress2, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(locationDistance, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD, am);
		FontUtilities.setTextViewFont(locationDistanceMi, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		
		LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		locationUtilities lu = new locationUtilities();
		// A null distance becomes a zero-valued placeholder marked hadError, which
		// setDistanceUIValues hides rather than showing 0.
		Distance distance = lu.getOfflineDistanceToLocation(currentLatLng, dealershipLatLng);
		if(distance == null)
		{
			distance = new Distance();
			distance.setHours(0);
			distance.setMiles(0.0);
			distance.setMinutes(0);
			distance.setHadError(true);
		}
		else
		{
			distance.setHadError(false);
		}
		setDistanceUIValues(distance, rowView);
		
		return rowView;
	}
	
	/**
	 * Below 1000 miles the value shows one decimal, so 12.34 becomes "12.3"; from 1000 up it shows
	 * whole miles padded to width 6, so 1234.6 becomes "  1235". An error distance hides both the
	 * number and its unit label.
	 */
	private void setDistanceUIValues(Distance distance, View v)
	{
		try
		{
			TextView locationDistance = (TextView) v.findViewById(R.id.locationDistance);
			if(distance.isHadError() == false)
			{
				if(distance.getMiles() < 1000)
				{
					locationDistance.setText(String.format("%.1f", distance.getMiles()));
				}
				else
				{
					locationDistance.setText(String.format("%6.0f", distance.getMiles()));
				}
			}
			else
			{
				
				locationDistance.setVisibility(View.GONE);
				TextView locationDistanceMi = (TextView) v.findViewById(R.id.locationDistanceMi);
				locationDistanceMi.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Adapter that carries the distance origin so each row can compute its own distance; the rows
	 * themselves come from getResultView.
	 */
	private class ResultArrayAdapter extends ArrayAdapter<Dealership>
	{
		Location currentLocation;
		
		List<Dealership> data = null;
		public ResultArrayAdapter(Context context, int layoutResourceId, List<Dealership> data, Location currentLocation) 
		{
            super(context, layoutResourceId, data);
            this.data = data;
            this.currentLocation = currentLocation;
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are numbered from 1, to match the pin numbers.
			View row = getResultView(position+1,data.get(position),parent,currentLocation);
			row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			return row;
		}
	}
	
	/**
	 * Uses the same 0.1-degree southward offset and zoom 9 as onMarkerClick but opens no info
	 * window; it does nothing until a map has been set up.
	 */
	private void zoomToPin(LatLng pinLatLng)
	{
		LatLng adjLatLng = new LatLng(pinLatLng.latitude - .1, pinLatLng.longitude);
		if (mMap != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(adjLatLng, 9));
	}
	
	/**
	 * Switches between the collapsed header and the expanded fields box and sets the list height
	 * to match: full originalScrollHeightInpx when collapsed, half when expanded, for example 300
	 * px versus 150 px.
	 */
	private void toggleSearch()
	{
		RelativeLayout nonExpandedBox = (RelativeLayout) view.findViewById(R.id.searchHeaderBox);
		RelativeLayout expandedBox = (RelativeLayout) view.findViewById(R.id.expandedSearchFieldsBox);
		
		ListView scrollBox =  (ListView) view.findViewById(R.id.resultsLayout);
		
		if(searchExpanded == true)
		{
			nonExpandedBox.setVisibility(View.VISIBLE);
			expandedBox.setVisibility(View.GONE);
			
		    scrollBox.getLayoutParams().height = originalScrollHeightInpx;
		}
		else
		{
			expandedBox.setVisibility(View.VISIBLE);
			nonExpandedBox.setVisibility(View.GONE);
			
			scrollBox.getLayoutParams().height = originalScrollHeightInpx/2;
		}
		
		// The flag flips last, so the branch above reads the state being left.
		searchExpanded = (searchExpanded == true) ? false : true;
		
	}
	
	/**
	 * Expanding hides the list and both search boxes and enables the map controls, if a map was
	 * set up. Collapsing restores whichever search box matches searchExpanded, along with its
	 * list height.
	 */
	private void toggleMap()
	{
		ListView scrollBox =  (ListView) view.findViewById(R.id.resultsLayout);
		RelativeLayout SearchHeaderBox =  (RelativeLayout) view.findViewById(R.id.searchHeaderBox);
		RelativeLayout ExpandedSearchBox =  (RelativeLayout) view.findViewById(R.id.expandedSearchFieldsBox);
		
		// Collapsing the map brings back the list, the search box that matches searchExpanded and
		// the matching list height, then turns the map controls off again.
		if(mapExpanded == true)
		{
			scrollBox.setVisibility(View.VISIBLE);
			if(searchExpanded == true)
			{
	        	ExpandedSearchBox.setVisibility(View.VISIBLE);
	        	scrollBox.getLayoutParams().height = originalScrollHeightInpx/2; 
	        }
			else
			{
				SearchHeaderBox.setVisibility(View.VISIBLE);
				scrollBox.getLayoutParams().height = originalScrollHeightInpx; 
			}
			if(mMap != null)
			{
		        mMap.getUiSettings().setZoomControlsEnabled(false);
	    		mMap.getUiSettings().setMyLocationButtonEnabled(false);
	    		mMap.getUiSettings().setAllGesturesEnabled(false);
			}
	    }
		else
		{
			scrollBox.setVisibility(View.GONE);
    		SearchHeaderBox.setVisibility(View.GONE);
    		ExpandedSearchBox.setVisibility(View.GONE);
    		if(mMap != null)
    		{
	    		mMap.getUiSettings().setZoomControlsEnabled(true);
	    		mMap.getUiSettings().setMyLocationButtonEnabled(true);
	    		mMap.getUiSettings().setAllGesturesEnabled(true);
    		}
	    } 
		
		// The flag flips last, so the branch above reads the state being left.
		mapExpanded = (mapExpanded == true) ? false : true;
	}

	@Override
	public void onConnectionSuspended(int arg0)
	{
	}
}
