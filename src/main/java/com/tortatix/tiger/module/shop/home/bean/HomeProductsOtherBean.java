/*
 * Holds a Gson-mapped count and list of sub-category beans, filled from the JSON keys itemTotal
 * and items and read or replaced through plain getters and setters.
 */
package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class HomeProductsOtherBean {

	/**
	 * Stays 0 when the JSON lacks itemTotal, and nothing here ties it to the size of items.
	 */
	@Expose
	@SerializedName("itemTotal")
	private int itemTotal;
	
	/**
	 * Stays null, not empty, when the JSON has no items key.
	 */
	@Expose
	@SerializedName("items")
	private List<HomeProductsOtherSubCateBean> items;
	
	
	public int getItemTotal() {
		return itemTotal;
	}
	public void setItemTotal(int itemTotal) {
		this.itemTotal = itemTotal;
	}
	/**
	 * Returns the stored list itself, so changes made by callers show up in this bean.
	 */
	public List<HomeProductsOtherSubCateBean> getItems() {
		return items;
	}
	public void setItems(List<HomeProductsOtherSubCateBean> items) {
		this.items = items;
	}
	
	
}
