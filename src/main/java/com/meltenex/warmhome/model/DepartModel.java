package com.meltenex.warmhome.model;

/** A department of the property staff (the departments of the staff picker). */
public class DepartModel {
	private String departId;
	private String departName;
	private String loginName;

	public String getDepartId() { return departId; }
	public void setDepartId(String departId) { this.departId = departId; }
	public String getDepartName() { return departName; }
	public void setDepartName(String departName) { this.departName = departName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
}
