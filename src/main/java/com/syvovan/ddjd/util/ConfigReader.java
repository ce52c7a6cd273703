package com.syvovan.ddjd.util;

import android.content.Context;

import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.Map;

/**
 * 读取sp文件中的配置，交给 SharedPreferencesUtil.readData 处理
 */
public class ConfigReader {

    private SharedPreferencesUtil util;

    public ConfigReader(Context context) {
        util = new SharedPreferencesUtil(context);
    }

    /** 读取sp文件中的全部数据 */
    public Map<String, ?> read(String fileName) {
        return util.readData(fileName);
    }

    /** 同 read */
    public Map<String, ?> readSection(String fileName) {
        return util.readData(fileName);
    }
}
