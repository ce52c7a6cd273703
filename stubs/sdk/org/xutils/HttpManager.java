// Stand-in for xUtils 3 (org.xutils, not served): the type x.http() returns.
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public interface HttpManager {
    <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback);

    /** Synchronous GET; only String (or Object) results are supported. */
    <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable;
}
