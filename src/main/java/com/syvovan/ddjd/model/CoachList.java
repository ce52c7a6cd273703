/*
 * Gson model that carries teacher_list, the coaches in the response, on top of the fields
 * inherited from JsonCommon.
 */
package com.syvovan.ddjd.model;

import java.util.List;

/**
 * 驾校的教练列表
 */
public class CoachList extends JsonCommon {

    private List<Coach> teacher_list;

    public List<Coach> getTeacher_list() {
        return teacher_list;
    }
}
