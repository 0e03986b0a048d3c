/*
 * Serializable holder for one order. All twelve fields are Strings, covering ids, time, item
 * details, state, shop name and amounts, and each has a plain getter and setter with no
 * conversion.
 */
package net.quasaro.app.bean;

import java.io.Serializable;

/**
 * All fields are Strings, so a whole instance can be passed through a Bundle or an Intent extra.
 */
public class OrderBean implements Serializable {
    /**
     * Type and state are free text, so code that branches on them must match the exact strings
     * received.
     */
    private String orderType;
    private String pict_url;
    private String itemId;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String createTime;
    private String itemInfo;
    /**
     * payment, commissionFree and subsidyFree are text amounts. Parse them before any arithmetic,
     * and expect null if a value was never set.
     */
    private String payment;
    private String commissionFree;
    private String subsidyFree;
    private String orderId;
    private String orderState;
    private String shopTitle;//店铺名称
    /**
     * A separate string from commissionFree; setting one never changes the other.
     */
    private String commissionFree_name;

    public String getCommissionFree_name() {
        return commissionFree_name;
    }

    public void setCommissionFree_name(String commissionFree_name) {
        this.commissionFree_name = commissionFree_name;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getCommissionFree() {
        return commissionFree;
    }

    public void setCommissionFree(String commissionFree) {
        this.commissionFree = commissionFree;
    }

    public String getSubsidyFree() {
        return subsidyFree;
    }

    public void setSubsidyFree(String subsidyFree) {
        this.subsidyFree = subsidyFree;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
