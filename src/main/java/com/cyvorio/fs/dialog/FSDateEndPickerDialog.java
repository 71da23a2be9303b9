/*
 * Shows a bottom-aligned dialog with day, hour and minute pickers for choosing a homework
 * deadline. onCreateView wires the listeners, sets the selection to 22:00 and builds the day list;
 * each picker change writes into mSelectCalendar, which the done button checks against the current
 * time and the publish time. setPubCalendar must be called before done is tapped, since that check
 * reads mPubCalendar. A valid choice goes to the listener with a display string and the dialog
 * closes; an invalid one only shows a toast.
 */
package com.cyvorio.fs.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.widgets.numberpicker.FSBoxNumberPicker;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSFrameDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 作业截止日期时间选择器
 */
public class FSDateEndPickerDialog extends FSFrameDialog {

    private TextView mTitleTxt;
    private View mCancelButton, mDoneBtn;
    private LinearLayout mPickerPanel;
    /**
     * Toast text shown when the chosen time is not later than both now and the publish time.
     */
    private String mOutTimeTxt = "作业截止时间不能早于当前发布时间";
    private FSBoxNumberPicker mDayPicker, mHourPicker, mMinutePicker;

    private DatePickerListener mDatePickerListener;

    private boolean mIsSelectTime;
    /**
     * Publish time supplied by the caller; the deadline must be strictly after it.
     */
    private Calendar mPubCalendar;
    /**
     * Starts as now, becomes the 22:00 default, and is then stepped one day at a time while the
     * day list is built.
     */
    private Calendar mDefaultCalendar = Calendar.getInstance(Locale.CHINESE);
    //    自定义选择时间
    private Calendar mSelectCalendar = Calendar.getInstance(Locale.CHINESE);

    /**
     * Month and day only, no year; used for labels and for the today and tomorrow comparisons.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
    private SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy年");
    /**
     * One Date per selectable day, indexed by the day picker's value.
     */
    private List<Date> dates;

    /**
     * Builds the dialog through FSFrameDialog.create and sets it to the bottom animation style
     * with no fragment animation.
     */
    public static FSDateEndPickerDialog create(Activity activity){
        FSDateEndPickerDialog pickerDialog = (FSDateEndPickerDialog) FSFrameDialog.create(
                activity, FSDateEndPickerDialog.class, 0, null);
        // 底部对齐
        pickerDialog.setAlign(12);
        pickerDialog.setAnimationType(AnimType.ANIM_NONE);
        pickerDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        return pickerDialog;
    }

    @Override
    public View onCreateView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.fs_dialog_end_picker_date_time, null);
        mCancelButton = view.findViewById(R.id.tv_cancel);
        mDoneBtn = view.findViewById(R.id.tv_done);
        mPickerPanel = (LinearLayout) view.findViewById(R.id.ll_picker_panel);
        mDayPicker = (FSBoxNumberPicker) view.findViewById(R.id.dialog_datepicker_datetime_date);
        mHourPicker = (FSBoxNumberPicker) view.findViewById(R.id.dialog_datepicker_datetime_hour);
        mMinutePicker = (FSBoxNumberPicker) view.findViewById(R.id.dialog_datepicker_datetime_minute);
        mTitleTxt = (TextView)view.findViewById(R.id.tv_title);

        mCancelButton.setOnClickListener(mClickListener);
        mDoneBtn.setOnClickListener(mClickListener);

        mDayPicker.setOnValueChangedListener(mValueChangeListener);
        mHourPicker.setOnValueChangedListener(mValueChangeListener);
        mMinutePicker.setOnValueChangedListener(mValueChangeListener);
        // The selection starts at 22:00 to match the default shown in the pickers; its date part
        // moves to tomorrow when the first day in the list is tomorrow.
        initSelectTime();
        initDatePicker();
        return view;
    }


    private void initDatePicker(){
        mTitleTxt.setText("截止时间");

        mDefaultCalendar.set(Calendar.HOUR_OF_DAY, 22);
        mDefaultCalendar.set(Calendar.MINUTE, 0);
        Calendar currCalendar = Calendar.getInstance(Locale.CHINESE);

        // Example: opened at 22:30, the default becomes tomorrow at 22:00 and the selection moves
        // one day too; opened at 21:59, both stay on today.
        if (currCalendar.after(mDefaultCalendar)) {
            mDefaultCalendar.add(Calendar.DATE, 1); // 大于今天的22的日期设置为下一天
            mSelectCalendar.add(Calendar.DATE, 1);
        }
        // Day choices run up to the last day of the default deadline's year, so a late-December
        // dialog offers only a few days.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // Taking the year from the default matters when an opening late on 31 December pushed the
        // default into the next year.
        calendar.set(Calendar.YEAR, mDefaultCalendar.get(Calendar.YEAR));
        int day_of_year = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        // The cutoff is 23:59 on the last day of that year.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.DAY_OF_YEAR, day_of_year);

        dates = new ArrayList<>();
        // Each pass adds that day at 22:00. Example: a default of 29 December gives 29, 30 and 31
        // December; 1 January at 22:00 is past the cutoff and ends the loop.
        while (mDefaultCalendar.getTimeInMillis() <= calendar
                .getTimeInMillis()) {
            dates.add(mDefaultCalendar.getTime());
            mDefaultCalendar.add(Calendar.DATE, 1);
        }

        mDayPicker.setMinValue(0);
        // The default deadline always falls before the cutoff, so the list is never empty.
        mDayPicker.setMaxValue(dates.size() - 1);
        mDayPicker.setDisplayedValues(getDisplayDaysValues(dates));
        // Index 0 is the default day, which matches the selection's date.
        mDayPicker.setValue(0);

        // 小时
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        // The loop added only whole days, so the hour here is still 22 and the minute below is
        // still 0.
        mHourPicker.setValue(mDefaultCalendar.get(Calendar.HOUR_OF_DAY));
        {
            String[] hours = new String[24];
            for (int i = 0; i < hours.length; i++) {
                if(i < 10) {
                    // Labels are zero-padded, so 7 shows as "07时".
                    hours[i] = "0" + i + "时";
                } else {
                    hours[i] = i + "时";
                }
            }
            mHourPicker.setDisplayedValues(hours);
        }

        // 分钟
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        int min = mDefaultCalendar.get(Calendar.MINUTE);
        mMinutePicker.setValue(min);
        mDefaultCalendar.set(Calendar.MINUTE, min);
        {
            String[] minutes = new String[60];
            for (int i = 0; i < minutes.length; i++) {
                if(i < 10) {
                    minutes[i] =  "0" + i + "分";
                } else {
                    minutes[i] =  i + "分";
                }
            }
            mMinutePicker.setDisplayedValues(minutes);
        }
    }

    /**
     * 点击监听
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_done) {
                mIsSelectTime = true;
                Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
                Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                calendar.set(Calendar.DAY_OF_MONTH, mPubCalendar.get(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.MINUTE, mPubCalendar.get(Calendar.MINUTE));
                calendar.add(Calendar.MINUTE, 29);

                Calendar calendar2 = Calendar.getInstance(Locale.CHINESE);
                calendar2.set(Calendar.DATE, mPubCalendar.get(Calendar.DAY_OF_MONTH));
                calendar2.set(Calendar.MINUTE, mPubCalendar.get(Calendar.MINUTE));
                calendar2.add(Calendar.DATE, 2);
                // Both checks are strict and in milliseconds; mSelectCalendar keeps the seconds
                // and milliseconds of the moment it was created, since only its date, hour and
                // minute are ever set.
                if (mSelectCalendar.getTimeInMillis() > currentCalendar.getTimeInMillis()
                        && mSelectCalendar.getTimeInMillis() > mPubCalendar.getTimeInMillis()) {
//                选择的时间需晚于当前时间和发布时间

                    if (mDatePickerListener != null) {
                        Calendar calendar3 = Calendar.getInstance(Locale.CHINESE);
                        // Today and tomorrow, matched on month and day, get a relative string from
                        // FSDateUtils built from times in seconds; other days get an absolute date
                        // with year and time.
                        if (sdf.format(calendar3.getTime()).equals(sdf.format(mSelectCalendar.getTime()))) {
                            mDatePickerListener.onDatePicker(mSelectCalendar, FSDateUtils.getTimeStringNew(mSelectCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000, true));
                        } else if (sdf.format(getNextday().getTime()).equals(sdf.format(mSelectCalendar.getTime()))) {
                            mDatePickerListener.onDatePicker(mSelectCalendar, FSDateUtils.getTimeStringNew(mSelectCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000, true));
                        } else {
                            // This local format shadows the month-day field and adds the year and
                            // time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                            mDatePickerListener.onDatePicker(mSelectCalendar, sdf.format(mSelectCalendar.getTime()));
                        }
                    }
                    // The dialog closes only on a valid choice; a rejected one stays open after
                    // the toast.
                    dismiss();
                } else {
                    ToastUtils.showShortToast(getActivity(), mOutTimeTxt);
                }
            }
        }
    };

    /**
     * 值变化监听
     */
    private FSBoxNumberPicker.OnValueChangeListener mValueChangeListener = new FSBoxNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(FSBoxNumberPicker picker, int oldVal, int newVal) {
            // The three pickers share this listener, so the view id decides which field of the
            // selection changes.
            int id = picker.getId();
            if (id == R.id.dialog_datepicker_datetime_date) {
                // The bounds check ignores an index outside the day list.
                if (newVal >= 0 && newVal < dates.size()) {
                    Date date = dates.get(newVal);
                    Calendar ca = Calendar.getInstance(Locale.CHINESE);
                    ca.setTime(date);
                    // Only year, month and day are copied, so the hour and minute already chosen
                    // are kept; the title then shows the chosen day's year.
                    mSelectCalendar.set(Calendar.YEAR, ca.get(Calendar.YEAR));
                    mSelectCalendar.set(Calendar.MONTH, ca.get(Calendar.MONTH));
                    mSelectCalendar.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DATE));
                    mTitleTxt.setText(yearSdf.format(ca.getTime()));
                }
            } else if (id == R.id.dialog_datepicker_datetime_hour) {
                mSelectCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            } else if (id == R.id.dialog_datepicker_datetime_minute) {
                mSelectCalendar.set(Calendar.MINUTE, newVal);
            }
        }
    };

    /**
     * Called from onCreateView before initDatePicker, which may add a day to the selection; called
     * on its own it resets only the time, not the date.
     */
    public void initSelectTime() {
        mSelectCalendar.set(Calendar.HOUR_OF_DAY, 22);
        mSelectCalendar.set(Calendar.MINUTE, 0);
    }


    /**
     * Labels each day as today, tomorrow, or its month and day followed by the weekday from
     * FSDateUtils.
     */
    private String[] getDisplayDaysValues(List<Date> dates) {
        String[] daysValues = new String[dates.size()];
        Calendar currentCal = Calendar.getInstance(Locale.CHINESE);
        for (int i = 0; i < dates.size(); i++) {
            Date date = dates.get(i);
            // Dates are matched on month and day; the year is also checked for today, since the
            // list can reach the same day a year later.
            if (sdf.format(currentCal.getTime()).equals(sdf.format(date))
                    && yearSdf.format(currentCal.getTime()).equals(yearSdf.format(date))) {
                daysValues[i] = "今天";
            } else if (sdf.format(getNextday().getTime()).equals(sdf.format(date))) {
                daysValues[i] = "明天";
            } else {
                daysValues[i] = sdf.format(date) + " " + FSDateUtils.formatWeek(date.getTime());
            }
        }

        return daysValues;
    }

    /**
     * Returns a fresh calendar for now plus one day on each call, so repeated calls never share
     * state.
     */
    private Calendar getNextday() {
        Calendar ca = Calendar.getInstance(Locale.CHINESE);
        ca.add(Calendar.DATE, 1);
        return ca;
    }

    public void setPubCalendar(Calendar pubCalendar) {
        this.mPubCalendar = pubCalendar;
    }

    /**
     * Receives the dialog's own mSelectCalendar instance, not a copy, and the display string built
     * when done is tapped.
     */
    public interface DatePickerListener {
        void onDatePicker(Calendar mSelectCa, String dateStr);
    }

    /**
     * May stay null; done then still checks the time and closes without reporting.
     */
    public void setDatePickerListener(DatePickerListener mListener) {
        this.mDatePickerListener = mListener;
    }
}
