/*
 * Holds a response with a result code, a message and a list of order entries; each order carries
 * three amounts, identifiers, status and type strings, and a list of AppointGroupEntity items.
 * AppointGroupEntity repeats every scalar field of its parent but has no list of its own, so the
 * structure is exactly two levels deep. Nothing here derives one amount from another: copeMoney,
 * couponMoney and paidMoney are stored independently, and no type in this file implements
 * Serializable.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class MyOrder {

    private int res_code;
    private String res_msg;

    /**
     * The setter keeps the caller's list and the getter returns that same reference; it is null,
     * not empty, until set, so code iterating it has to check for null first.
     */
    private List<UserOrderListEntity> userOrderList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setUserOrderList(List<UserOrderListEntity> userOrderList) {
        this.userOrderList = userOrderList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<UserOrderListEntity> getUserOrderList() {
        return userOrderList;
    }

    /**
     * Static nested, so an entry can be built without an enclosing MyOrder; its fields are only
     * filled through the setters below.
     */
    public static class UserOrderListEntity {
        private String consumeNo;
        /**
         * Amounts are doubles, so decimal values are stored only approximately; summing or
         * comparing them for equality can be off in the last digits, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double copeMoney;
        private double couponMoney;
        /**
         * groupId is a plain string kept on each order and each group item; no link between it and
         * the entries in appointGroup is checked or maintained here.
         */
        private String groupId;
        private String id;
        private String orderStatus;
        private String orderTimes;
        /**
         * orderStatus, orderTimes and orderType are free strings; no allowed values or formats are
         * enforced, so callers interpret them.
         */
        private String orderType;
        private double paidMoney;
        private String schoolName;
        private String serialNo;
        private String teacherName;
        /**
         * Held by reference like the outer list and null until set; the getter returns the same
         * list, so adding to it changes this order's group.
         */
        private List<AppointGroupEntity> appointGroup;

        public void setConsumeNo(String consumeNo) {
            this.consumeNo = consumeNo;
        }

        public void setCopeMoney(double copeMoney) {
            this.copeMoney = copeMoney;
        }

        public void setCouponMoney(double couponMoney) {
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

        public void setPaidMoney(double paidMoney) {
            this.paidMoney = paidMoney;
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

        public void setAppointGroup(List<AppointGroupEntity> appointGroup) {
            this.appointGroup = appointGroup;
        }

        public String getConsumeNo() {
            return consumeNo;
        }

        public double getCopeMoney() {
            return copeMoney;
        }

        public double getCouponMoney() {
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

        public double getPaidMoney() {
            return paidMoney;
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

        public List<AppointGroupEntity> getAppointGroup() {
            return appointGroup;
        }

        /**
         * Same twelve scalar fields as UserOrderListEntity in the same order, but without
         * appointGroup; a field added to the parent is not mirrored here and has to be added
         * separately if group items need it.
         */
        public static class AppointGroupEntity {
            private String consumeNo;
            /**
             * These amounts are set independently of the parent order's amounts; nothing adds the
             * group items up or compares them with the parent's totals.
             */
            private double copeMoney;
            private double couponMoney;
            private String groupId;
            private String id;
            private String orderStatus;
            private String orderTimes;
            private String orderType;
            private double paidMoney;
            private String schoolName;
            private String serialNo;
            private String teacherName;

            public void setConsumeNo(String consumeNo) {
                this.consumeNo = consumeNo;
            }

            public void setCopeMoney(double copeMoney) {
                this.copeMoney = copeMoney;
            }

            public void setCouponMoney(double couponMoney) {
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

            public void setPaidMoney(double paidMoney) {
                this.paidMoney = paidMoney;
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

            public String getConsumeNo() {
                return consumeNo;
            }

            public double getCopeMoney() {
                return copeMoney;
            }

            public double getCouponMoney() {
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

            public double getPaidMoney() {
                return paidMoney;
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
        }
    }
}
