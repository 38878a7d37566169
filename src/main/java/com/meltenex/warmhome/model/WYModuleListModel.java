package com.meltenex.warmhome.model;

/**
 * One module of the property tab's grid or list: its title and picture, and where a tap leads (link: a
 * link code, or a URL when linkType is "02"; linkWithToken "Y" adds the session to that URL).
 */
public class WYModuleListModel {

	private String moduleId;
	private String moduleTitle;
	private String smallPicUrl;
	private String linkType;
	private String link;
	private String seqNo;
	private String content;
	private String publishedTimes;
	private String total;
	private String linkWithToken;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleTitle() {
		return moduleTitle;
	}

	public void setModuleTitle(String moduleTitle) {
		this.moduleTitle = moduleTitle;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPublishedTimes(String publishedTimes) {
		this.publishedTimes = publishedTimes;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLinkWithToken() {
		return linkWithToken;
	}

	public void setLinkWithToken(String linkWithToken) {
		this.linkWithToken = linkWithToken;
	}
}
