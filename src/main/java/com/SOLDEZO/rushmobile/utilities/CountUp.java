/*
 * Each tick sets the text from elapsed time rather than a tick count; onFinish writes the exact
 * end value, which the last tick may not reach.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts the number shown in a TextView up from start to end over the timer's length.
 */
public class CountUp extends CountDownTimer {

	private long total;
	private String prefix;
	private String suffix;
	private TextView tv;
	private int start;
	private int end;

	public CountUp(long millisInFuture, long countDownInterval, String _prefix, String _suffix, TextView _tv, int _start, int _end) {
		super(millisInFuture, countDownInterval);

		total = millisInFuture;
		prefix = _prefix;
		suffix = _suffix;
		tv = _tv;
		start = _start;
		end = _end;
	}

	@Override
	public void onFinish() {
		tv.setText(prefix + end + suffix);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long elapsed = total - millisUntilFinished;
		// E.g. 0 to 100 over 2000 ms with 500 ms left: 100*1500/2000 = 75. The long product keeps
		// large ranges from overflowing int.
		tv.setText(prefix + (start + (int) ((long) (end - start) * elapsed / total)) + suffix);
	}
}
