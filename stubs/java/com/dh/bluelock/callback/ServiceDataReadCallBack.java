/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): what the lock service reports,
 * a reply frame (dataType = its reply code) or a new connection state (BluetoothProfile.STATE_*).
 */
package com.dh.bluelock.callback;

public interface ServiceDataReadCallBack {
	void onDataArrived(String dataType, String data);

	void onDeviceConnStatus(int status);
}
