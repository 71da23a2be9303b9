/*
 * Records a clip with JCameraView on Robolectric's camera and recorder shadows into the directory
 * given by the registered service_short_video. It first checks that a record click without
 * RECORD_AUDIO only reports the permission error. Both listeners append to one events list, so its
 * order and size show exactly which callbacks ran.
 */
package com.cyvorio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.cyvorio.shortvideo.JCameraView;
import com.cyvorio.shortvideo.ShortVideoService;
import com.cyvorio.shortvideo.listener.ErrorListener;
import com.cyvorio.shortvideo.listener.JCameraListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * B5: JCameraView 经相机 (宿主的 Camera/MediaRecorder 影子) 录一段视频到 "service_short_video" 的缓存目录,
 * 录制中提示语显示时长, 结束回调路径与时长; 没有录音权限时报权限错误
 */
@RunWith(RobolectricTestRunner.class)
public class B5CameraRecordTest {

    @Test
    public void b5_recordClipIntoShortVideoCache() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoService service = (ShortVideoService) activity.getApplication().getSystemService("service_short_video");
        // The service's cache directory must already exist, and it is then used as the save path.
        String dir = service.configVideoCaheDir();
        assertTrue(new File(dir).isDirectory());

        JCameraView camera = new JCameraView(activity);
        activity.setContentView(camera);
        camera.setSaveVideoPath(dir);
        camera.setTip("00:00");
        camera.setMediaQuality(2 * 1000 * 1000);
        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener pass the duration back to the test.
        final long[] result = new long[1];
        camera.setErrorLisenter(new ErrorListener() {
            public void onError() { events.add("error"); }
            public void AudioPermissionError() { events.add("no audio permission"); }
        });
        camera.setJCameraLisenter(new JCameraListener() {
            public void captureSuccess(Bitmap bitmap) { events.add("picture"); }
            public void recordSuccess(String url, Bitmap firstFrame, long duration, long size) {
                events.add(new File(url).getParent());
                result[0] = duration;
            }
        });
        camera.onResume();
        // 子控件: 预览, 提示语, 录制按钮, 左右按钮
        TextView tip = (TextView) camera.getChildAt(1);
        // Without RECORD_AUDIO the record button only calls AudioPermissionError.
        camera.getChildAt(2).performClick();
        assertEquals("no audio permission", events.get(0));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        camera.getChildAt(2).performClick();
        // 2100 ms of looper time advances the recording timer, so the tip reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", tip.getText().toString());
        // The second click stops recording, and recordSuccess gives a file in dir with a duration
        // of at least 2000 ms.
        camera.getChildAt(2).performClick();
        assertEquals(dir, events.get(1));
        assertTrue(result[0] >= 2000);
        // Exactly two events were recorded: the permission error and the recording, with no
        // picture and no generic error.
        assertEquals(2, events.size());
        camera.onPause();
    }
}
