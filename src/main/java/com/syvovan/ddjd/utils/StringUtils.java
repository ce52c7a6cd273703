package com.syvovan.ddjd.utils;

public class StringUtils {

    /** null或""时为true */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
