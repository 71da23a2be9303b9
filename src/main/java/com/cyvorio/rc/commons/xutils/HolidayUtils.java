/*
 * Date helpers for a holiday homework calendar, all in the device's default time zone and locale.
 * They check whether an epoch-millisecond time has passed, turn a time into a Chinese weekday
 * character or a day-of-month string, and test whether a time falls on today. The state codes name
 * the homework status of a past, today or later day.
 */
package com.cyvorio.rc.commons.xutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HolidayUtils {

    /**
     * Equals 86400, that is 24 × 60 × 60.
     */
    public final static long DAY_MILLISECOND = 24 * 60 * 60;

    public static int position = -1;

    /**
     * Codes run from 0 to 6: first the past states, then the later states, then today.
     */
    public final static int PAST_NO_HOMEWORK = 0;//过去式没有作业
    public final static int PAST_WITH_HOMEWORK_UNDONE = 1;//过去式有作业没做
    public final static int PAST_WITH_HOMEWORK_DONE = 2;//过去式有作业做了
    public final static int LATER_NO_HOMEWORK = 3;//将来时没有作业
    public final static int LATER_WITH_HOMEWORK = 4;//将来时有作业
    public final static int TODAY_WITH_HOMEWORK_CANT_DO = 5;//今天有作业不能做
    public final static int TODAY_WITH_HOMEWORK_UNDONE = 6;//今天有作业没做



    /**
     * 判断是否已发布
     */
    public static boolean isPublished(long sendTime) {
        long current = System.currentTimeMillis();
        // A time equal to the current millisecond counts as published.
        if (sendTime <= current) {
            return true;
        } else {
            return false;
        }
    }

    public static String getDayofWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        String dayNames = "";
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday. For example, time 0 in
        // UTC is a Thursday, so it gives 5 and returns "四".
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayNames = "日";
                break;
            case 2:
                dayNames = "一";
                break;
            case 3:
                dayNames = "二";
                break;
            case 4:
                dayNames = "三";
                break;
            case 5:
                dayNames = "四";
                break;
            case 6:
                dayNames = "五";
                break;
            case 7:
                dayNames = "六";
                break;
        }
        return dayNames;
    }

    public static String getDayofMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        // No zero padding, so the 5th of a month gives "5".
        return calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    public static boolean isToday(long time) {
        return isThisTime(time, "yyyy-MM-dd");
    }

    private static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        // Both times are formatted with the same pattern and the strings compared, so the pattern
        // sets the precision: "yyyy-MM-dd" means the same calendar day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);// 参数时间
        String now = sdf.format(new Date());// 当前时间
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

}
