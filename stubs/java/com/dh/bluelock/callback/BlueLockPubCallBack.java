/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): the answers of BlueLockPub's
 * calls. result 0 is success; -1 no lock service, -2 not connected, other values the lock's refusal.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LockCBBackResult;

public interface BlueLockPubCallBack {
	void onBleInit(LockCBBackResult result);

	void scanDeviceCallBack(LockCBBackResult result);

	void scanDeviceEndCallBack(LockCBBackResult result);

	void connectDeviceCallBack(LockCBBackResult result);

	void disconnectDeviceCallBack(LockCBBackResult result);

	void connectingDeviceCallBack(LockCBBackResult result);

	void readDeviceInfoCallBack(int result, String deviceId, int status);

	void readDeviceConfigCallBack(int result, int advInt, int connectInt, int txPower, int activetime);

	void setDeviceConfigCallBack(int result);

	void modifyDevicePasswordCallBack(int result);

	void modifyDeviceNamCallBack(int result);

	void readInputStatusCallBack(int result, int switchStatus);

	void openCloseDeviceCallBack(int result);

	void resetDeviceCallBack(int result);
}
