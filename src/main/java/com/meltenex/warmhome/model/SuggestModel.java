/*
 * Carries the full detail of one report, repair or complaint. SuggestDetailParser and
 * SuggestDetailParser2 create it, fill it through the setters and put it into their result map
 * under "data", and callers read it back through the getters. The two parsers fill different
 * subsets of fields, so any field a parser does not touch keeps its default: null for references
 * and 0 for primitives. The parsers store most strings as "" rather than null when the server
 * sends null or omits the key.
 */
package com.meltenex.warmhome.model;

import java.util.HashMap;

/**
 * 报事或报修详情Model
 *
 */
public class SuggestModel {

	private String applyAddr;//上报地址
	/**
	 * The fee amounts are kept as the strings received, with no numeric parsing.
	 */
	private String payFee;//费用支付金额
	private String payDescript;//费用支付描述
	private String materialFee;//材料费金额
	private String materialDesc;//材料费描述
	
	/**
	 * Taken from the server's communicateSize value, not counted from communicateMap, which holds
	 * at most one record.
	 */
	private int communicateSize;//沟通记录条数
	/**
	 * Keys are userName, createdTime and content, copied from the first communicateList entry;
	 * this stays null when the list is missing or empty.
	 */
	private HashMap<String, String> communicateMap;//一条沟通记录
	
	/**
	 * Kept as a String here, while the list model keeps the id as a long.
	 */
	private String flowInstanceId;//实例id 标识符
	/**
	 * Neither detail parser sets this; both put their detail text into eventDetail2.
	 */
	private String eventDetail1;//详情
	
	private String eventDetail2;//详情
	private String locationType;//上报事件的空间位置类型
	private String matterTypeDesc;//事件类型描述
	private String contactPhone;//联系人电话
	private String tips;//处理进度说明
	
	/**
	 * Set from applyTime through WarmhomeUtils.date2long, or 0 when applyTime is absent.
	 */
	private long createTime;//创建时间
	private String selfStatusCode;//状态码
	private String selfStatusDesc;//状态描述
	private String applyName;//用户姓名
	private String billsNo;//流水号
	
	/**
	 * Filled from picList; stays null when the server sends no picList.
	 */
	private PicModel[] PicModels;//图片
	/**
	 * Filled from picCompleteList, and only by SuggestDetailParser.
	 */
	private PicModel[] PicModels2;//图片2
	
	/**
	 * Only the small URL is set, from emPicUrl; stays null when there is none.
	 */
	private PicModel ePicModel;//员工头像
	private String complianEmployName;//员工姓名
	private String employyNo;//员工号
	public String getApplyAddr() {
		return applyAddr;
	}
	public void setApplyAddr(String applyAddr) {
		this.applyAddr = applyAddr;
	}
	public String getPayFee() {
		return payFee;
	}
	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}
	public String getPayDescript() {
		return payDescript;
	}
	public void setPayDescript(String payDescript) {
		this.payDescript = payDescript;
	}
	public String getMaterialFee() {
		return materialFee;
	}
	public void setMaterialFee(String materialFee) {
		this.materialFee = materialFee;
	}
	public String getMaterialDesc() {
		return materialDesc;
	}
	public void setMaterialDesc(String materialDesc) {
		this.materialDesc = materialDesc;
	}
	public PicModel[] getPicModels2() {
		return PicModels2;
	}
	public void setPicModels2(PicModel[] pics) {
		this.PicModels2 = pics;
	}
	public int getCommunicateSize() {
		return communicateSize;
	}
	public void setCommunicateSize(int communicateSize) {
		this.communicateSize = communicateSize;
	}
	public HashMap<String, String> getCommunicateMap() {
		return communicateMap;
	}
	public void setCommunicateMap(HashMap<String, String> communicateMap) {
		this.communicateMap = communicateMap;
	}
	public String getFlowInstanceId() {
		return flowInstanceId;
	}
	public void setFlowInstanceId(String flowInstanceId) {
		this.flowInstanceId = flowInstanceId;
	}
	public String getEventDetail1() {
		return eventDetail1;
	}
	public void setEventDetail1(String eventDetail) {
		this.eventDetail1 = eventDetail;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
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
	public String getEventDetail2() {
		return eventDetail2;
	}
	public void setEventDetail2(String eventDetail2) {
		this.eventDetail2 = eventDetail2;
	}
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public String getMatterTypeDesc() {
		return matterTypeDesc;
	}
	public void setMatterTypeDesc(String matterTypeDesc) {
		this.matterTypeDesc = matterTypeDesc;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public PicModel[] getPicModels() {
		return PicModels;
	}
	public void setPicModels(PicModel[] picModels) {
		PicModels = picModels;
	}
	public String getComplianEmployName() {
		return complianEmployName;
	}
	public void setComplianEmployName(String complianEmployName) {
		this.complianEmployName = complianEmployName;
	}
	public String getEmployyNo() {
		return employyNo;
	}
	public void setEmployyNo(String employyNo) {
		this.employyNo = employyNo;
	}
	public PicModel getePicModel() {
		return ePicModel;
	}
	public void setePicModel(PicModel ePicModel) {
		this.ePicModel = ePicModel;
	}
	public String getBillsNo() {
		return billsNo;
	}
	public void setBillsNo(String billsNo) {
		this.billsNo = billsNo;
	}
	public String getApplyName() {
		return applyName;
	}
	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}
	
}
