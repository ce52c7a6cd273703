// Stand-in for xUtils 3 (org.xutils, not served): loads images from the redirected address on a worker,
// decodes them with BitmapFactory and shows them on the main thread; a small in-memory cache, no disk cache.
package org.xutils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpManagerImpl;
import org.xutils.http.HttpTask;
import org.xutils.x;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageManagerImpl implements ImageManager {
    public static final ImageManagerImpl INSTANCE = new ImageManagerImpl();
    private static final ImageOptions DEFAULT = new ImageOptions();

    /**
     * Holds at most 32 bitmaps counted by entry, dropping the least recently used, whereas xUtils
     * bounds its memory cache by byte size.
     */
    private final Map<String, Bitmap> memCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 32;
        }
    };
    /** The latest load asked for each view (no View tag is used: the app keeps its own tags). */
    private final Map<ImageView, Object> pending = Collections.synchronizedMap(new WeakHashMap<>());

    private ImageManagerImpl() {
    }

    @Override
    public void bind(final ImageView view, final String url, ImageOptions options) {
        if (view == null) return;
        final ImageOptions o = options != null ? options : DEFAULT;
        final Object token = new Object();
        pending.put(view, token);
        Bitmap cached = o.useMemCache ? cached(key(url, o)) : null;
        if (cached != null) {
            show(view, cached, o);
            return;
        }
        if (o.placeholderScaleType != null) view.setScaleType(o.placeholderScaleType);
        if (o.loadingDrawableId != 0) view.setImageResource(o.loadingDrawableId);
        final Handler main = new Handler(Looper.getMainLooper());
        HttpTask.EXECUTOR.execute(() -> {
            Bitmap b = null;
            try {
                b = load(url, o);
            } catch (Throwable e) {
                Log.w("xUtils", "image load failed: " + url + ": " + e);
            }
            final Bitmap bitmap = b;
            main.post(() -> {
                if (pending.get(view) != token) return;
                pending.remove(view);
                if (bitmap != null) {
                    show(view, bitmap, o);
                } else if (o.failureDrawableId != 0) {
                    view.setImageResource(o.failureDrawableId);
                }
            });
        });
    }

    @Override
    public Callback.Cancelable loadDrawable(final String url, ImageOptions options,
                                            Callback.CommonCallback<Drawable> callback) {
        final ImageOptions o = options != null ? options : DEFAULT;
        return HttpTask.start(() -> {
            Resources res = x.app() != null ? x.app().getResources() : Resources.getSystem();
            return new BitmapDrawable(res, load(url, o));
        }, callback);
    }

    @Override
    public void clearMemCache() {
        synchronized (memCache) {
            memCache.clear();
        }
    }

    /**
     * xUtils deletes its cached image files here; this stub keeps none, so the body does nothing.
     */
    @Override
    public void clearCacheFiles() {
        // no disk cache in this stand-in
    }

    private static void show(ImageView view, Bitmap bitmap, ImageOptions o) {
        if (o.imageScaleType != null) view.setScaleType(o.imageScaleType);
        view.setImageBitmap(bitmap);
        if (o.animation != null) view.startAnimation(o.animation);
    }

    private static String key(String url, ImageOptions o) {
        return url + "#" + o.width + "x" + o.height;
    }

    private Bitmap cached(String key) {
        synchronized (memCache) {
            return memCache.get(key);
        }
    }

    private Bitmap load(String url, ImageOptions o) throws IOException {
        if (url == null || url.trim().isEmpty()) throw new IOException("no image url");
        byte[] data = HttpManagerImpl.request(HttpManagerImpl.redirect(url), null, null);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (o.width > 0 && o.height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= o.width && opts.outHeight / (sample * 2) >= o.height) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) throw new IOException("cannot decode image: " + url);
        if (o.useMemCache) {
            synchronized (memCache) {
                memCache.put(key(url, o), bitmap);
            }
        }
        return bitmap;
    }
}
