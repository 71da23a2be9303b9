/*
 * Saves a notice draft by sending a back key to the page and checks that the draft file holds the
 * typed text. It then opens the page again and confirms the prompt so the text comes back.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.xutils.FSUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

/** FS5 草稿: 返回时保存, 再次进入确认后恢复内容 */
public class FS05DraftTest extends FSTestBase {

    @Test
    public void draftSavedAndRestored() {
        BaseUIFragment page = open(SceneIds.FSCreateNoticeFragment, FS02PublishNoticeTest.classArgs());
        ((EditText) find(page, R.id.et_input_text)).setText("草稿内容");
        // A back-key press is the path used here to trigger the save.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(FSUtils.readFromFile("3create").contains("草稿内容"));

        BaseUIFragment again = open(SceneIds.FSCreateNoticeFragment, FS02PublishNoticeTest.classArgs());
        // Content is restored only after the prompt's confirm button is clicked.
        mActivity.findViewById(R.id.dialog_common_confirm).performClick();
        idle();
        assertEquals("草稿内容", ((EditText) find(again, R.id.et_input_text)).getText().toString());
    }
}
