package com.meltenex.warmhome.model;

/** One entry of a dictionary (complaint types, repair types, appraisal levels, vote marks). */
public class DicModel {

	private String code;
	private String value;
	/** The code of the entry above this one; "0" for a root. */
	private String parentCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}
