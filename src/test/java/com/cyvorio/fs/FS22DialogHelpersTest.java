/*
 * Runs a message dialog, a short toast and the dialog queue one after another in the host page
 * from the base class. The confirm click has to reach the listener with the confirm index, the
 * toast has to be recorded by Robolectric, and each poll of the queue is expected to run exactly
 * one offered entry.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.fs.dialog.base.FSDialogQueueService;
import com.cyvorio.fs.xutils.FSCommonDialog;
import com.cyvorio.fs.xutils.FSDialogUtils;
import com.cyvorio.fs.xutils.FSToastUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** FS22 弹框、提示与弹框队列 */
public class FS22DialogHelpersTest extends FSTestBase {

    @Test
    public void messageDialogToastAndQueue() {
        // One-element array so the lambda can write the clicked index; -1 remains if no click
        // arrives.
        final int[] clicked = {-1};
        FSCommonDialog dialog = FSDialogUtils.getMessageDialog(mActivity, "提示", "确定", "取消", "确认退出吗",
                (d, index) -> clicked[0] = index);
        dialog.show(mHome);
        // Flushing the main looper lets the show finish before the view is searched for the
        // confirm button.
        idle();
        dialog.getView().findViewById(R.id.dialog_common_confirm).performClick();
        assertEquals(FSDialogUtils.OnDialogListener.BUTTON_CONFIRM, clicked[0]);

        FSToastUtil.showShortToast(mActivity, "已保存");
        idle();
        assertTrue(ShadowToast.shownToastCount() > 0);

        FSDialogQueueService queue = (FSDialogQueueService) mActivity.getSystemService(FSDialogQueueService.SERVICE_NAME);
        final int[] shown = {0};
        queue.offer(() -> shown[0]++);
        queue.offer(() -> shown[0]++);
        assertEquals(2, queue.count());
        // After two offers, one poll is expected to run one entry: shown goes from 0 to 1 and
        // count from 2 to 1.
        queue.poll();
        assertEquals(1, shown[0]);
        assertEquals(1, queue.count());
    }
}
