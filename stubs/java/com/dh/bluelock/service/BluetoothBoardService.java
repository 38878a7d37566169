/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): the bound service that holds the
 * GATT connection to one lock. Every change of the connection is a "connDevice" broadcast (dataArg1 =
 * the BluetoothProfile state); once the lock's service is found it sends <package>servicesDiscover.
 * sendCMD writes a command frame (util.Utils) to the lock's command characteristic; each frame that
 * the lock notifies on its reply characteristic comes back as a "dataArrive" broadcast (dataType =
 * the frame's code, dataArg1 = the frame). The UUIDs are this stand-in's own.
 */
package com.dh.bluelock.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dh.bluelock.object.LEDevice;

import java.util.UUID;

public class BluetoothBoardService extends Service {
	public static final UUID LOCK_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
	public static final UUID REPLY = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private String address;
	private int state = BluetoothProfile.STATE_DISCONNECTED;

	public class LocalBinder extends Binder {
		public BluetoothBoardService getService() {
			return BluetoothBoardService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean initialize() {
		adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return adapter != null;
	}

	public boolean connect(String address) {
		if (adapter == null || address == null) {
			return false;
		}
		if (gatt != null) {
			gatt.close();
		}
		this.address = address;
		onState(BluetoothProfile.STATE_CONNECTING);
		gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		return gatt != null;
	}

	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/** The state of the connection to this lock (STATE_DISCONNECTED for any other). */
	public int getConnectionState(LEDevice leDevice) {
		return leDevice != null && leDevice.getDeviceAddr().equals(address) ? state : BluetoothProfile.STATE_DISCONNECTED;
	}

	public void sendCMD(String frame) {
		BluetoothGattService service = gatt == null ? null : gatt.getService(LOCK_SERVICE);
		if (service == null) {
			return;
		}
		byte[] value = new byte[frame.length() / 2];
		for (int i = 0; i < value.length; i++) {
			value[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
		}
		BluetoothGattCharacteristic command = service.getCharacteristic(COMMAND);
		command.setValue(value);
		gatt.writeCharacteristic(command);
	}

	@Override
	public void onDestroy() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		super.onDestroy();
	}

	private void onState(int newState) {
		state = newState;
		broadcast("connDevice", "", String.valueOf(newState));
	}

	private void broadcast(String action, String dataType, String data) {
		Intent intent = new Intent(action).setPackage(getPackageName());
		intent.putExtra("dataType", dataType);
		intent.putExtra("dataArg1", data);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			onState(newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				g.close();
				if (g == gatt) {
					gatt = null;
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService service = g.getService(LOCK_SERVICE);
			if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
				g.setCharacteristicNotification(service.getCharacteristic(REPLY), true);
				broadcast(getPackageName() + "servicesDiscover", "", address);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			StringBuilder frame = new StringBuilder();
			for (byte b : characteristic.getValue()) {
				frame.append(String.format("%02X", b & 0xFF));
			}
			broadcast("dataArrive", frame.substring(0, 2), frame.toString());
		}
	};
}
