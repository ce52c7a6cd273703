/*
 * Draws a fixed grid of three columns and two rows: a left cell spanning both rows with one label,
 * a middle column with two labels, and a right column whose two texts come from setRightArr.
 * onMeasure records the offered size. onDraw splits it into column widths of 3/10, 1/10 and 6/10
 * and two rows of equal height, then centres each text in its cell. rightArr must be set with at
 * least two non-null entries before the first draw.
 */
package com.syvovan.ddjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CustomBusTable extends View {
    private DisplayMetrics mDisplayMetrics;
    private int colCount;
    private int rowCount;
    private int totalWidth;
    private int totalHeight;
    private int itemHeight;

    private Paint linePaint;
    private Paint textPaint;
    /**
     * Read at indexes 0 and 1 in onDraw and kept by reference, so changing the array afterwards
     * changes what the next draw shows.
     */
    private String[] rightArr;
    private int left_width;//左边显示宽度
    private String leftText;//左边显示内容
    private int middle_width;//中间显示宽度
    private String[] middleArr;//中间显示内容
    private int right_width;//右边显示宽度
    private int padding_top_bottom;
    private int lineColor;
    private int textColor;
    private int textSize;

    public CustomBusTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colCount = 3;
        this.rowCount = 2;
        lineColor = Color.parseColor("#9e9e9e");
        textColor = Color.parseColor("#9e9e9e");
        // The left and middle labels are fixed here with no setter, so only the right column can
        // be changed from outside.
        leftText = "晋BMW760";
        middleArr = new String[]{"接", "送"};
        padding_top_bottom = 10;
        textSize = 16;

        // Must run after the colour and size fields are set, because init copies lineColor,
        // textColor and textSize into the paints.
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
        // The size is given in sp and multiplied by scaledDensity, so 16 at scaledDensity 3 gives
        // 48 px and follows the user's font-size setting.
        textPaint.setTextSize(textSize * mDisplayMetrics.scaledDensity);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // totalWidth, totalHeight and itemHeight take the spec sizes; the AT_MOST sizes below
        // stay within them, so the grid follows the size the parent offers.
        totalWidth = widthSize;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        totalHeight = heightSize;
        // Integer division: a 101 px height over 2 rows gives itemHeight 50, leaving the last
        // pixel row below the grid.
        itemHeight = heightSize / rowCount;


        //高度为AT_MOST时设为30倍densityDpi，但不超过父布局给的上限
        if (heightMode == MeasureSpec.AT_MOST) {
            // Example: at densityDpi 480 the limit is 14400 px, so an AT_MOST offer of 300 px
            // keeps 300.
            heightSize = Math.min(30 * mDisplayMetrics.densityDpi, heightSize);

        }
        //宽度为AT_MOST时设为300倍densityDpi，但不超过父布局给的上限
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(300 * mDisplayMetrics.densityDpi, widthSize);
        }
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed from totalWidth on every draw; a width of 1000 gives 300, 100 and 600. With
        // integer division, 1005 gives 301, 100 and 603, so the right cell ends at 1004 while the
        // outer line sits at 1005.
        left_width = totalWidth * 3 / 10;
        middle_width = totalWidth / 10;
        right_width = totalWidth * 6 / 10;
        //绘制横向分割线
        for (int i = 0; i <= rowCount; i++) {
            //画横向分割线
            int startX = i == 1 ? left_width : 0;//中间横线不穿过左边区域
            int stopX = totalWidth;
            int startY = i * itemHeight;
            int stopY = i * itemHeight;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }
        //绘制竖向分割线
        for (int i = 0; i <= colCount; i++) {
            //画竖向分割线
            int startX = i == 0 ? 0 : i == 1 ? left_width : i == 2 ? left_width + middle_width : totalWidth;//分界线
            // For i = 0 to 3 the lines land at 0, left_width, left_width + middle_width and
            // totalWidth, for example 0, 300, 400 and 1000 for a 1000 px width.
            int stopX = startX;
            int startY = 0;
            // Stops at itemHeight * rowCount, which is a pixel short of totalHeight when the
            // height is odd.
            int stopY = itemHeight * rowCount;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }

        //绘制左边区域
        int leftFontWidth = (int) textPaint.measureText(leftText);
        // A label wider than left_width gives a negative posX, so its start is cut off at the
        // view's left edge.
        int posX = (left_width - leftFontWidth) / 2;
        // Centred on the full height because the left cell spans both rows. With ascent −40 and
        // descent 10 at height 100, posY = 50 + 15 = 65.
        int posY = (int) (totalHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2); // 基线中间点的y轴计算公式
        canvas.drawText(leftText, posX, posY, textPaint);
        for (int i = 0; i < rowCount; i++) {
            //将每一个元素绘制到相应位置
            String middleText = middleArr[i];
            // Each entry goes straight to measureText and drawText, so both entries must be
            // non-null.
            String rightText = rightArr[i];

            //计算文本的起止位置
            int middleFontWidth = (int) textPaint.measureText(middleText);
            int rightFontWidth = (int) textPaint.measureText(rightText);
            //宽度计算
            int middlePosX = left_width + (middle_width - middleFontWidth) / 2;
            // Right text starts after both left columns. With widths 300, 100 and 600 and a 200 px
            // text, rightPosX = 400 + 200 = 600.
            int rightPosX = left_width + middle_width + (right_width - rightFontWidth) / 2;
            //高度计算
            posY = (int) (i * itemHeight + itemHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2); // 基线中间点的y轴计算公式
            canvas.drawText(middleText, middlePosX, posY, textPaint);
            canvas.drawText(rightText, rightPosX, posY, textPaint);

        }

    }


    public String[] getRightArr() {
        return rightArr;
    }

    public void setRightArr(String[] rightArr) {
        // Stores the reference without calling invalidate, so a view already on screen shows new
        // text only when it is next redrawn.
        this.rightArr = rightArr;
    }
}
