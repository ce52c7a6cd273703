package com.syvovan.ddjd.model;

import java.util.List;

/**
 * 教练某天可预约的时间段
 */
public class YYXCTime extends JsonCommon {

    private List<TeacherTimeListEntity> teacher_time_list;

    public List<TeacherTimeListEntity> getTeacher_time_list() {
        return teacher_time_list;
    }

    public static class TeacherTimeListEntity {
        private String id;
        private String alias;
        private String display;

        public String getId() {
            return id;
        }

        public String getAlias() {
            return alias;
        }

        public String getDisplay() {
            return display;
        }
    }
}
