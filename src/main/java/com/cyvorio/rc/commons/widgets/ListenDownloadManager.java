/*
 * Queues audio downloads with the shared download manager, records each new item in
 * ListenDownloadTable, and checks that table against the manager's tasks whenever a list is read.
 * The first call to either start method creates one task listener and registers it with the
 * manager. That listener forwards every task event to the DownStutsListener stored in mListeners
 * under the same task id, and drops that entry when the task completes. A completion with status 6
 * increments newDownloadCount and sends a completion message through the action service. clearAll
 * removes the tasks, their files and their table rows together.
 */
package com.cyvorio.rc.commons.widgets;

import android.os.Handler;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;
import com.cyvorio.rc.commons.database.tables.ListenDownloadTable;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ListenDownloadManager {

    /**
     * The one listener shared by both start methods, created and registered only while it is still
     * null. Whichever start method runs first decides its failure handling: startBgDownload's
     * version only logs status 5, while startDownload's version also posts a toast.
     */
    private static Task.TaskListener listener;

    /**
     * Counts downloads finished with status 6; only addDownloadCount increments it and only
     * clearAll resets it.
     */
    public static AtomicInteger newDownloadCount = new AtomicInteger(0);

    /**
     * Category string passed to downloadUrl for every audio task queued here.
     */
    public final static String BUKE_LISTEN_DOWLOAD = "buke.listen.download";

    /**
     * Message name broadcast through the action service with a null payload each time a task
     * finishes with status 6.
     */
    public final static String BUKE_LISTEN_DOWLOAD_COMPLETE = "buke.listen.download.complete";
    /**
     * 批量下载音频
     */
    public static void startBatchDownload(List<ListenDownloadItem> list) {

        // The network check only shows a toast; every item is still queued below.
        boolean bNetWorkAvailable = NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext());
        if (!bNetWorkAvailable) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "网络不可用，请检查后重试！");
        }

        // Each item goes through startBgDownload, which logs instead of showing toasts, so a batch
        // produces no per-item messages.
        for (int i = 0; i < list.size(); i++) {
            startBgDownload(list.get(i));
        }
        // The manager's start() is called once, after the whole batch has been submitted.
        DownloadManager.getDownloadManager().start();
    }

    /**
     * Queues one item the same way startDownload does, but it reports only to the log and does not
     * call start() itself. An exception for one item is logged and swallowed, so the batch loop
     * goes on to the next item.
     */
    private static void startBgDownload(ListenDownloadItem item) {
        try {
            if (listener == null) {
                listener = new Task.TaskListener() {
                    @Override
                    public void onReady(Task task) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onReady(task);
                        }
                    }

                    @Override
                    public void onStart(Task task, long startPos, long endPos) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onStart(task, startPos, endPos);
                        }
                    }

                    @Override
                    public void onProgress(Task task, long currentPos, long totalLength) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onProgress(task, currentPos, totalLength);
                        }
                    }

                    @Override
                    public void onComplete(Task task, int errNo) {
                        // 6: download finished
                        if (task.getStatus() == 6) {
                            addDownloadCount();
                        }

                        // 5: download failed
                        if (task.getStatus() == 5) {
                            LogUtil.d("download", "下载失败，请检查是否断网或内存不足");
                        }

                        LogUtil.d("download", "complete");

                        // The per-task listener gets onComplete and is then removed, so it sees at
                        // most one completion; a caller must register again to follow a restarted
                        // task.
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onComplete(task, errNo);
                            mListeners.remove(task.getTaskId());
                        }
                    }
                };
                DownloadManager.getDownloadManager().addTaskListener(listener);
            }

            // The local path comes only from the task id, so the same item always maps to the same
            // file in the audio cache directory.
            String taskId = item.getTaskId();
            item.localPath = getVideoPath(taskId);
            Task task = DownloadManager.getDownloadManager().getTaskById(taskId);
            // Only a task the manager does not know yet gets a new table row; an existing task is
            // resubmitted without a second row.
            if (task == null) {
                DownloadManager.getDownloadManager().downloadUrl(taskId,
                        BUKE_LISTEN_DOWLOAD, item.audioUrl, item.localPath);
                DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class).addDownload(item);
                LogUtil.d("download", "开始下载");
            } else {
                // A task with status 5 is resubmitted without a message, and any other existing
                // task logs the "already downloaded" text first.
                if (task.getStatus() != 5) {
                    LogUtil.d("download", "已下载到我的听世界");
                }
                DownloadManager.getDownloadManager().downloadUrl(taskId,
                        BUKE_LISTEN_DOWLOAD, item.audioUrl, item.localPath);
            }
        } catch (Exception e) {
            LogUtil.e("ListenDownloadManager", "ListenDownloadManager", e);
        }
    }

    /**
     * 下载音频
     */
    public static void startDownload(ListenDownloadItem item) {

        // As in the batch method, a missing network only produces a toast and the download is
        // still submitted.
        boolean bNetWorkAvailable = NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext());
        if (!bNetWorkAvailable) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "网络不可用，请检查后重试！");
        }

        try {
            if (listener == null) {
                listener = new Task.TaskListener() {
                    @Override
                    public void onReady(Task task) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onReady(task);
                        }
                    }

                    @Override
                    public void onStart(Task task, long startPos, long endPos) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onStart(task, startPos, endPos);
                        }
                    }

                    @Override
                    public void onProgress(Task task, long currentPos, long totalLength) {
                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onProgress(task, currentPos, totalLength);
                        }
                    }

                    @Override
                    public void onComplete(Task task, int errNo) {
                        if (task.getStatus() == 6) {
                            addDownloadCount();
                        }

                        if (task.getStatus() == 5) {
                            // The failure toast is posted to a Handler on the main looper, so it
                            // is shown from the UI thread whichever thread delivers onComplete.
                            Handler uiHanlder = new Handler(BaseApp.getAppContext().getMainLooper());
                            uiHanlder.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(BaseApp.getAppContext(), "下载失败，请检查是否断网或内存不足");
                                }
                            });
                        }

                        LogUtil.d("download", "complete");

                        if (mListeners.containsKey(task.getTaskId())) {
                            mListeners.get(task.getTaskId()).onComplete(task, errNo);
                            mListeners.remove(task.getTaskId());
                        }
                    }
                };
                DownloadManager.getDownloadManager().addTaskListener(listener);
            }

            String taskId = item.getTaskId();
            item.localPath = getVideoPath(taskId);
            // The same new-versus-existing split as startBgDownload, but with toasts; this method
            // does not call the manager's start().
            Task task = DownloadManager.getDownloadManager().getTaskById(taskId);
            if (task == null) {
                DownloadManager.getDownloadManager().downloadUrl(taskId,
                        BUKE_LISTEN_DOWLOAD, item.audioUrl, item.localPath);
                DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class).addDownload(item);
                ToastUtils.showShortToast(BaseApp.getAppContext(), "开始下载");
            } else {
                if (task.getStatus() != 5) {
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "已下载到我的听世界");
                }
                DownloadManager.getDownloadManager().downloadUrl(taskId,
                        BUKE_LISTEN_DOWLOAD, item.audioUrl, item.localPath);
            }
        } catch (Exception e) {
            LogUtil.e("ListenDownloadManager", "ListenDownloadManager", e);
        }
    }

    /**
     * Loads every stored item and attaches its manager task. An item with no task is deleted from
     * the table and removed from the returned list, and items with status 3 are passed to
     * startDownload, which may show a toast for each one. After a removal, i-- makes sure the
     * element that shifts into index i is still checked. For example, with rows [A, B, C] and no
     * task for B, B's row is deleted, the list becomes [A, C] and C is checked next at index 1.
     */
    public static List<ListenDownloadItem> getDownloadList() {
        List<ListenDownloadItem> list = DataBaseManager.getDataBaseManager()
                .getTable(ListenDownloadTable.class).getList();
        for (int i = 0; i < list.size(); i++) {
            ListenDownloadItem item = list.get(i);
            item.task = DownloadManager.getDownloadManager().getTaskById(item.getTaskId());

            if (item.task == null) {
                DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class).delete(item.sectionId);
                list.remove(i);
                i--;
                continue;
            }

            // 3: paused, resume it
            if (item.task.getStatus() == 3) {
                startDownload(item);
            }
        }
        // start() runs after the loop even when nothing was resumed.
        DownloadManager.getDownloadManager().start();
        return list;
    }

    /**
     * Performs the same cleanup of items that have no task, then keeps only items whose task has
     * status 6.
     */
    public static List<ListenDownloadItem> getCompleteList() {
        List<ListenDownloadItem> list = DataBaseManager.getDataBaseManager()
                .getTable(ListenDownloadTable.class).getList();
        for (int i = 0; i < list.size(); i++) {
            ListenDownloadItem item = list.get(i);
            item.task = DownloadManager.getDownloadManager().getTaskById(item.getTaskId());

            if (item.task == null) {
                DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class).delete(item.sectionId);
                list.remove(i);
                i--;
                continue;
            }

            // Unfinished items are only left out of the result; their table rows stay in place.
            if (item.task.getStatus() != 6) {
                list.remove(i);
                i--;
                continue;
            }
        }
        return list;
    }

    /**
     * Builds one Section from each finished item, copying course, section, audio, status and image
     * fields. It returns an empty list when nothing is finished.
     */
    public static List<Section> getDownloadCompleteSection() {
        List<Section> result = new ArrayList<Section>();
        List<ListenDownloadItem> list = getCompleteList();
        for (ListenDownloadItem infoItem : list) {
            Section section = new Section(infoItem.courseId, infoItem.sectionId, infoItem.sectionNumber, infoItem.sectionName,
                    infoItem.audioUrl, infoItem.status, infoItem.imgUrl, infoItem.courseName);

            result.add(section);
        }

        return result;
    }

    /**
     * Called from the shared listener on each status-6 completion. The action service is looked up
     * by name on every call.
     */
    public static void addDownloadCount() {
        newDownloadCount.incrementAndGet();
        ActionService actionService = (ActionService) BaseApp.getAppContext().
                getSystemService("action_event_srv");
        actionService.sendMsg(BUKE_LISTEN_DOWLOAD_COMPLETE, null);
    }

    /**
     * Each item needs its task field set, as getDownloadList and getCompleteList set it. For each
     * item, the method invalidates the task, deletes its row in the framework's DownloadTable and
     * deletes its file. It then calls reloadTasks and, last of all, deletes each item's
     * ListenDownloadTable row. The counter is replaced by a new AtomicInteger starting at zero.
     */
    public static void clearAll(List<ListenDownloadItem> list) {
        newDownloadCount = new AtomicInteger(0);
        for (ListenDownloadItem item : list) {
            item.task.setInvalid();

            DataBaseManager.getDataBaseManager().getTable(DownloadTable.class)
                    .removeDownload(item.task.getTaskId());

            File file = new File(item.localPath);
            // If the file was never written, delete() just returns false; the return value is not
            // checked.
            file.delete();

        }

        DownloadManager.getDownloadManager().reloadTasks();
        ListenDownloadTable table = DataBaseManager.getDataBaseManager().getTable(ListenDownloadTable.class);
        for (ListenDownloadItem item : list) {
            table.delete(item.sectionId);
        }
    }

    /**
     * Example: task id "42" becomes the absolute path of a file named "42" inside
     * DirContext.getAudioCacheDir().
     */
    private static String getVideoPath(String taskId) {
        File audioFile = new File(DirContext.getAudioCacheDir(), taskId);
        return audioFile.getAbsolutePath();
    }

    /**
     * Returns the stored local path only when the section has a table row and its task exists with
     * status 6. In every other case it returns an empty string, never null.
     */
    public static String getLocalPathIfExit(String sectionId) {
        ListenDownloadItem item = DataBaseManager.getDataBaseManager()
                .getTable(ListenDownloadTable.class).getDownloadItem(sectionId);
        if (item == null) {
            return "";
        }
        Task task = DownloadManager.getDownloadManager().getTaskById(item.getTaskId());
        if (task == null) {
            return "";
        }
        if (task.getStatus() == 6) {
            return item.localPath;
        }
        return "";
    }

    /**
     * Per-task observer. getTaskId gives the key it is stored under in mListeners, and the four
     * callbacks receive the shared listener's events for that id only.
     */
    public interface DownStutsListener {
        String getTaskId();

        void onReady(Task task);

        void onStart(Task task, long startPos, long endPos);

        void onProgress(Task task, long currentPos, long totalLength);

        void onComplete(Task task, int errNo);
    }

    /**
     * Keyed by task id, so it holds at most one listener per task.
     */
    public static HashMap<String, DownStutsListener> mListeners = new HashMap<String, DownStutsListener>();

    public static void addDownloadStutsListener(DownStutsListener listener) {
        // If a listener is already stored for this task id, it stays and the new one is ignored.
        if (!mListeners.containsKey(listener.getTaskId())) {
            mListeners.put(listener.getTaskId(), listener);
        }
    }

    public static void removeDownloadStutsListener(DownStutsListener listener) {
        // Removal is by task id, so it removes whichever listener is stored for that id, not
        // necessarily the instance passed in.
        if (mListeners.containsKey(listener.getTaskId())) {
            mListeners.remove(listener.getTaskId());
        }
    }

    public static void clearDownloadStutsListener() {
        mListeners.clear();
    }


}
