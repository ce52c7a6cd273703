/*
 * Named values of res_code: 1 for success and 0 for failure.
 */
package com.syvovan.ddjd.config;

/**
 * 服务器返回的 res_code
 */
public class ConfigInfo {

    public static final int SUCCESS_CODE = 1;
    public static final int FALSE_CODE = 0;
}
