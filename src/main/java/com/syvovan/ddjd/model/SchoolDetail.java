/*
 * Plain mutable holder grouping one school's base record with four lists, typed Bus, Estimate,
 * TaoCan and Coach, plus an int code and a message. The base record is the nested
 * SchoolbaseEntity, a flat set of String, int and double fields. The lists are stored and returned
 * by reference. Nothing here links list entries to the base record, for example by checking that a
 * TaoCan's schoolId matches the schoolbase's schoolId. All values are set through setters and read
 * back unchanged through getters.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class SchoolDetail {
    private int res_code;
    private String res_msg;
    /**
     * Null until setSchoolbase runs, and getSchoolbase then returns null, so callers reading its
     * fields must check for null first.
     */
    private SchoolbaseEntity schoolbase;
    /**
     * Each list is kept as the caller's reference with no copy. Later edits to a passed list show
     * through, and each list is null until its setter runs.
     */
    private List<Bus> busrouteList;
    private List<Estimate> evaluateList;
    /**
     * Holds TaoCan entries; their own schoolId values are not checked against schoolbase here.
     */
    private List<TaoCan> solutionList;
    private List<Coach> teacherList;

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

    public void setSchoolbase(SchoolbaseEntity schoolbase) {
        this.schoolbase = schoolbase;
    }

    public void setBusrouteList(List<Bus> busrouteList) {
        this.busrouteList = busrouteList;
    }

    public void setEvaluateList(List<Estimate> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public void setSolutionList(List<TaoCan> solutionList) {
        this.solutionList = solutionList;
    }

    public void setTeacherList(List<Coach> teacherList) {
        this.teacherList = teacherList;
    }

    public SchoolbaseEntity getSchoolbase() {
        return schoolbase;
    }

    public List<Bus> getBusrouteList() {
        return busrouteList;
    }

    public List<Estimate> getEvaluateList() {
        return evaluateList;
    }

    public List<TaoCan> getSolutionList() {
        return solutionList;
    }

    public List<Coach> getTeacherList() {
        return teacherList;
    }


    /**
     * Static nested type, so a SchoolbaseEntity holds no reference to any SchoolDetail and can be
     * built on its own.
     */
    public static class SchoolbaseEntity {
        private String address;
        private String cancelMark;
        private String certificate;
        /**
         * content and certificate are stored as given, with no length limit or format check.
         */
        private String content;
        private int enrollments;
        /**
         * latitude and longitude are doubles that default to 0.0. An unset position therefore
         * reads as 0,0, which is a real coordinate, so callers cannot tell an unset position from
         * that point.
         */
        private double latitude;
        private double longitude;
        private String name;
        /**
         * passRate is a String while score is a double, so only score compares numerically without
         * parsing.
         */
        private String passRate;
        private String photo;
        private String schoolId;
        private String school_tel;
        private double score;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEnrollments(int enrollments) {
            this.enrollments = enrollments;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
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

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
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

        public String getCancelMark() {
            return cancelMark;
        }

        public String getCertificate() {
            return certificate;
        }

        public String getContent() {
            return content;
        }

        public int getEnrollments() {
            return enrollments;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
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

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchool_tel() {
            return school_tel;
        }

        public double getScore() {
            return score;
        }
    }


}
