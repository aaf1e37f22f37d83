/*
 * Builds the dealership search screen and turns the user's choices into arguments for a results
 * fragment, which replaces the main content area. A view switcher holds two modes. The advanced
 * form has a location choice (device location or a typed zip code), a distance tab, and up to
 * three cascading filter spinners fed by BranchSearch. The quick mode searches by brand, state,
 * zip code or closest dealership, and each goes through quickSearch with a numeric type. The
 * inflated view, the location flag, the three filter lists and the brand spinner are static, so
 * they outlive one fragment instance, and a rebuilt view picks them up. Some filter entries open
 * an insurance page or a parts page instead of running a search.
 */
package com.SOLDEZO.rushmobile;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.utilities.BranchSearch;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.activityTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnClickListener so the six distance buttons share one handler, onClick. onCreateView
 * and the Clear handler also call onClick directly to select the 50 tab.
 */
public class DealersSearchFragment extends Fragment implements OnClickListener {
	/**
	 * Set only through onClick: the distance buttons, Clear and each new view (50). 0 is the "All"
	 * tab, and the search button passes the value on unchanged as DISTANCE.
	 */
	private int distance = 50;
	/**
	 * When true, Search adds the zip code field text as ENTERED_ZIP_CODE; when false, no zip key
	 * is sent. Because it is static it survives a view rebuild, and onCreateView replays the zip
	 * click so the screen matches it.
	 */
	private static boolean useZipCode = false;
	private static boolean triggered = false;
	EditText ZipCodeField;
	/**
	 * These hold the items of the three cascade spinners, and Search reads the term at each
	 * spinner's selected position from them. The second and third lists are null while their
	 * spinner row is hidden, and Search then leaves out the FILTER_2 or FILTER_3 keys.
	 */
	private static List<String> firstFilterList, secondFilterList,
			thirdFilterList;
	/**
	 * Static so onViewCreated and the brand listener reach the same spinner that onCreateView set
	 * up.
	 */
	private static Spinner brandSpinner;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Replaced by a fresh inflation on every onCreateView. setSelectedDistanceTab and the Clear
	 * handler look their buttons up through this field, so it must point at the current view.
	 */
	private static View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches the view from an earlier pass from any parent it still has before the field is
		// overwritten.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			// attachToRoot is false because the fragment manager attaches the view that
			// onCreateView returns.
			view = inflater.inflate(R.layout.fragment_dealers_search,
					container, false);
		} catch (InflateException e) {

		}

		// Must run after view is assigned, because onClick looks the buttons up through the
		// static view field. A new view shows 50 selected, so the distance is set back to 50.
		onClick(view.findViewById(R.id.distance50));
		// The six distance buttons all route to this fragment's onClick. Their fonts are set
		// further down.
		Button b = (Button) view.findViewById(R.id.distance50);
		b.setOnClickListener(this);
		Button b2 = (Button) view.findViewById(R.id.distance100);
		b2.setOnClickListener(this);
		Button b3 = (Button) view.findViewById(R.id.distance200);
		b3.setOnClickListener(this);
		Button b4 = (Button) view.findViewById(R.id.distance300);
		b4.setOnClickListener(this);
		Button b5 = (Button) view.findViewById(R.id.distance500);
		b5.setOnClickListener(this);
		Button b6 = (Button) view.findViewById(R.id.distanceAll);
		b6.setOnClickListener(this);
		// Kept as a field because the Clear and Search handlers read and reset it.
		ZipCodeField = (EditText) view.findViewById(R.id.ZipCodeField);
		final ImageView useMyLocationImage = (ImageView) view
				.findViewById(R.id.useMyLocationImage);
		final TextView useMyLocationText = (TextView) view
				.findViewById(R.id.useMyLocationText);
		final ImageView useZipCodeImage = (ImageView) view
				.findViewById(R.id.useZipCodeImage);
		final TextView useZipCodeText = (TextView) view
				.findViewById(R.id.useZipCodeText);
		final RelativeLayout dealershipZipCodeBox = (RelativeLayout) view
				.findViewById(R.id.dealershipZipCodeBox);
		final Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner1);
		final Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner2);
		final Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner3);
		final TextView or1 = (TextView) view.findViewById(R.id.or1);
		final TextView or2 = (TextView) view.findViewById(R.id.or2);
		final TextView closestToMe = (TextView) view
				.findViewById(R.id.closestToMe);
		final EditText zipCodeQuick = (EditText) view
				.findViewById(R.id.zipCodeQuick);
		final TextView statePrompt = (TextView) view
				.findViewById(R.id.statePrompt);
		final TextView brandPrompt = (TextView) view
				.findViewById(R.id.brandPrompt);
		final ImageView switchSearchViewBtn = (ImageView) view
				.findViewById(R.id.switchSearchViewBtn);
		final ViewSwitcher searchViewSwitcher = (ViewSwitcher) view
				.findViewById(R.id.searchViewSwitcher);
		// The switcher starts on child 0, so the button starts with the background that the toggle
		// below pairs with child 0.
		switchSearchViewBtn
				.setBackgroundResource(R.drawable.switch_search_quick);
		switchSearchViewBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Show the next child
				searchViewSwitcher.showNext();
				// Set the button background accordingly
				if (searchViewSwitcher.getDisplayedChild() == 0)
					switchSearchViewBtn
							.setBackgroundResource(R.drawable.switch_search_quick);
				else
					switchSearchViewBtn
							.setBackgroundResource(R.drawable.switch_search_advanced);
			}
		});

		// Choosing device location turns on useZipCode false, puts the accent colour on this
		// option, dims the zip option and hides the zip entry box.
		view.findViewById(R.id.useMyLocationBox).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						useZipCode = false;
						useMyLocationImage
								.setImageDrawable(getResources().getDrawable(
										R.drawable.location_active));
						useZipCodeImage.setImageDrawable(getResources()
								.getDrawable(R.drawable.zip));
						useMyLocationText
								.setTextColor(Color.parseColor("#E7B101"));
						useZipCodeText.setTextColor(Color.parseColor("#ffffff"));
						dealershipZipCodeBox.setVisibility(View.GONE);
					}
				});

		// Mirror of the location handler: it sets zip mode, swaps the highlight and shows the zip
		// entry box so the user can type the code that Search sends.
		view.findViewById(R.id.useZipCodeBox).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						useZipCode = true;
						useMyLocationImage.setImageDrawable(getResources()
								.getDrawable(R.drawable.location));
						useZipCodeImage
								.setImageDrawable(getResources().getDrawable(
										R.drawable.zip_active));
						useMyLocationText
								.setTextColor(Color.parseColor("#ffffff"));
						useZipCodeText.setTextColor(Color.parseColor("#E7B101"));
						dealershipZipCodeBox.setVisibility(View.VISIBLE);
					}
				});
		// A new view shows the location choice the static keeps, so Search uses what is shown.
		if (useZipCode)
			view.findViewById(R.id.useZipCodeBox).performClick();

		// Clear puts the form back to its starting state: location mode, the 50 tab, an empty zip
		// field and every spinner at index 0. If spinner1 was on another entry, moving it to 0
		// makes its listener rebuild spinner2 from the first entry and hide spinner3.
		view.findViewById(R.id.clearBox).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						useZipCode = false;
						useMyLocationImage
								.setImageDrawable(getResources().getDrawable(
										R.drawable.location_active));
						useZipCodeImage.setImageDrawable(getResources()
								.getDrawable(R.drawable.zip));
						useMyLocationText
								.setTextColor(Color.parseColor("#E7B101"));
						useZipCodeText.setTextColor(Color.parseColor("#ffffff"));
						dealershipZipCodeBox.setVisibility(View.GONE);
						DealersSearchFragment.this.onClick(view.findViewById(R.id.distance50));
						ZipCodeField.setText("");
						spinner3.setSelection(0);
						spinner2.setSelection(0);
						spinner1.setSelection(0);
					}
				});

		view.findViewById(R.id.searchBox).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Hides the soft keyboard before leaving the screen. A null token is
						// passed when nothing has focus, because getCurrentFocus can return null.
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager
								.hideSoftInputFromWindow(
										(null == getActivity()
												.getCurrentFocus()) ? null
												: getActivity()
														.getCurrentFocus()
														.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						Fragment dealerSearchResultsFragment = new DealersSearchResultFragment();
						FragmentTransaction trans = getFragmentManager()
								.beginTransaction();
						// Example: zip mode with 12345 typed, spinner1 at position 2, no second
						// level, and the 100 tab selected. The bundle then holds ENTERED_ZIP_CODE
						// "12345", FILTER_1_INDEX 2, FILTER_1_TERM firstFilterList.get(2) and
						// DISTANCE 100, with no FILTER_2 or FILTER_3 keys. The zip text is sent as
						// typed, even when empty.
						Bundle bundle = new Bundle();
						if (useZipCode)
							bundle.putString("ENTERED_ZIP_CODE", ZipCodeField
									.getText().toString());
						bundle.putInt("FILTER_1_INDEX",
								spinner1.getSelectedItemPosition());
						bundle.putString("FILTER_1_TERM",
								firstFilterList.get(spinner1
										.getSelectedItemPosition()));
						if (secondFilterList != null) {
							bundle.putInt("FILTER_2_INDEX",
									spinner2.getSelectedItemPosition());
							bundle.putString("FILTER_2_TERM",
									secondFilterList.get(spinner2
											.getSelectedItemPosition()));
						}
						if (thirdFilterList != null) {
							bundle.putInt("FILTER_3_INDEX",
									spinner3.getSelectedItemPosition());
							bundle.putString("FILTER_3_TERM",
									thirdFilterList.get(spinner3
											.getSelectedItemPosition()));
						}
						// Always sent. The "All" tab sends 0.
						bundle.putInt("DISTANCE", distance);
						dealerSearchResultsFragment.setArguments(bundle);
						trans.replace(R.id.MainContent,
								dealerSearchResultsFragment);
						// Adding the transaction to the back stack lets Back return to this
						// screen. onCreateView then runs again and builds a new view from the
						// static state.
						trans.addToBackStack(null);
						trans.commit();
					}
				});

		// Typeface set on views
		AssetManager am = getActivity().getAssets();
		TextView findDealershipText = (TextView) view
				.findViewById(R.id.findDealershipText);
		FontUtilities.setTextViewFont(findDealershipText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		TextView ZipCode = (TextView) view.findViewById(R.id.ZipCode);
		FontUtilities.setTextViewFont(ZipCode,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setEditTextFont(ZipCodeField,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView spinner1Title = (TextView) view
				.findViewById(R.id.spinner1Title);
		FontUtilities.setTextViewFont(spinner1Title,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		final TextView spinner2Title = (TextView) view
				.findViewById(R.id.spinner2Title);
		FontUtilities.setTextViewFont(spinner2Title,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		final TextView spinner3Title = (TextView) view
				.findViewById(R.id.spinner3Title);
		FontUtilities.setTextViewFont(spinner3Title,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView DistanceText = (TextView) view.findViewById(R.id.DistanceText);
		FontUtilities.setTextViewFont(DistanceText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		FontUtilities.setButtonFont(b, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		FontUtilities.setButtonFont(b2,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		FontUtilities.setButtonFont(b3,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		FontUtilities.setButtonFont(b4,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		FontUtilities.setButtonFont(b5,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
		FontUtilities.setButtonFont(b6,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);

		FontUtilities.setTextViewFont(useMyLocationText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(useZipCodeText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		TextView clearText = (TextView) view.findViewById(R.id.clearText);
		TextView searchText = (TextView) view.findViewById(R.id.searchText);
		FontUtilities.setTextViewFont(clearText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		FontUtilities.setTextViewFont(or1,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(or2,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(statePrompt,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(brandPrompt,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setTextViewFont(closestToMe,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
		FontUtilities.setEditTextFont(zipCodeQuick,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		// Setup DropDown for brands
		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

		// Position 0 of this resource array works as a prompt, because the listener below ignores
		// position 0.
		final List<String> brands = Arrays.asList(getResources()
				.getStringArray(R.array.brands));
		ArrayAdapter<String> brandAdaptar = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, brands);
		brandAdaptar
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdaptar);
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only a real brand triggers a search. The spinner goes back to 0 first, so the
				// prompt shows on return, and the selection event that reset causes fails this
				// check.
				if (brandSpinner.getSelectedItemPosition() > 0) {
					String brand = brands
							.get(brandSpinner.getSelectedItemPosition());
					brandSpinner.setSelection(0);
					// Quick search by brand
					quickSearch(1, brand);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Setup DropDown for states
		final Spinner stateSpinner = (Spinner) view
				.findViewById(R.id.stateSpinner);
		// The states come from the data source, and the prompt is inserted at index 0. A spinner
		// position i above 0 therefore maps straight to states.get(i).
		DealershipDataSource dds = new DealershipDataSource();
		final List<String> states = dds.getAllStates(getActivity());
		states.add(0, "Choose State ...");
		ArrayAdapter<String> stateAdaptor = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, states);
		stateAdaptor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdaptor);
		stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (stateSpinner.getSelectedItemPosition() > 0) {
					String state = states
							.get(stateSpinner.getSelectedItemPosition());
					stateSpinner.setSelection(0);
					// Quick search by state
					quickSearch(2, state);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ImageView closestButton = (ImageView) view
				.findViewById(R.id.closestButton);
		// Type 4 carries no term. The results screen works from location alone.
		closestButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Quick search for the closest dealerships
				quickSearch(4, null);
			}
		});

		// Quick search by zip code when done is pressed
		zipCodeQuick
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						String text = zipCodeQuick.getText().toString();
						// Only the Done action with at least five characters starts a zip quick
						// search, as type 3. Otherwise the method returns false and the editor
						// handles the action in its default way.
						if (arg1 == EditorInfo.IME_ACTION_DONE
								&& text.length() >= 5) {
							// Hide Keyboard
							InputMethodManager inputManager = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											getActivity().getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							quickSearch(3, text);
							return true;
						}
						return false;
					}
				});

		final RelativeLayout spinner2RL = (RelativeLayout) view
				.findViewById(R.id.spinner2RL);
		final RelativeLayout spinner3RL = (RelativeLayout) view
				.findViewById(R.id.spinner3RL);

		// Passing null for both levels asks BranchSearch for the first level. The pair's second
		// item is the list; its first item, a title, is used only for the lower levels.
		Pair<String, ArrayList<String>> firstValues = BranchSearch
				.getNextLevelListAndName(null, null);
		firstFilterList = firstValues.second;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, firstFilterList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);

		// Every level-1 choice rebuilds the level below it. When BranchSearch returns null for the
		// choice, the second row is hidden and its list is cleared.
		OnItemSelectedListener spinner1Listener = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				String selected = firstFilterList.get(index);
				// The Insurance entry opens the insurance page, and spinner1 goes back to index 0
				// so the form shows its starting entry on return.
				if (selected.equals("Insurance")) {
					// Go to insurance page
					spinner1.setSelection(0);
					FragmentTransaction trans = getFragmentManager()
							.beginTransaction();
					Fragment inf = new InsuranceFragment();
					trans.replace(R.id.MainContent, inf);
					trans.addToBackStack(null);
					trans.commit();
				}
				Pair<String, ArrayList<String>> secondValues = BranchSearch
						.getNextLevelListAndName(selected, null);
				if (secondValues != null) {
					secondFilterList = secondValues.second;
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							secondFilterList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(adapter);
					spinner2RL.setVisibility(View.VISIBLE);
					// The pair's first item titles the revealed row, and the second row restarts
					// at its first entry.
					spinner2Title.setText(secondValues.first);
					spinner2.setSelection(0);
				} else {
					secondFilterList = null;
					spinner2RL.setVisibility(View.GONE);
				}
				// The third level depends on the second choice, so any level-1 change hides it and
				// clears its list. Only spinner2's listener builds it again.
				spinner3RL.setVisibility(View.GONE);
				thirdFilterList = null;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

		OnItemSelectedListener spinner2Listener = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Skips the event when the second level has no list. Because of this check,
				// spinner2 only shows a row when the current level-1 choice has one.
				if (secondFilterList != null) {
					String selected = secondFilterList.get(index);
					// The level-1 term is read at spinner1's current position and passed with the
					// level-2 term to fetch the third level.
					String selected1 = firstFilterList.get(spinner1
							.getSelectedItemPosition());
					// These three parts entries open the parts page and pass a phone number under
					// PHONE_NUMBER. Tow Parts gets one number, and the other two share the second.
					if (selected.equals("Refuse Parts")
							|| selected.equals("Crane Parts")
							|| selected.equals("Tow Parts")) {
						String phone;
						if (selected.equals("Tow Parts"))
							phone = "877-555-0100";
						else
							phone = "877-555-0101";
						FragmentTransaction trans = getFragmentManager()
								.beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString("PHONE_NUMBER", phone);
						Fragment pf = new PartsFragment();
						pf.setArguments(bundle);
						trans.replace(R.id.MainContent, pf);
						trans.addToBackStack(null);
						trans.commit();
					}
					Pair<String, ArrayList<String>> thirdValues = BranchSearch
							.getNextLevelListAndName(selected1, selected);
					if (thirdValues != null) {
						thirdFilterList = thirdValues.second;
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_spinner_item,
								thirdFilterList);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner3.setAdapter(adapter);
						spinner3RL.setVisibility(View.VISIBLE);
						spinner3Title.setText(thirdValues.first);
						spinner3.setSelection(0);
					} else {
						thirdFilterList = null;
						spinner3RL.setVisibility(View.GONE);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		// Listeners are attached after every adapter is in place, so the first selection events
		// find the lists already filled.
		spinner1.setOnItemSelectedListener(spinner1Listener);

		spinner2.setOnItemSelectedListener(spinner2Listener);
		return view;
	}

	/**
	 * Sends a quick search to the results fragment. searchType is 1 for brand, 2 for state, 3 for
	 * zip code and 4 for closest, and the term is null for type 4. The type and term go in the
	 * bundle, and the transaction joins the back stack like the advanced search.
	 */
	public void quickSearch(int searchType, String term) {
		Fragment dealerSearchResultsFragment = new DealersSearchResultFragment();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("QUICK_SEARCH", searchType);
		bundle.putString("QUICK_SEARCH_TERM", term);
		dealerSearchResultsFragment.setArguments(bundle);
		trans.replace(R.id.MainContent, dealerSearchResultsFragment);
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs after onCreateView returns. This puts the brand spinner on its prompt
		// without animation, and the brand listener ignores that position.
		brandSpinner.setSelection(0, false);
	}

	/**
	 * The hosting activity must be a HeaderActivity, because of the cast. It is told to show the
	 * dealers page, and activityTracker is told the activity resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		triggered = false;
		activityTracker.resume(getActivity());
		((HeaderActivity) getActivity()).goToDealersPage(false);
		triggered = false;
	}

	/**
	 * Maps a distance button's id to its radius in the distance field and highlights that button.
	 * Example: a click on the All tab highlights it and sets distance to 0. Ids not listed leave
	 * both the field and the highlight unchanged.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.distance50:
			setSelectedDistanceTab(v);
			distance = 50;
			break;

		case R.id.distance100:
			setSelectedDistanceTab(v);
			distance = 100;
			break;

		case R.id.distance200:
			setSelectedDistanceTab(v);
			distance = 200;
			break;

		case R.id.distance300:
			setSelectedDistanceTab(v);
			distance = 300;
			break;

		case R.id.distance500:
			setSelectedDistanceTab(v);
			distance = 500;
			break;

		case R.id.distanceAll:
			setSelectedDistanceTab(v);
			distance = 0;
			break;
		}
	}

	/**
	 * Resets all six distance buttons to the plain background, then marks v as selected, so
	 * exactly one tab is highlighted. v must be a Button, and the static view must already be set.
	 */
	private void setSelectedDistanceTab(View v) {
		((Button) view.findViewById(R.id.distance50))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) view.findViewById(R.id.distance100))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) view.findViewById(R.id.distance200))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) view.findViewById(R.id.distance300))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) view.findViewById(R.id.distance500))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) view.findViewById(R.id.distanceAll))
				.setBackgroundResource(R.drawable.dark_button);
		((Button) v).setBackgroundResource(R.drawable.dark_button_selected);
	}
}
