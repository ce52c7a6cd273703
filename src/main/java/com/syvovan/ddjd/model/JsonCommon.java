package com.syvovan.ddjd.model;

/**
 * 服务器返回的公共部分：res_code 1 成功，0 失败（res_msg 为原因），2 登录失效
 */
public class JsonCommon {

    private int res_code;
    private String res_msg;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }
}
