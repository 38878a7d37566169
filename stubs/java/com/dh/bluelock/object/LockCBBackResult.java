/*
 * Stand-in for the lock maker's SDK (stubs/, not the maker's code): a call's status (0 = done) and
 * its list of results.
 */
package com.dh.bluelock.object;

import java.util.List;

@SuppressWarnings("rawtypes")
public class LockCBBackResult<T extends List> {
	private final int methodStatus;
	private T callBackReslet;

	public LockCBBackResult(int methodStatus, T callBackReslet) {
		this.methodStatus = methodStatus;
		this.callBackReslet = callBackReslet;
	}

	public int getMethodStatus() {
		return methodStatus;
	}

	public T getCallBackReslet() {
		return callBackReslet;
	}

	public void setCallBackReslet(T callBackReslet) {
		this.callBackReslet = callBackReslet;
	}
}
