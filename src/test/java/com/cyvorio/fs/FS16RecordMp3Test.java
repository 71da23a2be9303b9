package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.fs.dialog.FSRecordMp3Dialog;
import com.cyvorio.fs.xutils.FSFrameDialog;

import org.junit.Test;

import java.time.Duration;

/** FS16 录一段语音: 开始、两秒后结束, 出现重录与完成(上传)按钮 */
public class FS16RecordMp3Test extends FSTestBase {

    @Test
    public void recordNote() {
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FSRecordMp3Dialog dialog = (FSRecordMp3Dialog) FSFrameDialog.createBottomDialog(mActivity, FSRecordMp3Dialog.class, 0, null);
        dialog.show(mHome);
        idle();
        View control = dialog.getView().findViewById(R.id.iv_record_control);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        control.performClick();
        idle();
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ll_record_complete).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ll_record_again).getVisibility());
        assertEquals("播放", ((TextView) dialog.getView().findViewById(R.id.tv_record_control_tips)).getText().toString());
    }
}
