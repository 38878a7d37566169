package com.meltenex.warmhome.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The neighbourhood shop's cart: its product rows (maps with at least "id" and "count", shared with
 * the product lists), the number of units and their price.
 */
public class CartModel {

	private final List<HashMap<String, String>> skusList = new ArrayList<HashMap<String, String>>();
	private int totalCount;
	private Double totalPrice = 0.0;

	public List<HashMap<String, String>> getSkusList() {
		return skusList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/** Empties the cart. */
	public void clear() {
		skusList.clear();
		totalCount = 0;
		totalPrice = 0.0;
	}
}
