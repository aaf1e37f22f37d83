/*
 * Shows the stored videos as a list of tappable thumbnails with titles. onCreateView inflates the
 * layout into a static view shared by every instance, sets the fonts and loads all videos through
 * VideosDataSource; addVideoViews then adds one row per video. Tapping a thumbnail starts
 * VideoActivity with that video's URL. onResume reports to activityTracker and tells the host
 * activity, which must be a HeaderActivity, that the videos page is showing.
 */
package com.SOLDEZO.rushmobile;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.DAO.VideosDataSource;
import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.models.Video;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.activityTracker;

import java.util.List;

public class VideosFragment extends Fragment {
	// view for class
	private static View view;

	// videos
	private List<Video> videos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// detach the reused view from its previous parent
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			// Each call inflates a fresh view that replaces the static one; attachToRoot false
			// leaves adding it to the container to the framework. If inflation throws, the
			// exception is swallowed and the previous static view is used as it is.
			view = inflater.inflate(R.layout.fragment_videos, container, false);
		} catch (InflateException e) {
		}

		// set font for videos text
		AssetManager am = getActivity().getAssets();
		TextView videosText = (TextView) view.findViewById(R.id.videosText);
		FontUtilities.setTextViewFont(videosText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);

		// set font for videos text description
		TextView rushEnterprisesText = (TextView) view.findViewById(R.id.rushEnterprisesText);
		FontUtilities.setTextViewFont(rushEnterprisesText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);

		// set font for videos text description
		TextView onText = (TextView) view.findViewById(R.id.onText);
		FontUtilities.setTextViewFont(onText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		// get videos from database
		VideosDataSource vds = new VideosDataSource(getActivity());
		vds.open();
		// The data source is opened and closed around this single read, and the list stays in the
		// field after the database is closed.
		this.videos = vds.getAllVideos();
		vds.close();

		// create video views in list
		addVideoViews(container);

		return view;

	}
	
	 @Override
	 public void onViewCreated (View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
     }

	@Override
	public void onResume() {
		super.onResume();
		// The cast on the next line throws ClassCastException if the host is not a HeaderActivity.
		activityTracker.resume(getActivity());
		((HeaderActivity) getActivity()).goToVideosPage(false);
	}

	private void addVideoViews(ViewGroup container) {

		// initialize lists
		LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.videosLayout);
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Rows are added in the order getAllVideos returns them.
		for (Video vid : this.videos) {

			// final variable for onClick
			final String vidUrl = vid.getUrl();

			// add a new view
			LinearLayout placeholder = (LinearLayout) inflater.inflate(R.layout.fragment_youtube_video, container, false);

			// set font for video title and set text
			AssetManager am = getActivity().getAssets();
			TextView vidTitle = (TextView) placeholder.findViewById(R.id.videoTitle);
			FontUtilities.setTextViewFont(vidTitle, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_RG, am);
			vidTitle.setText(vid.getTitle());

			// configure image view to show video image
			ImageView youtubeImage = (ImageView) placeholder.findViewById(R.id.youTubeVideo);

			try {
				byte[] image = vid.getImage();
				// A missing or undecodable image ends up in the empty catch, leaving the row
				// without a thumbnail while its title and click still work.
				Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
				youtubeImage.setImageBitmap(bmp);
			} catch (Exception e) {}
			
			// onclick listener for images
			youtubeImage.setOnClickListener(new View.OnClickListener() {

				// set onclick listener for youtubeImage
				@Override
				public void onClick(View v) {
					Intent mainIntent = new Intent(VideosFragment.this.getActivity(), VideoActivity.class);
					// The URL travels in the YOUTUBE_URL extra, so the reading side has to use the
					// same key.
					mainIntent.putExtra("YOUTUBE_URL", vidUrl);
					VideosFragment.this.getActivity().startActivity(mainIntent);
				}
			});

			parentLayout.addView(placeholder);
		}
	}
}
