/*
 * Loads every special from the local data source when the view is created and shows them as
 * swipeable pages with a circle indicator, one page per special's image. Each page that is
 * selected, plus the first page at setup, is marked viewed in the data source, and the header's
 * unviewed count is then refreshed. If the list is empty, a message is shown instead of the
 * slider.
 */
package com.SOLDEZO.rushmobile;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.SpecialsDataSource;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.models.Special;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.activityTracker;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class SpecialsFragment extends Fragment {
	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * between specials.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * Static, so the list loaded by the latest onCreateView is shared by every instance. The
	 * adapter and the page listener read it by position.
	 */
	private static List<Special> specials;
	private View view;

	public SpecialsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater
					.inflate(R.layout.fragment_specials, container, false);
		} catch (InflateException e) {
		}

		AssetManager am = getActivity().getAssets();

		TextView SpecialsText = (TextView) view.findViewById(R.id.SpecialsText);
		FontUtilities.setTextViewFont(SpecialsText,
				Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);

		// The data source is open only around the one query and is closed before the view is
		// returned.
		SpecialsDataSource sds = new SpecialsDataSource(getActivity());
		sds.open();
		specials = sds.getAllSpecials();
		sds.close();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onResume runs the same check after this one, so on a first display the slider is built
		// twice and the first special is marked viewed twice.
		if (specials.size() > 0) {
			setUpSlider();
		} else {
			this.showNoSpecialsMessage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		activityTracker.resume(getActivity());
		if (specials.size() > 0) {
			setUpSlider();
		} else {
			this.showNoSpecialsMessage();
		}
		((HeaderActivity) getActivity()).goToSpecialsPage(false);
	}

	private void showNoSpecialsMessage() {
		AssetManager am = getActivity().getAssets();

		TextView tv = (TextView) view.findViewById(R.id.noSpecialsMessage);
		FontUtilities.setTextViewFont(tv, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		tv.setVisibility(View.VISIBLE);
	}

	private void setUpSlider() {
		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) getView().findViewById(R.id.pager);
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		final PageIndicator titleIndicator = (CirclePageIndicator) getView()
				.findViewById(R.id.indicator);
		titleIndicator.setViewPager(mPager);
		// The listener goes on the indicator, not the pager: the indicator's setViewPager takes
		// the pager's listener slot for itself and passes page changes on.
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Special selectedSpecial = specials.get(position);
				markSpecialViewed(selectedSpecial);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// ViewPager does not report its starting page as selected, so the first special is marked
		// here; this assumes a non-empty list, which the callers check.
		Special defaultSpecial = specials.get(0);
		markSpecialViewed(defaultSpecial);
	}

	private void markSpecialViewed(Special selectedSpecial) {
		// mark special viewed
		SpecialsDataSource sds = new SpecialsDataSource(getActivity());
		// Each mark opens and closes its own data source. Afterwards the header's unviewed count
		// is refreshed, which requires the host to be a HeaderActivity.
		sds.open();
		sds.markSpecialViewed(selectedSpecial);
		sds.close();
		((HeaderActivity) getActivity()).setUnviewedSpecialsCount();
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are built on demand from the shared list, and the state adapter may destroy
			// and recreate page fragments as the user swipes.
			Special selectedSpecial = specials.get(position);
			return SpecialsImageFragment.create(selectedSpecial.getImage());
		}

		@Override
		public int getCount() {
			return specials.size();
		}
	}
}
