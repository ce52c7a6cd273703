/*
 * Plain mutable holder for an int code, a message and a list of nested entries. Each entry repeats
 * every field of TaoCan and adds further car, rule, subject, time and validity fields.
 * ShowInfoEntity is a separate class, not a subclass of TaoCan, so it cannot be passed where a
 * TaoCan is expected, and moving data between the two must go field by field. Values pass through
 * setters and getters unchanged, with no validation.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class TaoCanDetail {
    private int res_code;
    private String res_msg;
    /**
     * A list, so one object may carry several entries. Nothing here picks one or guarantees the
     * list is non-empty, so get(0) fails on an empty list, and any access fails while the field is
     * still null.
     */
    private List<ShowInfoEntity> show_info;

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setShow_info(List<ShowInfoEntity> show_info) {
        this.show_info = show_info;
    }

    public List<ShowInfoEntity> getShow_info() {
        return show_info;
    }

    /**
     * Static nested type with no link to TaoCan by inheritance or interface, and no reference to
     * the enclosing TaoCanDetail.
     */
    public static class ShowInfoEntity {
        private String cancelMark;
        private String carId;
        private String carName;
        private String carType;
        /**
         * An int that reads 0 until set, so an unset count and an explicit zero look the same.
         */
        private int count;
        private String licenseType;
        private String name;
        /**
         * platPrice and solutionPrice are Strings, as in TaoCan. They are neither parsed nor
         * compared here, and sorting them as text puts "100" before "20".
         */
        private String platPrice;
        /**
         * rule is stored as a raw String; no structure is parsed out of it.
         */
        private String rule;


		private String schoolFeature;
        private String schoolId;
        private String schoolName;
        /**
         * selfAppointCar is a String rather than a boolean, so whatever it holds must be compared
         * as text.
         */
        private String selfAppointCar;
        private String solutionId;
        /**
         * solutionNo is an int alongside the String solutionId. They are two identifiers that
         * nothing keeps matched, and an unset solutionNo reads 0.
         */
        private int solutionNo;
        private String solutionPrice;
        /**
         * studyLength, timeType and validity are raw Strings. No unit, duration or date is parsed,
         * so arithmetic on them needs parsing first.
         */
        private String studyLength;
        /**
         * subjectThree and subjectTwo are free text, stored and returned as given.
         */
        private String subjectThree;
        private String subjectTwo;
        private String timeType;
        private String validity;

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLicenseType(String licenseType) {
            this.licenseType = licenseType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlatPrice(String platPrice) {
            this.platPrice = platPrice;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setSchoolFeature(String schoolFeature) {
            this.schoolFeature = schoolFeature;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSelfAppointCar(String selfAppointCar) {
            this.selfAppointCar = selfAppointCar;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public void setSolutionNo(int solutionNo) {
            this.solutionNo = solutionNo;
        }

        public void setSolutionPrice(String solutionPrice) {
            this.solutionPrice = solutionPrice;
        }

        public void setStudyLength(String studyLength) {
            this.studyLength = studyLength;
        }

        public void setSubjectThree(String subjectThree) {
            this.subjectThree = subjectThree;
        }

        public void setSubjectTwo(String subjectTwo) {
            this.subjectTwo = subjectTwo;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getCarId() {
            return carId;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarType() {
            return carType;
        }

        public int getCount() {
            return count;
        }

        public String getLicenseType() {
            return licenseType;
        }

        public String getName() {
            return name;
        }

        public String getPlatPrice() {
            return platPrice;
        }

        public String getRule() {
            return rule;
        }

        public String getSchoolFeature() {
            return schoolFeature;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSelfAppointCar() {
            return selfAppointCar;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public int getSolutionNo() {
            return solutionNo;
        }

        public String getSolutionPrice() {
            return solutionPrice;
        }

        public String getStudyLength() {
            return studyLength;
        }

        public String getSubjectThree() {
            return subjectThree;
        }

        public String getSubjectTwo() {
            return subjectTwo;
        }

        public String getTimeType() {
            return timeType;
        }

        public String getValidity() {
            return validity;
        }
    }
}
