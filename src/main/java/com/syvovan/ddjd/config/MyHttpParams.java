/*
 * xUtils request params that always carry client_object and client_action as body parameters.
 * These are added before any parameters the caller appends.
 */
package com.syvovan.ddjd.config;

import org.xutils.http.RequestParams;

/**
 * 请求参数：client_object 为请求的对象，client_action 为对象的动作
 */
public class MyHttpParams extends RequestParams {

    public MyHttpParams(String url, String clientObject, String clientAction) {
        super(url);
        addBodyParameter("client_object", clientObject);
        addBodyParameter("client_action", clientAction);
    }
}
