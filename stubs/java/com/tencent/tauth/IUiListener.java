/* Stand-in for the QQ share SDK (stubs/, see Tencent): the answer to a share. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
