package com.syvovan.ddjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvovan.ddjd.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历：6行7列（周日开头），选中的日子画主题色圆，今天用主题色字，有事的日子下面画一个点。
 * 点击某天即选中并回调 DateClick。月份 mSelMonth 从0开始。
 */
public class MonthDateView extends View {

    private static final int NUM_ROWS = 6;
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mSelYear, mSelMonth, mSelDay;
    private List<Integer> daysHasThingList;
    private TextView tv_date, tv_week;
    private DateClick dateClick;
    private float mDownX, mDownY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTodayToView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (NUM_ROWS * 44 * mDensity), heightMeasureSpec));
    }

    /** 本月1号是星期几（0为周日） */
    private int firstWeekDay() {
        Calendar c = Calendar.getInstance();
        c.set(mSelYear, mSelMonth, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int monthDays() {
        Calendar c = Calendar.getInstance();
        c.set(mSelYear, mSelMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float columnSize = getWidth() / 7f, rowSize = getHeight() / (float) NUM_ROWS;
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mSelYear && today.get(Calendar.MONTH) == mSelMonth;
        int themeColor = getResources().getColor(R.color.themeColor);
        mPaint.setTextSize(15 * mDensity);
        int first = firstWeekDay();
        for (int day = 1; day <= monthDays(); day++) {
            float x = ((day + first - 1) % 7 + 0.5f) * columnSize;
            float y = ((day + first - 1) / 7 + 0.5f) * rowSize;
            if (day == mSelDay) {
                mPaint.setColor(themeColor);
                canvas.drawCircle(x, y, Math.min(columnSize, rowSize) * 0.4f, mPaint);
                mPaint.setColor(Color.WHITE);
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                mPaint.setColor(themeColor);
            } else {
                mPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            if (daysHasThingList != null && daysHasThingList.contains(day)) {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y + rowSize * 0.3f, 2.5f * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * mDensity;
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                    performClick();
                    int column = (int) (event.getX() / (getWidth() / 7f));
                    int row = (int) (event.getY() / (getHeight() / (float) NUM_ROWS));
                    int day = row * 7 + column - firstWeekDay() + 1;
                    if (column < 7 && day >= 1 && day <= monthDays()) {
                        setSelectDate(mSelYear, mSelMonth, day);
                        if (dateClick != null) {
                            dateClick.onClickOnDate();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setSelectDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        setDateText();
        invalidate();
    }

    private void setDateText() {
        if (tv_date != null) {
            tv_date.setText(String.format(Locale.CHINA, "%d年%02d月", mSelYear, mSelMonth + 1));
        }
        if (tv_week != null) {
            Calendar c = Calendar.getInstance();
            c.set(mSelYear, mSelMonth, Math.max(mSelDay, 1));
            tv_week.setText(mSelDay > 0 ? WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1] : "");
        }
    }

    /** 切换月份：回到本月时选中今天，其他月份不选中任何一天 */
    private void setMonth(int year, int month) {
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        setSelectDate(year, month, thisMonth ? today.get(Calendar.DAY_OF_MONTH) : 0);
    }

    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        setMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    public void onLeftClick() {
        setMonth(mSelMonth == 0 ? mSelYear - 1 : mSelYear, mSelMonth == 0 ? 11 : mSelMonth - 1);
    }

    public void onRightClick() {
        setMonth(mSelMonth == 11 ? mSelYear + 1 : mSelYear, mSelMonth == 11 ? 0 : mSelMonth + 1);
    }

    public void setTextView(TextView tvDate, TextView tvWeek) {
        tv_date = tvDate;
        tv_week = tvWeek;
        setDateText();
    }

    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
