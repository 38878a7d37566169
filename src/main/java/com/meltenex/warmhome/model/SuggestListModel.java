/*
 * Holds one row of the resident's list: the flow instance it belongs to, created and updated times
 * as long numbers, the complaint text and type, and its status as a code with its description.
 */
package com.meltenex.warmhome.model;

/** One row of the resident's complaint and suggestion list (complainType "02" feedback, "03" staff complaint). */
public class SuggestListModel {
	/**
	 * FlowDetailActivity reads this id with getStringExtra, so pass it as a String, such as
	 * String.valueOf(id); a long extra would read back as null.
	 */
	private long flowInstanceId;
	private long createTime;
	private long updateTime;
	private String complainDetail;
	private String complainType;
	/**
	 * Code and description travel as a pair; setting one does not change the other.
	 */
	private String selfStatusCode;
	private String selfStatusDesc;
	private String loginName;

	public long getFlowInstanceId() { return flowInstanceId; }
	public void setFlowInstanceId(long flowInstanceId) { this.flowInstanceId = flowInstanceId; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public long getUpdateTime() { return updateTime; }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
	public String getComplainDetail() { return complainDetail; }
	public void setComplainDetail(String complainDetail) { this.complainDetail = complainDetail; }
	public String getComplainType() { return complainType; }
	public void setComplainType(String complainType) { this.complainType = complainType; }
	public String getSelfStatusCode() { return selfStatusCode; }
	public void setSelfStatusCode(String selfStatusCode) { this.selfStatusCode = selfStatusCode; }
	public String getSelfStatusDesc() { return selfStatusDesc; }
	public void setSelfStatusDesc(String selfStatusDesc) { this.selfStatusDesc = selfStatusDesc; }
	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
}
