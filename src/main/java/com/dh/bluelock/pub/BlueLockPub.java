/*
 * Drives a Bluetooth LE lock through a process-wide singleton. It scans for devices, binds
 * BluetoothBoardService to connect to one, sends it command strings built by Utils and turns the
 * replies into BlueLockPubCallBack calls. bleLockInit must come first: it creates the instance,
 * prepares the adapter and filters, and registers LockMsgReceiver. Connection changes and device
 * replies arrive as broadcasts on the registered actions and are routed to onDeviceConnStatus or
 * onDataArrived. Each command method needs the service bound by connectDevice and the device
 * connected, else it reports -1 or -2; bleLockUnInit unregisters the receiver and unbinds the
 * service.
 */
package com.dh.bluelock.pub;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.Receiver.MsgBroadCastReceiver;
import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.callback.ServiceDataReadCallBack;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.object.LockCBBackResult;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BlueLockPub implements BlueLockPubImp, ServiceDataReadCallBack {
	/**
	 * Two minutes expressed in milliseconds (120000).
	 */
	private static final long SCAN_PERIOD = 2 * 60 * 1000;
	private Context mContext;
	/**
	 * Tracks whether lockMsgReceiver is registered on mContext, so registration and unregistration
	 * are not repeated.
	 */
	private boolean hasRegis = false;
	public static final int REQUEST_ENABLE_BT = 10001;
	/**
	 * The shared instance handed out by bleLockInit; openBlue clears it when the device has no
	 * Bluetooth adapter.
	 */
	public static BlueLockPub bluelockInstance = null;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	/**
	 * Created in init, so it runs its posts on the looper of the thread that called bleLockInit;
	 * scan starts, scan stops, scan results and the post-bind broadcast all go through it.
	 */
	private Handler mScanDeivceHandler;
	private IntentFilter intentFilters;
	private IntentFilter bluetoothStateFilters;
	private LockMsgReceiver lockMsgReceiver;
	private BlueLockPubCallBack resultCallBack;
	private ServiceConn serviceConnection;
	/**
	 * Null until ServiceConn.onServiceConnected runs and again after the service disconnects or is
	 * unbound; every command method checks it first.
	 */
	private BluetoothBoardService bluetoothBoardService;
	/**
	 * The scan length in milliseconds, stored by scanLeDevice and read later by scanLe when it
	 * schedules the stop.
	 */
	private int timeout;
	private Handler blueToothStateHandler;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	public void setBlueToothStateHandler(Handler blueToothStateHandler) {
		this.blueToothStateHandler = blueToothStateHandler;
	}

	/**
	 * Makes sure the receiver is registered, then asks the user to turn Bluetooth on or, if it is
	 * already on, tells blueToothStateHandler at once with STATE_ON. That handler must be set
	 * beforehand.
	 */
	public void openBlue() {
		if (mBluetoothAdapter == null) {
			Log.e("BlueLockPub", "该设备不支持蓝牙！");
			bluelockInstance = null;
		} else {
			if (!bluelockInstance.isHasRegis()) {
				bluelockInstance.registReceiver();
			}
			if (!mBluetoothAdapter.isEnabled()) {
				try {
					// The system enable dialog needs an Activity to start from; if mContext is not
					// one, the cast throws and the exception is swallowed.
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					((Activity) mContext).startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT);
				} catch (Exception e) {
				}
			} else {
				blueToothStateHandler.sendEmptyMessage(BluetoothAdapter.STATE_ON);
			}
		}
	}

	private BlueLockPub(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the single instance, building and initialising it on the first call and only
	 * swapping in the new context on later calls, and registers the receiver when it is not
	 * already registered.
	 */
	public static BlueLockPub bleLockInit(Context context) {
		if (null == bluelockInstance) {
			bluelockInstance = new BlueLockPub(context);
			bluelockInstance.init();
		} else {
			bluelockInstance.setContext(context);
		}
		if (!bluelockInstance.isHasRegis()) {
			Log.w("BlueLockPub", "registReceiver");
			bluelockInstance.registReceiver();
			bluelockInstance.setHasRegis(true);

		}

		return bluelockInstance;

	}

	/**
	 * Moving to a different context first unregisters the receiver from the old one, because a
	 * receiver must be unregistered from the context it was registered on; bleLockInit then
	 * registers it again on the new one.
	 */
	private void setContext(Context context) {
		if (context != mContext) {
			unregistReceiver();
			hasRegis = false;
		}
		mContext = context;

	}

	/**
	 * Leaves bluelockInstance in place, so a later bleLockInit reuses the same object and only
	 * re-registers the receiver.
	 */
	public static void bleLockUnInit() {
		if (bluelockInstance == null) {
			return;
		}
		if (bluelockInstance.isHasRegis()) {
			Log.e("bluelockInstance", "unregistReceiver");
			bluelockInstance.unregistReceiver();
			bluelockInstance.setHasRegis(false);
		}
		bluelockInstance.unBindService();
	}

	/**
	 * Unbinds first and then stops the service so it does not outlive the connection; any
	 * exception is printed and the remaining steps are skipped.
	 */
	private void unBindService() {
		if (serviceConnection != null) {
			try {

				mContext.unbindService(serviceConnection);
				serviceConnection = null;
				bluetoothBoardService.stopSelf();
				bluetoothBoardService = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: the scan callback and the receiver are built before any scan or registration
	 * can use them.
	 */
	private void init() {
		initScallCallBack();
		lockMsgReceiver = new LockMsgReceiver();
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// 扫描handle
		mScanDeivceHandler = new Handler();
		intentFilters = new IntentFilter();
		intentFilters.addAction("scanDevice");
		intentFilters.addAction("bondDevice");
		intentFilters.addAction("connDevice");
		intentFilters.addAction("dataArrive");

		bluetoothStateFilters = new IntentFilter();
		bluetoothStateFilters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Turning the adapter on can take a while, so it is started on a separate thread to avoid
		// blocking the caller.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.enable();
				}
			}).start();
		}

	}

	/**
	 * Starts or stops the LE scan; an ongoing classic discovery is cancelled
	 * first and the scan is started after a short pause.
	 * 
	 * @param enable
	 * @param timeout
	 */
	private void scanLeDevice(final boolean enable, int timeout) {
		// Kept in the field because scanLe runs later from a posted Runnable and needs the value
		// there.
		this.timeout = timeout;
		if (enable) {
			int timestop = 1;
			// An ongoing classic discovery is cancelled and the LE scan waits 2000 ms instead of 1
			// ms, giving the adapter time to settle.
			if (mBluetoothAdapter.isDiscovering()) {
				timestop = 2000;
				Log.e("scanLeDevice", "startLeScan-pause");
				Log.e("cancelDiscovery", mBluetoothAdapter.cancelDiscovery()
						+ "");
			}
			mScanDeivceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("scanLeDevice", mBluetoothAdapter.isDiscovering()
							+ "");
					scanLe();
				}
			}, timestop);

		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Schedules stopScanDevice after timeout ms before starting, so each scan ends by itself; for
	 * scanDevice(10000) the scan runs about ten seconds.
	 */
	private void scanLe() {
		mScanDeivceHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScanDevice();
			}
		}, timeout);
		Log.e("scanLeDevice", "startLeScan");
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		mScanning = true;
	}

	/**
	 * Synchronized and gated on mScanning, so the timed stop and a manual stop cannot both report
	 * the end; the end callback always carries result 0 and an empty address list.
	 */
	public synchronized void stopScanDevice() {
		if (mScanning) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			if (null != resultCallBack) {
				List<String> addresses = new ArrayList<String>();
				resultCallBack.scanDeviceEndCallBack(new LockCBBackResult<List<String>>(
						0, addresses));
			}
			mScanning = false;
		}

	}

	/**
	 * 注册广播接收器
	 */
	public void registReceiver() {
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it; sendBroadCast limits its intents to this package to match.
		if (!hasRegis) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(lockMsgReceiver, intentFilters,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(lockMsgReceiver, intentFilters);
			}
			hasRegis = true;
		}
	}

	/**
	 * 注销广播接收器
	 */
	public void unregistReceiver() {
		if (hasRegis) {
			try {
				Log.w("unregistReceiver", "unregistReceiver");
				mContext.unregisterReceiver(lockMsgReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送广播
	 */
	public void sendBroadCast(String action, String dataType, String data) {
		// The payload always travels in the extras dataType and dataArg1, which LockMsgReceiver
		// reads back.
		Intent i = new Intent(action);
		i.putExtra("dataType", dataType);
		i.putExtra("dataArg1", data);
		i.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(i);
	}

	/**
	 * 获得过滤器
	 */
	public IntentFilter getIntentFilter() {
		return intentFilters;
	}

	/**
	 * 获得回调接口
	 */
	public BlueLockPubCallBack getResultCallBack() {
		return resultCallBack;
	}

	/**
	 * 设置回调接口
	 * 
	 * @param resultCallBack
	 */
	public void setResultCallBack(BlueLockPubCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
	}

	private void initScallCallBack() {
		// Runs on a binder thread for each advertisement; the work is posted with a 1 ms delay to
		// mScanDeivceHandler so broadcasts and user callbacks run on the handler's thread.
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi,
					byte[] scanRecord) {
				mScanDeivceHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Devices without an address or a name are dropped, as are readings below
						// -150 dBm; the same device may be reported more than once during a scan.
						if (device != null && device.getAddress() != null
								&& device.getName() != null
								&& !device.getAddress().isEmpty()
								&& !device.getName().isEmpty()
								&& rssi >= -150) {
							Log.e("扫描结果：", "address:" + device.getAddress()
									+ ",name:" + device.getName() + ",rssi:"
									+ rssi);
							sendBroadCast("scanDevice", "",
									device.getAddress());
							if (null != resultCallBack) {
								// Each accepted advertisement produces its own callback holding a
								// one-element list with result code 0.
								List<LEDevice> devices = new ArrayList<LEDevice>();
								LEDevice ledevice = new LEDevice(
										device.getAddress(), device.getName(),
										rssi);
								devices.add(ledevice);
								resultCallBack
										.scanDeviceCallBack(new LockCBBackResult<List<LEDevice>>(
												0, devices));
							}
						}
					}
				}, 1);
			}
		};
	}

	@Override
	public void bleInit(Context context) {

	}

	@Override
	public void scanDevice(int timeout) {
		// Goes through the static instance, so bleLockInit must have run.
		BlueLockPub.bluelockInstance.scanLeDevice(true, timeout);
	}

	@Override
	public void connectDevice(LEDevice leDevice) {
		// When the service is already bound it connects directly; otherwise the service is bound
		// and ServiceConn connects once the binding completes, so the first call returns before
		// any connection exists.
		if (bluetoothBoardService != null) {
			bluetoothBoardService.connect(leDevice.getDeviceAddr());
			sendBroadCast("bondDevice",
					"DEVICE_BONDED_STATE", leDevice.getDeviceAddr());
		} else {
			Intent gattServiceIntent = new Intent(mContext,
					BluetoothBoardService.class);
			serviceConnection = new ServiceConn(mContext, leDevice);
			mContext.bindService(gattServiceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void disconnectDevice(LEDevice leDevice) {
		if (bluetoothBoardService != null) {
			bluetoothBoardService.disconnect();
		}
	}

	@Override
	public void readDeviceInfo(LEDevice leDevice, String password) {
		// Reports -1 when the service is not bound and -2 when the device is not connected;
		// otherwise the command is sent and the answer comes back later through onDataArrived with
		// dataType "15".
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack.readDeviceInfoCallBack(
						-1, "00000000", 0);
			}
		} else {
			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildReadLockInfoO2O(password);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.readDeviceInfoCallBack(
									-2,
									"00000000", 0);
				}
			}

		}
	}

	/**
	 * Dispatches each reply by its dataType code to the matching parser and callback. The result
	 * code is field 2 of the parsed list, with extra values from fields 3 onward, each read with
	 * hexStr2Int. A parse failure reports -3 for "15" and "16" and, for the other codes, the
	 * default result 1 with any fields read so far. Unknown codes produce no callback.
	 */
	@Override
	public void onDataArrived(String dataType, String data) {
		if (resultCallBack != null) {
			if (dataType.equals("15")) {
				try {
					List<String> dataList = Utils.parseReadLockInfoO2O(data);
					resultCallBack.readDeviceInfoCallBack(
							Utils.hexStr2Int(dataList.get(2)),
							dataList.get(1), Utils.hexStr2Int(dataList.get(3)));
				} catch (Exception e) {
					resultCallBack.readDeviceInfoCallBack(
							-3, "", 0);
				}
			} else if (dataType.equals("16")) {
				try {
					List<String> dataList = Utils.parseSetDeviceConfigO2O(data);
					resultCallBack.setDeviceConfigCallBack(Utils
							.hexStr2Int(dataList.get(2)));

				} catch (Exception e) {
					resultCallBack
							.setDeviceConfigCallBack(-3);
				}
			} else if (dataType.equals("17")) {
				int result = 1;
				// Declared outside the try block so the catch branch can report whatever fields
				// were parsed before the failure, keeping zero for the rest.
				int advInt = 0, connectInt = 0, txPower = 0, activetime = 0;
				try {
					List<String> dataList = Utils
							.parseReadDeviceConfigO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					advInt = Utils.hexStr2Int(dataList.get(3));
					connectInt = Utils.hexStr2Int(dataList.get(4));
					txPower = Utils.hexStr2Int(dataList.get(5));
					activetime = Utils.hexStr2Int(dataList.get(6));
					resultCallBack.readDeviceConfigCallBack(result, advInt,
							connectInt, txPower, activetime);
				} catch (Exception e) {
					resultCallBack.readDeviceConfigCallBack(result, advInt,
							connectInt, txPower, activetime);
				}
			} else if (dataType.equals("18")) {
				int result = 1;
				try {
					List<String> dataList = Utils.parseChangePswO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					resultCallBack.modifyDevicePasswordCallBack(result);
				} catch (Exception e) {
					resultCallBack.modifyDevicePasswordCallBack(result);
				}
			} else if (dataType.equals("19")) {
				int result = 1;
				try {
					List<String> dataList = Utils.parseModifyNameO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					resultCallBack.modifyDeviceNamCallBack(result);
				} catch (Exception e) {
					resultCallBack.modifyDeviceNamCallBack(result);
				}
			} else if (dataType.equals("1A")) {
				int result = 1;
				int switchStatus = -1;
				try {
					List<String> dataList = Utils.parseReadInputO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					switchStatus = Utils.hexStr2Int(dataList.get(3));
					resultCallBack.readInputStatusCallBack(result, switchStatus);
				} catch (Exception e) {
					resultCallBack.readInputStatusCallBack(result, switchStatus);
				}
			} else if (dataType.equals("1B")) {
				int result = 1;
				try {
					List<String> dataList = Utils.parseOpenDeviceO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					resultCallBack.openCloseDeviceCallBack(result);
				} catch (Exception e) {
					resultCallBack.openCloseDeviceCallBack(result);
				}
			} else if (dataType.equals("1C")) {
				// Close replies are reported through the same callback as open replies, so the
				// caller cannot tell them apart from the callback alone.
				int result = 1;
				try {
					List<String> dataList = Utils.parseCloseDeviceO2O(data);
					result = Utils.hexStr2Int(dataList.get(2));
					resultCallBack.openCloseDeviceCallBack(result);
				} catch (Exception e) {
					resultCallBack.openCloseDeviceCallBack(result);
				}
			} else if (dataType.equals("7F")) {
				// 重置设备
				int result = 1;
				try {
					List<String> dataList = Utils.parseResetDevice(data);
					result = Utils.hexStr2Int(dataList.get(2));
					resultCallBack.resetDeviceCallBack(result);
				} catch (Exception e) {
					resultCallBack.resetDeviceCallBack(result);
				}
			}
		}
	}

	class LockMsgReceiver extends MsgBroadCastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("LockMsgReceiver", action);
			// Every action this receiver handles is expected to carry the two extras set by
			// sendBroadCast.
			String dataType = intent.getExtras().getString("dataType");
			String data = intent.getExtras().getString("dataArg1");
			if (action.equals("scanDevice")) {

			} else if (action.equals("bondDevice")) {
				// 绑定到service
			} else if (action.equals("connDevice")) {
				// 连接结果事件广播
				Log.e("onDeviceConnStatus", data);
				// For connDevice, dataArg1 holds a BluetoothProfile state as decimal text, such as
				// "2" for STATE_CONNECTED.
				onDeviceConnStatus(Integer.parseInt(data));
			} else {
				// Any action other than the three named ones, in practice dataArrive, is treated
				// as a device reply.
				onDataArrived(dataType, data);
			}
		}
	}

	/**
	 * 开关连接 状态改变回调
	 * 
	 * @param status
	 *            设备连接状态
	 */
	@Override
	public void onDeviceConnStatus(int status) {
		Log.e("resultCallBack", status + "");
		// The state is passed on as a one-element string list: "2" connected, "1" connecting, "0"
		// disconnected. Connecting and disconnected each fire a second, more specific callback
		// after connectDeviceCallBack, and other states are ignored.
		if (resultCallBack != null) {
			List<String> dataList = new ArrayList<String>();
			LockCBBackResult lockCBBackResult = new LockCBBackResult(0, null);
			switch (status) {
			case BluetoothProfile.STATE_CONNECTED:
				dataList.add("2");
				lockCBBackResult.setCallBackReslet(dataList);
				resultCallBack.connectDeviceCallBack(lockCBBackResult);
				break;
			case BluetoothProfile.STATE_CONNECTING:
				dataList.add("1");
				lockCBBackResult.setCallBackReslet(dataList);
				resultCallBack.connectDeviceCallBack(lockCBBackResult);
				resultCallBack.connectingDeviceCallBack(lockCBBackResult);
				break;
			case BluetoothProfile.STATE_DISCONNECTED:
				dataList.add("0");
				lockCBBackResult.setCallBackReslet(dataList);
				resultCallBack.connectDeviceCallBack(lockCBBackResult);
				resultCallBack.disconnectDeviceCallBack(lockCBBackResult);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports STATE_DISCONNECTED while no service is bound, instead of asking the service.
	 */
	public int getDeviceStatus(LEDevice leDevice) {
		return bluetoothBoardService == null ? BluetoothProfile.STATE_DISCONNECTED
				: bluetoothBoardService.getConnectionState(leDevice);
	}

	/**
	 * Remembers the device passed to connectDevice, so the connection can be made once the
	 * asynchronous bind finishes.
	 */
	private class ServiceConn implements ServiceConnection {
		private final String TAG = "ServiceConn";
		private LEDevice leDevice;

		public ServiceConn(Context context, LEDevice leDevice) {
			this.leDevice = leDevice;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only because BluetoothBoardService is a local service in this process
			// returning its LocalBinder.
			bluetoothBoardService = ((BluetoothBoardService.LocalBinder) service)
					.getService();
			// A failed initialize is only logged; the connect below is still attempted.
			if (!bluetoothBoardService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			bluetoothBoardService.connect(leDevice.getDeviceAddr());
			// The bondDevice broadcast is posted to the handler, so it is sent after this callback
			// returns.
			mScanDeivceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendBroadCast("bondDevice",
							"DEVICE_BONDED_STATE", leDevice.getDeviceAddr());
				}
			}, 1);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the reference after disconnecting, so later command methods report -1 until
			// connectDevice binds again.
			if (bluetoothBoardService != null) {
				bluetoothBoardService.disconnect();
			}

			bluetoothBoardService = null;
		}
	}

	/**
	 * Packs the current day into one number: day in the low five bits, month in the next four, and
	 * years since 2000 from bit 9 up. For year offset 24, month 3, day 15 it is 12288 + 96 + 15 =
	 * 12399, formatted by Utils.Int2HexStr with width 4.
	 */
	private String generateActiveTime() {
		Calendar cl = Calendar.getInstance();
		int month = cl.get(Calendar.MONTH) + 1;
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int year = cl.get(Calendar.YEAR) - 2000;
		int date = (year << 9) + (month << 5) + day;
		return Utils.Int2HexStr(date, 4);
	}

	public boolean isHasRegis() {
		return hasRegis;
	}

	public void setHasRegis(boolean hasRegis) {
		this.hasRegis = hasRegis;
	}

	@Override
	public void readDeviceConfig(LEDevice leDevice, String deviceId,
			String devicePassword) {
		// Same checks as the other commands: -1 with zeroed values when not bound, -2 when not
		// connected, else the reply later arrives as dataType "17".
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack.readDeviceConfigCallBack(
						-1, 0, 0, 0, 0);
			}
		} else {
			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildReadDeviceConfigO2O(null, deviceId,
						devicePassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack.readDeviceConfigCallBack(
							-2, 0, 0, 0, 0);
				}
			}

		}
	}

	/**
	 * Sends the new settings in one command; the result arrives through onDataArrived as dataType
	 * "16".
	 */
	@Override
	public void setDeviceConfig(LEDevice leDevice, String deviceId,
			String devicePassword, int advInt, int connectInt, int txPower,
			int activetime) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.setDeviceConfigCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildSetDeviceConfigO2O(deviceId,
						devicePassword, advInt, connectInt, txPower,
						activetime);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.setDeviceConfigCallBack(-2);
				}
			}
		}
	}

	/**
	 * The reply arrives as dataType "18" and is reported through modifyDevicePasswordCallBack.
	 */
	@Override
	public void modifyDevicePassword(LEDevice leDevice, String deviceId,
			String oldPassword, String newPassword) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.modifyDevicePasswordCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildChangePswO2O(deviceId, oldPassword,
						newPassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.modifyDevicePasswordCallBack(-2);
				}
			}
		}
	}

	/**
	 * The reply arrives as dataType "19" and is reported through modifyDeviceNamCallBack.
	 */
	@Override
	public void modifyDeviceName(LEDevice leDevice, String deviceId,
			String devicePassword, String deviceName) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.modifyDeviceNamCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildModifyNameO2O(deviceId,
						devicePassword, deviceName);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.modifyDeviceNamCallBack(-2);
				}
			}
		}
	}

	/**
	 * The reply arrives as dataType "1B"; early failures use -1 or -2 on the shared open/close
	 * callback.
	 */
	@Override
	public void openDevice(LEDevice leDevice, String deviceId,
			String devicePassword) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.openCloseDeviceCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildOpenDeviceO2O(deviceId,
						devicePassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.openCloseDeviceCallBack(-2);
				}
			}

		}
	}

	/**
	 * The reply arrives as dataType "1C" and uses the same callback as openDevice.
	 */
	@Override
	public void closeDevice(LEDevice leDevice, String deviceId,
			String devicePassword) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.openCloseDeviceCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildCloseDeviceO2O(deviceId,
						devicePassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.openCloseDeviceCallBack(-2);
				}
			}

		}
	}

	/**
	 * Early failures report switch status -1 with the error code; a real reply arrives as dataType
	 * "1A" with the status in field 3.
	 */
	@Override
	public void readInputStatus(LEDevice leDevice, String deviceId,
			String devicePassword) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack.readInputStatusCallBack(
						-1, -1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildReadInputO2O(deviceId,
						devicePassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack.readInputStatusCallBack(
							-2, -1);
				}
			}
		}
	}

	public boolean ismScanning() {
		return mScanning;
	}

	/**
	 * Setting this to false directly makes stopScanDevice skip both stopping the scan and the end
	 * callback.
	 */
	public void setmScanning(boolean mScanning) {
		this.mScanning = mScanning;
	}

	/**
	 * The reply arrives as dataType "7F" and is reported through resetDeviceCallBack.
	 */
	@Override
	public void resetDevice(LEDevice leDevice, String deviceId,
			String devicePassword) {
		if (bluetoothBoardService == null) {
			if (resultCallBack != null) {
				resultCallBack
						.resetDeviceCallBack(-1);
			}
		} else {

			if (BluetoothProfile.STATE_CONNECTED == bluetoothBoardService
					.getConnectionState(leDevice)) {
				String cmdData = Utils.buildResetDevice(deviceId,
						devicePassword);
				bluetoothBoardService.sendCMD(cmdData);
			} else {
				if (resultCallBack != null) {
					resultCallBack
							.resetDeviceCallBack(-2);
				}
			}
		}
	}
}
