/*
 * Holds a response made of a result code, a message and a list of StudentAppointListEntity items,
 * each with four status strings, a date, a time_scope string, an id, a serial number and a money
 * amount. All access is through plain setters and getters, so the object holds exactly what was
 * last set, with no parsing or checks.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class MineYY {

    private int res_code;
    private String res_msg;

    /**
     * Stored by reference and returned as the same list, so callers share one list with this
     * object; it is null, not empty, until the setter runs.
     */
    private List<StudentAppointListEntity> student_appoint_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setStudent_appoint_list(List<StudentAppointListEntity> student_appoint_list) {
        this.student_appoint_list = student_appoint_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<StudentAppointListEntity> getStudent_appoint_list() {
        return student_appoint_list;
    }

    /**
     * Unlike CouponListEntity and ComplainMessEntity, this entity does not implement Serializable,
     * so it cannot go through Java serialization as it is.
     */
    public static class StudentAppointListEntity {
        /**
         * The status fields are independent strings; nothing here ties them together, so any
         * combination, such as a set cancelStatus alongside a set checkInStatus, is stored exactly
         * as given.
         */
        private String cancelStatus;
        private String checkInStatus;
        private String date;
        private String endorseStatus;
        private String id;
        /**
         * money is the only numeric field and reads 0.0 until set, which looks the same as a real
         * zero amount.
         */
        private double money;
        private String serialNo;
        private String time_scope;
        private String time_status;

        public void setCancelStatus(String cancelStatus) {
            this.cancelStatus = cancelStatus;
        }

        public void setCheckInStatus(String checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEndorseStatus(String endorseStatus) {
            this.endorseStatus = endorseStatus;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setTime_scope(String time_scope) {
            this.time_scope = time_scope;
        }

        public void setTime_status(String time_status) {
            this.time_status = time_status;
        }

        public String getCancelStatus() {
            return cancelStatus;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public String getDate() {
            return date;
        }

        public String getEndorseStatus() {
            return endorseStatus;
        }

        public String getId() {
            return id;
        }

        public double getMoney() {
            return money;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getTime_scope() {
            return time_scope;
        }

        public String getTime_status() {
            return time_status;
        }
    }
}
