// Stand-in for the image-crop library com.kevin.crop (not served): the crop image view. cropImage() really crops the
// loaded image: the largest centred rectangle of the target aspect ratio, scaled down to fit the max result size.
// Gestures are not rebuilt: the crop is always centred.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class GestureCropImageView extends TransformImageView {
    private float targetAspectRatio;
    private boolean scaleEnabled = true, rotateEnabled = true;
    OverlayView overlay;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** A ratio of 0 or less means the loaded image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (overlay != null) overlay.setTargetAspectRatio(getTargetAspectRatio());
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0 || bitmap == null) return targetAspectRatio;
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /**
     * This only switches to centre-crop scaling and refreshes the overlay's ratio, whereas the
     * library's view moves and scales the image until it covers the crop frame.
     */
    public void setImageToWrapCropBounds() {
        setScaleType(ScaleType.CENTER_CROP);
        if (overlay != null) overlay.setTargetAspectRatio(getTargetAspectRatio());
    }

    public Bitmap cropImage() {
        Bitmap src = bitmap;
        if (src == null || src.isRecycled()) return null;
        int w = src.getWidth(), h = src.getHeight();
        float ratio = getTargetAspectRatio();
        int cw = w, ch = h;
        if (ratio > 0) {
            if (w / (float) h > ratio) cw = Math.max(1, Math.round(h * ratio));
            else ch = Math.max(1, Math.round(w / ratio));
        }
        Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        int mx = maxResultImageSizeX, my = maxResultImageSizeY;
        if (mx > 0 && my > 0 && (cw > mx || ch > my)) {
            float scale = Math.min(mx / (float) cw, my / (float) ch);
            Bitmap scaled = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(cw * scale)),
                    Math.max(1, Math.round(ch * scale)), true);
            if (out != src && scaled != out) out.recycle();
            out = scaled;
        }
        if (out == src) out = src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false);
        return out;
    }
}
