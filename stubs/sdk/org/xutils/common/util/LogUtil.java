// Stand-in for xUtils 3 (org.xutils, not served): LogUtil.e, to android.util.Log.
package org.xutils.common.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e("xUtils", String.valueOf(msg));
    }
}
