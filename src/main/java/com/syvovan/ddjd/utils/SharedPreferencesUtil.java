/*
 * Wraps Android SharedPreferences so a whole map can be written, read or removed in one call
 * against a named private preferences file. Each call opens the file by name through the stored
 * Context. The write and remove paths build one Editor and end with a synchronous commit whose
 * boolean is returned, so the caller learns whether the batch was stored.
 */
package com.syvovan.ddjd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SharedPreferencesUtil {

    private Context context;

    public SharedPreferencesUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * 写数据到sp文件中
     *
     * @param fileName
     * @param params
     * @return
     */
    public boolean writeData(String fileName, Map<String, Object> params) {

        SharedPreferences sPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        // params must not be null, since entrySet is called on it directly.
        Iterator<Entry<String, Object>> iterator = params.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only Boolean, Float, Integer, Long and String values are written. Any other value,
            // including null, a Double or a Set, falls through every branch and its key is skipped
            // without error, while the rest are still committed.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        // commit writes to storage before returning, so the result reflects the whole batch of
        // puts above.
        return editor.commit();// 确认提交
    }

    /**
     * 在sp文件中读取数据
     *
     * @param fileName
     * @return
     */
    public Map<String, ?> readData(String fileName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns every key in the file with its stored value and type; a file that does not exist
        // yet gives an empty map.
        return sharedPreferences.getAll();
    }

    /**
     * 删除sp文件中数据
     *
     * @param fileName
     * @param params   删除数据的key，为空时删除所有
     * @return
     */
    public boolean cleanData(String fileName, Map<String, Object> params) {
        SharedPreferences sPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        boolean isClean = false;
        // params must not be null, since isEmpty is called on it. An empty map clears the whole
        // file rather than removing nothing.
        if (params.isEmpty()) {// 删除所有
            isClean = sPreferences.edit().clear().commit();
        } else {
            Editor editor = sPreferences.edit();
            Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                // The value only decides whether its key is removed, not which stored type is
                // matched. {"age": 0} removes "age" whatever type it was stored as, while a key
                // mapped to null or a Double stays in the file.
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    editor.remove(key);
                } else if (value instanceof Float) {
                    editor.remove(key);
                } else if (value instanceof Integer) {
                    editor.remove(key);
                } else if (value instanceof Long) {
                    editor.remove(key);
                } else if (value instanceof String) {
                    editor.remove(key);
                }
            }
            // All removals go in a single commit, so the returned flag covers the whole batch.
            isClean = editor.commit();
        }
        return isClean;
    }
}
