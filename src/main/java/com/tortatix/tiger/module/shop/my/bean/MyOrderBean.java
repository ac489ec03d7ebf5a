/*
 * Models one order row that Gson fills from JSON: identifiers, product details, payment amount,
 * status codes, creation time and the list of product-sent log entries. Each field has both
 * @Expose and an explicit @SerializedName key. Renaming a Java field therefore leaves the JSON
 * format unchanged, but editing a key string stops that value from being read. The accessors are
 * plain get/set pairs with no validation, conversion or defaults.
 */
package com.tortatix.tiger.module.shop.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrderBean {

    /**
     * Stored as long, so ids beyond the int range parse without overflow.
     */
    @Expose
    @SerializedName("gameId")
    private long gameId;

    @Expose
    @SerializedName("orderNo")
    private String orderNo;

    /**
     * When a numeric key is absent from the JSON, the int fields here stay 0, which cannot be told
     * apart from a zero the server actually sent.
     */
    @Expose
    @SerializedName("payAmount")
    private int payAmount;

    /**
     * Raw integer code, kept as received; this class maps it to no named state.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("productId")
    private long productId;

    @Expose
    @SerializedName("productName")
    private String productName;

    @Expose
    @SerializedName("productNumber")
    private int productNumber;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("distType")
    private int distType;

    /**
     * Like distType and editInfo, this is a plain int whose meaning is left to the code that reads
     * it.
     */
    @Expose
    @SerializedName("continuePay")
    private int continuePay;

    @Expose
    @SerializedName("editInfo")
    private int editInfo;

    /**
     * Kept as the server's string with no date parsing, so any formatting or comparison happens
     * elsewhere.
     */
    @Expose
    @SerializedName("createTime")
    private String createTime;

    @Expose
    @SerializedName("subclassName")
    private String subclassName;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * The Java name differs from the JSON key "productSentLog", and the annotation binds the two.
     * The field is null rather than an empty list when that key is missing.
     */
    @Expose
    @SerializedName("productSentLog")
    private List<MyOrderProductSentLogBean> myOrderProductSentLogBean;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDistType() {
        return distType;
    }

    public void setDistType(int distType) {
        this.distType = distType;
    }

    public int getContinuePay() {
        return continuePay;
    }

    public void setContinuePay(int continuePay) {
        this.continuePay = continuePay;
    }

    public int getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(int editInfo) {
        this.editInfo = editInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubclassName() {
        return subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this bean.
     */
    public List<MyOrderProductSentLogBean> getMyOrderProductSentLogBean() {
        return myOrderProductSentLogBean;
    }

    public void setMyOrderProductSentLogBean(List<MyOrderProductSentLogBean> myOrderProductSentLogBean) {
        this.myOrderProductSentLogBean = myOrderProductSentLogBean;
    }
}
