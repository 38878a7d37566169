package com.meltenex.warmhome.common.module.myinterface;

import android.content.Context;

/** The object that the shop's web pages reach as "eaj" (SQGFragment, SQGCommonActivity). */
public class Interface4Js {

	private final Context context;

	public Interface4Js(Context context) {
		this.context = context;
	}
}
