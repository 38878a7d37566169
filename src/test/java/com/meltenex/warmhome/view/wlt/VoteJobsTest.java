/*
 * Drives the vote feature end to end through real activities: the vote tab's paging, range switch,
 * buttons and own-vote delete; press-and-hold voting with its progress ring; sharing to four
 * targets; creating a vote with a cropped title picture, a mark, a range and a first-time
 * nickname; the detail screen's vote, reply and praise flow and how its result updates the list;
 * and the crop screen. Votes are created and read back through VoteSupport calls such as newVote,
 * detail and voteId. Screens are driven by clicks and touch events, and waitFor polls for answers
 * that arrive off the main thread.
 */
package com.meltenex.warmhome.view.wlt;

import static com.meltenex.warmhome.view.wlt.VoteSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.common.module.myview.RoundProgressBar;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.WLTMainListDataParser;
import com.meltenex.warmhome.view.common.CropPicActivity;
import com.meltenex.warmhome.view.main.MainActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The vote jobs, each through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoteJobsTest {

	/** The list that the vote tab (or my votes) shows now. */
	static ListView shownList(android.support.v4.app.FragmentActivity a) {
		// The list lives in whichever fragment sits in layout_wlt_fragment, so after a range
		// switch this returns a different ListView, and callers compare it with the old one to see
		// the switch happen.
		return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.layout_wlt_fragment).getView()
				.findViewById(R.id.wlt_main_listView);
	}

	static MainActivity voteTab() {
		// Builds and starts the main screen, waits for the vote tab button to show, opens that tab
		// and waits for its first rows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the permission request that MainActivity opens for the door lock
		TestSupport.waitFor(() -> main.findViewById(R.id.tab_wlt).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tab_wlt).performClick();
		TestSupport.waitFor(() -> shownList(main).getCount() > 0);
		return main;
	}

	@Test
	public void voteTabPagesSwitchesOpensAndDeletesOwnVoteAfterAPullUp() throws Exception {
		signIn(TestSupport.RESIDENT);
		String title = "tab " + System.nanoTime();
		newVote(title, "01");
		MainActivity main = voteTab();
		ListView square = shownList(main);
		// With the new vote added, page one holds exactly ten rows and this vote heads it.
		assertEquals(10, square.getCount());
		assertEquals(title, text(row(square, 0), R.id.tv_title));
		((WLTMainListDataFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_wlt_fragment)).onFooterRefresh(null);
		// Calling the fragment's pull-up handler directly loads the next page, which grows the
		// list past ten.
		TestSupport.waitFor(() -> square.getCount() > 10);

		// The delete icon on the user's own vote at the top asks for confirmation, and bt_sure in
		// that dialog confirms it.
		row(square, 0).findViewById(R.id.iv_delete).performClick();
		clickInDialog(R.id.bt_sure);
		TestSupport.waitFor(() -> !title.equals(text(row(square, 0), R.id.tv_title)));
		// Once deleted, the title no longer maps to a vote id.
		assertNull(voteId(title, "01"));

		main.findViewById(R.id.bt_right).performClick();
		// bt_right switches the range and the fragment is replaced, so waiting for a different,
		// filled list proves the switch.
		TestSupport.waitFor(() -> shownList(main) != square && shownList(main).getCount() > 0);
		assertEquals("地下车库晚上要不要锁门？", text(row(shownList(main), shownList(main).getCount() - 1), R.id.tv_title));

		main.findViewById(R.id.bt_sure).performClick();
		// bt_sure opens the user's own votes and bt_new the new-vote screen, each start read off
		// the shadow's queue in turn.
		assertEquals(WLTMyVoteListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bt_new).performClick();
		assertEquals(WLTNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void holdToVoteThenToggleAndFindItUnderJoined() throws Exception {
		signIn(TestSupport.RESIDENT);
		String title = "hold " + System.nanoTime();
		String id = newVote(title, "02");
		WLTMyVoteListActivity mine = Robolectric.buildActivity(WLTMyVoteListActivity.class).setup().get();
		TestSupport.waitFor(() -> shownList(mine).getCount() > 0);
		ListView list = shownList(mine);
		View r = row(list, 0);
		// Both events sit at (5, 5) with zero times and are fed straight to each option's touch
		// listener, so only their actions matter.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0), up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
		for (int i = 0; i < 3; i++) { // brief taps, each let go before its ring's worker has started
			for (View option : new View[] { r.findViewById(R.id.iv_option1), r.findViewById(R.id.iv_option2) }) {
				View.OnTouchListener tap = shadowOf(option).getOnTouchListener();
				tap.onTouch(option, down);
				tap.onTouch(option, up);
			}
			Thread.sleep(1200); // longer than a full ring
		}
		// A 300 ms hold is too short to vote: the ring falls back to zero and detail still reports
		// isVote N.
		hold(r.findViewById(R.id.iv_option1), 300);
		RoundProgressBar ring = (RoundProgressBar) r.findViewById(R.id.roundProgressBar1);
		TestSupport.waitFor(() -> ring.getProgress() == 0);
		assertEquals("N", detail(id).get("isVote"));

		// A 2500 ms hold on option two completes the ring and casts the vote, after which detail
		// reports Y and the row's option-two count starts with 1.
		hold(r.findViewById(R.id.iv_option2), 2500);
		TestSupport.waitFor(() -> "Y".equals(detail(id).get("isVote")));
		TestSupport.waitFor(() -> text(row(list, 0), R.id.tv_option2Count).startsWith("1"));
		View voted = row(list, 0);
		assertEquals(View.VISIBLE, voted.findViewById(R.id.tv_status_des2).getVisibility());
		View options = voted.findViewById(R.id.rl_option);
		// A tap on the option area of a voted row flips between the status text and the counts,
		// and a second tap flips it back.
		touch(options, MotionEvent.ACTION_DOWN);
		touch(options, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, voted.findViewById(R.id.tv_statusDesc2).getVisibility());
		assertEquals(View.GONE, voted.findViewById(R.id.tv_option2Count).getVisibility());
		touch(options, MotionEvent.ACTION_DOWN);
		touch(options, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, voted.findViewById(R.id.tv_statusDesc2).getVisibility());
		assertEquals(View.VISIBLE, voted.findViewById(R.id.tv_option2Count).getVisibility());

		// The other list of my votes shows this vote, the one just voted on, first.
		mine.findViewById(R.id.bt_right).performClick();
		TestSupport.waitFor(() -> shownList(mine) != list && shownList(mine).getCount() > 0);
		assertEquals(title, text(row(shownList(mine), 0), R.id.tv_title));
	}

	@Test
	public void shareToQqQzoneWechatAndMoments() throws Exception {
		signIn(TestSupport.RESIDENT);
		String title = "share " + System.nanoTime();
		String id = newVote(title, "02");
		WLTMyVoteListActivity mine = Robolectric.buildActivity(WLTMyVoteListActivity.class).setup().get();
		TestSupport.waitFor(() -> shownList(mine).getCount() > 0);
		// Counts taken before sharing, so qq and wx index the first entries this test adds.
		int qq = Tencent.SHARED.size(), wx = WXAPIFactory.SENT.size();
		for (int to : new int[] { R.id.ll_qq, R.id.ll_qqzo, R.id.ll_weixin, R.id.ll_weixinfriend }) {
			// The share icon is tapped anew for each target, each time picking one item of the
			// share dialog.
			row(shownList(mine), 0).findViewById(R.id.iv_share).performClick();
			clickInDialog(to);
		}
		// The two QQ targets land in Tencent.SHARED and the two WeChat targets in
		// WXAPIFactory.SENT, two each, in tap order.
		assertEquals(qq + 2, Tencent.SHARED.size());
		Bundle toQq = Tencent.SHARED.get(qq), toQzone = Tencent.SHARED.get(qq + 1);
		assertEquals("qq", toQq.getString("to"));
		assertEquals(title, toQq.getString("summary"));
		// The shared link ends with the vote id, so it points at this vote.
		assertTrue(toQq.getString("targetUrl").endsWith(id));
		assertEquals("qzone", toQzone.getString("to"));
		assertEquals(1, toQzone.getStringArrayList("imageUrl").size());
		assertEquals(wx + 2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req chat = WXAPIFactory.SENT.get(wx), moments = WXAPIFactory.SENT.get(wx + 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(title, chat.message.description);
		assertTrue(moments.message.mediaObject.webpageUrl.endsWith(id));
		// The WeChat message carries a thumbnail.
		assertTrue(chat.message.thumbData.length > 0);
	}

	/** A picture file of w x h (jpg/png by name), or of that length when bytes > 0. */
	static File picture(String name, int w, int h, long bytes) throws Exception {
		// Placed in the app's cache dir, so the screens can read it by path.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// With a byte count the file is only sized, not a real image; the size check needs nothing
		// more.
		if (bytes > 0) {
			try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
				raf.setLength(bytes);
			}
			return f;
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Always written as PNG whatever the extension, so only the name tells the screen a
			// jpg from a png or gif.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Picks file from the album for the screen's picture view, answers the crop screen's request. */
	static IntentForResult pickFromAlbum(Activity screen, int view, File file) {
		screen.findViewById(view).performClick();
		// Item 1 of the chooser is the album, as the helper's purpose states.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Answers the album request with the file's Uri, as a gallery would.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The crop screen's request, or null when the screen refused the file and started nothing.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newVoteWithCroppedTitlePictureMarksRangeAndNickname() throws Exception {
		signIn(TestSupport.RESIDENT);
		MainActivity main = voteTab();
		// a resident with no nickname yet, as the sign-in saved him
		WarmhomeContants.userInfo.setNickName(null);
		// Saves the user without a nickname, so the saved copy that later reloads read also lacks
		// one.
		new UserServicesImpl().saveUserinfo(main, "warmhome_01.db", null, 3, WarmhomeContants.userInfo);
		WLTNewActivity screen = Robolectric.buildActivity(WLTNewActivity.class).setup().get();
		// Waiting for all five marks keeps the later item click on a filled grid.
		TestSupport.waitFor(() -> ((android.widget.GridView) screen.findViewById(R.id.gv_markIds)).getCount() == 5);
		screen.findViewById(R.id.bt_submit).performClick();
		// Submitting with title and options empty only shows the info reminder.
		assertEquals(screen.getString(R.string.string_text_infoRemind), ShadowToast.getTextOfLatestToast());

		// A gif is refused by its type with fileFontError, and no crop opens.
		assertNull(pickFromAlbum(screen, R.id.iv_titleFile, picture("a.gif", 10, 10, 0)));
		assertEquals(screen.getString(R.string.string_text_fileFontError), ShadowToast.getTextOfLatestToast());
		// 11L << 20 is 11,534,336 bytes, 11 MiB; a file that large is refused with
		// pictureSizeRemind and opens no crop.
		assertNull(pickFromAlbum(screen, R.id.iv_titleFile, picture("big.jpg", 0, 0, 11L << 20)));
		assertEquals(screen.getString(R.string.string_text_pictureSizeRemind), ShadowToast.getTextOfLatestToast());
		IntentForResult crop = pickFromAlbum(screen, R.id.iv_titleFile, picture("t.png", 320, 320, 0));
		// A 320 by 320 png is accepted, and the crop is asked at a 16 to 9 ratio through the x and
		// y extras.
		assertEquals(16, crop.intent.getIntExtra("x", 0));
		assertEquals(9, crop.intent.getIntExtra("y", 0));
		CropPicActivity cropper = Robolectric.buildActivity(CropPicActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.bt_sure).performClick();
		// Hands the cropper's result back to the new-vote screen by hand, as the system would on
		// return.
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		String title = "new " + System.nanoTime();
		((EditText) screen.findViewById(R.id.ed_title)).setText(title);
		((EditText) screen.findViewById(R.id.ed_option1)).setText("yes");
		((EditText) screen.findViewById(R.id.ed_option2)).setText("no");
		android.widget.GridView marks = (android.widget.GridView) screen.findViewById(R.id.gv_markIds);
		// Clicks the second mark, position 1 with id 1, on a view built by the grid's own adapter.
		marks.performItemClick(marks.getAdapter().getView(1, null, marks), 1, 1);
		screen.findViewById(R.id.iv_rangeType1).performClick();
		screen.findViewById(R.id.bt_submit).performClick();
		// With no nickname the submit opens a dialog whose name field fills with a suggestion;
		// bt_change swaps it for another, and the name in the field when bt_nickname_sure is
		// tapped is the one kept.
		EditText nick = (EditText) inDialog(R.id.et_nickname);
		TestSupport.waitFor(() -> nick.length() > 0);
		String first = nick.getText().toString();
		clickInDialog(R.id.bt_change);
		TestSupport.waitFor(() -> !first.equals(nick.getText().toString()));
		String name = nick.getText().toString();
		clickInDialog(R.id.bt_nickname_sure);
		TestSupport.waitFor(screen::isFinishing);
		// The screen finishes with result code 1 once the vote is saved.
		assertEquals(1, shadowOf(screen).getResultCode());

		HashMap<String, String> vote = detail(voteId(title, "01"));
		// The vote found by title also heads page one of the rangeType 02 list, fetched straight
		// through the parser.
		assertEquals(vote.get("voteId"), ((HashMap<?, ?>) ((java.util.List<?>) call(WarmhomeContants.homeVoteList,
				new WLTMainListDataParser(), "pageIndex", "1", "rangeType", "02").get("data")).get(0)).get("voteId"));
		assertEquals(name, vote.get("nickName"));
		// The mark clicked at position 1 is stored as the vote's marks text.
		assertEquals("社区活动", vote.get("marks"));
		assertEquals("yes", vote.get("option1"));
		assertTrue(vote.get("titleFileSmall").length() > 0);

		// the user centre tab reloads the saved user; a second vote keeps the nickname, with no dialog
		main.findViewById(R.id.tab_user).performClick();
		WLTNewActivity again = Robolectric.buildActivity(WLTNewActivity.class).setup().get();
		String second = "again " + System.nanoTime();
		((EditText) again.findViewById(R.id.ed_title)).setText(second);
		((EditText) again.findViewById(R.id.ed_option1)).setText("yes");
		((EditText) again.findViewById(R.id.ed_option2)).setText("no");
		again.findViewById(R.id.bt_submit).performClick();
		TestSupport.waitFor(again::isFinishing);
		// The second vote carries the nickname chosen during the first.
		assertEquals(name, detail(voteId(second, "01")).get("nickName"));
	}

	@Test
	public void voteDetailVotesRepliesPraisesUpdatesTheListAndDeletes() throws Exception {
		signIn(TestSupport.RESIDENT);
		String nick = "nick" + System.nanoTime();
		// createResult 0 means the name was accepted; the local user gets it too, so the reply
		// prefix below can be checked against it.
		assertEquals(0, call(WarmhomeContants.updateNickName, new CommonParser(), "nickName", nick).get("createResult"));
		WarmhomeContants.userInfo.setNickName(nick);
		String title = "detail " + System.nanoTime();
		newVote(title, "01");
		MainActivity main = voteTab();
		ListView square = shownList(main);
		((WLTMainListDataFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_wlt_fragment)).onFooterRefresh(null);
		TestSupport.waitFor(() -> square.getCount() > 10);
		// Tapping a row opens the detail screen for a result, and the test builds that screen from
		// the same intent.
		row(square, 0).findViewById(R.id.rl_all).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		WLTVoteDetailActivity d = Robolectric.buildActivity(WLTVoteDetailActivity.class, open.intent).setup().get();
		TestSupport.waitFor(() -> d.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		// The reply box stays disabled until this user has voted.
		assertFalse(d.findViewById(R.id.et_reply).isEnabled());

		// Holding option one long enough casts the vote, after which the reply button shows.
		hold(d.findViewById(R.id.iv_option1), 2500);
		TestSupport.waitFor(() -> d.findViewById(R.id.bt_reply).getVisibility() == View.VISIBLE);
		EditText reply = (EditText) d.findViewById(R.id.et_reply);
		reply.setText("first!");
		d.findViewById(R.id.bt_reply).performClick();
		ListView replies = (ListView) d.findViewById(R.id.wlt_vote_reply_listView);
		TestSupport.waitFor(() -> replies.getCount() == 1);
		View first = row(replies, 0);
		assertEquals("first!", text(first, R.id.tv_content));
		// Tapping a reply prefills the box with @ and its author's nickname, here this user's own.
		replies.performItemClick(first, 0, 0);
		assertEquals("@" + nick + " ", reply.getText().toString());
		first.findViewById(R.id.iv_praiseCount).performClick();
		// The praise count is shown as the text view's hint, so the hint reads 1 after one praise.
		TestSupport.waitFor(() -> "1".equals(((android.widget.TextView) row(replies, 0).findViewById(R.id.tv_praiseCount)).getHint()));

		d.finish();
		// Handing the finished detail's result to the main screen updates the top row in place:
		// option one is marked voted and its count starts with 1.
		shadowOf(main).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		View updated = row(square, 0);
		assertEquals(title, text(updated, R.id.tv_title));
		assertEquals(View.VISIBLE, updated.findViewById(R.id.tv_status_des1).getVisibility());
		assertTrue(text(updated, R.id.tv_option1Count).startsWith("1"));

		// Reopens the detail from the same intent, where the user's own vote shows the delete
		// icon.
		WLTVoteDetailActivity again = Robolectric.buildActivity(WLTVoteDetailActivity.class, open.intent).setup().get();
		TestSupport.waitFor(() -> again.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE); // the detail came
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_delete).getVisibility());
		again.findViewById(R.id.iv_delete).performClick();
		clickInDialog(R.id.bt_sure);
		TestSupport.waitFor(again::isFinishing);
		// Deleting from the detail closes it and removes the vote from the top of the tab's list.
		TestSupport.waitFor(() -> !title.equals(text(row(square, 0), R.id.tv_title)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cropKeepsTheAskedRatioAndCancelReturnsNothing() throws Exception {
		File picture = picture("c.png", 400, 300, 0);
		// The x and y extras ask for a 4 to 3 crop of a 400 by 300 picture.
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), CropPicActivity.class).putExtra("path", picture.getPath())
				.putExtra("type", "2").putExtra("x", 4).putExtra("y", 3);
		CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, ask).setup().get();
		crop.findViewById(R.id.bt_sure).performClick();
		// The result names the saved file in its bigPicPath extra, and decoding its bytes gives
		// the cropped bitmap.
		byte[] saved = java.nio.file.Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("bigPicPath")).toPath());
		Bitmap cropped = BitmapFactory.decodeByteArray(saved, 0, saved.length);
		// 4/3f is about 1.333, and the crop's width over height must lie within 0.05 of it.
		assertEquals(4 / 3f, cropped.getWidth() / (float) cropped.getHeight(), 0.05f);

		CropPicActivity cancelled = Robolectric.buildActivity(CropPicActivity.class, ask).setup().get();
		cancelled.findViewById(R.id.bt_cancle).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancel finishes without setting a result, so no result intent is left.
		assertNull(shadowOf(cancelled).getResultIntent());
	}
}
