package com.syvovan.ddjd.model;

import java.util.List;

/**
 * 评价列表，服务器用的key同教练列表：teacher_list
 */
public class EstimateList extends JsonCommon {

    private List<Estimate> teacher_list;

    public List<Estimate> getTeacher_list() {
        return teacher_list;
    }
}
