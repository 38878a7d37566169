/*
 * Opens a Bluetooth door lock that the user is allowed to use, and records each successful opening
 * in shared preferences. init starts Bluetooth and a device scan, and scan results reach
 * backHandler. When the scan ends, sortTheDevices keeps only the devices named in the stored
 * access list, picks the one with the strongest signal and connects to it. A service-discovery
 * broadcast triggers readDeviceInfo, a successful read triggers openDevice, and
 * openCloseDeviceCallBack reports to serviceHandler, appends an access record and tears everything
 * down through onDestroy. The field device is shared by all these steps, and each scan message
 * overwrites it.
 */
package com.dh.bluelock.wh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.object.LockCBBackResult;
import com.dh.bluelock.pub.BlueLockPub;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.bluetooth.DeviceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 开门,配置手机功能
 *
 */
public class OpenDoor4BlueToothMain implements BlueLockPubCallBack {
    private BlueLockPub blueLockPub;
    private Context context;
    private MyDiscoverServicesRevicer myDiscoverServicesRevicer;
    private DeviceList deviceList;
    private List<LEDevice> deviceDataList;
    private LEDevice device;//选中的
    private boolean lock = false;
    private final String TAG = "OpenDoor4BlueToothMain";
    private Handler serviceHandler;
    private String mode;
    public final int jiangeTime = 5000;
    public final int DELAY_TO_DISCONN_DEVICE = 112;
    /**
     * The same password is passed to both readDeviceInfo and openDevice.
     */
    private final String orgPsw = "12345678";
    private final String advIntStr = "1000";
    private final String connectStr = "1000";
    private String txPowerStr = "2";
    private String activetimeStr = "1000";

    public OpenDoor4BlueToothMain(Context context) {
        this.context = context;
        // This is the same preference file that openCloseDeviceCallBack opens again to append
        // access records.
        userInfo = context.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
    }

    //handler
    private Handler blueToothStateHandler;
    //发现服务结束
    class MyDiscoverServicesRevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 发送读请求
            if (blueLockPub == null || device == null) {
                return;
            }
            // Runs on each service-discovery broadcast. The null check above makes the broadcast
            // do nothing after onDestroy, which nulls blueLockPub, or before a device has been
            // picked.
            blueLockPub.readDeviceInfo(device, orgPsw);
        }

    };

    /**
     * initView must run first: it creates blueLockPub and deviceList, and the later handler and
     * broadcast steps rely on both.
     */
    public void init() {
        initView();
        registerBroadcastRevicer();
    }

    //广播接收
    private void registerBroadcastRevicer() {
        //广播，用于servicesDiscovered通知
        myDiscoverServicesRevicer = new MyDiscoverServicesRevicer();
        // The action is the package name with "servicesDiscover" appended, so only broadcasts
        // named for this app match.
        IntentFilter it = new IntentFilter(context.getPackageName()
                + "servicesDiscover");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myDiscoverServicesRevicer, it, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myDiscoverServicesRevicer, it);
        }
    }

    /**
     * 设置配置信息
     */
    public void setConfigData(String txPowerStr, String activetimeStr) {
        this.txPowerStr = txPowerStr;
        this.activetimeStr = activetimeStr;
    }

    public void setServiceHandler(Handler saveConfigDataHander) {
        this.serviceHandler = saveConfigDataHander;
    }

    /**
     * 开启蓝牙activityresult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // If the user enables Bluetooth, a scan starts; if they decline, the receivers of
        // BlueLockPub are unregistered.
        if (requestCode == BlueLockPub.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                if (deviceList != null) {
                    deviceList.scanDevice();
                }
            } else {
                if (blueLockPub != null) {
                    blueLockPub.unregistReceiver();
                }
            }
        }
    }


    //搜索后的设备整理保存
    private void sortTheDevices() {
        // accessControlList holds comma-separated entries, and each entry's device ID comes before
        // its first semicolon; for example "A1;x,B2;y" yields the IDs A1 and B2.
        String address = userInfo.getString("accessControlList", "");
        Log.e(TAG + "-address", address);
        String timeend = userInfo.getString("accessTermEnd", "");
        if (WarmhomeUtils.isEmpty(address)) {
            return;
        }
        long longTime = new Date().getTime();
        // The end day is extended to 23:59:59, so access lasts through the whole of that day and
        // stops once the current time passes it.
        if (longTime > WarmhomeUtils.date2long(timeend + " 23:59:59")) {
            Log.e("sortTheDevices", "accessTermEnd-" + timeend + " 已过期");
            return;
        }
        String temp[] = address.split(",");
        String addresss[] = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            String temp2 = temp[i];
            temp2 = temp2.split(";")[0];

            addresss[i] = temp2;
        }
        List<String> list = Arrays.asList(addresss);
        //对应权限的锁列表
        for (int i = 0; i < deviceDataList.size(); i++) {

            // 没有该设备的访问权限
            if (!list.contains(deviceDataList.get(i).getDeviceId())) {
                // Removing an element shifts later devices one place left, so i-- makes the loop
                // check again the index that now holds the next device.
                deviceDataList.remove(i);
                i--;
            }
        }

        if (deviceDataList.size() < 1) {
            return;
        }

        device = deviceDataList.get(0);
        Log.e("OpenDoor4BlueToothMain", "DeviceId: " + device.getDeviceId());


        // Picks the device with the highest RSSI, which is the strongest signal; for RSSIs of -80,
        // -55 and -70, the second device is chosen.
        for (int i = 1; i < deviceDataList.size(); i++) {
            LEDevice sDevice = deviceDataList.get(i);
            if (sDevice.getRssi() > device.getRssi()) {
                device = sDevice;
            }
        }

        if (blueLockPub != null) {
            // Registers this object again as the result callback so that connect and read results
            // arrive here, since another user of BlueLockPub may have replaced it.
            blueLockPub.setResultCallBack(this);
            if (serviceHandler != null){
                // Sends message 2 to the service handler before the connection attempt starts.
                serviceHandler.sendEmptyMessage(2);
            }

            startConnDev();
        }
    }


    /**
     * 模式
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * openCloseDeviceCallBack also calls this after every open attempt, so one attempt ends the
     * session; init must be called again before another scan.
     */
    public void onDestroy() {
        Log.w("OpenDoor4BlueToothMain", "onDestroy");
        if (device != null) {
            if (blueLockPub != null) {
                blueLockPub.disconnectDevice(device);
            }
            device = null;
        }
        BlueLockPub.bleLockUnInit();
        if (deviceList != null) {
            deviceList.onDestroy();
            deviceList = null;
        }
        // unregisterReceiver throws if the receiver is not registered, for example when onDestroy
        // runs twice; the exception is ignored.
        try {
            context.unregisterReceiver(myDiscoverServicesRevicer);
        } catch (Exception e) {
        }
        myDiscoverServicesRevicer = null;
        if (deviceDataList != null) {
            deviceDataList.clear();
        }
        blueLockPub = null;

    }

    private void initView() {
        Log.e("MyOpenDoorService", "initView");
        initHander();
        blueLockPub = BlueLockPub.bleLockInit(context);
        // blueToothStateHandler starts a scan when it receives STATE_ON, so it is set before
        // Bluetooth is opened.
        blueLockPub.setBlueToothStateHandler(blueToothStateHandler);

        // 打开蓝牙设备
        blueLockPub.openBlue();
        if (blueLockPub != null) {
            blueLockPub.setResultCallBack(this);
            initData();
        }


    }

    // 扫描结果: 有设备时加入列表, 扫描结束(空消息)时整理设备
    @SuppressLint("HandlerLeak")
    private final Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message overwrites the shared device field; an end-of-scan message with no obj
            // sets it to null until sortTheDevices picks a device.
            device = (LEDevice) msg.obj;
            if (device == null) {
                // Sorting runs only when at least one device was collected, so an empty scan
                // leaves nothing connected.
                if (deviceDataList.size() >= 1) {
                    sortTheDevices();
                }
            } else {
                deviceDataList.add(device);
            }


        }

    };


    private void initData() {
        // Resets the open state and empties any devices left from an earlier scan.
        openLockSt = OPEN_LOCK_IDLE;

        if (deviceDataList == null) {
            deviceDataList = new ArrayList<LEDevice>();
        } else {
            deviceDataList.clear();
        }
        // The device list is created only once per session, and it reports scan results to
        // backHandler.
        if (deviceList == null) {
            deviceList = new DeviceList(context);
            deviceList.setBackHandler(backHandler);
        }
    }

    @Override
    public void onBleInit(LockCBBackResult result) {
        // 操作蓝牙初始化结果的回调
    }

    @Override
    public void scanDeviceCallBack(LockCBBackResult result) {
    }

    @Override
    public void scanDeviceEndCallBack(LockCBBackResult result) {
    }

    @Override
    public void connectDeviceCallBack(LockCBBackResult result) {
        Log.e("MyOpenDoorService", "connectDeviceCallBack");
        debugAction("connectDeviceCallBack");

        // Cancels the pending message 6 that startConnDev queued, now that a connection result has
        // arrived.
        handler.removeMessages(6);
        int methodStatus = result.getMethodStatus();
        if (methodStatus == 0) {

            List<String> list = result.getCallBackReslet();
            // The first result entry is a BluetoothProfile state. STATE_CONNECTED (2) is only
            // logged, STATE_CONNECTING (1) is left to finish, and any other value resets the open
            // state.
            int connSt = Integer.parseInt(list.get(0));
            if (BluetoothProfile.STATE_CONNECTED == connSt) {
                Log.e("MyOpenDoorService", "STATE_CONNECTED");
            } else if (BluetoothProfile.STATE_CONNECTING != connSt) {
                openLockSt = OPEN_LOCK_IDLE;
                handler.removeMessages(6);
                // 连接失败 真实设备失败的操作
            }
        } else {
            // A non-zero status means the connect call failed, so the device is disconnected.
            if (device != null) {
                blueLockPub.disconnectDevice(device);
            }

        }
    }

    @Override
    public void disconnectDeviceCallBack(LockCBBackResult result) {
        debugAction("disconnectDeviceCallBack");
        int methodStatus = result.getMethodStatus();
        if (methodStatus == 0) {
            result.getCallBackReslet();
            if (device != null) {
                blueLockPub.disconnectDevice(device);
            }
        }
    }

    @Override
    public void connectingDeviceCallBack(LockCBBackResult result) {
        // 正在连接设备的回调
    }

    private String lockDeviceId;

    @Override
    public void readDeviceInfoCallBack(int result, String deviceId, int deviceState) {
        Log.e("readDeviceInfoCallBack", "code:" + result
        );
        if (result == 0) {
            // Result 0 means the read succeeded, so the returned lock ID and the fixed password
            // are sent to open the door; any other result drops the link.
            lockDeviceId = deviceId;
            blueLockPub.openDevice(device, lockDeviceId, orgPsw);
        } else {
            blueLockPub.disconnectDevice(device);
        }
    }

    @Override
    public void modifyDevicePasswordCallBack(int result) {

    }

    @Override
    public void modifyDeviceNamCallBack(int result) {

    }

    @Override
    public void readInputStatusCallBack(int result, int serialNumber) {

    }

    @Override
    public void openCloseDeviceCallBack(int result) {
        Log.e("openCloseDeviceCallBack", "openCloseDeviceCallBack" + result);
        if (device != null) {
            if (result == 0) {
                // Modes "01" and "02" report to the service handler, with message 0 for a
                // successful open and message 1 for a failure; other modes send nothing.
                if ("01".equals(mode) || "02".equals(mode)) {
                    serviceHandler.sendEmptyMessage(0);
                }
                SharedPreferences userInfo = context.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
                String userAccount = userInfo.getString("userAccount", "");
                String communityId = userInfo.getString("communityId", "");
                // Each successful open appends one record, ending with "|", after any records
                // already stored under accessRecords.
                StringBuilder accessRecords = new StringBuilder(userInfo.getString("accessRecords", ""));
                //账号、01、开门锁ID、小区ID、访问时间、访问方式 | 账号、01、设备ID及校验串经过Base64编码
                accessRecords.append(userAccount + ",");
                accessRecords.append("01,");
                accessRecords.append(device.getDeviceId() + ",");
                accessRecords.append(communityId + ",");
                accessRecords.append(WarmhomeUtils.long2date(new Date().getTime()) + ",");
                accessRecords.append(mode + ",");
                // The check value is the Base64 of the account, "01", the device ID and a fixed
                // string, joined with no separators.
                String base64String = Base64.encodeToString((userAccount + "01" + device.getDeviceId() + "YOUR_SALT").getBytes(), Base64.DEFAULT);
                accessRecords.append(base64String + "|");
                // commit writes synchronously, so the record is stored before onDestroy below
                // runs.
                userInfo.edit().putString("accessRecords", accessRecords.toString()).commit();
            } else {
                if ("01".equals(mode) || "02".equals(mode)) {
                    serviceHandler.sendEmptyMessage(1);
                }
            }
            // onDestroy disconnects the device and releases BlueLockPub, which ends the session
            // after every open attempt.
            if (device != null) {
                onDestroy();
            }
        }
    }

    // 开锁状态
    public static final int OPEN_LOCK_IDLE = 0;
    public static final int OPEN_LOCK_CONNECT = 1;
    public static final int OPEN_LOCK_READ_ID = 2;
    public static final int OPEN_LOCK_OPEN = 3;
    private int openLockSt;

    // 连接设备,判断是否连接成功
    private void startConnDev() {
        Log.e("startConnDev", "startConnDev");
        blueLockPub.connectDevice(device);
        Log.i(TAG, "bluetooth-rssi:" + device.getRssi());

        // Queues message 6 ten seconds ahead; connectDeviceCallBack removes it as soon as any
        // connection result arrives.
        handler.sendEmptyMessageDelayed(6, 10 * 1000);

    }


    private void initHander() {
        blueToothStateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Once the adapter reports that it is on, a scan starts.
                    case BluetoothAdapter.STATE_ON:
                        if (deviceList != null) {
                            deviceList.scanDevice();
                        }
                        break;
                }
            }
        };
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        return;
                }
            }
        };
    }

    private Handler handler;

    //添加日志
    private void debugOperateStatus() {
        String temp = "";
        // Maps openLockSt to its constant name for the log line; an unknown value logs an empty
        // name.
        switch (openLockSt) {
            case OPEN_LOCK_IDLE:
                temp = "OPEN_LOCK_IDLE";
                break;
            case OPEN_LOCK_CONNECT:
                temp = "OPEN_LOCK_CONNECT";
                break;
            case OPEN_LOCK_READ_ID:
                temp = "OPEN_LOCK_READ_ID";
                break;
            case OPEN_LOCK_OPEN:
                temp = "OPEN_LOCK_OPEN";
                break;
        }
        Log.e(TAG, "openLockSt: " + openLockSt + " name: " + temp);
    }


    private void debugAction(String action) {
        Log.e(TAG, "operate action: " + action);
    }

    private SharedPreferences userInfo;

    @Override
    public void readDeviceConfigCallBack(int result, int advInt, int connectInt,
                                         int txPower, int activetime) {
        if (result == 0) {
            Log.e(TAG, "读取配置信息成功");
            Message msg = new Message();
            msg.what = 0;
            // On success the four values go to the service handler as one comma-joined string with
            // what 0, for example "1000,1000,2,1000"; a failure sends message 1.
            msg.obj = advInt + "," + connectInt + "," + txPower + "," + activetime;
            serviceHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "读取配置信息失败" + result);
            serviceHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void setDeviceConfigCallBack(int result) {
        if (result == 0) {
            Log.e(TAG, "设置配置信息成功");
            // Success sends message 0 and failure sends message 1, the same codes that
            // readDeviceConfigCallBack uses.
            serviceHandler.sendEmptyMessage(0);

        } else {
            Log.e(TAG, "设置配置信息失败" + result);
            serviceHandler.sendEmptyMessage(1);

        }
    }

    @Override
    public void resetDeviceCallBack(int result) {

    }

}
