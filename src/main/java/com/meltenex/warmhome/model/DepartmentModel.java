/*
 * Holds one staff member of a department as a plain bean: the department's id and name, employee
 * id, display name, serial number and the server paths of a small and a big picture, each set and
 * read through its own accessor.
 */
package com.meltenex.warmhome.model;

/** A staff member of a department; departName is set on the first member of each department only. */
public class DepartmentModel {
	private String departId;
	private String departName;
	private String employeeId;
	private String name;
	private String serialNo;
	/**
	 * Both picture fields are server paths; no local copy path is kept here, unlike PicModel.
	 */
	private String imageSmallServerPath;
	private String imageBigServerPath;

	public String getDepartId() { return departId; }
	public void setDepartId(String departId) { this.departId = departId; }
	public void setDepartName(String departName) { this.departName = departName; }
	public String getEmployeeId() { return employeeId; }
	public void setEmployeeId(String employeeId) { this.employeeId = employeeId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
	public String getImageSmallServerPath() { return imageSmallServerPath; }
	public void setImageSmallServerPath(String imageSmallServerPath) { this.imageSmallServerPath = imageSmallServerPath; }
	public String getImageBigServerPath() { return imageBigServerPath; }
	public void setImageBigServerPath(String imageBigServerPath) { this.imageBigServerPath = imageBigServerPath; }
}
