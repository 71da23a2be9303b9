/*
 * Writes a 2048-byte dummy clip and compresses it with FSVideoUtils into a compress subfolder. It
 * waits on a latch for the save listener, then checks the reported path and that the target is not
 * empty.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.fs.xutils.FSVideoUtils;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** FS19 压缩视频: 压缩到目标文件并回调新路径 */
public class FS19CompressVideoTest extends FSTestBase {

    @Test
    public void compressToTarget() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(src);
        // The source holds only zero bytes, not real video content.
        out.write(new byte[2048]);
        out.close();
        final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "compress/clip.mp4");
        final String[] result = new String[1];
        // Counted down on both success and failure, so a failure ends the wait early and shows up
        // as a null path.
        final CountDownLatch done = new CountDownLatch(1);
        FSVideoUtils.compressVideo(RuntimeEnvironment.getApplication(), src.getAbsolutePath(), target.getAbsolutePath(), new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String path) {
                result[0] = path;
                done.countDown();
            }

            @Override
            public void onSaveVideoFailed(int code) {
                done.countDown();
            }

            @Override
            public void onSaveVideoCanceled() {
            }

            @Override
            public void onProgressUpdate(float percent) {
            }
        });
        // Fails if neither callback arrives within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(target.getAbsolutePath(), result[0]);
        assertTrue(target.length() > 0);
    }
}
