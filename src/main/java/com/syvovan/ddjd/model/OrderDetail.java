/*
 * Plain mutable record of one order's values plus a list of per-entry records. Values are filled
 * through setters and read back unchanged through matching getters, with no validation, parsing or
 * logic in between. Every money, time and status value is held as a String, so nothing here checks
 * that the values are numeric or consistent with each other, and callers must parse them. The
 * outer class and its nested entry type both implement Serializable. This lets the whole object,
 * list included, go through Java serialization as long as the list implementation itself is
 * serializable.
 */
package com.syvovan.ddjd.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value, and previously serialized forms then no longer read
 * back.
 */
public class OrderDetail implements Serializable{
    private String consumeNo;
    /**
     * copeMoney, couponMoney and paidMoney are three independent Strings. No code here derives one
     * from the others, so a caller that needs them to agree must check that itself.
     */
    private String copeMoney;
    private String couponMoney;
    private String groupId;
    private String id;
    /**
     * orderStatus, orderTimes and orderType are free text rather than enums, so any string is
     * accepted and comparisons against them must use String equality.
     */
    private String orderStatus;
    private String orderTimes;
    private String orderType;
    private String paidMoney;
    /**
     * An int, so it reads 0 until set, which cannot be told apart from an explicit 0.
     */
    private int res_code;
    private String res_msg;
    private String schoolName;
    private String serialNo;
    private String teacherName;
    /**
     * Stored and returned as the same reference with no copy. Changes a caller makes to the list
     * after setUserAppointList, or to the list returned by getUserAppointList, show up in this
     * object. It stays null until set.
     */
    private List<UserAppointListEntity> userAppointList;

    public void setConsumeNo(String consumeNo) {
        this.consumeNo = consumeNo;
    }

    public void setCopeMoney(String copeMoney) {
        this.copeMoney = copeMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTimes(String orderTimes) {
        this.orderTimes = orderTimes;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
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

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setUserAppointList(List<UserAppointListEntity> userAppointList) {
        this.userAppointList = userAppointList;
    }

    public String getConsumeNo() {
        return consumeNo;
    }

    public String getCopeMoney() {
        return copeMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTimes() {
        return orderTimes;
    }

    public String getOrderType() {
        return orderType;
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

    public String getSchoolName() {
        return schoolName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Returns the stored list itself, which may be null; no empty list is substituted.
     */
    public List<UserAppointListEntity> getUserAppointList() {
        return userAppointList;
    }

    /**
     * Implements Serializable so entries inside userAppointList can be serialized with the outer
     * object; without it, serializing a non-empty list would throw NotSerializableException. It is
     * a static nested type, so an entry holds no reference to any enclosing OrderDetail. Its
     * groupId, id, paidMoney and serialNo share names with the outer fields, but nothing links or
     * syncs them.
     */
    public static class UserAppointListEntity implements Serializable {
        /**
         * date and time_scope are kept as raw Strings; no date or range format is parsed or
         * enforced.
         */
        private String date;
        private String groupId;
        private String id;
        private String paidMoney;
        private String serialNo;
        private String time_scope;

        public void setDate(String date) {
            this.date = date;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPaidMoney(String paidMoney) {
            this.paidMoney = paidMoney;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setTime_scope(String time_scope) {
            this.time_scope = time_scope;
        }

        public String getDate() {
            return date;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getId() {
            return id;
        }

        public String getPaidMoney() {
            return paidMoney;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getTime_scope() {
            return time_scope;
        }
    }
}
