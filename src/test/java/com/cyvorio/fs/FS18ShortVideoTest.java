/*
 * Grants camera and audio permissions and shows the camera recorder page. It clicks the third
 * child of the camera view twice and expects the completion listener to receive a path ending in
 * .mp4.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.cyvorio.fs.video.FSCameraRecordListener;
import com.cyvorio.fs.video.FSCameraRecorderFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

/** FS18 拍短视频: 录制页点两下录制键, 把视频交给监听并关闭 */
public class FS18ShortVideoTest extends FSTestBase {

    @Test
    public void recordClip() {
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FSCameraRecorderFragment page = BaseUIFragment.newFragment(mActivity, FSCameraRecorderFragment.class);
        final String[] path = new String[1];
        page.setCameraRecordListener(new FSCameraRecordListener() {
            @Override
            public void onRecordComplete(String videoPath, String videoFirstImgPath, long recordTime, long size) {
                path[0] = videoPath;
            }

            @Override
            public void onError() {
            }
        });
        mHome.showFragment(page);
        idle();
        ViewGroup camera = find(page, R.id.jcameraview);
        // Child index 2 is taken as the record control; it is clicked twice, once before and once
        // after.
        camera.getChildAt(2).performClick();
        camera.getChildAt(2).performClick();
        idle();
        // Only the file extension of the reported path is checked; the listener's other values are
        // ignored.
        assertTrue(path[0] != null && path[0].endsWith(".mp4"));
    }
}
