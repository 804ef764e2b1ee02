/*
 * Shows a horizontal date-time picker made of three non-looping LoopView wheels for a day, an hour
 * and a minute, and keeps the chosen moment in mCalendar. setStartDate must run first. It fixes
 * the start moment, fills the day wheel with dayCount consecutive days from it and fills the hour
 * and minute wheels. It then registers this view as each wheel's listener and positions the wheels
 * through updatePicker. After that, every wheel selection comes back through onItemSelected,
 * updates one part of mCalendar and reports the full moment to the OnDateChangeListener, if one is
 * set.
 */
package com.ralvazo.ifore.view.wheelloop;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends LinearLayout implements OnItemSelectedListener {

    private LoopView mLvDate;
    private LoopView mLvHours;
    private LoopView mLvMinutes;

    /**
     * Moment shown at day-wheel index 0; every day position is counted as an offset from it.
     */
    private Calendar mStartCalendar;
    /**
     * Currently selected moment; its day has to fall within dayCount days after mStartCalendar for
     * updatePicker to produce a position inside the day wheel.
     */
    private Calendar mCalendar;
    private OnDateChangeListener mDateChangeListener;

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The null check means the wheels are created and added only once per view; each wheel gets
     * weight 1, so the three share the width equally.
     */
    void init(Context context) {
        if (mLvDate == null) {
            setOrientation(HORIZONTAL);
            mLvDate = new LoopView(context);
            mLvHours = new LoopView(context);
            mLvMinutes = new LoopView(context);

            mLvDate.setTextSize(20);
            mLvHours.setTextSize(20);
            mLvMinutes.setTextSize(20);

            mLvDate.setNotLoop();
            mLvHours.setNotLoop();
            mLvMinutes.setNotLoop();

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvDate, lp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvHours, lp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvMinutes, lp);
        }
    }

    public OnDateChangeListener getDateChangeListener() {
        return mDateChangeListener;
    }

    public void setOnDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.mDateChangeListener = dateChangeListener;
    }

    /**
     * month is zero-based as in Calendar.MONTH; seconds and milliseconds keep the values of the
     * current time.
     */
    public void setStartDate(int year, int month, int day, int hours, int minutes, int dayCount) {

        mStartCalendar = Calendar.getInstance();
        mStartCalendar.set(Calendar.YEAR, year);
        mStartCalendar.set(Calendar.MONTH, month);
        mStartCalendar.set(Calendar.DAY_OF_MONTH, day);
        mStartCalendar.set(Calendar.HOUR_OF_DAY, hours);
        mStartCalendar.set(Calendar.MINUTE, minutes);

        mCalendar = Calendar.getInstance();
        // mCalendar starts as a copy of the start moment, so the wheels first show the start day,
        // hour and minute.
        mCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        SimpleDateFormat dayFormat = new SimpleDateFormat("M月dd日");

        List<String> daysArrary = new ArrayList<>();
        // Index i holds the start day plus i days, so a day-wheel position is a day offset from
        // mStartCalendar; the add is skipped for i = 0 so index 0 is the start day itself.
        for (int i = 0; i < dayCount; i++) {
            if (i > 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            daysArrary.add(dayFormat.format(calendar.getTime()));
        }

        mLvDate.setItems(daysArrary);

        List<String> hoursArrary = new ArrayList<>();
        // Hour item i is hour i, so a wheel position maps directly to HOUR_OF_DAY.
        for (int i = 0; i < 24; i++) {

            hoursArrary.add(i + "点");
        }

        mLvHours.setItems(hoursArrary);

        List<String> minutesArrary = new ArrayList<>();
        // Minutes below 10 get a leading zero, so index 5 shows "05" plus the suffix; the position
        // equals the minute.
        for (int i = 0; i < 60; i++) {

            String stMinute = "";
            if (i < 10) {
                stMinute = stMinute + "0";
            }
            stMinute = stMinute + i;
            minutesArrary.add(stMinute + "分");
        }

        mLvMinutes.setItems(minutesArrary);

        mLvDate.setListener(this);
        mLvHours.setListener(this);
        mLvMinutes.setListener(this);

        updatePicker();
    }

    /**
     * Runs the six-argument overload, then replaces the selected moment with the def values and
     * repositions, so the wheels open on a default inside the range instead of on the start
     * moment.
     */
    public void setStartDate(int year, int month, int day, int hours, int minutes, int dayCount,
                             int defYear, int defMonth, int defDay, int defHours, int defMinutes) {

        setStartDate(year, month, day, hours, minutes, dayCount);

        mCalendar.set(Calendar.YEAR, defYear);
        mCalendar.set(Calendar.MONTH, defMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH, defDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, defHours);
        mCalendar.set(Calendar.MINUTE, defMinutes);

        updatePicker();
    }

    /**
     * Converts mCalendar into wheel positions; the day position is the number of days since the
     * start day, which may cross year boundaries, hence the loop.
     */
    public void updatePicker() {

        int pos = 0;
        Calendar temp = Calendar.getInstance();
        temp.setTime(mStartCalendar.getTime());

        // 累加起始日期到目标年份之间每一年的天数
        while (temp.get(Calendar.YEAR) < mCalendar.get(Calendar.YEAR)) {

            // Adding a year, going to that year's first day and stepping back one day lands on the
            // last day of temp's current year, whose DAY_OF_YEAR is that year's length (365 or
            // 366).
            temp.add(Calendar.YEAR, 1);
            temp.set(Calendar.DAY_OF_YEAR, 1);
            temp.add(Calendar.DAY_OF_YEAR, -1);

            pos += temp.get(Calendar.DAY_OF_YEAR);

            // Moves temp to the first day of the next year for the next round.
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Example: start on day 364 of a 365-day year and selection on day 2 of the next year; the
        // loop adds 365, then 365 + 2 − 364 = 3, the third day after the start.
        pos = pos + mCalendar.get(Calendar.DAY_OF_YEAR) - mStartCalendar.get(Calendar.DAY_OF_YEAR);

        mLvDate.setInitPosition(pos);
        mLvHours.setInitPosition(mCalendar.get(Calendar.HOUR_OF_DAY));
        mLvMinutes.setInitPosition(mCalendar.get(Calendar.MINUTE));
    }

    @Override
    public void onItemSelected(LoopView loopView, int position) {

        if (mLvDate == loopView) {
            selectedDay(position);
        } else if (mLvHours == loopView) {
            selectedHours(position);
        } else if (mLvMinutes == loopView) {
            selectedMinutes(position);
        }
    }

    /**
     * month is reported zero-based, as Calendar.MONTH gives it.
     */
    void onChangeCalendar() {

        if (null != mDateChangeListener) {

            mDateChangeListener.onDateChange(this,
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH),
                    mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE));
        }
    }

    void selectedDay(int position) {

        // Rebuilding from the start moment plus position days keeps the date in step with the day
        // wheel's offset scheme, even across month and year ends.
        mCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        mCalendar.add(Calendar.DAY_OF_YEAR, position);

        // Copying from mStartCalendar replaced hour and minute, so the other two wheels' current
        // selections are applied again.
        mCalendar.set(Calendar.HOUR_OF_DAY, mLvHours.getSelectedItem());
        mCalendar.set(Calendar.MINUTE, mLvMinutes.getSelectedItem());
        onChangeCalendar();
    }

    void selectedHours(int position) {
        // The position equals the hour value; positions beyond the 24 items are ignored.
        if (position < 24) {
            mCalendar.set(Calendar.HOUR_OF_DAY, position);
            onChangeCalendar();
        }
    }

    void selectedMinutes(int position) {
        if (position < 60) {
            mCalendar.set(Calendar.MINUTE, position);
            onChangeCalendar();
        }
    }

    public interface OnDateChangeListener {

        void onDateChange(DatePicker view, int year, int month, int day, int hours, int minutes);
    }
}
