/*
 * Plain mutable holder for a coupon id, two money Strings, an int code and a message. Its setters
 * and getters pass values through unchanged.
 */
package com.syvovan.ddjd.model;

public class UseDiscount {

    private String couponId;
    /**
     * couponMoney and paidMoney are separate Strings. paidMoney is not computed from couponMoney
     * here, so a caller needing a net amount must parse both and do the arithmetic itself.
     */
    private String couponMoney;
    private String paidMoney;
    private int res_code;
    private String res_msg;

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }
}
