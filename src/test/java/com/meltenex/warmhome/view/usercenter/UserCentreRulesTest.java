/*
 * Checks two user-centre guards through the real screens, once UserCentreJobsTest.userTab has
 * signed a user in. The my-accounts entry turns away both a resident with no houses and a visitor.
 * The feedback screen refuses to send without a mobile number, a community id or a signed-in user,
 * while blank text passes locally and is refused by the server. Both tests edit the shared
 * WarmhomeContants.userInfo in place, so each step sees the changes made before it.
 */
package com.meltenex.warmhome.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.stub.UserCentreApi;
import com.meltenex.warmhome.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that the user centre's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {

	private static final String OWNERS_ONLY = "此功能只针对业主开放";

	@Test
	public void myAccountsOnlyForAnOwnerWithHouses() throws Exception {
		MainActivity owner = UserCentreJobsTest.userTab(TestSupport.RESIDENT);
		// Nulling the house list after sign-in leaves a resident without houses, who must meet the
		// same refusal as a visitor.
		WarmhomeContants.userInfo.setHouseModels(null);
		owner.findViewById(R.id.rl_myaccounts).performClick();
		assertEquals(OWNERS_ONLY, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(owner).getNextStartedActivity());

		MainActivity visitor = UserCentreJobsTest.userTab(TestSupport.VISITOR);
		ShadowToast.reset();
		visitor.findViewById(R.id.rl_myaccounts).performClick();
		assertEquals(OWNERS_ONLY, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(visitor).getNextStartedActivity());
	}

	/** The feedback screen with that text, its submit tapped. */
	static CreateSystemFeedbackInfoActivity submit(String content) {
		CreateSystemFeedbackInfoActivity screen = Robolectric.buildActivity(CreateSystemFeedbackInfoActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.appraise_desc)).setText(content);
		// Resetting before each click lets the caller read only this submit's toast, never one
		// left by an earlier screen.
		ShadowToast.reset();
		screen.findViewById(R.id.appraise_sure).performClick();
		return screen;
	}

	@Test
	public void feedbackNeedsTheCommunityAndMobileAndTheServerRefusesBlankText() throws Exception {
		UserCentreJobsTest.userTab(TestSupport.RESIDENT);
		int sent = UserCentreApi.FEEDBACK.size();
		WarmhomeContants.userInfo.setMobileNo("");
		CreateSystemFeedbackInfoActivity screen = submit("没有手机号");
		assertEquals(screen.getString(R.string.string_feedback_phoneException), ShadowToast.getTextOfLatestToast());
		// The mobile number is still empty here, yet the community error shows, so a missing
		// community is reported ahead of a missing mobile.
		WarmhomeContants.userInfo.setCommunityId(null);
		screen = submit("没有小区");
		assertEquals(screen.getString(R.string.string_feedback_idException), ShadowToast.getTextOfLatestToast());

		WarmhomeContants.userInfo.setCommunityId("C001");
		WarmhomeContants.userInfo.setMobileNo(TestSupport.RESIDENT);
		CreateSystemFeedbackInfoActivity blank = submit("   ");
		String fail = blank.getString(R.string.string_text_submitFail);
		// Blank text clears both local checks, so the failure toast arrives later from the server
		// call, and the screen stays open for another try.
		TestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(blank.isFinishing());

		WarmhomeContants.userInfo = null; // no user signed in
		screen = submit("没有用户");
		assertEquals(screen.getString(R.string.string_feedback_idException), ShadowToast.getTextOfLatestToast());
		// None of the four submits, the server-refused blank one included, added a feedback entry.
		assertEquals(sent, UserCentreApi.FEEDBACK.size());
	}
}
