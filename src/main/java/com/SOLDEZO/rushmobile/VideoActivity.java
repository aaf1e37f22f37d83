package com.SOLDEZO.rushmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays one video on its embed page. The extra YOUTUBE_URL holds the video id. Back returns to
 * the videos tab.
 */
public class VideoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		WebView videoWebView = (WebView) findViewById(R.id.videoWebView);
		videoWebView.getSettings().setJavaScriptEnabled(true);
		videoWebView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("YOUTUBE_URL"));
	}

	@Override
	public void onBackPressed() {
		Intent mainIntent = new Intent(this, HeaderActivity.class);
		mainIntent.putExtra("CAME_FROM_YOUTUBE", true);
		startActivity(mainIntent);
		finish();
	}
}
