// Stand-in for the image-crop library com.kevin.crop (not served): dims everything outside the centred crop frame.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private int dimmedColor = 0x8C000000;
    private boolean ovalDimmedLayer, showCropFrame = true, showCropGrid = true;
    private float targetAspectRatio = 1f;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.WHITE);
        line.setStrokeWidth(2f);
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
        invalidate();
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio > 0 ? ratio : 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        float cw = w, ch = w / targetAspectRatio;
        if (ch > h) {
            ch = h;
            cw = h * targetAspectRatio;
        }
        RectF r = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        Path hole = new Path();
        if (ovalDimmedLayer) hole.addOval(r, Path.Direction.CW);
        else hole.addRect(r, Path.Direction.CW);
        canvas.save();
        canvas.clipOutPath(hole);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropFrame) canvas.drawRect(r, line);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, line);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, line);
            }
        }
    }
}
