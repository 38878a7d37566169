/*
 * Exercises HttpRequestUtils uploads and requests, DicServicesImpl's local dictionary store and
 * WarmhomeUtils.checkType while signed in. Every request answers through one Handler on the main
 * looper, which puts the message object into a single shared AtomicReference. await runs the UI
 * thread until that slot is filled, empties it and turns the "null" marker back into null. Each
 * request must therefore be awaited before the next one is made.
 */
package com.meltenex.warmhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.DicServicesImpl;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.DicModel;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.DicListParser;
import com.meltenex.warmhome.stub.UploadApi;
import com.meltenex.warmhome.view.usercenter.RegisterUserInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The shared helpers: the upload, the dictionary cache and the user-type check. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

	private static final String UPLOAD = "http://app.backend.example:8080/backend/ws/appUpload/appUploadFile";
	private static final String DICTIONARY = "http://www.warmhome.example:8080/backend/ws/dictionary/refresh";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds one pending answer at a time; null means nothing has arrived yet.
	 */
	private final AtomicReference<Object> answer = new AtomicReference<>();
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
		// A null msg.obj is stored as the string "null", because a null in the reference would
		// read as still waiting.
		answer.set(msg.obj == null ? "null" : msg.obj);
		return true;
	});

	@Before
	public void signIn() throws Exception {
		signIn(TestSupport.RESIDENT);
	}

	/**
	 * Fails unless the sign-in succeeds; the checkType test calls it again with the visitor to
	 * switch the shared user mid-test.
	 */
	private void signIn(String account) throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		AtomicReference<Boolean> ok = new AtomicReference<>();
		WarmhomeUtils.autoLogin(context, ok::set);
		TestSupport.waitFor(() -> ok.get() != null);
		assertTrue(ok.get());
	}

	private Object await() {
		TestSupport.waitFor(() -> answer.get() != null);
		// getAndSet(null) empties the slot, so the next await waits for a fresh answer.
		Object result = answer.getAndSet(null);
		return "null".equals(result) ? null : result;
	}

	@Test
	public void postFile2ServerGivesTheIdsInPathOrderOrNull() throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			File file = File.createTempFile("pic" + i, ".jpg");
			// Each file gets distinct content, including nanoTime, so if ids were mixed up between
			// paths the byte comparison would fail.
			Files.write(file.toPath(), ("picture " + i + " " + System.nanoTime()).getBytes());
			paths.add(file.getPath());
		}
		// Three paths with a list of three strings; the answer must be the stored files' ids in
		// the same order as the paths.
		HttpRequestUtils.postFile2Server(UPLOAD, paths, new ArrayList<>(Arrays.asList("1024", "1025", "1026")),
				new CommonParser(), handler);
		@SuppressWarnings("unchecked")
		ArrayList<String> ids = (ArrayList<String>) await();
		assertEquals(3, ids.size());
		for (int i = 0; i < 3; i++) {
			// The bytes stored under each returned id must equal the file at the same index.
			assertArrayEquals(Files.readAllBytes(new File(paths.get(i)).toPath()), UploadApi.file(ids.get(i)));
		}

		// With no paths and a single string in place of the list, the answer is null.
		HttpRequestUtils.postFile2Server(UPLOAD, new ArrayList<>(), "1001", new CommonParser(), handler);
		assertNull(await());
	}

	@Test
	public void dictionaryIsReplacedOnlyByANewVersion() {
		DicServicesImpl services = new DicServicesImpl();
		String cid = WarmhomeContants.userInfo.getCommunityId();
		DicModel stale = new DicModel();
		stale.setCode("stale");
		stale.setValue("old");
		stale.setParentCode("0");
		// A stale root entry is saved for data type 10001 and the user's community, and the
		// server's list must replace it.
		services.saveDicList(context, "warmhome_01.db", null, 3, new ArrayList<>(Arrays.asList(stale)), "10001", cid);

		Map<String, Object> reply = refresh("10001", "an old version");
		// An outdated version string gets isNew 1 and the server's full list.
		assertEquals(1, reply.get("isNew"));
		@SuppressWarnings("unchecked")
		ArrayList<DicModel> dicList = (ArrayList<DicModel>) reply.get("dicList");
		services.saveDicList(context, "warmhome_01.db", null, 3, dicList, "10001", cid);
		// Parent code "0" selects only root entries; the missing stale entry shows that
		// saveDicList replaced the old entries rather than merging with them.
		ArrayList<DicModel> roots = services.loadFromLocal(context, "warmhome_01.db", null, 3, "10001", "0", cid);
		assertTrue(roots.stream().anyMatch(d -> d.getCode().equals("100000")));
		assertFalse(roots.stream().anyMatch(d -> d.getCode().equals("stale") || !d.getParentCode().equals("0")));
		// A null parent code returns every entry, so the count equals the whole list's size.
		assertEquals(dicList.size(), services.loadFromLocal(context, "warmhome_01.db", null, 3, "10001", null, cid).size());

		// Sending back the server's own versionNo gives isNew 0 and an empty list.
		reply = refresh("10001", (String) reply.get("versionNo"));
		assertEquals(0, reply.get("isNew"));
		assertTrue(((ArrayList<?>) reply.get("dicList")).isEmpty());
		// An unknown data type with no version gives a null answer.
		assertNull(refresh("99999", null));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> refresh(String dataType, String versionNo) {
		HashMap<String, String> params = new HashMap<>();
		params.put("dataType", dataType);
		params.put("versionNo", versionNo);
		HttpRequestUtils.postRequest(DICTIONARY, params, new DicListParser(), handler, context);
		return (Map<String, Object>) await();
	}

	@Test
	public void checkTypeLetsAResidentPassAndOffersAVisitorTheRegistration() throws Exception {
		// A bare Activity hosts the dialog that checkType may show.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(WarmhomeUtils.checkType(activity));
		// The resident passes and no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());

		// Signing in as the visitor replaces the shared user that checkType reads.
		signIn(TestSupport.VISITOR);
		assertFalse(WarmhomeUtils.checkType(activity));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.checkType_title_Visitor),
				((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// Confirming the dialog must start RegisterUserInfoActivity from the same activity.
		dialog.findViewById(R.id.bt_sure).performClick();
		assertEquals(RegisterUserInfoActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
