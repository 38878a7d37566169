/*
 * Stand-in for the door lock, a Bluetooth LE device (stubs/, not part of the app), under Robolectric.
 * A lock placed in range advertises its name "<name>_<lock id>" to each LE scan that starts, takes a
 * GATT connection to its lock service (a command characteristic that the phone writes, a reply one
 * that it notifies) and answers each command frame (com.dh.bluelock.util.Utils) as a lock would: every
 * command needs its password and, but for reading the lock's info, its id; the reply carries result
 * 00, or 01 when refused. Reset brings back its first password, name and settings. It also advertises
 * an iBeacon, the door's (MyOpenDoorService.FILTER_UUID) unless told another, to each scan of the LE scanner.
 * Robolectric does not play the phone's system for the door service, so this class does that too:
 * phoneOn() turns Bluetooth on, grants the permissions that MainActivity asks for (the user's "Allow") and lets
 * BluetoothBoardService be bound; run() hands each start of MyOpenDoorService to one instance of it, runs the
 * beacon library's scheduled ScanJob, lets the locks in range answer the scans, and lets time pass.
 */
package com.meltenex.warmhome.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dh.bluelock.pub.BlueLockPub;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.wh.service.MyOpenDoorService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.altbeacon.beacon.service.ScanJob;
import org.altbeacon.beacon.service.ScanJobScheduler;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

public class StandInLock {
	public static final String PASSWORD = "12345678";
	private static final List<StandInLock> IN_RANGE = new ArrayList<StandInLock>();
	private static ServiceController<MyOpenDoorService> doorService;
	private static int starts;
	private static final Set<JobInfo> JOBS_RUN = Collections.newSetFromMap(new IdentityHashMap<JobInfo, Boolean>());

	public final String id;
	public final BluetoothDevice device;
	/** The bolt (and the door switch): true when open. */
	public boolean open;
	/** The UUID of the iBeacon that it advertises too: the door's. */
	public UUID beacon = UUID.fromString(MyOpenDoorService.FILTER_UUID);
	private String name;
	private String password;
	private int[] config;
	private final Set<BluetoothAdapter.LeScanCallback> heard = new HashSet<BluetoothAdapter.LeScanCallback>();
	private final Set<ScanCallback> heardBeacon = new HashSet<ScanCallback>();

	/** Places a lock with this id in range, at this Bluetooth address. */
	public StandInLock(String address, String id) {
		this.id = id;
		device = adapter().getRemoteDevice(address);
		reset();
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		IN_RANGE.add(this);
	}

	/** The phone, with Bluetooth on and no lock in range, as after a new start of the program. */
	public static void phoneOn() {
		Application app = RuntimeEnvironment.getApplication();
		IN_RANGE.clear();
		doorService = null;
		BlueLockPub.bluelockInstance = null;
		JOBS_RUN.clear();
		for (Class<?> singleton : new Class<?>[] { BeaconManager.class, MonitoringStatus.class, ScanJobScheduler.class }) {
			ReflectionHelpers.setStaticField(singleton, "sInstance", null); // the beacon library's, of the last start
		}
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(adapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Intent bind = new Intent(app, BluetoothBoardService.class);
		BluetoothBoardService board = Robolectric.buildService(BluetoothBoardService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), board.onBind(bind));
	}

	/** Lets up to ms of the phone's time pass, in steps of 50 ms, until the condition holds. */
	public static boolean run(long ms, BooleanSupplier until) {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t < ms && !until.getAsBoolean(); t += 50) {
			for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
				if (start.getComponent().getClassName().equals(MyOpenDoorService.class.getName())) {
					if (doorService == null) {
						doorService = Robolectric.buildService(MyOpenDoorService.class, start).create();
					}
					doorService.withIntent(start).startCommand(0, ++starts);
				}
			}
			for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
				if (!job.isPeriodic() && job.getService().getClassName().equals(ScanJob.class.getName()) && JOBS_RUN.add(job)) {
					Robolectric.buildService(ScanJob.class).create().get().onStartJob(new JobParameters(null, null,
							job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
					// the job starts its LE scan on a thread of its own
					for (long end = System.currentTimeMillis() + 10000; scanner().getScanCallbacks().isEmpty()
							&& System.currentTimeMillis() < end;) {
						LockSupport.parkNanos(10000000);
					}
				}
			}
			for (StandInLock lock : IN_RANGE) {
				lock.advertise();
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return until.getAsBoolean();
	}

	/** The door service that run() started, or null. */
	public static MyOpenDoorService doorService() {
		return doorService == null ? null : doorService.get();
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	private static ShadowBluetoothLeScanner scanner() {
		return shadowOf(adapter().getBluetoothLeScanner());
	}

	/** Each scan that has started since the last call hears this lock's advert (or its iBeacon) once. */
	private void advertise() {
		Set<BluetoothAdapter.LeScanCallback> scans = shadowOf(adapter()).getLeScanCallbacks();
		heard.retainAll(scans);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			if (heard.add(scan)) {
				byte[] advertName = (name + "_" + id).getBytes(StandardCharsets.UTF_8);
				ByteArrayOutputStream record = new ByteArrayOutputStream();
				record.write(advertName.length + 1);
				record.write(0x09);
				record.write(advertName, 0, advertName.length);
				scan.onLeScan(device, -60, record.toByteArray());
			}
		}
		Set<ScanCallback> leScans = scanner().getScanCallbacks();
		heardBeacon.retainAll(leScans);
		for (ScanCallback scan : leScans) {
			if (heardBeacon.add(scan)) {
				ByteBuffer iBeacon = ByteBuffer.allocate(27).put(new byte[] { 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 })
						.putLong(beacon.getMostSignificantBits()).putLong(beacon.getLeastSignificantBits()).putInt(0x00010001)
						.put((byte) -59);
				ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the library parses the advert at once
				scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device,
						ScanRecord.parseFromBytes(iBeacon.array()), -60, SystemClock.elapsedRealtimeNanos()));
				ShadowPausedAsyncTask.overrideExecutor(null);
			}
		}
	}

	/** Takes a GATT connection: shows the lock service, answers each write by a notification. */
	private void accept(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(BluetoothBoardService.LOCK_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothBoardService.COMMAND,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		final BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(BluetoothBoardService.REPLY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		service.addCharacteristic(reply);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(reply);
		final BluetoothGattCallback phone = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				phone.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				phone.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic command, int status) {
				phone.onCharacteristicWrite(g, command, status);
				reply.setValue(answer(command.getValue()));
				phone.onCharacteristicChanged(g, reply);
			}
		});
		new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
	}

	/** The reply frame to a command frame: its code, this lock's id, the result and the payload. */
	private byte[] answer(byte[] command) {
		int code = command[0] & 0xFF;
		List<byte[]> fields = new ArrayList<byte[]>();
		for (int i = 1; i < command.length; i += 1 + (command[i] & 0xFF)) {
			fields.add(java.util.Arrays.copyOfRange(command, i + 1, i + 1 + (command[i] & 0xFF)));
		}
		boolean allowed = text(fields.get(1)).equals(password) && (code == 0x15 || text(fields.get(0)).equals(id));
		List<byte[]> payload = new ArrayList<byte[]>();
		if (allowed || code == 0x15) { // a refused read-info carries the state too
			switch (code) {
			case 0x15: // lock info: its state
			case 0x1A: // input: the door switch
				payload.add(new byte[] { (byte) (open ? 1 : 0) });
				break;
			case 0x16:
				for (int i = 0; i < 4; i++) {
					config[i] = (fields.get(2 + i)[0] & 0xFF) << 8 | fields.get(2 + i)[1] & 0xFF;
				}
				break;
			case 0x17:
				for (int value : config) {
					payload.add(new byte[] { (byte) (value >> 8), (byte) value });
				}
				break;
			case 0x18:
				password = text(fields.get(2));
				break;
			case 0x19:
				name = text(fields.get(2));
				shadowOf(device).setName(name + "_" + id);
				break;
			case 0x1B:
			case 0x1C:
				open = code == 0x1B;
				break;
			case 0x7F:
				reset();
				break;
			default:
				allowed = false;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(code);
		byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
		out.write(idBytes.length);
		out.write(idBytes, 0, idBytes.length);
		out.write(1);
		out.write(allowed ? 0 : 1);
		for (byte[] field : payload) {
			out.write(field.length);
			out.write(field, 0, field.length);
		}
		return out.toByteArray();
	}

	private void reset() {
		name = "DHLOCK";
		password = PASSWORD;
		config = new int[] { 1000, 1000, 2, 1000 };
		shadowOf(device).setName(name + "_" + id);
	}

	private static String text(byte[] field) {
		return new String(field, StandardCharsets.UTF_8);
	}
}
