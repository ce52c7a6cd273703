// Stand-in for the image-crop library com.kevin.crop (not served): an ImageView that loads a content:// or file://
// image on a worker thread (downsampled, but never below the max result size) and reports on the main thread.
package com.kevin.crop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {
    protected volatile int maxResultImageSizeX, maxResultImageSizeY;
    protected Bitmap bitmap;
    private TransformImageListener listener;

    /**
     * This stub never calls onRotate or onScale, because nothing rotates or scales the image here;
     * only onLoadComplete and onLoadFailure are reported, while the library reports every
     * transform.
     */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setImageUri(final Uri imageUri) throws Exception {
        if (imageUri == null) throw new NullPointerException("imageUri");
        final ContentResolver resolver = getContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap b = null;
            Exception error = null;
            try {
                b = decode(resolver, imageUri);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap loaded = b;
            final Exception err = error;
            main.post(() -> {
                if (loaded != null) {
                    bitmap = loaded;
                    setImageBitmap(loaded);
                    if (listener != null) listener.onLoadComplete();
                } else if (listener != null) {
                    listener.onLoadFailure(err);
                }
            });
        }, "crop-loader").start();
    }

    private Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, opts);
        } finally {
            BitmapLoadUtils.close(in);
        }
        int bound = Math.max(maxResultImageSizeX, maxResultImageSizeY);
        if (bound <= 0) bound = 2048;
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= bound && opts.outHeight / (sample * 2) >= bound) sample *= 2;
        BitmapFactory.Options real = new BitmapFactory.Options();
        real.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        try {
            Bitmap b = BitmapFactory.decodeStream(in, null, real);
            if (b == null) throw new IOException("cannot decode image " + uri);
            return b;
        } finally {
            BitmapLoadUtils.close(in);
        }
    }
}
