/*
 * Keeps a Bluetooth door-opening loop running, and wakes the screen when an iBeacon with one UUID
 * comes into range. Each start() calls init on the opener and queues a 6-second timeout on
 * openHandler. The opener reports back through serviceHandler, which turns the report into
 * OPEN_SUCCESS, OPEN_FAIL or a timeout change on openHandler. Each outcome ends in reStart, which
 * tears the opener down and, while IFSTART is still true, queues start() again after 2 seconds.
 * IFSTART is the shared switch: onStart sets it, success and the broadcasts clear it, and
 * screen-on or Bluetooth-on restart the service through init.
 */
package com.dh.bluelock.wh.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.dh.bluelock.pub.BlueLockPub;
import com.dh.bluelock.wh.OpenDoor4BlueToothMain;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class MyOpenDoorService extends Service implements BeaconConsumer {

    /**
     * AltBeacon layout for iBeacon frames: bytes 2-3 must be 0215, the three identifiers are bytes
     * 4-19, 20-21 and 22-23, and byte 24 is the measured power.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    public static final String FILTER_UUID = "77656C63-6F6D-6520-746F-20353165616A";


    private BeaconManager beaconManager;

    private OpenDoor4BlueToothMain openDoor4BlueToothMain;//开门业务类
    private Context context;
    private final static String TAG = "MyOpenDoorService";
    private Handler serviceHandler;
    /**
     * Cleared by a success and by every screen or Bluetooth broadcast, which lets the running loop
     * end after its current attempt.
     */
    private boolean IFSTART = false;//标识openDoor4BlueToothMain是否已启动

    /**
     * Used only while IFFIRSTCONN is true and the opener reports OPEN_TIMEOUT; it then replaces
     * the pending 6-second timeout.
     */
    private int FIRSTTIMEOUT = 30 * 1000;//首次连接的开门超时长度
    private int TIMEOUT = 6 * 1000;//开门超时长度
    private MyBuleStateRevicer myBuleStateRevicer;//监听蓝牙开关及亮灭屏的广播
    /**
     * Set false by the first success, and set true again 5 seconds after Bluetooth turns on.
     */
    private boolean IFFIRSTCONN = true;//是否首次连接
    /**
     * Null until the first reStart.
     */
    private Runnable retry;//最近一次排队的重试

    /**
     * What-codes for openHandler; 0 and OPEN_TIMEOUT are also the codes serviceHandler tests for
     * in the opener's reports.
     */
    private final int OPEN_SUCCESS = 0;
    private final int OPEN_FAIL = 1;
    private final int OPEN_TIMEOUT = 2;
    private final int SCREEN_ON = 3;
    private final int SCREEN_OFF = 4;

    /**
     * The null major and minor act as wildcards, so any beacon whose first identifier is
     * FILTER_UUID is inside the region.
     */
    private final Region myRegion = new Region("MyRegion", Identifier.parse(FILTER_UUID), null, null);

    /**
     * Each call sends a start request, creating the service first if needed, so onStart runs
     * again; the receiver uses this to restart the loop.
     */
    public static void init(Context context) {
        Intent it = new Intent(context, MyOpenDoorService.class);
        context.startService(it);
        Log.e(TAG,"init");
    }

    public class MyBinder extends Binder {
        MyOpenDoorService getService() {
            return MyOpenDoorService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // serviceHandler must exist before it is handed to the opener, which sends its results
        // there.
        if (openDoor4BlueToothMain == null) {
            openDoor4BlueToothMain = new OpenDoor4BlueToothMain(context);
            openDoor4BlueToothMain.setMode("01");//设置开门模式
            initServiceHandler();
            openDoor4BlueToothMain.setServiceHandler(serviceHandler);
        }
        if (beaconManager == null) {
            beaconManager = BeaconManager.getInstanceForApplication(this);
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout
                    (IBEACON_FORMAT));
            // Binding completes later; monitoring begins in onBeaconServiceConnect.
            beaconManager.bind(this);
        }
        registerBlueStateBroadcastReceiver();

    }

    /**
     * 初始化ServiceHandler
     */
    @SuppressLint("HandlerLeak")
    private void initServiceHandler() {
        serviceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0 is OPEN_SUCCESS. IFSTART is cleared before the success is posted, so reStart
                // releases the opener without queuing a retry, and the loop stops after one opened
                // door.
                if (msg.what == 0) {
                    openHandler.removeMessages(OPEN_TIMEOUT);
                    Log.e(TAG, "open-success");
                    IFSTART = false;
                    IFFIRSTCONN = false;//首次连接后，切换status
                    openHandler.sendEmptyMessage(OPEN_SUCCESS);
                } else if (msg.what == OPEN_TIMEOUT) {
                    //首次连接时延长超时时间
                    if (IFFIRSTCONN) {
                        // Example: on the first connection the 6-second timeout from start() is
                        // replaced by a 30-second one, and each further report of 2 restarts those
                        // 30 seconds. After the first success this report is ignored and the
                        // 6-second timeout stands.
                        openHandler.removeMessages(OPEN_TIMEOUT);
                        openHandler.sendEmptyMessageDelayed(OPEN_TIMEOUT, FIRSTTIMEOUT);
                    }
                } else {
                    // Any other code counts as a failure. The pending timeout is dropped so that
                    // reStart runs once for this attempt, not twice.
                    openHandler.removeMessages(OPEN_TIMEOUT);
                    openHandler.sendEmptyMessage(OPEN_FAIL);
                    Log.e(TAG, "open-fail");
                }
            }
        };
    }

    /**
     * 蓝牙开关及亮灭屏状态监听
     */
    private void registerBlueStateBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        myBuleStateRevicer = new MyBuleStateRevicer();
        // The screen broadcasts reach only receivers registered in code like this one; onDestroy
        // unregisters it.
        registerReceiver(myBuleStateRevicer, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned; the service is driven by start requests through init.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls this for every start request, so each init() lands
        // here.
        super.onStart(intent, startId);
        Log.e(TAG, "onStart");
        // With Bluetooth off or unsupported, the request is ignored; the Bluetooth-on broadcast
        // calls init again later.
        if (blueIsOpened()) {
            if (IFSTART) {
                Log.e(TAG, "onStart-已经启动");
            } else {
                IFSTART = true;
                // A loop that this one replaces may still have its timeout or retry queued; they
                // are dropped, so only one loop runs.
                openHandler.removeMessages(OPEN_TIMEOUT);
                openHandler.removeCallbacks(retry);
                start();//开始建立连接并开门
            }
        }
    }

    /**
     * 判断蓝牙是否可用，手机是否支持蓝牙设备
     */
    @SuppressLint("NewApi")
    private boolean blueIsOpened() {
        // Returns true only on API 18 or later with an adapter that is present and enabled; every
        // other case logs and returns false.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.e("TAG", "api版本低于18");
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                //设备还不支持蓝牙
                Log.e("TAG", "该设备不支持蓝牙！");
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    //蓝牙设备未打开
                    Log.e("TAG", "蓝牙未打开！");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始建立连接并开门
     */
    private void start() {
        openDoor4BlueToothMain.init();
        // This timeout closes the attempt if no report arrives within 6 seconds, because
        // openHandler then runs reStart.
        openHandler.sendEmptyMessageDelayed(OPEN_TIMEOUT, TIMEOUT);
    }

    /**
     * Created with the thread the service is built on, so the loop's timeouts, retries and results
     * are all handled on that one thread.
     */
    private Handler openHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_SUCCESS:
                    // On success the phone vibrates for one second. reStart then releases the
                    // opener, and because IFSTART is already false no retry is queued.
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                    reStart();
                    break;
                case OPEN_FAIL:
                    reStart();
                    break;
                case OPEN_TIMEOUT:
                    reStart();
                    break;
                case SCREEN_ON:
                    // Drops the SCREEN_OFF queued 10 seconds after a screen-off; the switch takes
                    // no action for SCREEN_OFF itself.
                    openHandler.removeMessages(SCREEN_OFF);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重建 openDoor4BlueToothMain
     */
    private void reStart() {
        // onDestroy here and init in the next start() are called on the same opener object, which
        // is never replaced.
        openDoor4BlueToothMain.onDestroy();
        // Example: if the lock never answers, each cycle is the 6-second timeout plus the 2-second
        // wait, so start() runs about every 8 seconds.
        if (IFSTART) {
            openHandler.postDelayed(retry = new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate set up: the handlers' pending results, timeouts and retries, the
        // opener, the receiver, the shared BlueLockPub instance and the beacon binding.
        openHandler.removeCallbacksAndMessages(null);
        serviceHandler.removeCallbacksAndMessages(null);
        if (openDoor4BlueToothMain != null) {
            openDoor4BlueToothMain.onDestroy();
        }
        if (myBuleStateRevicer != null) {
            unregisterReceiver(myBuleStateRevicer);
            myBuleStateRevicer = null;
        }
        //置空BlueLockPub.bluelockInstance
        BlueLockPub.bluelockInstance = null;
        if (beaconManager != null) {
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier is set before monitoring starts, so the first region events have a
        // listener.
        beaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                Log.e(TAG, "I just saw an beacon for the first time!");
                // Only the screen is woken here. Turning it on makes the system send
                // ACTION_SCREEN_ON, and the receiver then restarts the loop.
                if (blueIsOpened()) {
                    //唤醒屏幕
                    PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; ON_AFTER_RELEASE keeps
                    // it on for a short time after the release that follows at once.
                    @SuppressLint("Wakelock") PowerManager.WakeLock mPowerWakeLock = pManager.
                            newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                    | PowerManager.ON_AFTER_RELEASE, "TAG");
                    mPowerWakeLock.acquire();
                    mPowerWakeLock.release();
                }
            }

            @Override
            public void didExitRegion(Region region) {
                Log.e(TAG, "I no longer see an beacon");
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                Log.e(TAG, "I have just switched from seeing/not seeing beacons: " + state);
            }
        });
        beaconManager.startMonitoring(myRegion);
    }

    class MyBuleStateRevicer extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Screen on: the flag is cleared so that init() below passes onStart's check, which
            // drops the pending timeout and retry and begins a fresh attempt.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.e(TAG, "亮屏");
                if (IFSTART) {
                    IFSTART = false;
                }
                openHandler.sendEmptyMessage(SCREEN_ON);
                init(context);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e(TAG, "灭屏");
                // Screen off only clears the flag. The current attempt ends with its result or
                // timeout, and reStart then queues no retry.
                if (IFSTART) {
                    IFSTART = false;
                }
                openHandler.sendEmptyMessageDelayed(SCREEN_OFF, 10 * 1000);
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (blueState == BluetoothAdapter.STATE_ON) {
                    Log.e("TAG", "蓝牙打开！");
                    if (IFSTART) {
                        IFSTART = false;
                    }
                    //延迟5秒后重新启动服务
                    openHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Setting IFFIRSTCONN again gives the first attempt after Bluetooth
                            // returns the 30-second timeout.
                            IFFIRSTCONN = true;
                            init(context);
                        }
                    }, 5000);
                } else {
                    Log.e("TAG", "蓝牙关闭！");
                    if (IFSTART) {
                        IFSTART = false;
                    }
                }
            }
        }
    }
}
