/*
 * Shows the date picker, the deadline picker and the single-item picker in turn. Done is clicked
 * on each without changing the selection, and the value each hands to its listener is checked.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.fs.dialog.FSDateEndPickerDialog;
import com.cyvorio.fs.dialog.FSDatePickerDialog;
import com.cyvorio.fs.dialog.FSSinglePickerDialog;

import org.junit.Test;

import java.util.Calendar;

/** FS21 时间/截止时间/单项选择器: 点完成把所选值交给监听 */
public class FS21PickersTest extends FSTestBase {

    @Test
    public void pickersReportSelection() {
        final Calendar[] begin = new Calendar[1];
        // Each picker's result is caught in a one-slot array written by its listener lambda.
        FSDatePickerDialog date = FSDatePickerDialog.create(mActivity);
        date.setDatePickerListener(calendar -> begin[0] = calendar);
        // 开始时间取一小时后: 整 5 分钟时 initSelectTime 选中的就是当前分钟, 点完成时已过时
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        date.setStartCalendar(start);
        date.show(mHome);
        idle();
        date.getView().findViewById(R.id.tv_done).performClick();
        // Allows one minute of slack, since the picker's default selection is compared against the
        // current time.
        assertTrue(begin[0].getTimeInMillis() >= System.currentTimeMillis() - 60000);

        final Calendar[] end = new Calendar[1];
        FSDateEndPickerDialog endPicker = FSDateEndPickerDialog.create(mActivity);
        // The publish time is set to now, so the deadline default is worked out from the current
        // clock.
        endPicker.setPubCalendar(Calendar.getInstance());
        endPicker.setDatePickerListener((calendar, text) -> end[0] = calendar);
        endPicker.show(mHome);
        idle();
        endPicker.getView().findViewById(R.id.tv_done).performClick();
        // 22 点后默认选中明天 22:00, 同样交给监听
        assertEquals(22, end[0].get(Calendar.HOUR_OF_DAY));

        final String[] picked = new String[1];
        FSSinglePickerDialog single = FSSinglePickerDialog.create(mActivity);
        single.setPickerListener((index, content) -> picked[0] = content);
        // With no wheel movement, done reports the first entry, so 2 is expected.
        single.setContentData("选择数量", new String[]{"2", "3"});
        single.show(mHome);
        idle();
        single.getView().findViewById(R.id.tv_done).performClick();
        assertEquals("2", picked[0]);
    }
}
