/*
 * Robolectric tests of the user centre reached through MainActivity's user tab, plus the feedback
 * screen. userTab starts the backend, saves the account, builds MainActivity, and clicks the user
 * tab once it is visible. The tests then check the shown user, badges and photo, the screen each
 * row opens, the four invite shares, the visitor's registration prompt, and the feedback that is
 * sent. Outgoing shares and feedback are read from static lists (Tencent.SHARED,
 * WXAPIFactory.SENT, UserCentreApi.FEEDBACK). The share checks count from the sizes taken before
 * the clicks, and the feedback check reads the last entry, so earlier entries do not matter.
 */
package com.meltenex.warmhome.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.db.DBHelper;
import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.model.UserModel;
import com.meltenex.warmhome.stub.UserCentreApi;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.shequgou.SQGCommonActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's jobs, each through MainActivity's user tab (or the feedback screen) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

	/** MainActivity signed in as account, showing the user tab. */
	static MainActivity userTab(String account) throws Exception {
		// Static and package-visible, so it can be called without an instance of this test.
		TestSupport.startBackend();
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the permission request that MainActivity opens for the door lock
		TestSupport.waitFor(() -> main.findViewById(R.id.tab_user).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tab_user).performClick();
		// rl_set is found only once the user tab's layout has been attached.
		TestSupport.waitFor(() -> main.findViewById(R.id.rl_set) != null);
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void tabShowsTheStoredUserHisPhotoAndTheNewMarksAndReloadsAfterTheProfile() throws Exception {
		MainActivity main = userTab(TestSupport.RESIDENT);
		assertEquals("王明", text(main, R.id.tv_username));
		assertEquals("13800000001", text(main, R.id.tv_userphone));
		// The badge counts arrive later, so the test waits until the order badge is showing.
		TestSupport.waitFor(() -> main.findViewById(R.id.tv_new4myorder).getVisibility() == View.VISIBLE);
		assertEquals("2", text(main, R.id.tv_new4myorder));
		assertEquals("1", text(main, R.id.tv_new4coupon));
		assertEquals("1", text(main, R.id.tv_new4set));
		// The favourites mark stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_new4fav).getVisibility());
		// the photo is fetched, shown, and its local copy recorded in the user's row
		ImageView photo = (ImageView) main.findViewById(R.id.iv_userphoto);
		TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		UserServicesImpl users = new UserServicesImpl();
		// The user's row is read from the same database file and version 3 that DBHelper opens
		// below. Its local photo path must exist on disk.
		UserModel row = users.loadUserinfo(main, "warmhome_01.db", null, 3, TestSupport.RESIDENT);
		assertTrue(new File(row.getLocalEmSmallPicUrl()).exists());

		main.findViewById(R.id.rl_setuserinfo).performClick();
		IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MyInfoSetActivity.class.getName(), profile.intent.getComponent().getClassName());
		ContentValues changed = new ContentValues();
		changed.put("userName", "王明明");
		// The name is changed straight in wh_userinfo while the profile screen is open, so the
		// changed name can only appear if the tab reloads after the result.
		new DBHelper(main, "warmhome_01.db", null, 3).getWritableDatabase().update("wh_userinfo", changed, "loginName = ?",
				new String[] { TestSupport.RESIDENT });
		shadowOf(main).receiveResult(profile.intent, Activity.RESULT_OK, null);
		assertEquals("王明明", text(main, R.id.tv_username));
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		MainActivity main = userTab(TestSupport.RESIDENT);
		// Each entry pairs a row's view id with either a path segment (a String) or the activity
		// class the row must open.
		Object[][] rows = { { R.id.rl_tuan, "group" }, { R.id.rl_myorder, "order" }, { R.id.rl_coupon, "coupon" },
				{ R.id.rl_fav, "myCollect" }, { R.id.rl_completemyinfo, MyhouseListActivity4All.class },
				{ R.id.rl_changearea, ChooseAreaActivity.class }, { R.id.rl_set, SystemSetActivity.class },
				{ R.id.rl_myaccounts, MyUsersInHouseListActivity.class } };
		for (Object[] r : rows) {
			main.findViewById((Integer) r[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (r[1] instanceof String) {
				assertEquals(SQGCommonActivity.class.getName(), next.getComponent().getClassName());
				// A String entry must open SQGCommonActivity with a uri extra that ends in the
				// segment followed by an empty access_token parameter.
				assertEquals("http://www.shop-portal.example:7777/mobile/myHome/" + r[1] + "?access_token=", next.getStringExtra("uri"));
			} else {
				assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void inviteSharesToQqQzoneWechatAndMoments() throws Exception {
		MainActivity main = userTab(TestSupport.RESIDENT);
		// Sizes are taken before the clicks, so the checks that follow index only the entries
		// added by this test.
		int qq = Tencent.SHARED.size(), wx = WXAPIFactory.SENT.size();
		for (int to : new int[] { R.id.ll_qq, R.id.ll_qqzo, R.id.ll_weixin, R.id.ll_weixinfriend }) {
			main.findViewById(R.id.rl_invite).performClick();
			assertEquals("邀请通过", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
			// One invite dialog is opened for each target, and the target is clicked inside it.
			clickInDialog(to);
		}
		TestSupport.waitFor(() -> Tencent.SHARED.size() == qq + 2);
		// The first of the two new entries is the QQ share and the second is the Qzone share.
		Bundle toQq = Tencent.SHARED.get(qq), toQzone = Tencent.SHARED.get(qq + 1);
		assertEquals("qq", toQq.getString("to"));
		assertEquals("http://www.home.example/", toQq.getString("targetUrl"));
		assertTrue(new File(toQq.getString("imageLocalUrl")).exists());
		assertEquals("qzone", toQzone.getString("to"));
		// Qzone shares the same local image file that the QQ share sends, as the first entry of
		// its image list.
		assertEquals(toQq.getString("imageLocalUrl"), toQzone.getStringArrayList("imageUrl").get(0));
		assertEquals(wx + 2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req chat = WXAPIFactory.SENT.get(wx), moments = WXAPIFactory.SENT.get(wx + 1);
		// The first WeChat request goes to a chat session and the second to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(chat.message.thumbData.length > 0);
	}

	@Test
	public void visitorsRestrictedRowLeadsToRegistration() throws Exception {
		MainActivity main = userTab(TestSupport.VISITOR);
		main.findViewById(R.id.rl_changearea).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.checkType_title_Visitor),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		clickInDialog(R.id.bt_sure);
		// Confirming the visitor prompt finishes MainActivity and starts registration.
		assertTrue(main.isFinishing());
		assertEquals(RegisterUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		// Called only to start the backend and sign in. The returned activity is not used.
		userTab(TestSupport.RESIDENT);
		CreateSystemFeedbackInfoActivity screen = Robolectric.buildActivity(CreateSystemFeedbackInfoActivity.class).setup().get();
		screen.findViewById(R.id.appraise_sure).performClick();
		// Submitting with no text shows the prompt to enter content and sends nothing.
		assertEquals(screen.getString(R.string.string_feedback_adviseContent), ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the text unique, so the last recorded entry can be matched to
		// this submission.
		String content = "路灯坏了 " + System.nanoTime();
		((EditText) screen.findViewById(R.id.appraise_desc)).setText(content);
		screen.findViewById(R.id.appraise_sure).performClick();
		TestSupport.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.string_text_submitSucceed), ShadowToast.getTextOfLatestToast());
		com.google.gson.JsonObject sent = UserCentreApi.FEEDBACK.get(UserCentreApi.FEEDBACK.size() - 1);
		assertEquals(content, sent.get("content").getAsString());
		// The feedback carries the community code C001, and the mobile field is present.
		assertEquals("C001", sent.get("communityCode").getAsString());
		assertNotNull(sent.get("mobile"));
	}
}
