/*
 * Shared constants: the share link and the request code used when picking a coupon for a booking.
 */
package com.syvovan.ddjd.commen;

public class Contstants {

    /** 分享链接 */
    public static final String DDJD_SHARE_URL = "http://baidu.com";
    /** 预约陪训选择优惠券的请求码 */
    public static final int YYXC_REQUEST_CODE = 10;
}
