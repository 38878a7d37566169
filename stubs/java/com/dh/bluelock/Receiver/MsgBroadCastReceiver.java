/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): the receiver of the lock service's
 * broadcasts ("connDevice", "dataArrive", ...), each with the extras dataType and dataArg1.
 */
package com.dh.bluelock.Receiver;

import android.content.BroadcastReceiver;

public abstract class MsgBroadCastReceiver extends BroadcastReceiver {
}
