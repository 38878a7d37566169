package com.meltenex.warmhome.model;

/** A whole reply read with Gson (MyParserImpl): error ("0" = done), errorMessage and the data of type T. */
public class BaseDataModel<T> {
	private String error;
	private String errorMessage;
	private T data;

	public String getError() { return error; }
	public String getErrorMessage() { return errorMessage; }
	public T getData() { return data; }
}
