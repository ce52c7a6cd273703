/*
 * Holds a grouped order result: a date, group id, school and teacher names, a total amount and a
 * list of GroupOrderNoListEntity rows. Each row carries its own amount, date, id, serial number
 * and time scope. Both classes implement Serializable, so a populated instance, nested rows
 * included, can go through Java serialization.
 */
package com.syvovan.ddjd.model;

import java.io.Serializable;
import java.util.List;

public class YYXCPost implements Serializable{

    private String date;
    private String group_id;
    private int res_code;
    private String res_msg;
    private String schoolName;
    private String teacherName;
    /**
     * Stored as given, not computed from the rows' copeMoney values. With double arithmetic, a sum
     * of rows can differ in the last digits from such a total; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double total_cope_money;
    /**
     * The List field is serialized only if the concrete list implementation is itself
     * Serializable, as ArrayList is.
     */
    private List<GroupOrderNoListEntity> group_order_no_list;

    public void setDate(String date) {
        this.date = date;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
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

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTotal_cope_money(double total_cope_money) {
        this.total_cope_money = total_cope_money;
    }

    public void setGroup_order_no_list(List<GroupOrderNoListEntity> group_order_no_list) {
        this.group_order_no_list = group_order_no_list;
    }

    public String getDate() {
        return date;
    }

    public String getGroup_id() {
        return group_id;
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

    public String getTeacherName() {
        return teacherName;
    }

    public double getTotal_cope_money() {
        return total_cope_money;
    }

    public List<GroupOrderNoListEntity> getGroup_order_no_list() {
        return group_order_no_list;
    }

    /**
     * Implements Serializable because the outer object's list holds these rows. Without it,
     * serializing a YYXCPost with a non-empty list fails with NotSerializableException.
     */
    public static class GroupOrderNoListEntity implements Serializable{

        private double copeMoney;
        private String date;
        private String id;
        private String serialNo;
        /**
         * Kept as free text; nothing here parses it or relates it to date.
         */
        private String time_scope;

        public void setCopeMoney(double copeMoney) {
            this.copeMoney = copeMoney;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setTime_scope(String time_scope) {
            this.time_scope = time_scope;
        }

        public double getCopeMoney() {
            return copeMoney;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getTime_scope() {
            return time_scope;
        }
    }
}
