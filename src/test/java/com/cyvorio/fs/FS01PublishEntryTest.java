/*
 * Checks that the publish entry sheet, opened through its scene id, is an
 * FSCreateNoticeEntryDialog, and that clicking its notice row puts FSCreateNoticeFragment on top
 * of the activity.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.teacher.publish.FSCreateNoticeEntryDialog;
import com.cyvorio.fs.teacher.publish.FSCreateNoticeFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

/** FS1 发布入口: 入口页显示今天, 点"发通知"打开发通知页 */
public class FS01PublishEntryTest extends FSTestBase {

    @Test
    public void entrySheetOpensNotice() {
        BaseUIFragment entry = open(SceneIds.FSCreateNoticeEntryDialog, null);
        assertTrue(entry instanceof FSCreateNoticeEntryDialog);
        find(entry, R.id.ll_notice).performClick();
        // The top fragment is only checked after idle() has run.
        idle();
        assertTrue(mActivity.getTopFragment() instanceof FSCreateNoticeFragment);
    }
}
