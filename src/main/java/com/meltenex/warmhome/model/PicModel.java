package com.meltenex.warmhome.model;

/** A picture: its small and big URLs on the server and the paths of their local copies. */
public class PicModel {

	private String smallPicUrl;
	private String bigPicUrl;
	private String smallLocal;
	private String bigLocal;

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getSmallLocal() {
		return smallLocal;
	}

	public void setSmallLocal(String smallLocal) {
		this.smallLocal = smallLocal;
	}

	public String getBigLocal() {
		return bigLocal;
	}

	public void setBigLocal(String bigLocal) {
		this.bigLocal = bigLocal;
	}
}
