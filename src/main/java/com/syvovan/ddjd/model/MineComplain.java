/*
 * Holds a response with a result code, a message and a list of ComplainMessEntity items, each a
 * flat set of string fields about the complaint, its reply, the school and the user. Every field,
 * dates and status included, is kept as a raw string, so any parsing, comparison or display
 * formatting happens in callers.
 */
package com.syvovan.ddjd.model;

import java.io.Serializable;
import java.util.List;

/**
 * Only ComplainMessEntity implements Serializable; this wrapper does not, so the wrapper itself
 * cannot go through Java serialization while its entries can.
 */
public class MineComplain {
    private int res_code;
    private String res_msg;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so edits
     * through either are shared; it is null, not empty, until set.
     */
    private List<ComplainMessEntity> complain_mess;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setComplain_mess(List<ComplainMessEntity> complain_mess) {
        this.complain_mess = complain_mess;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ComplainMessEntity> getComplain_mess() {
        return complain_mess;
    }

    /**
     * Static nested, so an entry can be created and serialized without a MineComplain around it;
     * with no serialVersionUID, the runtime computes one from the fields, so changing them breaks
     * reading entries serialized earlier.
     */
    public static class ComplainMessEntity implements Serializable {
        /**
         * anonymous and status are strings rather than booleans or enums, so callers must compare
         * them against the exact literal values the producer sends.
         */
        private String anonymous;
        private String cancelMark;
        /**
         * Dates are stored as strings with no format checked here; comparing them as strings
         * orders them correctly only if every value uses the same fixed-width, largest-unit-first
         * layout.
         */
        private String complainDate;
        private String complainId;
        private String content;
        private String reply;
        private String replyDate;
        private String schoolId;
        private String schoolName;
        private String schoolPhoto;
        private String status;
        private String userId;
        private String userName;
        private String userPhoto;

        public void setAnonymous(String anonymous) {
            this.anonymous = anonymous;
        }

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setComplainDate(String complainDate) {
            this.complainDate = complainDate;
        }

        public void setComplainId(String complainId) {
            this.complainId = complainId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setReplyDate(String replyDate) {
            this.replyDate = replyDate;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSchoolPhoto(String schoolPhoto) {
            this.schoolPhoto = schoolPhoto;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getComplainDate() {
            return complainDate;
        }

        public String getComplainId() {
            return complainId;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }

        public String getReplyDate() {
            return replyDate;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolPhoto() {
            return schoolPhoto;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }
    }
}
