package com.meltenex.warmhome.model.base;

/** The plain answer of the shop's calls: a result code ("001" = done) and its message. */
public class BaseModel {

	public String code;
	public String msg;
}
