/*
 * Scores recorded answers one at a time and reports each outcome to a listener. addRecord feeds a
 * queue drained by one Worker thread. For each record, doEvalute starts an audio upload on a
 * one-thread executor and a scoring request through the engine helper, then blocks until both have
 * reported. Both paths write into the shared mResultInfo and count down a shared two-count latch,
 * and each path calls doResult even after its retries run out. init must run before addRecord,
 * because mActivity is used to obtain the helper and to post scoring results to the UI thread.
 */
package cn.cyvorio.x5web.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvorio.x5web.bean.RecordInfo;
import cn.cyvorio.x5web.chivox.AIEngineHelper;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EvaluteServiceImpl implements EvaluteService {

    /**
     * Set only by init; doEvalute calls it with no null check, so init must come first.
     */
    private EvaluteListener mEvaluteListener;
    private Activity mActivity;
    private AIEngineHelper helper;
    /**
     * One thread, so uploads and their retries run in submission order and never overlap.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    /**
     * Collects the upload URL and score for the record in progress; it is written from the upload
     * callback and the UI thread, and is replaced after each delivery.
     */
    private RecordInfo mResultInfo = new RecordInfo();

    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    @Override
    public void addRecord(RecordInfo recordInfo) {
        // The helper is fetched with mActivity, so a null activity from a missing init call
        // reaches it here.
        helper = AIEngineHelper.getInstance(mActivity);
        // start re-checks the flag under the lock, so two calls racing here still start at most
        // one thread.
        if (!worker.isStarted()) {
            worker.start();
        }
        worker.enqueue(recordInfo);
    }

    @Override
    public void releaseAll() {

    }

    @Override
    public void init(EvaluteListener evaluteListener, Activity activity) {
        mEvaluteListener = evaluteListener;
        mActivity = activity;
    }

    /**
     * Called exactly once per record by the upload path and once by the scoring path; the second
     * call releases the await in doEvalute.
     */
    private void doResult() {
        latch.countDown();
    }

    /**
     * The count of two stands for one upload outcome plus one scoring outcome. A CountDownLatch
     * cannot be reset, so doEvalute creates a new one after each record.
     */
    private CountDownLatch latch = new CountDownLatch(2);

    /**
     * Runs on the Worker thread, so while it waits on the latch no other queued record is started.
     */
    private void doEvalute(RecordInfo recordInfo) {
        uploadQn(recordInfo);
        startRecordOut(getVoiceType(recordInfo), -1, recordInfo);
        try {
            latch.await();
            LogUtil.d("doResult1");
            // The listener is called on the Worker thread, not the UI thread.
            mEvaluteListener.onStopRecordCallBack(mResultInfo);
            // New objects must be in place before the next record is taken; otherwise that record
            // would start from an already-released latch and stale fields.
            mResultInfo = new RecordInfo();
            latch = new CountDownLatch(2);
            return;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The questionText is passed as the reference text, together with the recorded bytes and size;
     * every caller passes -1 for strt.
     */
    private void startRecordOut(VoxEvalService.VoxType type, int strt, final RecordInfo recordInfo) {
        Log.d("startRecord", recordInfo.questionText);
        helper.setSubject(2);
        helper.ChiVoxStartOutRecorder(recordInfo.questionText, "native",
                type, strt, new VoxEvalRecordListener() {

                    @Override
                    public void onStart() {
                        Log.d("chiVox", "start");
                    }

                    @Override
                    public void onResult(int errorcode, boolean isEnd,
                                         String serialnumber, final VoxResult result) {
                        // Results are handled on the UI thread, so the retry logic and the writes
                        // to mResultInfo run there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result or the error flag counts as a failure and is
                                // retried whatever the error code.
                                if (result == null || isEnd) {
                                    if (errorcode == 10031) {
                                        reStartRecord(recordInfo);
                                    } else {
                                        reStartRecord(recordInfo);
                                    }
                                } else {
                                    Log.d("overal", "" + result.overall);
                                    // questionId and times are copied here as well as in the
                                    // upload path, so either path alone is enough to fill them.
                                    mResultInfo.score = result.overall;
                                    mResultInfo.voxResult = result;
                                    mResultInfo.questionId = recordInfo.questionId;
                                    mResultInfo.times = recordInfo.times;
                                    doResult();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int err) {
                        Log.e("error chivox", "" + err);
                        // Engine errors use the same retry budget as failed results.
                        reStartRecord(recordInfo);
                    }

                }, recordInfo.bytes, recordInfo.size);
    }

    /**
     * A questionType of "91" picks word-level scoring; any other value, including null, picks
     * sentence-level scoring.
     */
    private VoxEvalService.VoxType getVoiceType(RecordInfo recordInfo) {
        if (TextUtils.equals(recordInfo.questionType, "91")) {
            return VoxEvalService.VoxType.en_word_child;
        }
        return VoxEvalService.VoxType.en_sent_child;
    }

    /**
     * Shared across records and reset only when it reaches zero, not after a success; a record
     * that needed two retries leaves one retry for the next record.
     */
    private int restartNum = 3;
    private void restart(RecordInfo recordInfo) {
        restartNum--;
        startRecordOut(getVoiceType(recordInfo), -1, recordInfo);
    }

    /**
     * Starting from 3, the counter goes 3→2→1→0 over three retries. On the fourth failure it is
     * reset to 3 and doResult is called with no score set, so at most four attempts are made.
     */
    private void reStartRecord(RecordInfo recordInfo) {
        if (restartNum > 0) {
            restart(recordInfo);
        } else {
            restartNum = 3;
            doResult();
        }
    }

    /**
     * Has the same shape as restartNum: up to three re-uploads, then the counter is reset and the
     * latch is counted down without an audioUrl.
     */
    private int uploadRetryNum = 3;
    private void uploadQn(final RecordInfo recordInfo) {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // The upload service is looked up by name from the app context and cast, so a
                // different registered type would throw here.
                QNUploadServiceImpl uploadService = (QNUploadServiceImpl) BaseApp
                        .getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
                uploadService.upload(new UploadTask(2,
                        recordInfo.path), new UploadListener() {
                    @Override
                    public void onUploadComplete(UploadTask task, String pUrl) {
                        Log.d("upload complete", pUrl);
                        // audioUrl is the only field that only this path sets.
                        mResultInfo.audioUrl = pUrl;
                        mResultInfo.questionId = recordInfo.questionId;
                        mResultInfo.times = recordInfo.times;
                        doResult();
                    }

                    @Override
                    public void onUploadProgress(UploadTask task, double percent) {

                    }

                    @Override
                    public void onUploadStarted(UploadTask task) {

                    }

                    @Override
                    public void onRetry(UploadTask task, int errorCode,
                                        String title, String msg) {

                    }

                    @Override
                    public void onUploadError(UploadTask task, int errorCode,
                                              String title, String msg) {
                        Log.d("upload error", "");
                        if (uploadRetryNum > 0) {
                            uploadRetryNum--;
                            // A retry re-queues a new task on the executor rather than looping
                            // inside this callback.
                            uploadQn(recordInfo);
                        } else {
                            uploadRetryNum = 3;
                            doResult();
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes records off the queue and blocks on each one until doEvalute finishes.
     */
    private class Worker implements Runnable {

        /**
         * The queue is unbounded, so put in enqueue blocks only if the thread is interrupted.
         */
        private BlockingQueue<RecordInfo> recordInfos = new LinkedBlockingQueue<>();
        private volatile boolean started;

        void enqueue(RecordInfo recordInfo) {
            try {
                recordInfos.put(recordInfo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean isStarted() {
            synchronized (this) {
                return started;
            }
        }

        void start() {
            synchronized (this) {
                if (started) {
                    return;
                }
                Thread thread = new Thread(this);
                thread.start();
                // The flag is set inside the same lock isStarted reads, so callers never see a
                // running thread reported as stopped.
                started = true;
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until addRecord supplies a record.
                    RecordInfo recordInfo = recordInfos.take();
                    if (recordInfo != null) {
                        doEvalute(recordInfo);
                    } else {
                        break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Clearing the flag lets the next addRecord start a fresh thread after an
                    // interrupt.
                    synchronized (this) {
                        started = false;
                    }
                    break;
                }
            }
        }
    }

    private final Worker worker = new Worker();
}
