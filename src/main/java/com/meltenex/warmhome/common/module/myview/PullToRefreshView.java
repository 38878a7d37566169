package com.meltenex.warmhome.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.warmhome.adapter.IMyAdapter;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

/**
 * A vertical LinearLayout around the scrolling view of its layout (a list or a scroll view, with
 * layout_height match_parent), with a header above it and a footer below it. A pull down at the top
 * of the content that brings the whole header out starts a header refresh; a pull up at its end that
 * brings the whole footer out starts a footer refresh, when pull-up is enabled. The owner ends them
 * with onHeaderRefreshComplete() / onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0, DOWN = 1, UP = 2;
	private static final String PULL_DOWN = "下拉刷新", RELEASE_DOWN = "松开刷新", REFRESHING = "正在刷新…";
	private static final String PULL_UP = "上拉加载更多", RELEASE_UP = "松开加载更多", LOADING = "正在加载…";

	private final LinearLayout header;
	private final TextView headerText, timeText, footer;
	private final int headerHeight, footerHeight, touchSlop;
	private int lastY;
	/** The pull under way and the refresh running: NONE, DOWN (header) or UP (footer). */
	private int pullState = NONE, refreshing = NONE;
	private boolean pullUpable = true;
	private String lastUpdatedKey;
	private IMyAdapter myAdapter;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = WarmhomeUtils.dip2px(context, 60);
		footerHeight = WarmhomeUtils.dip2px(context, 50);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = newText(context, 15, PULL_DOWN);
		timeText = newText(context, 12, "");
		header.addView(headerText);
		header.addView(timeText);
		// The header is hidden above the content by a negative top margin; pulling changes it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, lp);
		footer = newText(context, 15, PULL_UP);
	}

	private static TextView newText(Context context, int sp, String text) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(0xFF666666);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After the content of the layout, so it lies just below the bottom edge.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/** Whether a pull up at the end of the content starts a footer refresh (on at first). */
	public void setPULLUPABLE(boolean pullUpable) {
		this.pullUpable = pullUpable;
	}

	/** The adapter (or null) that is told while a pull moves the content. */
	public void setMyAdapter(IMyAdapter myAdapter) {
		this.myAdapter = myAdapter;
	}

	/** false hides the last-update line (the screens that pass false keep no update time). */
	public void setShowTimeGone(boolean showTime) {
		timeText.setVisibility(showTime ? VISIBLE : GONE);
	}

	/** key: the "warmHome" preference that holds the last update time; shown under the header text. */
	public void setLastUpdated(String key) {
		lastUpdatedKey = key;
		showLastUpdated();
	}

	private void showLastUpdated() {
		if (lastUpdatedKey == null) {
			return;
		}
		String time = getContext().getSharedPreferences(WarmhomeUtils.PREFS, Context.MODE_PRIVATE)
				.getString(lastUpdatedKey, null);
		timeText.setText(time == null ? "" : "最后更新：" + time);
	}

	public void onHeaderRefreshComplete() {
		headerText.setText(PULL_DOWN);
		showLastUpdated();
		if (refreshing == DOWN) {
			refreshing = NONE;
			setHeaderTopMargin(-headerHeight);
		}
	}

	public void onFooterRefreshComplete() {
		footer.setText(PULL_UP);
		if (refreshing == UP) {
			refreshing = NONE;
			setHeaderTopMargin(-headerHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
			pullState = NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return startsPull(y - lastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached here when no child took the touch (an empty area): keep the gesture.
			lastY = y;
			pullState = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullState != NONE || startsPull(y - lastY)) {
				moveBy(y - lastY);
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** Whether a move of dy from the touch-down point starts a pull, and which one. */
	private boolean startsPull(int dy) {
		if (refreshing != NONE || Math.abs(dy) < touchSlop || getChildCount() < 2) {
			return false;
		}
		View content = getChildAt(1);
		if (dy > 0 && !canScroll(content, -1)) {
			pullState = DOWN;
		} else if (dy < 0 && pullUpable && !canScroll(content, 1)) {
			pullState = UP;
		}
		return pullState != NONE;
	}

	private static boolean canScroll(View content, int direction) {
		return content instanceof AbsListView ? ((AbsListView) content).canScrollList(direction)
				: content.canScrollVertically(direction);
	}

	/** The content follows the finger at half its speed; a pull down shows the header, a pull up the footer. */
	private void moveBy(int dy) {
		int top = getHeaderTopMargin() + dy / 2;
		if (pullState == DOWN) {
			top = Math.max(top, -headerHeight);
			headerText.setText(top >= 0 ? RELEASE_DOWN : PULL_DOWN);
		} else {
			top = Math.min(top, -headerHeight);
			footer.setText(top <= -headerHeight - footerHeight ? RELEASE_UP : PULL_UP);
		}
		setHeaderTopMargin(top);
		if (myAdapter != null) {
			myAdapter.setIfDownMove(true);
		}
	}

	private void release() {
		if (pullState == NONE) {
			return;
		}
		if (myAdapter != null) {
			myAdapter.setIfDownMove(false);
		}
		int top = getHeaderTopMargin();
		int pulled = pullState;
		pullState = NONE;
		if (pulled == DOWN && top >= 0) {
			refreshing = DOWN;
			setHeaderTopMargin(0);
			headerText.setText(REFRESHING);
			if (onHeaderRefreshListener != null) {
				onHeaderRefreshListener.onHeaderRefresh(this);
			}
		} else if (pulled == UP && top <= -headerHeight - footerHeight) {
			refreshing = UP;
			setHeaderTopMargin(-headerHeight - footerHeight);
			footer.setText(LOADING);
			if (onFooterRefreshListener != null) {
				onFooterRefreshListener.onFooterRefresh(this);
			}
		} else {
			setHeaderTopMargin(-headerHeight);
			headerText.setText(PULL_DOWN);
			footer.setText(PULL_UP);
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}
}
