/*
 * Carries a result code and message, lesson, progress and teacherName strings, and three lists of
 * date strings. The lists split dates into this month's full dates, next month's full dates and
 * dates that are not full. Setters assign the list references directly and getters return them, so
 * lists are neither copied, sorted nor checked for overlap.
 */
package com.syvovan.ddjd.model;

import java.util.List;

public class YYXCDate {

    private String lesson;
    private String progress;
    /**
     * Unset reads as 0, being a primitive int.
     */
    private int res_code;
    private String res_msg;
    private String teacherName;
    /**
     * Each list stays null until its setter runs, so a caller iterating one must check for null
     * first.
     */
    private List<String> date_next_month_full_list;
    private List<String> date_nofull_list;
    private List<String> date_this_month_full_list;

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setDate_next_month_full_list(List<String> date_next_month_full_list) {
        this.date_next_month_full_list = date_next_month_full_list;
    }

    public void setDate_nofull_list(List<String> date_nofull_list) {
        this.date_nofull_list = date_nofull_list;
    }

    public void setDate_this_month_full_list(List<String> date_this_month_full_list) {
        this.date_this_month_full_list = date_this_month_full_list;
    }

    public String getLesson() {
        return lesson;
    }

    public String getProgress() {
        return progress;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public List<String> getDate_next_month_full_list() {
        return date_next_month_full_list;
    }

    public List<String> getDate_nofull_list() {
        return date_nofull_list;
    }

    public List<String> getDate_this_month_full_list() {
        return date_this_month_full_list;
    }
}
