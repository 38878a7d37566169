package com.meltenex.warmhome.common.module.myinterface;

/** Answer of a sign-in or of a request chain that callers wait for. */
public interface AutoLoginReturnListener {
	void back(boolean success);
}
