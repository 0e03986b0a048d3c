/*
 * Mutable, serializable holder for one user's account summary: an invite code, several amounts,
 * contact and payout fields, paired monthly label and value texts, and an upgrade popup address.
 * Every property is private, with a plain getter and setter that store and return it unchanged.
 * Nothing is computed, parsed or validated here.
 */
package net.quasaro.app.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole instance be put in a Bundle or an Intent extra, and every field is a
 * String or an int, so each one serializes.
 */
public class MeBean implements Serializable {
    /**
     * Defaults to 0. showtypename is meant to carry its display text, but nothing here keeps the
     * two in step.
     */
    private int type;
    private String usercode;  //用户自己的邀请码
    /**
     * Amounts are Strings kept exactly as received. Parse them before comparing or summing, and
     * expect null when a value was never set.
     */
    private String money;  //累计返利钱
    private String monthMoney;  //本月返利钱
    private String todayMoney;  //今日返利钱

    private String phone;
    private String alipayaccount;
    private String realname;
    private String estimatemonth; //本月预计额

    private String paymentnumber; //已提现额
    /**
     * thismonth and lastmonth are separate from the name and value pairs below, and setting one
     * never updates the other.
     */
    private String thismonth;//本月
    private String lastmonth; //上月
    /**
     * As an int it reads 0 when unset, unlike the String fields, which read null.
     */
    private int membertype;
    /**
     * Each label and value is set independently, so one half of a pair can be null while the other
     * is filled.
     */
    private String thismonthName;
    private String thismonthValue;
    private String lastmonthName;
    private String lastmonthValue;
    private String estimatemonthEnd;
    private String openupgradeurl; //升级弹框地址
    private String showtypename;  //对应 type 值

    public String getOpenupgradeurl() {
        return openupgradeurl;
    }

    public void setOpenupgradeurl(String openupgradeurl) {
        this.openupgradeurl = openupgradeurl;
    }

    public String getShowtypename() {
        return showtypename;
    }

    public void setShowtypename(String showtypename) {
        this.showtypename = showtypename;
    }

    public String getLastmonthValue() {
        return lastmonthValue;
    }

    public void setLastmonthValue(String lastmonthValue) {
        this.lastmonthValue = lastmonthValue;
    }

    public String getLastmonthName() {
        return lastmonthName;
    }

    public void setLastmonthName(String lastmonthName) {
        this.lastmonthName = lastmonthName;
    }

    public String getThismonthName() {
        return thismonthName;
    }

    public void setThismonthName(String thismonthName) {
        this.thismonthName = thismonthName;
    }

    public String getThismonthValue() {
        return thismonthValue;
    }

    public void setThismonthValue(String thismonthValue) {
        this.thismonthValue = thismonthValue;
    }

    public String getEstimatemonthEnd() {
        return estimatemonthEnd;
    }

    public void setEstimatemonthEnd(String estimatemonthEnd) {
        this.estimatemonthEnd = estimatemonthEnd;
    }

    /**
     * setType sits apart from getType further down; these two are the only accessors for type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getMembertype() {
        return membertype;
    }

    public void setMembertype(int membertype) {
        this.membertype = membertype;
    }

    public String getLastmonth() {
        return lastmonth;
    }

    public void setLastmonth(String lastmonth) {
        this.lastmonth = lastmonth;
    }

    public String getThismonth() {
        return thismonth;
    }

    public void setThismonth(String thismonth) {
        this.thismonth = thismonth;
    }

    public String getPaymentnumber() {
        return paymentnumber;
    }

    public void setPaymentnumber(String paymentnumber) {
        this.paymentnumber = paymentnumber;
    }

    public String getEstimatemonth() {
        return estimatemonth;
    }

    public void setEstimatemonth(String estimatemonth) {
        this.estimatemonth = estimatemonth;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAlipayaccount() {
        return alipayaccount;
    }

    public void setAlipayaccount(String alipayaccount) {
        this.alipayaccount = alipayaccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }


    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

    public String getTodayMoney() {
        return todayMoney;
    }

    public void setTodayMoney(String todayMoney) {
        this.todayMoney = todayMoney;
    }
}
