/*
 * Opens the multi submit page for notice n1 and types four characters. It checks the
 * remaining-count label, the video entry, the title, and the text and empty picture array in the
 * widget's result JSON.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.widgets.FSMultiIputView;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

/** FS20 多模态输入: 字数余量、视频入口与结果JSON */
public class FS20MultiInputTest extends FSTestBase {

    @Test
    public void inputWidget() throws Exception {
        Bundle args = new Bundle();
        args.putString("noticeId", "n1");
        BaseUIFragment page = open(SceneIds.FSMultiSubmitFragment, args);
        ((EditText) find(page, R.id.et_input_text)).setText("今天打卡");
        // Four typed characters leave 496, so the limit counted here is 500.
        assertEquals("496", ((TextView) find(page, R.id.tv_surplus_count)).getText().toString());
        assertEquals(View.VISIBLE, find(page, R.id.ll_video).getVisibility());
        assertEquals("参与今日打卡", ((TextView) find(page, R.id.tv_title)).getText().toString());
        FSMultiIputView input = find(page, R.id.multi_input);
        assertEquals("今天打卡", input.getResultJsonObj().getString("text"));
        // No pictures were added, so the pic array is present but empty.
        assertEquals(0, input.getResultJsonObj().getJSONArray("pic").length());
    }
}
