// Stand-in for xUtils 3 (org.xutils, not served): a small working replacement of the entry class x.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManagerImpl;
import org.xutils.image.ImageManagerImpl;

public final class x {
    private static volatile Application app;

    private x() {
    }

    /**
     * Gives null before Ext.init here, unlike xUtils, which throws.
     */
    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return HttpManagerImpl.INSTANCE;
    }

    public static ImageManager image() {
        return ImageManagerImpl.INSTANCE;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
