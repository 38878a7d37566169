/*
 * Holds the signed-in user's profile, community, picture URLs with their local copies,
 * access-control strings and houses grouped per community, as plain fields with one getter and
 * setter each.
 */
package com.meltenex.warmhome.model;

import java.util.HashMap;
import java.util.List;

/** The signed-in user. houseModels holds one map per community: "communityId" and "list" (List of HouseModel). */
public class UserModel {
	private String loginName;
	private String userName;
	private String nickName;
	private String sex;
	private String mobileNo;
	/** "01" resident, "04" registration not complete, "05" visitor. */
	private String checkType;
	/**
	 * To pick the houses of this community, compare this id with each houseModels map's
	 * "communityId" key.
	 */
	private String communityId;
	private String communityName;
	/**
	 * The em pictures come as server URL and local path pairs, small and big, the same split
	 * PicModel makes.
	 */
	private String emSmallPicUrl;
	private String emBigPicUrl;
	private String localEmSmallPicUrl;
	private String localEmBigPicUrl;
	/**
	 * Both access fields are plain strings; no format is checked or parsed here.
	 */
	private String accessControlList;
	private String accessTermEnd;
	/**
	 * Map values are Object, so a reader must cast "list" to List<HouseModel> unchecked; a map
	 * holding another type there fails only at that cast.
	 */
	private List<HashMap<String, Object>> houseModels;

	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getMobileNo() { return mobileNo; }
	public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
	public String getCheckType() { return checkType; }
	public void setCheckType(String checkType) { this.checkType = checkType; }
	public String getCommunityId() { return communityId; }
	public void setCommunityId(String communityId) { this.communityId = communityId; }
	public String getCommunityName() { return communityName; }
	public void setCommunityName(String communityName) { this.communityName = communityName; }
	public String getEmSmallPicUrl() { return emSmallPicUrl; }
	public void setEmSmallPicUrl(String emSmallPicUrl) { this.emSmallPicUrl = emSmallPicUrl; }
	public String getEmBigPicUrl() { return emBigPicUrl; }
	public void setEmBigPicUrl(String emBigPicUrl) { this.emBigPicUrl = emBigPicUrl; }
	public String getLocalEmSmallPicUrl() { return localEmSmallPicUrl; }
	public void setLocalEmSmallPicUrl(String localEmSmallPicUrl) { this.localEmSmallPicUrl = localEmSmallPicUrl; }
	public String getLocalEmBigPicUrl() { return localEmBigPicUrl; }
	public void setLocalEmBigPicUrl(String localEmBigPicUrl) { this.localEmBigPicUrl = localEmBigPicUrl; }
	public String getAccessControlList() { return accessControlList; }
	public void setAccessControlList(String accessControlList) { this.accessControlList = accessControlList; }
	public String getAccessTermEnd() { return accessTermEnd; }
	public void setAccessTermEnd(String accessTermEnd) { this.accessTermEnd = accessTermEnd; }
	/**
	 * Returns the stored list itself, not a copy, so adding or removing maps through it changes
	 * this user's houses directly.
	 */
	public List<HashMap<String, Object>> getHouseModels() { return houseModels; }
	public void setHouseModels(List<HashMap<String, Object>> houseModels) { this.houseModels = houseModels; }
}
