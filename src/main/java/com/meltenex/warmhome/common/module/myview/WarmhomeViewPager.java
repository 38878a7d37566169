/*
 * A single flag gates both touch paths of the pager, and a change to it takes effect from the next
 * touch event.
 */
package com.meltenex.warmhome.common.module.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off (setCanMove(false)); its pages still take taps. */
public class WarmhomeViewPager extends ViewPager {

	private boolean canMove = true;

	public WarmhomeViewPager(Context context) {
		super(context);
	}

	public WarmhomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With canMove false the gesture is left to the page under the finger.
		return canMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The short-circuit keeps the superclass from seeing the event at all while swiping is
		// off.
		return canMove && super.onTouchEvent(ev);
	}
}
