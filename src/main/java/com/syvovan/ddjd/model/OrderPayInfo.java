/*
 * Plain mutable holder for an int code, a message and a list of nested entries. Each entry is a
 * flat set of String fields for one record: identifiers, amounts, school and solution references,
 * and personal details. Values go in through setters and come out unchanged through getters.
 * Nothing parses the amounts, validates identifiers or relates entries to each other. Unlike
 * OrderDetail, neither class here implements Serializable, so Java object serialization of these
 * objects would throw NotSerializableException.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class OrderPayInfo {
    /**
     * Defaults to 0 when never set, so an unset code reads the same as an explicit 0.
     */
    private int res_code;
    private String res_msg;
    /**
     * Kept as the caller's own list reference; later edits to that list show through, and the
     * field is null until setUserOrderInfo runs.
     */
    private List<UserOrderInfoEntity> userOrderInfo;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setUserOrderInfo(List<UserOrderInfoEntity> userOrderInfo) {
        this.userOrderInfo = userOrderInfo;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<UserOrderInfoEntity> getUserOrderInfo() {
        return userOrderInfo;
    }

    /**
     * Static nested type, so each entry stands alone with no reference to the enclosing
     * OrderPayInfo. Every field is a String, including num and the ids, so leading zeros or
     * non-numeric text survive exactly as given.
     */
    public static class UserOrderInfoEntity {
        private String birthday;
        private String copeMoney;
        private String couponMoney;
        /**
         * ddmoney, schoolMoney, copeMoney, couponMoney and paidMoney are five independent Strings.
         * No sum or difference among them is computed or enforced here, so any split between them
         * must be checked by the caller.
         */
        private String ddmoney;
        private String groupId;
        private String id;
        /**
         * mobile, name, sex and birthday are raw Strings with no format or range check. A birthday
         * is not a date object, so comparing two birthdays needs parsing first.
         */
        private String mobile;
        private String name;
        private String num;
        private String orderStatus;
        private String paidMoney;
        /**
         * payMethod and orderStatus are free text, so callers must match them as Strings.
         */
        private String payMethod;
        private String schoolId;
        private String schoolMoney;
        private String schoolName;
        private String serialNo;
        private String sex;
        /**
         * solutionId has the same name as the String field in TaoCan and
         * TaoCanDetail.ShowInfoEntity, but no code here joins them. solutionName is stored
         * separately and is not kept consistent with solutionId.
         */
        private String solutionId;
        private String solutionName;
        private String userId;

        public String getDdmoney() {
            return ddmoney;
        }

        public void setDdmoney(String ddmoney) {
            this.ddmoney = ddmoney;
        }

        public String getSchoolMoney() {
            return schoolMoney;
        }

        public void setSchoolMoney(String schoolMoney) {
            this.schoolMoney = schoolMoney;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setPaidMoney(String paidMoney) {
            this.paidMoney = paidMoney;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public void setSolutionName(String solutionName) {
            this.solutionName = solutionName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getBirthday() {
            return birthday;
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

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getPaidMoney() {
            return paidMoney;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getSex() {
            return sex;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public String getSolutionName() {
            return solutionName;
        }

        public String getUserId() {
            return userId;
        }
    }
}
