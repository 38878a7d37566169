/*
 * Keeps the service instance handed back by a bind, by casting the binder to
 * MyOpenDoorService.MyBinder; a disconnect leaves the field as it was.
 */
package com.dh.bluelock.wh.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConn implements ServiceConnection {

    MyOpenDoorService myOpenDoorService = null;

    @Override
    public void onServiceConnected(ComponentName name, IBinder myBinder) {
        myOpenDoorService = ((
                MyOpenDoorService.MyBinder) myBinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
