/*
 * Holds a response with a result code, a message and a list of NoticeListEntity items; each entry
 * keeps descriptive strings, school and student identifiers, and one numeric operateDate. The
 * wrapper and entries are plain mutable beans with setters and getters only, and neither
 * implements Serializable.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class Notify {

    /**
     * The setter keeps the caller's list and the getter returns the same reference, so both sides
     * share it; it is null, not empty, until set.
     */
    private List<NoticeListEntity> notice_list;
    private int res_code;
    private String res_msg;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setNotice_list(List<NoticeListEntity> notice_list) {
        this.notice_list = notice_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<NoticeListEntity> getNotice_list() {
        return notice_list;
    }

    /**
     * Static nested, so an entry can be created without an enclosing Notify; a new instance has
     * all strings null and operateDate 0.
     */
    public static class NoticeListEntity {
        private String cancelMark;
        private String content;
        /**
         * date is a free-form string stored beside the numeric operateDate; the two are kept
         * separately and never converted or compared here.
         */
        private String date;
        private String lesson;
        private String name;
        /**
         * operateDate is a long and reads 0 until set, so a missing value cannot be told apart
         * from a stored 0.
         */
        private long operateDate;
        private String operatePerson;
        private String schoolId;
        private String schoolName;
        /**
         * studentId and schoolId are stored as given; nothing here checks that they match any
         * other entry or the schoolName beside them.
         */
        private String studentId;
        private String title;

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOperateDate(long operateDate) {
            this.operateDate = operateDate;
        }

        public void setOperatePerson(String operatePerson) {
            this.operatePerson = operatePerson;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getLesson() {
            return lesson;
        }

        public String getName() {
            return name;
        }

        public long getOperateDate() {
            return operateDate;
        }

        public String getOperatePerson() {
            return operatePerson;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getTitle() {
            return title;
        }
    }
}
