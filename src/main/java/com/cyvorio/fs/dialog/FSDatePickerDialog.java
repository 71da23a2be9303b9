/*
 * Shows a dialog with three wheel pickers for day, hour and five-minute step, and reports the
 * chosen moment to a DatePickerListener. The day range runs from a start time to the end of that
 * year. create builds and configures the instance. onCreateView inflates the layout, wires one
 * shared value listener to all three pickers and fills them through initDatePicker, which consumes
 * mStartCalendar, so setStartCalendar has to be called before the view is created. Picker changes
 * write into mSelectCalendar field by field, and the done button hands that calendar over only if
 * it is not earlier than the current time.
 */
package com.cyvorio.fs.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.widgets.numberpicker.FSBoxNumberPicker;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FSDatePickerDialog extends FSFrameDialog {

    private FSBoxNumberPicker mDay;
    private FSBoxNumberPicker mHour;
    private FSBoxNumberPicker mMinute;
    private TextView mTitleTxt;

    /**
     * Toast text shown when done is pressed with a selected time before now; replaceable through
     * setOutTimeText.
     */
    private String mOutTimeTxt = "作业发布时间不能早于当前时间";

    private View mDoneBtn, mCancelButton;
    private DatePickerListener mDatePickerListener;

    /**
     * Start of the range; initDatePicker rounds it and then walks it forward a day at a time, so
     * after the view is built it no longer holds the start.
     */
    private Calendar mStartCalendar = Calendar.getInstance(Locale.CHINESE);
    /**
     * The time handed to the listener; picker changes mutate it in place and the same object is
     * passed on.
     */
    private Calendar mSelectCalendar = Calendar.getInstance(Locale.CHINESE);

    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
    private SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy年");
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_done) {
                Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
                // A selection earlier than the current instant keeps the dialog open and the
                // listener is not called.
                if (mSelectCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                    FSToastUtil.showShortToast(getActivity(), mOutTimeTxt);
                    return;
                }
                if (mDatePickerListener != null) {
                    mDatePickerListener.onDatePicker(mSelectCalendar);
                }
                dismiss();
            }
        }
    };

    /**
     * One Date per day row, filled by initDatePicker; row index i maps to dates.get(i).
     */
    List<Date> dates;
    private FSBoxNumberPicker.OnValueChangeListener mValueChangeListener = new FSBoxNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(FSBoxNumberPicker picker, int oldVal, int newVal) {
            int id = picker.getId();
            if (id == R.id.dialog_datepicker_datetime_date) {
                // Only year, month and day are copied, so the hour and minute already in
                // mSelectCalendar are kept, and the title is refreshed with the picked day's year.
                if (newVal >= 0 && newVal < dates.size()) {
                    Date date = dates.get(newVal);
                    Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                    calendar.setTime(date);
                    mSelectCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    mSelectCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    mSelectCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                    mTitleTxt.setText(yearSdf.format(calendar.getTime()));
                }
            } else if (id == R.id.dialog_datepicker_datetime_hour) {
                mSelectCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            } else if (id == R.id.dialog_datepicker_datetime_minute) {
                // Minute rows are five-minute steps, so row 7 sets minute 35.
                mSelectCalendar.set(Calendar.MINUTE, newVal * 5);
            }
        }
    };

    private FSBoxNumberPicker.OnScrollListener mScrollListener = new FSBoxNumberPicker.OnScrollListener() {
        @Override
        public void onScrollStateChange(FSBoxNumberPicker view, int scrollState) {
        }
    };

    /**
     * Builds the instance through FSFrameDialog.create, then sets alignment, no animation type and
     * a bottom animation style.
     */
    public static FSDatePickerDialog create(Activity activity) {
        FSDatePickerDialog datePickerDialog = (FSDatePickerDialog)
                FSFrameDialog.create(activity, FSDatePickerDialog.class, 0, null);
        datePickerDialog.setAlign(12);
        datePickerDialog.setAnimationType(AnimType.ANIM_NONE);
        datePickerDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        return datePickerDialog;
    }

    @Override
    public View onCreateView(Bundle bundle) {
        View body = View.inflate(getActivityIn(), R.layout.fs_dialog_datepicker_datetime, null);
        mDay = (FSBoxNumberPicker) body.findViewById(R.id.dialog_datepicker_datetime_date);
        mHour = (FSBoxNumberPicker) body.findViewById(R.id.dialog_datepicker_datetime_hour);
        mMinute = (FSBoxNumberPicker) body.findViewById(R.id.dialog_datepicker_datetime_minute);
        mCancelButton = body.findViewById(R.id.tv_cancel);
        mDoneBtn = body.findViewById(R.id.tv_done);
        mTitleTxt = (TextView) body.findViewById(R.id.tv_title);
        mDay.setOnValueChangedListener(mValueChangeListener);
        mHour.setOnValueChangedListener(mValueChangeListener);
        mMinute.setOnValueChangedListener(mValueChangeListener);
        mDay.setOnScrollListener(mScrollListener);
        mHour.setOnScrollListener(mScrollListener);
        mMinute.setOnScrollListener(mScrollListener);
        mCancelButton.setOnClickListener(mClickListener);
        mDoneBtn.setOnClickListener(mClickListener);
        // Must run after the picker fields are assigned above, since it configures all three
        // pickers.
        initDatePicker();
        return body;
    }

    public void setOutTimeText(String text) {
        this.mOutTimeTxt = text;
    }

    private void initDatePicker() {
        mMinute.setMinValue(0);
        mMinute.setMaxValue(11);
        // Rounds the start minute up to a multiple of five: minute 23 gives row 5 (23/5=4, plus 1)
        // and minute 25; minute 57 gives 12, and since that is 55 or more the start instead moves
        // forward 3 minutes to the top of the next hour.
        int minute = mStartCalendar.get(Calendar.MINUTE);
        int ceilMinute;
        if (minute % 5 == 0) {
            ceilMinute = minute / 5;
        } else {
            ceilMinute = minute / 5 + 1;
        }
        mMinute.setValue(ceilMinute);
        if (minute < 55) {
            mStartCalendar.set(Calendar.MINUTE, ceilMinute * 5);
        } else {
            mStartCalendar.add(Calendar.MINUTE, 60 - minute);
        }
        String[] minutes = new String[12];
        for (int i = 0; i < minutes.length; i++) {
            int minuteValue = i * 5;
            if (minuteValue < 10) {
                minutes[i] = "0" + minuteValue + "分";
            } else {
                minutes[i] = minuteValue + "分";
            }
        }
        mMinute.setDisplayedValues(minutes);


        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        // Read after the minute rounding, so a rollover into the next hour shows in the hour row.
        mHour.setValue(mStartCalendar.get(Calendar.HOUR_OF_DAY));
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) {
                hours[i] = "0" + i + "时";
            } else {
                hours[i] = i + "时";
            }
        }
        mHour.setDisplayedValues(hours);

        // The end is 23:59 on the last day of the start's year; getActualMaximum gives 365 or 366.
        Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
        endCalendar.set(Calendar.YEAR, mStartCalendar.get(Calendar.YEAR));
        int days = endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.DAY_OF_YEAR, days);

        // One entry per day from the rounded start, each at the same time of day, while not later
        // than the end; a start on 30 December at 10:15 yields 30 and 31 December, two rows.
        dates = new ArrayList<>();
        while (mStartCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
            dates.add(mStartCalendar.getTime());
            mStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        mDay.setMinValue(0);
        mDay.setMaxValue(dates.size() - 1);
        mDay.setDisplayedValues(getDisplayDaysValues(dates));
        // Row 0 is the start day; mSelectCalendar is not touched here, so it keeps what
        // setStartCalendar or initSelectTime gave it until a picker changes.
        mDay.setValue(0);
    }

    /**
     * 设置日历。
     */
    public void setStartCalendar(Calendar calendar) {
        // Both calendars take the given time by value, so later edits to the argument do not
        // affect the dialog.
        this.mStartCalendar.setTime(calendar.getTime());
        this.mSelectCalendar.setTime(calendar.getTime());
    }

    /**
     * Rounds the device's current minute up to a multiple of five and writes it into
     * mSelectCalendar's minute field; for minutes 55 to 59 it instead advances mSelectCalendar by
     * the minutes left in the hour, e.g. 3 for minute 57. Other fields of mSelectCalendar are left
     * as they are.
     */
    public void initSelectTime() {
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
        int minute = currentCalendar.get(Calendar.MINUTE);

        int ceilMinute;
        if (minute % 5 == 0) {
            ceilMinute = minute / 5;
        } else {
            ceilMinute = minute / 5 + 1;
        }

        if (minute < 55) {
            mSelectCalendar.set(Calendar.MINUTE, ceilMinute * 5);
        } else {
            mSelectCalendar.add(Calendar.MINUTE, 60 - minute);
        }
    }

    private String[] getDisplayDaysValues(List<Date> dates) {
        String[] values = new String[dates.size()];
        // Taken once, so every row is compared with the moment the labels are built.
        Calendar c = Calendar.getInstance(Locale.CHINESE);
        for (int i = 0; i < dates.size(); i++) {
            Date date = dates.get(i);
            // Compares month and day, and the year, since the list can reach the same day a year
            // later. The entry matching the device's date is labelled as today instead of showing
            // its date and weekday.
            if (sdf.format(c.getTime()).equals(sdf.format(date))
                    && yearSdf.format(c.getTime()).equals(yearSdf.format(date))) {
                values[i] = "今天";
            } else {
                values[i] = sdf.format(date) + FSDateUtils.formatWeek(date.getTime());
            }
        }
        return values;
    }

    private void checkDateValid() {
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
        if (mStartCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
            mStartCalendar.setTime(currentCalendar.getTime());
            mDay.setValue(0);
            mHour.setValue(mStartCalendar.get(Calendar.HOUR_OF_DAY));
            mMinute.setValue(mStartCalendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Optional; with no listener the done button still checks the time and dismisses.
     */
    public void setDatePickerListener(DatePickerListener datePickerListener) {
        this.mDatePickerListener = datePickerListener;
    }

    public interface DatePickerListener {
        void onDatePicker(Calendar calendar);
    }
}
