/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): a lock found by the scan. A lock
 * advertises its name as "<name>_<lock id>", so the id is known before any connection.
 */
package com.dh.bluelock.object;

public class LEDevice {
	private final String deviceAddr;
	private final String deviceName;
	private final int rssi;

	public LEDevice(String deviceAddr, String deviceName, int rssi) {
		this.deviceAddr = deviceAddr;
		this.deviceName = deviceName;
		this.rssi = rssi;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getRssi() {
		return rssi;
	}

	/** The part of the name before the last '_' (empty when there is none). */
	public String getDeviceType() {
		int i = deviceName.lastIndexOf('_');
		return i < 0 ? "" : deviceName.substring(0, i);
	}

	/** The lock id: the part of the name after the last '_'. */
	public String getDeviceId() {
		return deviceName.substring(deviceName.lastIndexOf('_') + 1);
	}
}
