// Stand-in for xUtils 3 (org.xutils, not served): the type x.image() returns.
package org.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public interface ImageManager {
    void bind(ImageView view, String url, ImageOptions options);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    void clearMemCache();

    void clearCacheFiles();
}
