/*
 * Holds a response made of a result code, a message, a school name and a list of CouponListEntity
 * items, each a flat value object with begin and end time strings, a coupon number, four amounts
 * and descriptive text. Both the outer type and the entry type implement Serializable, so a whole
 * response or a single entry can go through Java serialization, provided the list object stored in
 * coupon_list is itself serializable.
 */
package com.syvovan.ddjd.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape; adding,
 * removing or renaming a field makes instances serialized before the change fail to deserialize.
 */
public class Discount2 implements Serializable {

    private int res_code;
    private String res_msg;
    private String schoolName;
    /**
     * The setter stores the caller's list and the getter returns that same reference, so changes
     * made through either side show in this object; it is null until set.
     */
    private List<CouponListEntity> coupon_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setCoupon_list(List<CouponListEntity> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<CouponListEntity> getCoupon_list() {
        return coupon_list;
    }

    /**
     * Static nested class, so an entry needs no enclosing Discount2 instance and can be serialized
     * on its own; couponNo is an int while the amounts are doubles.
     */
    public static class CouponListEntity implements Serializable {
        private String countBeginTime;
        private String countEndTime;
        private int couponNo;
        private String couponType;
        private String couponTypeDisplay;
        private String id;
        /**
         * The four amount fields start at 0.0 and change only through their setters; no sum,
         * difference or ordering among them is computed or enforced here.
         */
        private double money;
        private double moneyDiscount;
        private double moneyNeed;
        private double moneySub;
        private String name;
        private String rule;
        private String scope;

        public void setCountBeginTime(String countBeginTime) {
            this.countBeginTime = countBeginTime;
        }

        public void setCountEndTime(String countEndTime) {
            this.countEndTime = countEndTime;
        }

        public void setCouponNo(int couponNo) {
            this.couponNo = couponNo;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public void setCouponTypeDisplay(String couponTypeDisplay) {
            this.couponTypeDisplay = couponTypeDisplay;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setMoneyDiscount(int moneyDiscount) {
            this.moneyDiscount = moneyDiscount;
        }

        public void setMoneyNeed(int moneyNeed) {
            this.moneyNeed = moneyNeed;
        }

        public void setMoneySub(int moneySub) {
            this.moneySub = moneySub;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getCountBeginTime() {
            return countBeginTime;
        }

        public String getCountEndTime() {
            return countEndTime;
        }

        public int getCouponNo() {
            return couponNo;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponTypeDisplay() {
            return couponTypeDisplay;
        }

        public String getId() {
            return id;
        }

        public double getMoney() {
            return money;
        }

        public double getMoneyDiscount() {
            return moneyDiscount;
        }

        public double getMoneyNeed() {
            return moneyNeed;
        }

        public double getMoneySub() {
            return moneySub;
        }

        public String getName() {
            return name;
        }

        public String getRule() {
            return rule;
        }

        public String getScope() {
            return scope;
        }
    }
}
