/*
 * Checks, under Robolectric, the door service that a successful auto-login starts, with
 * StandInLock putting locks and beacons in range. Each test signs in through
 * WarmhomeUtils.autoLogin and calls StandInLock.phoneOn. It then asserts what the service does:
 * which lock ids it opens, what it writes to the accessRecords entry of the "bluetooth"
 * preferences, the vibration, the wake lock a matching beacon takes, and how many attempts it
 * starts. StandInLock.run(limit, condition) is used as a bounded wait whose boolean result is
 * asserted.
 */
package com.dh.bluelock.wh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.Vibrator;

import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.stub.StandInLock;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** The door service as the sign-in starts it, with the stand-in lock by the door. */
@RunWith(RobolectricTestRunner.class)
public class MyOpenDoorServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences that the service fills with access records, and that a test edits to set the
	 * access term end.
	 */
	private final SharedPreferences door = app.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);

	/**
	 * The wait ends on any answer, true or false, so a failed sign-in shows up later as a lock
	 * that never opens.
	 */
	@Before
	public void signIn() throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		AtomicReference<Boolean> signedIn = new AtomicReference<>();
		WarmhomeUtils.autoLogin(app, signedIn::set);
		TestSupport.waitFor(() -> signedIn.get() != null);
		StandInLock.phoneOn();
	}

	@Test
	public void opensThePermittedLockRetryingAndAgainOnScreenOnAndBluetoothOn() {
		// With no StandInLock created yet, nothing may be recorded within the 10000 ms window.
		assertFalse("no lock in range yet", StandInLock.run(10000, () -> door.contains("accessRecords")));
		// Creating a StandInLock is enough to put it in range; the beacon test relies on this too
		// and keeps no reference.
		StandInLock lock = new StandInLock("D0:0D:00:00:10:01", "A1001");
		assertTrue(StandInLock.run(10000, () -> lock.open));
		// Only this prefix is fixed: the resident's account, 01, the lock id A1001 and C001,
		// comma-separated, with further fields after them.
		assertTrue(door.getString("accessRecords", "").startsWith("13800000001,01,A1001,C001,"));
		// A short extra run lets the vibration that follows the open happen before it is read.
		StandInLock.run(100, () -> false);
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		for (Intent again : new Intent[] { new Intent(Intent.ACTION_SCREEN_ON),
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) }) {
			// The flag is reset so that only a new open can set it again.
			lock.open = false;
			// With no trigger, 5 s pass without a reopen, which shows the retry loop ended after
			// the open.
			assertFalse("the loop ended with the open", StandInLock.run(5000, () -> lock.open));
			app.sendBroadcast(again);
			assertTrue(again.getAction(), StandInLock.run(10000, () -> lock.open));
		}
		// One open at the start plus one per broadcast gives three records, separated by |.
		assertEquals(3, door.getString("accessRecords", "").split("\\|").length);
	}

	@Test
	public void opensNoLockOutsideTheListOrAfterTheTerm() {
		// A lock whose id is not among the permitted ones stays shut.
		StandInLock other = new StandInLock("D0:0D:00:00:10:03", "A1003");
		assertFalse(StandInLock.run(10000, () -> other.open));
		// commit writes synchronously, so the service reads the past term end before the next lock
		// appears.
		door.edit().putString("accessTermEnd", "2000-01-01").commit();
		StandInLock lock = new StandInLock("D0:0D:00:00:10:01", "A1001");
		assertFalse(StandInLock.run(10000, () -> lock.open));
		assertFalse(door.contains("accessRecords"));
	}

	@Test
	public void theDoorBeaconWakesTheScreen() {
		StandInLock other = new StandInLock("D0:0D:00:00:10:03", "A1003");
		// A beacon UUID other than the door's must not wake the screen.
		other.beacon = UUID.fromString("77656C63-6F6D-6520-746F-203531656100");
		assertFalse("another UUID", StandInLock.run(3000, MyOpenDoorServiceTest::woken));
		new StandInLock("D0:0D:00:00:10:01", "A1001");
		assertTrue("the door's UUID", StandInLock.run(3000, MyOpenDoorServiceTest::woken));
		// The wake lock taken for the door's beacon must be released again.
		assertFalse("released", ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aScreenOnDuringAnAttemptLeavesOneLoop() {
		StandInLock.run(3000, () -> false); // an attempt, no lock in range: its timeout is queued
		int attempts = attempts();
		// If the queued timeout survived beside the new loop, the count after 12 s would be more
		// than the baseline plus two.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		StandInLock.run(12000, () -> false);
		assertEquals("the new loop's attempt and its retry 8 s later", attempts + 2, attempts());
	}

	@Test
	public void aStoppedServiceStopsCleanlyAndTriesNoMore() {
		// With the adapter disabled, the first run does not reach an attempt, so the first
		// onDestroy is tested with nothing queued.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		StandInLock.run(100, () -> false);
		StandInLock.doorService().onDestroy(); // stopped before any attempt ran
		StandInLock.phoneOn();
		// init starts the service again after the destroy; phoneOn comes first, as it does after
		// the sign-in.
		MyOpenDoorService.init(app);
		StandInLock.run(3000, () -> false); // an attempt, no lock in range: its timeout is queued
		// This destroy must also drop the queued timeout, so no attempt starts in the following 10
		// s.
		StandInLock.doorService().onDestroy();
		int attempts = attempts();
		StandInLock.run(10000, () -> false);
		assertEquals(attempts, attempts());
	}

	/** The attempts that the door service has started (each logs initView). */
	private static int attempts() {
		// Counts over the whole test's log, so callers compare the count with a baseline taken
		// earlier.
		return (int) ShadowLog.getLogsForTag("MyOpenDoorService").stream().filter(item -> item.msg.equals("initView")).count();
	}

	private static boolean woken() {
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		// True once the latest wake lock has been acquired at least once, even if it was released
		// since; false if no wake lock was ever created.
		return wake != null && shadowOf(wake).getTimesHeld() > 0;
	}
}
