/*
 * Plain mutable holder for an int code, a message and a list of nested entries, each describing
 * one school through String, int and double fields. Setters store values and getters return them
 * unchanged. Nothing sorts the list by distance or score, rounds numbers or validates text.
 * Numeric fields fall back to Java defaults (0 or 0.0) when never set, so an unset distance or
 * score reads the same as a real zero.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class School {
    private int res_code;
    private String res_msg;
    /**
     * The list reference is stored and returned without copying and is null until setSchool_list
     * runs. Its order is whatever the caller supplied.
     */
    private List<SchoolListEntity> school_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setSchool_list(List<SchoolListEntity> school_list) {
        this.school_list = school_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<SchoolListEntity> getSchool_list() {
        return school_list;
    }

    /**
     * Static nested type, so each entry is independent of the enclosing School instance and can be
     * created on its own.
     */
    public static class SchoolListEntity {
        private String address;
        private String businessLicense;
        private String cancelMark;
        private String city;
        private String cooperative;
        /**
         * distance, score, enrollments and schoolNo are numeric, while passRate and priceMin are
         * Strings. Only the numeric fields can be compared or sorted without parsing.
         */
        private double distance;
        private int enrollments;
        private String name;
        private String passRate;
        private String photo;
        /**
         * As a String, priceMin compares by text, not value. For example, "100".compareTo("20") is
         * negative, so "100" sorts before "20" unless the caller parses the values first.
         */
        private String priceMin;
        private String schoolId;
        /**
         * schoolNo is an int and schoolId is a String. They are two separate identifiers, and
         * nothing keeps them matched.
         */
        private int schoolNo;
        private String school_tel;
        private double score;

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBusinessLicense(String businessLicense) {
            this.businessLicense = businessLicense;
        }

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCooperative(String cooperative) {
            this.cooperative = cooperative;
        }

        public void setEnrollments(int enrollments) {
            this.enrollments = enrollments;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPassRate(String passRate) {
            this.passRate = passRate;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPriceMin(String priceMin) {
            this.priceMin = priceMin;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolNo(int schoolNo) {
            this.schoolNo = schoolNo;
        }

        public void setSchool_tel(String school_tel) {
            this.school_tel = school_tel;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getAddress() {
            return address;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getCity() {
            return city;
        }

        public String getCooperative() {
            return cooperative;
        }

        public int getEnrollments() {
            return enrollments;
        }

        public String getName() {
            return name;
        }

        public String getPassRate() {
            return passRate;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPriceMin() {
            return priceMin;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public int getSchoolNo() {
            return schoolNo;
        }

        public String getSchool_tel() {
            return school_tel;
        }

        public double getScore() {
            return score;
        }
    }
}
