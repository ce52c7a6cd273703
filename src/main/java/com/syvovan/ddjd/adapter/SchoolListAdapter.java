/*
 * Adds nothing to SchoolAdapter; it only passes the context, the school list and the image manager
 * to SchoolAdapter's constructor.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;

import com.syvovan.ddjd.model.School;

import java.util.List;

import org.xutils.ImageManager;

/**
 * 另一版本对驾校列表适配器的叫法，就是 SchoolAdapter
 */
public class SchoolListAdapter extends SchoolAdapter {

    public SchoolListAdapter(Context context, List<School.SchoolListEntity> datas, ImageManager imageManager) {
        super(context, datas, imageManager);
    }
}
