// Stand-in for xUtils 3 (org.xutils, not served): DensityUtil.dip2px with x.app()'s display metrics.
package org.xutils.common.util;

import android.content.res.Resources;

import org.xutils.x;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        Resources res = x.app() != null ? x.app().getResources() : Resources.getSystem();
        return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
    }
}
