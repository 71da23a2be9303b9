/*
 * Turns timestamps into Chinese date and time labels. It picks 今天, 明天 or 昨天 by comparing calendar
 * day, month and year in the default time zone, and otherwise falls back to fixed date patterns.
 * Callers may pass either seconds or milliseconds: getTimeStringNew and showMessageTime each
 * detect the unit by size or digit count. Most methods share static SimpleDateFormat instances,
 * which are not synchronized, so concurrent callers on different threads can corrupt each other's
 * output.
 */
package com.cyvorio.fs.xutils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FSDateUtils {


    private static final long DAY = 86400000;
    private static final long WEEK = 604800000;
    /**
     * 31 days (31 × 86400000). YEAR is 365 days, with no leap day.
     */
    private static final long MONTH = 2678400000L;
    private static final long YEAR = 31536000000L;
    private static final long HOUR = 3600000;
    private static final long MINUTE = 60000;

    /** * 星期顺序，注意：星期日是第一天！ */
    private static final String[] dayInWeek = new String[]{ "星期日",
            "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    private static SimpleDateFormat mHourFmt = new SimpleDateFormat("HH:mm",
            Locale.getDefault());
    private static SimpleDateFormat mDateFmt = new SimpleDateFormat("MM月dd日",
            Locale.getDefault());
    private static SimpleDateFormat mDateYM = new SimpleDateFormat(
            "yyyy年MM月", Locale.getDefault());
    private static SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());
    private static SimpleDateFormat mDateMD = new SimpleDateFormat(
            "MM-dd HH:mm", Locale.getDefault());

    private static SimpleDateFormat mYearDayFmt = new SimpleDateFormat(
            "yyyy年MM月dd日", Locale.getDefault());
    private static SimpleDateFormat mFmt = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm", Locale.getDefault());

    //格式化时间 只有小时 分钟
    private static SimpleDateFormat mHourFmtWithoutMinute = new SimpleDateFormat("HH:mm", Locale.getDefault());
    //格式化时间 月 天 （.更新时间）
    private static SimpleDateFormat mMonthDayHMS = new SimpleDateFormat("MM-dd 00:00:00", Locale.getDefault());

    /**
     * 描述：根据时间格式将毫秒值转成字符串.
     *
     * @param milliSeconds the milli seconds
     * @param pattern      the pattern
     * @return String
     */
    public final static String formateDate(long milliSeconds, String pattern) {
        // A new formatter per call, so this one shares no state between threads; it uses the
        // default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date(milliSeconds);
        return format.format(date);
    }

    public static boolean isCurrentMinute(Calendar tc) {
        // Both calendars use the default time zone, and the locale does not change the field
        // values compared. The match is to the minute, so seconds are ignored.
        Calendar c = Calendar.getInstance(Locale.CHINESE);

        int year1 = c.get(Calendar.YEAR);
        int month1 = c.get(Calendar.MONTH);
        int day1 = c.get(Calendar.DATE);
        int hour1 = c.get(Calendar.HOUR_OF_DAY);
        int min1 = c.get(Calendar.MINUTE);

        int year2 = tc.get(Calendar.YEAR);
        int month2 = tc.get(Calendar.MONTH);
        int day2 = tc.get(Calendar.DATE);
        int hour2 = tc.get(Calendar.HOUR_OF_DAY);
        int min2 = tc.get(Calendar.MINUTE);
        if (year1 == year2 && month1 == month2 && day1 == day2
                && hour1 == hour2 && min1 == min2)
            return true;
        else
            return false;
    }

    /**
     * 描述：根据毫秒值返回星期几(星期日~星期六).
     *
     * @param milliSeconds the milli seconds
     * @return String
     */
    public final static String formatWeek(long milliSeconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(milliSeconds));
        int day_in_week = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 indexes dayInWeek; Sunday
        // gives index 0, 星期日.
        return dayInWeek[day_in_week - 1];
    }

    public static String getTimeStringNew(long time, long currentDate,
                                          boolean isDay_Week_Time) {
        // Values of 1000000000000 or more are taken as milliseconds and cut to seconds, so
        // 1700000000123 becomes 1700000000 and the 123 ms are lost.
        if (time >= 1000000000000L) {
            time = time / 1000;
        }
        if (currentDate >= 1000000000000L) {
            currentDate = currentDate / 1000;
        }
        Calendar tc = Calendar.getInstance();
        tc.setTime(new Date(currentDate * 1000));
        Date d = new Date(time * 1000);
        Calendar t = Calendar.getInstance();
        t.setTime(d);
        StringBuffer sb = new StringBuffer();
        // A currentDate of 0 or less skips all three relative labels and always uses the date
        // form. The order matters only for clarity, since today, tomorrow and yesterday cannot
        // match at once.
        if (currentDate > 0 && isToday(tc, t)) {
            sb.append("今天 ");
            sb.append(mHourFmt.format(d));
        } else if (currentDate > 0 && isNextDay(tc, t)) {
            sb.append("明天 ");
            sb.append(mHourFmt.format(d));
        } else if (currentDate > 0 && isLastDay(tc, t)) {
            sb.append("昨天 ");
            sb.append(mHourFmt.format(d));
        } else {
            // Falls back to a month-day label with no year, such as "03月15日 星期五 14:30" when
            // isDay_Week_Time is true.
            sb.append(mDateFmt.format(d)).append(" ");
            if (isDay_Week_Time) {
                try {
                    sb.append(dayInWeek[t.get(Calendar.DAY_OF_WEEK) - 1]);
                } catch (Exception e) {

                }
                sb.append(" ");
            }

            sb.append(mHourFmt.format(d));
        }
        return sb.toString();
    }

    public static String showMessageTime(long time) {
        // Only a ten-digit value is taken as seconds, so 1700000000 becomes 1700000000000 ms.
        // Shorter second counts are read as milliseconds.
        if (("" + time).length() == 10) {
            time = time * 1000;
        }
        long lastSendTime = time;
        long currentTime = System.currentTimeMillis();
        int yearCurrent, monthCurrent, dayCurrent;
        Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(new Date(currentTime));
        yearCurrent = cal.get(Calendar.YEAR);
        monthCurrent = cal.get(Calendar.MONTH);
        dayCurrent = cal.get(Calendar.DAY_OF_MONTH);
        int yearGet, monthGet, dayGet;
        cal = java.util.Calendar.getInstance();
        cal.setTime(new Date(lastSendTime));
        yearGet = cal.get(Calendar.YEAR);
        monthGet = cal.get(Calendar.MONTH);
        dayGet = cal.get(Calendar.DAY_OF_MONTH);

        String date = null;
        // Calendar fields are compared, not elapsed time: the same day gives "今天" plus the time,
        // another day in the same year gives month, day and time, and another year gives the full
        // date without the time.
        if (yearCurrent == yearGet) {
            if (monthCurrent == monthGet) {
                if (dayCurrent == dayGet) {
                    date = formateDate(lastSendTime, "今天HH:mm");
                } else
                    date = formateDate(lastSendTime, "MM月dd日 HH:mm");
            } else
                date = formateDate(lastSendTime, "MM月dd日 HH:mm");
        } else
            date = formateDate(lastSendTime, "yyyy年MM月dd日");
        return date;
    }

    private static boolean isLastDay(Calendar tc, Calendar t) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(tc.getTime());
        // Steps back one day despite the variable name. Calendar.add rolls over month and year, so
        // 1 March gives the last day of February.
        nextDay.add(Calendar.DAY_OF_MONTH, -1);
        if (nextDay.get(Calendar.DAY_OF_MONTH) == t.get(Calendar.DAY_OF_MONTH)
                && nextDay.get(Calendar.MONTH) == t.get(Calendar.MONTH)
                && nextDay.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isToday(Calendar tc, Calendar t) {
        // Each calendar uses its own time zone, so both need the same zone for the comparison to
        // mean the same local day.
        if (tc.get(Calendar.DAY_OF_MONTH) == t.get(Calendar.DAY_OF_MONTH)
                && tc.get(Calendar.MONTH) == t.get(Calendar.MONTH)
                && tc.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isNextDay(Calendar tc, Calendar t) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(tc.getTime());
        // Adding through Calendar handles rollover, so 31 December yields 1 January of the next
        // year.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        if (nextDay.get(Calendar.DAY_OF_MONTH) == t.get(Calendar.DAY_OF_MONTH)
                && nextDay.get(Calendar.MONTH) == t.get(Calendar.MONTH)
                && nextDay.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据秒数返回播放器显示的时间格式
     *
     * @return 03:22
     */
    public static String formatProgressTime(double time) {
        DecimalFormat df = new DecimalFormat("00");
        // The fraction is truncated, so 202.7 becomes 202, giving 3 minutes and 22 seconds,
        // "03:22". Minutes are not capped at 59: 3725 seconds gives "62:05".
        int timeInt = (int) time;
        String timeDuration = "";
        timeDuration += df.format(timeInt / 60) + ":";
        timeDuration += df.format(timeInt % 60);
        return timeDuration;
    }


}
