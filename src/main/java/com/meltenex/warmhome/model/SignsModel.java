package com.meltenex.warmhome.model;

/** The server's counts of what is new behind each row of the user centre (the rows' "new" marks). */
public class SignsModel {

	public int chooseArea;
	public int completemyinfo;
	public int invite;
	public int myAccounts;
	public int myCoupon;
	public int myFav;
	public int myOrder;
	public int systemSet;
}
