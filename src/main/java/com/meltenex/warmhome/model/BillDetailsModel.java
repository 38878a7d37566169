package com.meltenex.warmhome.model;

import java.util.ArrayList;

/** One month's bill of a house: its total, the unpaid part (payAmount) and its charges. */
public class BillDetailsModel {
	private String totalAmount;
	private String payAmount;
	private ArrayList<ThisPeriodChargeList> dataList;

	public String getTotalAmount() { return totalAmount; }
	public String getPayAmount() { return payAmount; }
	public ArrayList<ThisPeriodChargeList> getDataList() { return dataList; }

	/** One charge: feeType "01" fixed, "02" metered (recordMsg holds the readings); status "01" unpaid, "02" paid. */
	public static class ThisPeriodChargeList {
		public String feeType;
		public String chargeItemName;
		public String status;
		public String receivableAmount;
		public String receivablePenalty;
		public String totalAmount;
		public String recordMsg;
	}
}
