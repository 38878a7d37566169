/*
 * Checks rules beneath the vote jobs, some straight against the server calls and some through the
 * screens. One vote per user and none for a visitor; the vote list paged by a moreTime cursor with
 * no repeats, newest first; the nickname asked only for a named vote, refused when taken and kept
 * for the next sign-in; and a cancelled camera shot opening no crop. Server answers are read
 * through call with the app's parsers, where createResult 0 marks success and 1 a refusal.
 */
package com.meltenex.warmhome.view.wlt;

import static com.meltenex.warmhome.view.wlt.VoteSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.WLTMainListDataParser;
import com.meltenex.warmhome.view.main.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the vote jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VoteRulesTest {

	@Test
	public void oneVotePerUserAndNoneForAVisitor() throws Exception {
		signIn(TestSupport.RESIDENT);
		String id = newVote("once " + System.nanoTime(), "01");
		// The first record succeeds and echoes its voteOption and position back.
		Map<String, Object> first = call(WarmhomeContants.createVoteRecord, new CommonParser(), "voteId", id, "voteOption", "1", "position", "3");
		assertEquals(0, first.get("createResult"));
		assertEquals("3", first.get("position"));
		assertEquals("1", first.get("voteOption"));
		// A second record by the same user, for the other option, is refused with 1 and leaves the
		// counts at 1 and 0.
		assertEquals(1, call(WarmhomeContants.createVoteRecord, new CommonParser(), "voteId", id, "voteOption", "2").get("createResult"));
		assertEquals("1", detail(id).get("option1Count"));
		assertEquals("0", detail(id).get("option2Count"));

		// Saving the visitor's account makes the main screen built next start as the visitor.
		TestSupport.saveAccount(TestSupport.VISITOR, TestSupport.PASSWORD);
		MainActivity main = VoteJobsTest.voteTab();
		hold(row(VoteJobsTest.shownList(main), 0).findViewById(R.id.iv_option1), 2500);
		// Waits until the latest dialog shows with its content view in place.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		assertEquals(main.getString(R.string.checkType_title_Visitor),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.ll_exit), R.id.tv_content));
		// The visitor's hold cast no vote.
		assertEquals("N", detail(id).get("isVote"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsPageByMoreTimeWithoutGapsOrRepeats() throws Exception {
		signIn(TestSupport.RESIDENT);
		Set<String> seen = new HashSet<>();
		List<String> order = new ArrayList<>();
		String moreTime = null;
		// Each pass sends the previous page's moreTime as the cursor; the first call sends none.
		do {
			Map<String, Object> page = moreTime == null
					? call(WarmhomeContants.homeVoteList, new WLTMainListDataParser(), "pageIndex", "1", "rangeType", "01")
					: call(WarmhomeContants.homeVoteList, new WLTMainListDataParser(), "pageIndex", "1", "rangeType", "01", "moreTime", moreTime);
			List<HashMap<String, String>> rows = (List<HashMap<String, String>>) page.get("data");
			assertTrue(rows.size() <= 10);
			for (HashMap<String, String> v : rows) {
				// add returns false for an id already seen, so any repeat across pages fails here.
				assertTrue(seen.add(v.get("voteId")));
				order.add(v.get("publishTime"));
			}
			moreTime = (String) page.get("moreTime");
		} while (!moreTime.isEmpty());
		// V001 and V012 belong to range 01, and V101 does not.
		assertTrue(seen.containsAll(List.of("V001", "V012")) && !seen.contains("V101"));
		List<String> sorted = new ArrayList<>(order);
		sorted.sort((a, b) -> b.compareTo(a));
		// Publish times, compared as strings, must already run newest first across all pages.
		assertEquals(sorted, order);
		// An unknown rangeType 03 yields no parsed result.
		assertNull(call(WarmhomeContants.homeVoteList, new WLTMainListDataParser(), "pageIndex", "1", "rangeType", "03"));
	}

	@Test
	public void nicknameAskedOnlyForANamedVoteAndKeptForTheNextSignIn() throws Exception {
		signIn(TestSupport.VISITOR);
		String taken = "taken" + System.nanoTime();
		assertEquals(0, call(WarmhomeContants.updateNickName, new CommonParser(), "nickName", taken).get("createResult"));
		signIn(TestSupport.RESIDENT);
		// The visitor took the name first, so the resident is refused with 1.
		assertEquals(1, call(WarmhomeContants.updateNickName, new CommonParser(), "nickName", taken).get("createResult"));

		WarmhomeContants.userInfo.setNickName("");
		WLTNewActivity screen = Robolectric.buildActivity(WLTNewActivity.class).setup().get();
		String title = "anonymous " + System.nanoTime();
		((EditText) screen.findViewById(R.id.ed_title)).setText(title);
		((EditText) screen.findViewById(R.id.ed_option1)).setText("a");
		((EditText) screen.findViewById(R.id.ed_option2)).setText("b");
		int dialogs = ShadowDialog.getShownDialogs().size();
		// bt_hidden submits without asking for a nickname, although the user has none.
		screen.findViewById(R.id.bt_hidden).performClick();
		TestSupport.waitFor(screen::isFinishing);
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // the progress dialog alone
		assertNotEquals(null, voteId(title, "01"));

		WLTNewActivity named = Robolectric.buildActivity(WLTNewActivity.class).setup().get();
		((EditText) named.findViewById(R.id.ed_title)).setText("named " + System.nanoTime());
		((EditText) named.findViewById(R.id.ed_option1)).setText("a");
		((EditText) named.findViewById(R.id.ed_option2)).setText("b");
		named.findViewById(R.id.bt_submit).performClick();
		EditText nick = (EditText) inDialog(R.id.et_nickname);
		TestSupport.waitFor(() -> nick.length() > 0);
		// The taken name keeps the dialog up and toasts the refusal; a fresh name then goes
		// through.
		nick.setText(taken);
		clickInDialog(R.id.bt_nickname_sure);
		TestSupport.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && "昵称已被使用".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		String mine = "mine" + System.nanoTime();
		nick.setText(mine);
		clickInDialog(R.id.bt_nickname_sure);
		TestSupport.waitFor(named::isFinishing);
		// Signing in again reads the user anew, and the chosen name is still there.
		signIn(TestSupport.RESIDENT);
		assertEquals(mine, WarmhomeContants.userInfo.getNickName());
	}

	@Test
	public void aCancelledCameraShotOpensNoCropOfTheLastShot() throws Exception {
		signIn(TestSupport.RESIDENT);
		WLTNewActivity screen = Robolectric.buildActivity(WLTNewActivity.class).setup().get();
		screen.findViewById(R.id.iv_titleFile).performClick();
		// Item 0 of the chooser starts the camera request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A picture already in the capture file, as an earlier shot would leave it, must not be
		// taken for this shot.
		try (FileOutputStream lastShot = new FileOutputStream(WarmhomeUtils.myCaptureFile)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lastShot);
		}
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// With the shot cancelled, no crop screen is asked for.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}
}
