/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): the calls of the SDK's facade.
 */
package com.dh.bluelock.imp;

import android.content.Context;

import com.dh.bluelock.object.LEDevice;

public interface BlueLockPubImp {
	void bleInit(Context context);

	void scanDevice(int timeout);

	void connectDevice(LEDevice leDevice);

	void disconnectDevice(LEDevice leDevice);

	void readDeviceInfo(LEDevice leDevice, String password);

	void readDeviceConfig(LEDevice leDevice, String deviceId, String devicePassword);

	void setDeviceConfig(LEDevice leDevice, String deviceId, String devicePassword, int advInt, int connectInt,
			int txPower, int activetime);

	void modifyDevicePassword(LEDevice leDevice, String deviceId, String oldPassword, String newPassword);

	void modifyDeviceName(LEDevice leDevice, String deviceId, String devicePassword, String deviceName);

	void openDevice(LEDevice leDevice, String deviceId, String devicePassword);

	void closeDevice(LEDevice leDevice, String deviceId, String devicePassword);

	void readInputStatus(LEDevice leDevice, String deviceId, String devicePassword);

	void resetDevice(LEDevice leDevice, String deviceId, String devicePassword);
}
