/*
 * Shows a year-month-day picker of three non-looping LoopView wheels covering 80 years that end
 * with the current year. setStartDate(Calendar) is the entry point. It stores the given Calendar
 * itself as mCalendar, fills the year and month wheels and builds a day wheel sized to the
 * selected month, then positions all three via updatePicker. A year or month selection resets the
 * day to 1, rebuilds the day wheel for the new month and re-selects the remembered day clamped to
 * that month's length. Each day selection, including the one made during such a rebuild, stores
 * the day in currentDay and reports year, zero-based month and day to the OnDateChangeListener
 * when one is set.
 */
package com.ralvazo.ifore.view.wheelloop;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvazo.ifore.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerBirthday extends LinearLayout implements OnItemSelectedListener {

    private LoopView mLvYear;
    private LoopView mLvMonth;
    private LoopView mLvDay;
    /**
     * Last chosen day of month, kept across year and month changes so it can be restored or
     * clamped to a shorter month.
     */
    private int currentDay;
    private Calendar mStartCalendar;
    /**
     * Same object as the Calendar passed to setStartDate(Calendar), so selections change the
     * caller's Calendar too.
     */
    private Calendar mCalendar;
    private OnDateChangeListener mDateChangeListener;

    public DatePickerBirthday(Context context) {
        super(context);
        init(context);
    }

    public DatePickerBirthday(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePickerBirthday(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DatePickerBirthday(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    void init(Context context) {
        if (mLvYear == null) {
            setOrientation(HORIZONTAL);
            mLvYear = new LoopView(context);
            mLvMonth = new LoopView(context);
            mLvDay = new LoopView(context);

            mLvYear.setTextSize(20);
            mLvMonth.setTextSize(20);
            mLvDay.setTextSize(20);

            mLvYear.setNotLoop();
            mLvMonth.setNotLoop();
            mLvDay.setNotLoop();

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvYear, lp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvMonth, lp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(mLvDay, lp);
        }
    }

    public OnDateChangeListener getDateChangeListener() {
        return mDateChangeListener;
    }

    public void setOnDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.mDateChangeListener = dateChangeListener;
    }

    /**
     * Reads mCalendar, so setStartDate(Calendar) has to assign it first.
     */
    public void setStartDate(int year, int month, int day) {

        mStartCalendar = Calendar.getInstance();
        // The start year is the current year minus 79; with the 80 entries built below, the last
        // year item is the current year.
        mStartCalendar.set(Calendar.YEAR, mStartCalendar.get(Calendar.YEAR) - 79);
        mStartCalendar.set(Calendar.MONTH, mStartCalendar.get(Calendar.MONTH));
        mStartCalendar.set(Calendar.DAY_OF_MONTH, mStartCalendar.get(Calendar.DATE));

        // Seeds the remembered day from the selection so a later month change can restore it.
        currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年");

        List<String> daysArrary = new ArrayList<>();
        // Index i is the start year plus i, so a year position is an offset from mStartCalendar's
        // year.
        for (int i = 0; i < 80; i++) {
            if (i > 0) {
                calendar.add(Calendar.YEAR, 1);
            }

            daysArrary.add(dayFormat.format(calendar.getTime()));
        }

        mLvYear.setItems(daysArrary);

        List<String> hoursArrary = new ArrayList<>();
        // Item index 0 is month 1, matching zero-based Calendar.MONTH, so a position is used as
        // MONTH directly.
        for (int i = 1; i <= 12; i++) {
            hoursArrary.add(i + "月");
        }
        mLvMonth.setItems(hoursArrary);

        // The day wheel gets its listener inside initDayLoopView, each time its items are rebuilt.
        initDayLoopView();

        mLvYear.setListener(this);
        mLvMonth.setListener(this);
    }

    /**
     * Fills the day wheel with days 1 to the length of mCalendar's month, zero-padded, e.g. "01"
     * through "28" for February of a common year.
     */
    private void initDayLoopView() {
        List<String> minutesArrary = new ArrayList<>();

        // 计算当前月份的天数
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                1);
        // roll changes only the day field and wraps within the month, so rolling day 1 back by one
        // gives the month's last day, e.g. 29 for February of a leap year, without changing the
        // month.
        calendarTemp.roll(Calendar.DATE, -1);

        int maxDays = calendarTemp.get(Calendar.DATE);

        for (int i = 1; i <= maxDays; i++) {

            String stMinute = "";
            if (i < 10) {
                stMinute = stMinute + "0";
            }
            stMinute = stMinute + i;
            minutesArrary.add(stMinute + "日");
        }

        mLvDay.setItems(minutesArrary);

        mLvDay.setListener(this);
    }

    public void setStartDate(Calendar today) {
        this.mCalendar = today;
        setStartDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
        updatePicker();

    }

    public void updatePicker() {

        // The year index is the offset from the start year, the month index is the zero-based
        // month and the day index is the day minus 1.
        mLvYear.setInitPosition(mCalendar.get(Calendar.YEAR) - mStartCalendar.get(Calendar.YEAR));
        mLvMonth.setInitPosition(mCalendar.get(Calendar.MONTH));
        mLvDay.setInitPosition(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    public void onItemSelected(LoopView loopView, int position) {

        if (mLvYear == loopView) {
            selectedYear(position);
        } else if (mLvMonth == loopView) {
            selectedMonth(position);
        } else if (mLvDay == loopView) {
            selectedDay(position);
        }
    }

    void onChangeCalendar() {

        if (null != mDateChangeListener) {

            mDateChangeListener.onDateChange(this,
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    void selectedYear(int position) {

        // The day is set to 1 before the year changes so that 29 February cannot spill into March
        // under Calendar's lenient rules when the new year is not a leap year; refreshDayLoopView
        // then restores the remembered day.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mStartCalendar.get(Calendar.YEAR) + position);
        Logger.d("Y  e  a  r", "mStartCalendar.get(Calendar.YEAR)===" + mStartCalendar.get(Calendar.YEAR) +
                "####################" + new SimpleDateFormat("yyy-MM-dd").format(mCalendar.getTime())
                + "position == " + position);
        // There is no notification here; refreshDayLoopView reports through selectedDay.
        refreshDayLoopView();
    }

    void selectedMonth(int position) {
        // Positions beyond the 12 month items are ignored.
        if (position < 12) {
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(Calendar.MONTH, position);
            Logger.d("Month", new SimpleDateFormat("yyy-MM-dd").format(mCalendar.getTime())
                    + "position == " + position);
            refreshDayLoopView();

        }
    }

    void selectedDay(int position) {
        if (position >= 0) {
            // Position 0 is day 1.
            mCalendar.set(Calendar.DAY_OF_MONTH, position + 1);
            currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            Logger.d("DAY_OF_MONTH", new SimpleDateFormat("yyy-MM-dd").format(mCalendar.getTime()) +
                    "          position == " + position + " ----   currentDay    ====" + currentDay);
            onChangeCalendar();

        }

    }

    /**
     * 刷新天数
     */
    void refreshDayLoopView() {
        initDayLoopView();
        // 计算当前月份的天数
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                1);
        calendarTemp.roll(Calendar.DATE, -1);

        int maxDays = calendarTemp.get(Calendar.DATE);
        // Example: with currentDay 31, a switch to a 30-day month gives maxDays 30, so currentDay
        // becomes 30 and selectedDay(29) sets day 30 and notifies the listener.
        if (maxDays < currentDay) {
            currentDay = maxDays;
        }
        selectedDay(currentDay - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, currentDay);

    }

    public interface OnDateChangeListener {

        void onDateChange(DatePickerBirthday view, int year, int month, int day);
    }
}
