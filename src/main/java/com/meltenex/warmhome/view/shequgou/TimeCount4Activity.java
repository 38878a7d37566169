package com.meltenex.warmhome.view.shequgou;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The promotion's countdown: each second shows the time left as hours, minutes and seconds (two
 * digits each); at the end it hides the clock, shows the label ("started", "ended") in its place and
 * tells the time-out listener.
 */
public class TimeCount4Activity extends CountDownTimer {

	/** Told when the countdown has run out. */
	public interface TimeOutListener {
		void back();
	}

	private String label;
	private TextView hour, minute, second, inOneDay, startTime;
	private LinearLayout hadtime;
	private TimeOutListener timeOutListener;

	public TimeCount4Activity(Context context, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/** label: shown when the time is up; the three clock views; the label and text views around the clock. */
	public void init(String label, TextView hour, TextView minute, TextView second, TextView inOneDay,
			TextView startTime, LinearLayout hadtime) {
		this.label = label;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.inOneDay = inOneDay;
		this.startTime = startTime;
		this.hadtime = hadtime;
	}

	public void setTimeOutListener(TimeOutListener timeOutListener) {
		this.timeOutListener = timeOutListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long seconds = millisUntilFinished / 1000;
		hour.setText(twoDigits(seconds / 3600));
		minute.setText(twoDigits(seconds / 60 % 60));
		second.setText(twoDigits(seconds % 60));
	}

	@Override
	public void onFinish() {
		hadtime.setVisibility(View.GONE);
		inOneDay.setText("");
		startTime.setText(label);
		startTime.setVisibility(View.VISIBLE);
		if (timeOutListener != null) {
			timeOutListener.back();
		}
	}

	private static String twoDigits(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
