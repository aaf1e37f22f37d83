/*
 * create stores the image bytes in the arguments under IMAGE, and onCreateView reads them back and
 * decodes them. Keeping them in the arguments rather than a field lets the system rebuild the page
 * with its image.
 */
package com.SOLDEZO.rushmobile;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the specials pager, showing one special's image.
 */
public class SpecialsImageFragment extends Fragment {

	public static SpecialsImageFragment create(byte[] image) {
		SpecialsImageFragment fragment = new SpecialsImageFragment();
		Bundle args = new Bundle();
		args.putByteArray("IMAGE", image);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_specials_image, container, false);
		byte[] image = getArguments().getByteArray("IMAGE");
		// With no image the layout's own ImageView content stays; bytes that fail to decode give a
		// null bitmap, which leaves the view empty.
		if (image != null) {
			ImageView specialImage = (ImageView) view.findViewById(R.id.specialImage);
			specialImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		return view;
	}
}
