/*
 * Drives every public call of the lock facade in one scripted test: Bluetooth on, scan, connect,
 * the lock commands, refusals, config, password and name changes, reset, disconnect and uninit. A
 * dynamic proxy records each callback as "name args" in answers. answered(count) waits until count
 * new entries arrive and returns only those, so each assertion sees just the replies to the calls
 * before it. The steps depend on order, since the connected device and the lock's state carry
 * through.
 */
package com.dh.bluelock.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.object.LockCBBackResult;
import com.meltenex.warmhome.stub.StandInLock;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each public call of the SDK's facade, answered by the stand-in lock. */
@RunWith(RobolectricTestRunner.class)
public class BlueLockPubTest {
	private static final String PSW = StandInLock.PASSWORD;
	/**
	 * Each callback as "methodName value", in arrival order; also the Bluetooth state messages.
	 */
	private final List<String> answers = new ArrayList<>();
	private final List<LEDevice> found = new ArrayList<>();

	/** Lets the lock answer, then gives the callbacks that came since the last call. */
	private List<String> answered(int count) {
		// Marks where this call's answers begin, so earlier callbacks are not counted again.
		int from = answers.size();
		StandInLock.run(3000, () -> answers.size() >= from + count);
		// A wait that ends short fails here, with all answers so far in the message.
		assertTrue(answers.toString(), answers.size() >= from + count);
		// subList is a view backed by answers, so it is copied before later callbacks grow the
		// list.
		return new ArrayList<>(answers.subList(from, answers.size()));
	}

	@Test
	public void eachCallReachesItsCallbackWithTheLocksAnswer() {
		StandInLock.phoneOn();
		StandInLock lock = new StandInLock("D0:0D:00:00:10:01", "A1001");
		BlueLockPub pub = BlueLockPub.bleLockInit(RuntimeEnvironment.getApplication());
		pub.setResultCallBack((BlueLockPubCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BlueLockPubCallBack.class }, (proxy, method, args) -> {
					// Result objects are unwrapped so the recorded text shows their result value
					// rather than the object.
					Object arg = args[0] instanceof LockCBBackResult ? ((LockCBBackResult) args[0]).getCallBackReslet() : args[0];
					if (method.getName().equals("scanDeviceCallBack")) {
						found.addAll((List<LEDevice>) arg);
					}
					// Single-argument callbacks record that value; others record the whole
					// argument list.
					answers.add(method.getName() + " " + (args.length == 1 ? arg : Arrays.asList(args)));
					return null;
				}));
		pub.setBlueToothStateHandler(new Handler(Looper.getMainLooper(), msg -> answers.add("bluetooth on " + msg.what) ));
		pub.openBlue();
		// 12 is BluetoothAdapter.STATE_ON.
		assertEquals(Arrays.asList("bluetooth on 12"), answered(1));

		pub.scanDevice(1000);
		List<String> scan = answered(2);
		LEDevice device = found.get(0);
		assertEquals(Arrays.asList("scanDeviceCallBack [" + device + "]", "scanDeviceEndCallBack []"), scan);
		assertEquals("A1001", device.getDeviceId());

		pub.connectDevice(device);
		// 1 and 2 are BluetoothProfile STATE_CONNECTING and STATE_CONNECTED, in that order.
		assertEquals(Arrays.asList("connectDeviceCallBack [1]", "connectingDeviceCallBack [1]", "connectDeviceCallBack [2]"), answered(3));
		assertEquals(BluetoothProfile.STATE_CONNECTED, pub.getDeviceStatus(device));

		pub.readDeviceInfo(device, PSW);
		assertEquals(Arrays.asList("readDeviceInfoCallBack [0, A1001, 0]"), answered(1));
		pub.openDevice(device, "A1001", PSW);
		assertEquals(Arrays.asList("openCloseDeviceCallBack 0"), answered(1));
		// open shows the command actually reached the lock.
		assertTrue(lock.open);
		pub.readInputStatus(device, "A1001", PSW);
		assertEquals(Arrays.asList("readInputStatusCallBack [0, 1]"), answered(1));
		pub.closeDevice(device, "A1001", PSW);
		assertEquals(Arrays.asList("openCloseDeviceCallBack 0"), answered(1));
		assertFalse(lock.open);
		// refused: another lock's id (the id handed in is the one sent), a wrong password
		pub.openDevice(device, "A1002", PSW);
		pub.closeDevice(device, "A1002", PSW);
		pub.readInputStatus(device, "A1002", PSW);
		pub.resetDevice(device, "A1002", PSW);
		pub.openDevice(device, "A1001", "00000000");
		pub.readDeviceInfo(device, "00000000");
		// All six refusals answer 1; the status read also reports -1 as its value when refused.
		assertEquals(Arrays.asList("openCloseDeviceCallBack 1", "openCloseDeviceCallBack 1", "readInputStatusCallBack [1, -1]",
				"resetDeviceCallBack 1", "openCloseDeviceCallBack 1", "readDeviceInfoCallBack [1, A1001, 0]"), answered(6));
		// The refused open left the lock closed.
		assertFalse(lock.open);

		pub.readDeviceConfig(device, "A1001", PSW);
		// Values before any change; the write below must show up in the next read.
		assertEquals(Arrays.asList("readDeviceConfigCallBack [0, 1000, 1000, 2, 1000]"), answered(1));
		pub.setDeviceConfig(device, "A1001", PSW, 500, 800, 4, 2000);
		pub.readDeviceConfig(device, "A1001", PSW);
		assertEquals(Arrays.asList("setDeviceConfigCallBack 0", "readDeviceConfigCallBack [0, 500, 800, 4, 2000]"), answered(2));
		pub.modifyDevicePassword(device, "A1001", PSW, "87654321");
		pub.modifyDeviceName(device, "A1001", PSW, "EastGate");
		pub.modifyDeviceName(device, "A1001", "87654321", "EastGate");
		// The name change with the old password is refused (1) once the password has changed; with
		// the new one it succeeds.
		assertEquals(Arrays.asList("modifyDevicePasswordCallBack 0", "modifyDeviceNamCallBack 1", "modifyDeviceNamCallBack 0"), answered(3));
		// The lock reports its name as the new name, an underscore and its id.
		assertEquals("EastGate_A1001", lock.device.getName());
		pub.resetDevice(device, "A1001", "87654321");
		pub.readDeviceInfo(device, PSW);
		// After reset, the original PSW reads info successfully again, while the password set just
		// before no longer applies.
		assertEquals(Arrays.asList("resetDeviceCallBack 0", "readDeviceInfoCallBack [0, A1001, 0]"), answered(2));

		pub.disconnectDevice(device);
		// Disconnect reports state 0 (STATE_DISCONNECTED) before its own callback.
		assertEquals(Arrays.asList("connectDeviceCallBack [0]", "disconnectDeviceCallBack [0]"), answered(2));
		pub.openDevice(device, "A1001", PSW);
		// Read without waiting, so the -2 answer is already recorded when openDevice returns on a
		// disconnected device.
		assertEquals("openCloseDeviceCallBack -2", answers.get(answers.size() - 1));
		BlueLockPub.bleLockUnInit();
		assertFalse(pub.isHasRegis());
	}
}
