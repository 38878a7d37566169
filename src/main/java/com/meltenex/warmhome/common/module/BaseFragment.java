package com.meltenex.warmhome.common.module;

import android.support.v4.app.Fragment;

/** A tab of MainActivity: requestData() loads it the first time it is shown. */
public class BaseFragment extends Fragment {

	public boolean ifFirstLoad = true;

	public void requestData() {
		ifFirstLoad = false;
	}
}
