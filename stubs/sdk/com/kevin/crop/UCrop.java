// Stand-in for the image-crop library com.kevin.crop (not served): a small working replacement. start() opens the
// app's crop screen (withTargetActivity) for result, request code 99, with the extras that screen reads.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 99;
    private static final String EXTRA_PREFIX = "com.kevin.crop.";

    private final Intent intent = new Intent();
    private Class<?> targetActivity;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_PREFIX + "InputUri", source).putExtra(EXTRA_PREFIX + "OutputUri", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_PREFIX + "AspectRatioSet", true)
                .putExtra(EXTRA_PREFIX + "AspectRatioX", x).putExtra(EXTRA_PREFIX + "AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_PREFIX + "MaxSizeSet", true)
                .putExtra(EXTRA_PREFIX + "MaxSizeX", width).putExtra(EXTRA_PREFIX + "MaxSizeY", height);
        return this;
    }

    public UCrop withTargetActivity(Class<?> activity) {
        targetActivity = activity;
        return this;
    }

    public void start(Activity activity) {
        if (targetActivity == null) throw new IllegalStateException("no crop activity given (withTargetActivity)");
        activity.startActivityForResult(new Intent(intent).setClass(activity, targetActivity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_PREFIX + "OutputUri");
    }
}
