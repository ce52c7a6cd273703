/*
 * Gson model of a coach detail response. It adds an evaluate_list of Estimate entries and a
 * teacher_info list to the fields inherited from JsonCommon, and its field names match the JSON
 * keys Gson reads.
 */
package com.syvovan.ddjd.model;

import java.util.List;

/**
 * 教练详情：教练信息 teacher_info[0] 和分页的评价 evaluate_list
 */
public class CoachDetail extends JsonCommon {

    private List<Estimate> evaluate_list;
    private List<TeacherInfoEntity> teacher_info;

    public List<Estimate> getEvaluate_list() {
        return evaluate_list;
    }

    public List<TeacherInfoEntity> getTeacher_info() {
        return teacher_info;
    }

    /**
     * Coach profile read by Gson. Every field is a string except age.
     */
    public static class TeacherInfoEntity {
        private String photo;
        private String name;
        private String sex;
        /** 数字字符串，如 "4.5" */
        private String score;
        private String teacherNum;
        /**
         * An int, so a missing key leaves it at 0.
         */
        private int age;
        private String seniority;
        private String carType;
        /** 车牌号 */
        private String number;

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getScore() {
            return score;
        }

        public String getTeacherNum() {
            return teacherNum;
        }

        public int getAge() {
            return age;
        }

        public String getSeniority() {
            return seniority;
        }

        public String getCarType() {
            return carType;
        }

        public String getNumber() {
            return number;
        }
    }
}
