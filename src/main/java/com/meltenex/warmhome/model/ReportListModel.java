/*
 * Holds one entry of the report or repair list as a mutable bean. ReportListParser creates one
 * entry per matchList item and fills it through the setters, and the getters return what was set.
 * The timestamps are boxed Longs, so they stay null until a setter runs.
 */
package com.meltenex.warmhome.model;

/**
 * 报事或报修列表Model
 *
 */
public class ReportListModel {
	private long flowInstanceId;//实例id 标识符
	private String eventDetail;//详情
	private Long createTime;//创建时间
	private String selfStatusCode;//状态码
	private String selfStatusDesc;//状态描述
	/**
	 * Filled by the parser from the current user in WarmhomeContants.userInfo, not from the list
	 * item itself.
	 */
	private String loginName;//登录名
	
	/**
	 * Filled, like createTime, from the item's updateTime string through WarmhomeUtils.date2long.
	 */
	private Long updateTime;

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public long getFlowInstanceId() {
		return flowInstanceId;
	}

	public void setFlowInstanceId(long flowInstanceId) {
		this.flowInstanceId = flowInstanceId;
	}

	public String getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getSelfStatusCode() {
		return selfStatusCode;
	}

	public void setSelfStatusCode(String selfStatusCode) {
		this.selfStatusCode = selfStatusCode;
	}

	public String getSelfStatusDesc() {
		return selfStatusDesc;
	}

	public void setSelfStatusDesc(String selfStatusDesc) {
		this.selfStatusDesc = selfStatusDesc;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
