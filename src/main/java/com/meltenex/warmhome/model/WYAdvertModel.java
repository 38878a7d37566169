package com.meltenex.warmhome.model;

/**
 * One advert of the property tab's pager: its picture, the link that a tap opens (none: no tap), the
 * programeId that the hit statistics count, linkWithToken and how long it shows (duation, seconds).
 */
public class WYAdvertModel {

	private String programeId;
	private String smallPicUrl;
	private String link;
	private String linkWithToken;
	private String duation;

	public String getProgrameId() {
		return programeId;
	}

	public void setProgrameId(String programeId) {
		this.programeId = programeId;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkWithToken() {
		return linkWithToken;
	}

	public void setLinkWithToken(String linkWithToken) {
		this.linkWithToken = linkWithToken;
	}

	public String getDuation() {
		return duation;
	}

	public void setDuation(String duation) {
		this.duation = duation;
	}
}
