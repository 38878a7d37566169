package com.meltenex.warmhome.view.wlt;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.MyParser;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.WLTDetailParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the vote tests share: signing in, calls to the backend through the app's own client, gestures. */
class VoteSupport {

	static void signIn(String account) throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		AtomicReference<Boolean> done = new AtomicReference<>();
		WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), done::set);
		TestSupport.waitFor(() -> done.get() != null);
		assertTrue(done.get());
	}

	/** The parser's map of a call (null on failure), as the screens get it. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> call(String url, MyParser parser, String... params) {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			p.put(params[i], params[i + 1]);
		}
		AtomicReference<Object[]> answer = new AtomicReference<>();
		HttpRequestUtils.postRequest(url, p, parser, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer.set(new Object[] { msg.obj });
			}
		}, RuntimeEnvironment.getApplication());
		TestSupport.waitFor(() -> answer.get() != null);
		return (Map<String, Object>) answer.get()[0];
	}

	/** A new text vote of the signed-in user (anonymous, so no nickname is needed); answers its id. */
	static String newVote(String title, String rangeType) {
		Map<String, Object> r = call(WarmhomeContants.createVote, new CommonParser(), "title", title, "optionType", "01",
				"option1", "A", "option2", "B", "rangeType", rangeType, "hiddenFlag", "Y");
		assertTrue(r != null && Integer.valueOf(0).equals(r.get("createResult")));
		return voteId(title, "01");
	}

	/** The id of the user's own vote with that title (listType 01). */
	@SuppressWarnings("unchecked")
	static String voteId(String title, String listType) {
		Map<String, Object> r = call(WarmhomeContants.myVoteList, new com.meltenex.warmhome.parser.impl.WLTMainListDataParser(),
				"pageIndex", "1", "listType", listType);
		for (HashMap<String, String> v : (java.util.List<HashMap<String, String>>) r.get("data")) {
			if (title.equals(v.get("title"))) {
				return v.get("voteId");
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, String> detail(String voteId) {
		return (HashMap<String, String>) call(WarmhomeContants.viewVote, new WLTDetailParser(), "voteId", voteId).get("data");
	}

	/** The row that the list shows for position, as the list asks its adapter for it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	/** Holds the view for ms (real time, as the ring's worker counts it), then lets go. */
	static void hold(View v, long ms) {
		touch(v, MotionEvent.ACTION_DOWN);
		long end = System.currentTimeMillis() + ms;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		touch(v, MotionEvent.ACTION_UP);
	}

	/** The view of the latest shown dialog that has one with that id. */
	static View inDialog(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no dialog shows " + id);
	}

	static void clickInDialog(int id) {
		inDialog(id).performClick();
		TestSupport.waitFor(() -> true);
	}
}
