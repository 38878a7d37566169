/*
 * Wraps a BlueLockPub lock SDK handle and relays its scan results to a caller's Handler. The
 * constructor initializes the SDK with the context, registers this object as its result callback
 * and publishes itself as the static instance that `getInstance` returns until `onDestroy` clears
 * it. A scan result posts a message whose obj is the first device found, and the end of a scan
 * posts an empty message. `setBackHandler` must be called before a scan, because both callbacks
 * send to that handler without checking it. The other callbacks are empty or only call
 * `showToast`.
 */
package com.meltenex.warmhome.view.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.object.LockCBBackResult;
import com.dh.bluelock.pub.BlueLockPub;
import com.meltenex.warmhome.common.util.LogUtil;

import java.util.List;

public class DeviceList implements BlueLockPubCallBack {

	private final String TAG = "DeviceList";
	public BlueLockPub blueLockPub;
	private Context context;
	/**
	 * Reused by the no-argument scan; `scanDevice(int)` overwrites it, so a later `scanDevice()`
	 * repeats the last timeout given, starting at 1000.
	 */
	private int timeout = 1000;
	private ListView deviceListView;
	/**
	 * Holds the most recently constructed instance; a second construction replaces it, and
	 * `onDestroy` on either instance clears it.
	 */
	private static DeviceList deviceListInstance = null;
	private Handler BackHandler;

	public DeviceList(Context context) {
		deviceListInstance = this;
		this.context = context;
		blueLockPub = BlueLockPub.bleLockInit(context);
		blueLockPub.setResultCallBack(this);
	}

	public void onDestroy() {
		deviceListInstance = null;

		if (blueLockPub != null) {
			blueLockPub.unregistReceiver();
		}
	}

	public static DeviceList getInstance() {
		return deviceListInstance;
	}

	public void setBackHandler(Handler BackHandler) {
		this.BackHandler = BackHandler;
	}

	public void scanDevice() {
		scanDevice(timeout);
	}

	/**
	 * Re-registering before each scan routes results here even if the handle's callback was
	 * replaced after construction.
	 */
	public void scanDevice(int timeout) {
		this.timeout = timeout;
		if (blueLockPub != null) {
			blueLockPub.setResultCallBack(this);
		}
		blueLockPub.scanDevice(this.timeout);
	}

	@Override
	public void onBleInit(LockCBBackResult result) {
		showToast("onBleInit");
	}

	@Override
	public void readDeviceInfoCallBack(int result, String deviceId, int configStatus) {
	}

	@Override
	public void scanDeviceCallBack(LockCBBackResult result) {
		LogUtil.e(TAG, "scanDeviceCallBack");
		List<LEDevice> list = result.getCallBackReslet();
		LogUtil.e(TAG, "scanDeviceCallBack list size:" + list.size());
		// Only the first device of each callback's list is reported, so the list must not be
		// empty.
		LEDevice device = list.get(0);
		showToast("scanDeviceCallBack Name: " + device.getDeviceName() + "addr: " + device.getDeviceAddr() + " type: "
				+ device.getDeviceType() + "device Id: " + device.getDeviceId());
		
		// `what` stays 0, the same as the end-of-scan message, so the receiver tells the two apart
		// by obj being a device or null.
		Message msg = new Message();
		msg.obj = device;
		BackHandler.sendMessage(msg);
	}

	@Override
	public void readDeviceConfigCallBack(int result, int advInt, int connectInt, int txPower, int activetime) {

	}

	@Override
	public void setDeviceConfigCallBack(int responePackCode) {

	}

	@Override
	public void modifyDeviceNamCallBack(int responePackCode) {

	}

	@Override
	public void scanDeviceEndCallBack(LockCBBackResult result) {
		LogUtil.e(TAG, "scanDeviceEndCallBack");
		BackHandler.sendEmptyMessage(0);
	}

	@Override
	public void connectDeviceCallBack(LockCBBackResult result) {
		showToast("onConnectDevice");
	}

	@Override
	public void disconnectDeviceCallBack(LockCBBackResult result) {
		showToast("onDisconnectDevice");
	}

	@Override
	public void connectingDeviceCallBack(LockCBBackResult result) {
		showToast("onConnectingDevice");
	}

	@Override
	public void openCloseDeviceCallBack(int responePackCode) {

	}

	@Override
	public void resetDeviceCallBack(int responePackCode) {

	}

	@Override
	public void readInputStatusCallBack(int result, int switchStatus) {

	}

	@Override
	public void modifyDevicePasswordCallBack(int responePackCode) {

	}

	/**
	 * Empty, so every status notification routed here has no visible effect.
	 */
	private void showToast(String toastTxt) {
	}

}
