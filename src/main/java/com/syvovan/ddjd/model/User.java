/*
 * Holds an account record as plain mutable state: a result code and message, several token and key
 * strings, a mobile number and password, and a nested ClientUserEntity profile. Every member is a
 * plain getter or setter. No value is validated, parsed or defaulted beyond Java's own field
 * defaults, so the object stays empty until a caller fills it field by field or through bean-style
 * property mapping.
 */
package com.syvovan.ddjd.model;

public class User {

    private String cid;
    /**
     * Stays null until setClientUser is called, so callers reading profile fields through
     * getClientUser must handle that case.
     */
    private ClientUserEntity clientUser;
    private String mobile;
    /**
     * Kept as an ordinary String with a public getter, so it lives in memory as long as this
     * object does and is returned verbatim to any caller.
     */
    private String passWord;
    /**
     * A primitive int, so an unset code reads as 0 rather than null, and a caller cannot tell an
     * absent code from an explicit 0.
     */
    private int res_code;
    /**
     * Text that goes with res_code; nothing here ties the two together or checks that they agree.
     */
    private String res_msg;
    /**
     * ryAppkey, ryAppsecret and ryToken are set and read independently, and this class never
     * checks that all three are present together.
     */
    private String ryAppkey;
    private String ryAppsecret;
    private String ryToken;
    /**
     * Separate from ryToken: the two tokens are stored and returned independently, and neither is
     * derived from the other.
     */
    private String token;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClientUser(ClientUserEntity clientUser) {
        this.clientUser = clientUser;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setRyAppkey(String ryAppkey) {
        this.ryAppkey = ryAppkey;
    }

    public void setRyAppsecret(String ryAppsecret) {
        this.ryAppsecret = ryAppsecret;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCid() {
        return cid;
    }

    public ClientUserEntity getClientUser() {
        return clientUser;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getRyAppkey() {
        return ryAppkey;
    }

    public String getRyAppsecret() {
        return ryAppsecret;
    }

    public String getRyToken() {
        return ryToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * Static nested, so it can be created without a User instance and attached later with
     * setClientUser. Every field is a String, including ones such as integral, wallet and
     * lessonTotalTime. Any arithmetic on them needs parsing by the caller, which must expect null
     * or non-numeric text.
     */
    public static class ClientUserEntity {

        private String birthday;
        private String consumerNo;
        private String integral;
        private String invitationCode;
        private String lesson;
        private String lessonTotalTime;
        /**
         * mobile and passWord here are independent of the same-named fields on User; each object
         * holds its own value and nothing keeps them in step.
         */
        private String mobile;
        private String name;
        private String num;
        private String passWord;
        private String photo;
        /**
         * schoolId and schoolName, like teacherId and teacherName, are separate strings with no
         * check that an id and its name belong together.
         */
        private String schoolId;
        private String schoolName;
        private String sex;
        private String solutionId;
        private String state;
        private String studentId;
        private String subordinate;
        private String teacherId;
        private String teacherName;
        private String userId;
        private String wallet;
        private String whether;

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setConsumerNo(String consumerNo) {
            this.consumerNo = consumerNo;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setLessonTotalTime(String lessonTotalTime) {
            this.lessonTotalTime = lessonTotalTime;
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

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setSubordinate(String subordinate) {
            this.subordinate = subordinate;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWallet(String wallet) {
            this.wallet = wallet;
        }

        public void setWhether(String whether) {
            this.whether = whether;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getConsumerNo() {
            return consumerNo;
        }

        public String getIntegral() {
            return integral;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public String getLesson() {
            return lesson;
        }

        public String getLessonTotalTime() {
            return lessonTotalTime;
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

        public String getPassWord() {
            return passWord;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSex() {
            return sex;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public String getState() {
            return state;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getSubordinate() {
            return subordinate;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getUserId() {
            return userId;
        }

        public String getWallet() {
            return wallet;
        }

        public String getWhether() {
            return whether;
        }
    }
}
