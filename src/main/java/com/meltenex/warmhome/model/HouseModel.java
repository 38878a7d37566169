/*
 * Holds one of the user's houses: its id, text description, default flag and certificate status,
 * all as strings.
 */
package com.meltenex.warmhome.model;

import java.io.Serializable;

/** One house of the user in a community. */
public class HouseModel implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts stored copies only while the fields stay
	 * compatible; raise it when they change.
	 */
	private static final long serialVersionUID = 1L;
	private String houseId;
	private String houseDetail;
	private String isDefault;
	private String certificateStatus;

	public String getHouseId() { return houseId; }
	public void setHouseId(String houseId) { this.houseId = houseId; }
	public String getHouseDetail() { return houseDetail; }
	public void setHouseDetail(String houseDetail) { this.houseDetail = houseDetail; }
	public String getIsDefault() { return isDefault; }
	public void setIsDefault(String isDefault) { this.isDefault = isDefault; }
	public String getCertificateStatus() { return certificateStatus; }
	public void setCertificateStatus(String certificateStatus) { this.certificateStatus = certificateStatus; }
}
