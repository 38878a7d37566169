/*
 * Robolectric tests of PullToRefreshView, built as a layout would build it and then driven by
 * synthetic touch drags. setUp adds a three-row list, calls onFinishInflate, registers listeners
 * that append "header" or "footer" to calls, and measures and lays the view out at 480 by 800.
 * drag sends one gesture: a down, a move just past the touch slop, a move to the full distance,
 * and an up. Thresholds come from height(), where child 0 serves as the header and child 2 as the
 * footer, and the header's text views are read to check the stored last-update time.
 */
package com.meltenex.warmhome.common.module.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	/**
	 * The application context from Robolectric, used for the view, its list, the touch slop and
	 * the preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each listener call is appended here in order, so a test can check both how many refreshes
	 * fired and which kind they were.
	 */
	private final List<String> calls = new ArrayList<>();
	private PullToRefreshView view;

	@Before
	public void setUp() {
		// As a layout builds it: the view, its list (three rows, so at its top and its end), then inflation ends.
		view = new PullToRefreshView(context, null);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.onFinishInflate();
		view.setOnHeaderRefreshListener(v -> calls.add("header"));
		view.setOnFooterRefreshListener(v -> calls.add("footer"));
		// Exact measure specs, followed by layout, give the children real sizes before any drag is
		// sent.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** A finger put down on the list, moved by dy and lifted. */
	private void drag(int dy) {
		// One down time is shared by all four events so they form a single gesture, and each
		// event's time is one millisecond later than the one before.
		long t = SystemClock.uptimeMillis();
		// One pixel more than the scaled slop, so the first move is far enough to count as a drag.
		// For example, a slop of 8 gives a first move of 9 pixels.
		int slop = ViewConfiguration.get(context).getScaledTouchSlop() + 1;
		// Math.signum sets the direction. For dy = -50 with a step of 9, the y values are 300, 291
		// and 250.
		float[] ys = { 300, 300 + Math.signum(dy) * slop, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
		}
		// The finger lifts where the last move ended, so the view is released at the full
		// displacement.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 100, ys[2], 0));
	}

	private int height(int child) {
		// This reads the height from the layout params, not the measured height, so it is the size
		// the child was given in its params.
		return view.getChildAt(child).getLayoutParams().height;
	}

	@Test
	public void pullDownRefreshesTheHeaderOnlyOnceTheWholeHeaderIsOut() {
		// The content follows the finger at half speed: the header is out after twice its height.
		drag(2 * height(0) - 6);
		// Six pixels short of twice the header height. At half speed the content moves 3 pixels
		// less than the header, so no refresh fires. For example, with a 60 pixel header, a drag
		// of 114 moves the content 57.
		assertEquals(0, calls.size());
		drag(2 * height(0) + 6);
		assertEquals(List.of("header"), calls);
		// No new pull while it refreshes; another one after it is complete.
		drag(2 * height(0) + 6);
		view.onHeaderRefreshComplete();
		drag(2 * height(0) + 6);
		assertEquals(List.of("header", "header"), calls);
	}

	@Test
	public void pullUpAtTheEndRefreshesTheFooterOnlyWhenEnabled() {
		view.setPULLUPABLE(false);
		// With pull-up turned off, even a drag past the threshold must not reach the footer
		// listener.
		drag(-2 * height(2) - 6);
		assertEquals(0, calls.size());
		view.setPULLUPABLE(true);
		// Upward, but 6 pixels short of twice the footer height, so nothing fires even though
		// pull-up is enabled.
		drag(-2 * height(2) + 6);
		assertEquals(0, calls.size());
		drag(-2 * height(2) - 6);
		assertEquals(List.of("footer"), calls);
	}

	@Test
	public void lastUpdatedShowsTheStoredTimeAndItsNewValueAfterARefresh() {
		SharedPreferences sp = context.getSharedPreferences(WarmhomeUtils.PREFS, Context.MODE_PRIVATE);
		sp.edit().putString("reportrefreshTime_1x", "2024-05-01 10:00:00").commit();
		view.setLastUpdated("reportrefreshTime_1x");
		assertTrue(headerTexts(), headerTexts().contains("2024-05-01 10:00:00"));
		sp.edit().putString("reportrefreshTime_1x", "2024-05-02 11:00:00").commit();
		// Completing a refresh must read the stored time again, so the changed preference value
		// appears without calling setLastUpdated a second time.
		view.onHeaderRefreshComplete();
		assertTrue(headerTexts(), headerTexts().contains("2024-05-02 11:00:00"));
	}

	private String headerTexts() {
		// Every child of the header is cast to TextView. The texts are joined with '|' and also
		// used as the assertion message, so a failure shows what the header held.
		ViewGroup header = (ViewGroup) view.getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < header.getChildCount(); i++) {
			sb.append(((TextView) header.getChildAt(i)).getText()).append('|');
		}
		return sb.toString();
	}
}
