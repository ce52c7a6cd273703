/*
 * Holds a banner response with separate image lists for Android and iOS plus a result code and
 * message, exposed only through plain getters and setters with no checks or copying.
 */
package com.syvovan.ddjd.model;

import java.util.List;

/**
 * @Description : 封装 banner 的实体
 */

public class HomeBanner {

    private List<String> android_image_list;
    private List<String> ios_image_list;
    /**
     * Stays 0 until a setter or mapper assigns it, so callers cannot tell an unset code from a
     * real 0.
     */
    private int res_code;
    private String res_msg;

    public List<String> getAndroid_image_list() {
        return android_image_list;
    }

    public List<String> getIos_image_list() {
        return ios_image_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public void setAndroid_image_list(List<String> android_image_list) {
        this.android_image_list = android_image_list;
    }

    public void setIos_image_list(List<String> ios_image_list) {
        this.ios_image_list = ios_image_list;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }
}
