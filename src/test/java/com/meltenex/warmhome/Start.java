/*
 * Runs the program as a single Robolectric test with native graphics, so the drawn screen has real
 * pixels. It reads the warmhome.account, warmhome.password, warmhome.activity and warmhome.extras
 * system properties, and treats an empty value or one beginning with $ as unset. It signs in first
 * only when another activity is named, then lets the main looper run for three seconds of wall
 * time before printing and drawing the screen. It ends by bringing the A1001 StandInLock in range
 * and printing the door service's log, whether the beacon took the wake lock, and whether the lock
 * opened.
 */
package com.meltenex.warmhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.bluelock.wh.service.MyOpenDoorService;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.stub.StandInLock;
import com.meltenex.warmhome.view.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The program's start under Robolectric (README: the start command). Starts the backend stand-in,
 * saves the account of -Daccount/-Dpassword as the signed-in one, launches MainActivity (or the
 * activity of -Dactivity, after the sign-in, with the string extras of -Dextras=k=v,k=v), then prints
 * the texts that the screen shows and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		// Null properties are saved as they are; MainActivity then signs in from whatever was
		// saved.
		TestSupport.saveAccount(System.getProperty("warmhome.account"), System.getProperty("warmhome.password"));
		String name = System.getProperty("warmhome.activity", "");
		Class<? extends Activity> cls = MainActivity.class;
		// A value beginning with $ counts as unset, the same as an empty one.
		if (!name.isEmpty() && !name.startsWith("$")) {
			AtomicReference<Boolean> signedIn = new AtomicReference<>();
			// Other activities start only after autoLogin has answered; the result is printed, but
			// a failed sign-in does not stop the run.
			WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), signedIn::set);
			TestSupport.waitFor(() -> signedIn.get() != null);
			System.out.println("signed in: " + signedIn.get());
			cls = Class.forName(name).asSubclass(Activity.class);
		}
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		String extras = System.getProperty("warmhome.extras", "");
		if (!extras.isEmpty() && !extras.startsWith("$")) {
			for (String pair : extras.split(",")) {
				// The limit of 2 keeps any further = inside the value; a pair with no = has no
				// kv[1] and throws.
				String[] kv = pair.split("=", 2);
				intent.putExtra(kv[0], kv[1]);
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// let the screen's requests come back and settle (its clock runs on, so delayed messages arrive)
		long end = System.currentTimeMillis() + 3000;
		TestSupport.waitFor(() -> {
			// Each pass runs 10 ms of the main looper's clock, so delayed messages fall due while
			// real time advances to the 3 s end.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			return System.currentTimeMillis() > end;
		});

		View decor = activity.getWindow().getDecorView();
		System.out.println("=== " + cls.getName() + " ===");
		printTexts(decor);
		// A window that has no size yet is given 480 by 800, so the bitmap below is never created
		// with a zero size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() > 0 ? decor.getWidth() : 480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight() > 0 ? decor.getHeight() : 800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
		// the door lock: the door service that the sign-in started, with the stand-in lock A1001 (and its iBeacon) by the door
		StandInLock.phoneOn();
		StandInLock lock = new StandInLock("D0:0D:00:00:10:01", "A1001");
		// Allows up to 40 s for the lock to open; the outcome is printed either way.
		StandInLock.run(40000, () -> lock.open);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyOpenDoorService")) {
			System.out.println("door service: " + item.msg);
		}
		// A wake lock held at least once means the beacon was seen; isHeld then tells whether it
		// was released.
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		System.out.println("door beacon " + MyOpenDoorService.FILTER_UUID
				+ (wake != null && shadowOf(wake).getTimesHeld() > 0 ? ": didEnterRegion, the screen woken, wake lock "
						+ (wake.isHeld() ? "still held" : "released") : ": not seen"));
		System.out.println("door lock " + lock.id + (lock.open ? ": opened" : ": not opened") + ", accessRecords: "
				+ activity.getSharedPreferences("bluetooth", Context.MODE_PRIVATE).getString("accessRecords", "").trim());
	}

	/**
	 * Walks depth-first, skipping a view and its whole subtree unless it is VISIBLE, and prints
	 * the non-empty text of every TextView, including subclasses such as buttons.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
