/*
 * Checks the download table and the download manager, using a local mock HTTP server. The first
 * test saves one item twice and expects a single row that holds the later status; after removal no
 * row is left. The second test registers a task listener and starts a download. It waits on a
 * latch that onComplete releases, then checks the completion reason, the task status, the last
 * progress value, the file contents and the status in the stored row.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.db.DownloadTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** F6: tables from DataBaseManager keep rows; DownloadManager downloads a task to a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class DataDownloadTest {

    @Test
    public void f6_tableKeepsRows() {
        DownloadTable table = DataBaseManager.getDataBaseManager().getTable(DownloadTable.class);
        DownloadItem item = new DownloadItem();
        item.mTaskId = "t1";
        item.mSrcPath = "a";
        table.saveDownload(item);
        item.mStatus = 6;
        // A second save with the same task id must update the row, not add one, so one row remains
        // and it holds status 6.
        table.saveDownload(item);
        String[] args = {"t1"};
        // The queries take a SQL selection with ? placeholders that are filled from args.
        assertEquals(1, table.queryByCase("TASK_ID = ?", args, null).size());
        assertEquals(6, table.querySingleByCase("TASK_ID = ?", args, null).mStatus);
        table.removeDownload("t1");
        // After removal, the single-row query returns null rather than a row.
        assertNull(table.querySingleByCase("TASK_ID = ?", args, null));
    }

    @Test
    public void f6_downloadTaskToFile() throws Exception {
        MockWebServer server = new MockWebServer();
        // One response is queued, for the single request the download is expected to make.
        server.enqueue(new MockResponse().setBody("hello download"));
        server.start();
        String url = server.url("/file.mp3").toString();
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.mp3");
        // The callbacks may come from another thread, so the latch released in onComplete lets the
        // test wait with a 10-second limit. The arrays carry values out of the callbacks.
        final CountDownLatch done = new CountDownLatch(1);
        final int[] reason = {-1};
        final long[] progress = new long[1];
        DownloadManager manager = DownloadManager.getDownloadManager();
        manager.addTaskListener(new Task.TaskListener() {
            @Override
            public void onReady(Task task) {
            }

            @Override
            public void onStart(Task task, long startPos, long totalLen) {
            }

            @Override
            public void onProgress(Task task, long currentPos, long totalLen) {
                progress[0] = currentPos;
            }

            @Override
            public void onComplete(Task task, int r) {
                reason[0] = r;
                done.countDown();
            }
        });
        // The manager derives the task id from the URL, and the same id keys the table row checked
        // at the end.
        String id = manager.buildTaskId(url);
        Task task = manager.downloadUrl(id, "test", url, dest.getPath());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        server.shutdown();
        assertEquals(0, reason[0]);
        assertEquals(6, task.getStatus());
        // "hello download" is 14 bytes, so the last progress call must report position 14.
        assertEquals(14, progress[0]);
        assertEquals("hello download", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        assertEquals(6, DataBaseManager.getDataBaseManager().getTable(DownloadTable.class)
                .querySingleByCase("TASK_ID = ?", new String[]{id}, null).mStatus);
    }
}
