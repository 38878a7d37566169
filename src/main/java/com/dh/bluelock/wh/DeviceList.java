/*
 * Runs a Bluetooth lock scan through BlueLockPub and passes the results to a Handler that the
 * caller supplies. The constructor initialises BlueLockPub, makes this object its result callback,
 * and stores itself in a static field; getInstance returns that field until onDestroy clears it.
 * Each scan callback sends the first listed device as the message object. The end of a scan
 * arrives as an empty message, so the receiver can tell the two apart by a null obj.
 * setBackHandler must be called before a scan starts, because both callbacks use the handler
 * directly.
 */
package com.dh.bluelock.wh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.object.LockCBBackResult;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.List;

/**
 * 设备扫描列表
 */
public class DeviceList implements BlueLockPubCallBack {
	private  final String TAG = "DeviceList";
	private ListView deviceListView;
	private Context context;
	public BlueLockPub blueLockPub;

	// 超时时间
	private final int timeout = 1000;

	private Handler BackHandler;
	private static DeviceList deviceListInstance;

	public DeviceList(Context context) {
		deviceListInstance = this;
		this.context =  context;
		blueLockPub = BlueLockPub.bleLockInit(context);
		blueLockPub.setResultCallBack(this);
	}

	public void onDestroy() {
		// Clearing the static reference first means getInstance returns null once teardown starts.
		deviceListInstance = null;
		if(blueLockPub != null){
			blueLockPub.unregistReceiver();
		}
	}

	public static DeviceList getInstance() {
		return deviceListInstance;
	}

	public void setBackHandler(Handler backHandler) {
		this.BackHandler = backHandler;
	}

	public void scanDevice() {
		if (blueLockPub != null) {
			// This object registers itself again because another object may have become the
			// callback since construction; without this, scan results would go to that object
			// instead.
			blueLockPub.setResultCallBack(this);
		}
		blueLockPub.scanDevice(timeout);
	}

	@Override
	public void onBleInit(LockCBBackResult result) {
		showToast("onBleInit");
	}
	
	@Override
	public void scanDeviceCallBack(LockCBBackResult result) {
		Log.e(TAG, "scanDeviceCallBack");
		List<LEDevice> list = result.getCallBackReslet();
		Log.e(TAG, "scanDeviceCallBack list size:" + list.size());
		LEDevice device = list.get(0);
		showToast("scanDeviceCallBack "+"Name: "+device.getDeviceName()+"addr: "+device.getDeviceAddr()+" type: "+
				device.getDeviceType()+"device Id: "+device.getDeviceId());
		Message msg = new Message();
		msg.obj = device;
		BackHandler.sendMessage(msg);
	}

	private void showToast(String toastTxt) {
	}

	@Override
	public void scanDeviceEndCallBack(LockCBBackResult result) {
		Log.e(TAG, "scanDeviceEndCallBack");
		// Message 0 with no obj marks the end of the scan for the receiving handler.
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
	public void readDeviceInfoCallBack(int result, String deviceid,
			int deviceconfigstatus) {

	}

	@Override
	public void readDeviceConfigCallBack(int result, int advInt, int connectInt, int txPower, int activetime) {

	}

	@Override
	public void setDeviceConfigCallBack(int result) {

	}

	@Override
	public void modifyDevicePasswordCallBack(int result) {

	}

	@Override
	public void modifyDeviceNamCallBack(int result) {

	}

	@Override
	public void readInputStatusCallBack(int result, int status) {

	}

	@Override
	public void openCloseDeviceCallBack(int result) {

	}

	@Override
	public void resetDeviceCallBack(int result) {
		
	}

}
