/*
 * Runs two checks in one test. First, the recorder is started, the main looper is advanced two
 * seconds and the recorder is stopped, then the returned length and the path passed to onStop are
 * compared. Second, the record dialog is opened on an existing audio URL, and its delete button is
 * expected to call onDeleteAudio and hide itself.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.fs.dialog.FSRecordMp3Dialog;
import com.cyvorio.fs.xutils.FSAudioMp3RecordUtil;
import com.cyvorio.fs.xutils.FSFrameDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * FS16 语音: 录音工具录两秒后停止, 返回时长与文件路径; 录音框打开已有语音时可播放与删除.
 * (录音框的"开始录音"先用 AudioRecord 探测权限, Robolectric 给出的最小缓冲区不合帧长, 故录音段直接走录音工具)
 */
public class FS16RecordMp3Test extends FSTestBase {

    @Test
    public void recordAndReplaceNote() {
        // A one-slot array lets the anonymous listener hand back the stop path.
        final String[] stopped = new String[1];
        FSAudioMp3RecordUtil recorder = new FSAudioMp3RecordUtil();
        recorder.setOnAudioStatusUpdateListener(new FSAudioMp3RecordUtil.OnAudioStatusUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUpdate(double db, long time) {
            }

            @Override
            public void onStop(String path) {
                stopped[0] = path;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record/tempRecord.mp3");
        try {
            // Exceptions from startRecord are rethrown as a test failure.
            recorder.startRecord(file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The stopRecord length check relies on advancing the main looper's clock by two seconds;
        // 2000 is in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(recorder.stopRecord() >= 2000);
        assertEquals(file.getAbsolutePath(), stopped[0]);

        final boolean[] deleted = {false};
        FSRecordMp3Dialog dialog = (FSRecordMp3Dialog) FSFrameDialog.createBottomDialog(mActivity, FSRecordMp3Dialog.class, 0, null);
        Bundle args = new Bundle();
        args.putString("audioUrl", "http://audio.example/note.mp3");
        // Passing an audio URL and length opens the dialog in playback mode, which the
        // start-playing tip checked below depends on.
        args.putLong("audioLength", 3000);
        dialog.setArguments(args);
        dialog.setmRecordListener(new FSRecordMp3Dialog.RecordListener() {
            @Override
            public void onRecordComplete(String path, String length, long time) {
            }

            @Override
            public void onDeleteAudio() {
                deleted[0] = true;
            }
        });
        dialog.show(mHome);
        idle();
        assertEquals("开始播放", ((TextView) dialog.getView().findViewById(R.id.tv_record_control_tips)).getText().toString());
        dialog.getView().findViewById(R.id.ll_record_delete).performClick();
        assertTrue(deleted[0]);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ll_record_delete).getVisibility());
    }
}
