/*
 * Draws a grid of two columns and a caller-chosen number of rows, placing leftArr[i] and
 * rightArr[i] centred in row i. onMeasure divides the offered size into equal cells stored in
 * itemWidth and itemHeight. onDraw uses those cells to draw rowCount + 1 horizontal and three
 * vertical lines, then the texts. setRowCount, setLeftArr and setRightArr must all be called
 * before the view is measured and drawn.
 */
package com.syvovan.ddjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CustomTableView extends View {
    private DisplayMetrics mDisplayMetrics;
    private int colCount;
    /**
     * Starts at 0 and gets no value in the constructor. onMeasure divides by it, so it must be set
     * to a positive number first or measuring throws ArithmeticException.
     */
    private int rowCount;
    private int itemWidth;
    private int itemHeight;

    private Paint linePaint;
    private Paint textPaint;
    /**
     * Both arrays need at least rowCount entries, since onDraw indexes them from 0 to rowCount −
     * 1.
     */
    private String[] leftArr;
    private String[] rightArr;
    private int lineColor;
    private int textColor;
    private int textSize;

    public CustomTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colCount = 2;
        lineColor = Color.parseColor("#9e9e9e");
        textColor = Color.parseColor("#9e9e9e");
        textSize = 16;

        init();
    }

    private void init() {
        mDisplayMetrics = getResources().getDisplayMetrics();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);//去除锯齿
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize * mDisplayMetrics.scaledDensity);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Cells come from the spec sizes before the AT_MOST change below. A width of 1000 gives
        // itemWidth 500, and a height of 305 over 3 rows gives itemHeight 101, leaving 2 px under
        // the last line.
        itemWidth = widthSize / colCount;
        itemHeight = heightSize / rowCount;

        //高度为AT_MOST时设为30倍densityDpi
        if (heightMode == MeasureSpec.AT_MOST) {
            // At densityDpi 480 this is 14400 px. The offered height is replaced rather than
            // limited, while itemHeight keeps its spec-based value, so the grid still fills only
            // the offered area.
            heightSize = 30 * mDisplayMetrics.densityDpi;

        }
        //宽度为AT_MOST时设为300倍densityDpi
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = 300 * mDisplayMetrics.densityDpi;
        }
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制横向分割线
        for (int i = 0; i <= rowCount; i++) {
            //画横向分割线
            int startX = 0;
            // Spans colCount * itemWidth, which is one pixel short of the width when the width is
            // odd.
            int stopX = colCount * itemWidth;
            int startY = i * itemHeight;
            int stopY = i * itemHeight;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }
        //绘制竖向分割线
        for (int i = 0; i <= colCount; i++) {
            //画竖向分割线
            int startX = i * itemWidth;
            int stopX = i * itemWidth;
            int startY = 0;
            int stopY = itemHeight * rowCount;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }
        //绘制每一个具体有内容的单元格
        for (int i = 0; i < rowCount; i++) {
            //将每一个元素绘制到相应位置
            String leftText = leftArr[i];
            String rightText = rightArr[i];

            // Skips a row's text when either side is null or empty, so a row with only one value
            // shows neither; its grid lines are still drawn.
            if (TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText))
                continue;
            //计算文本的起止位置
            //宽度计算
            int leftFontWidth = (int) textPaint.measureText(leftText);
            // The right text adds itemWidth to land in column 1. With itemWidth 500 and a 120 px
            // text, the x positions are 190 and 690.
            int posX = (itemWidth - leftFontWidth) / 2;
            int rightFontWidth = (int) textPaint.measureText(rightText);
            int rightPosX = (itemWidth - rightFontWidth) / 2 + itemWidth;
            //高度计算
            int posY = (int) (i * itemHeight + itemHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2); // 基线中间点的y轴计算公式
            canvas.drawText(leftText, posX, posY, textPaint);
            canvas.drawText(rightText, rightPosX, posY, textPaint);

        }

    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        // Stores the count only. itemHeight is recomputed at the next onMeasure, and this setter
        // requests neither layout nor redraw.
        this.rowCount = rowCount;
    }

    public String[] getLeftArr() {
        return leftArr;
    }

    public void setLeftArr(String[] leftArr) {
        // Kept by reference, not copied, so later edits to the array show up at the next draw.
        this.leftArr = leftArr;
    }

    public String[] getRightArr() {
        return rightArr;
    }

    public void setRightArr(String[] rightArr) {
        this.rightArr = rightArr;
    }
}
