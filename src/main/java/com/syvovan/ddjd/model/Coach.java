/*
 * Holds one coach record, seven strings and a numeric score, as a mutable bean whose setters and
 * getters only store and return fields. It declares no constructor, so a new instance starts with
 * every string null and score 0.0 until setters run.
 */
package com.syvovan.ddjd.model;

public class Coach {
    private String age;
    private String cancelMark;
    private String id;
    private String photo;
    /**
     * score is the only numeric field; an unset score reads as 0.0, the same as a stored zero, so
     * callers cannot tell the two apart from this value alone.
     */
    private double score;
    private String seniority;
    private String sex;
    private String teacherName;

    public void setAge(String age) {
        this.age = age;
    }

    public void setCancelMark(String cancelMark) {
        this.cancelMark = cancelMark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAge() {
        return age;
    }

    public String getCancelMark() {
        return cancelMark;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public double getScore() {
        return score;
    }

    public String getSeniority() {
        return seniority;
    }

    public String getSex() {
        return sex;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
