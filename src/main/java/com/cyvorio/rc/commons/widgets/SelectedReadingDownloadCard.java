/*
 * Shows a download card for book resources: it collects the URLs of books not yet on disk with
 * their byte sizes, downloads them one at a time through the shared download manager, and tells a
 * listener once none remain. setData fills a pending list and size map and, on Wi‑Fi, calls
 * initBookResourceData, which takes the head of the list; each completion with reason 0 credits
 * that book's size, drops it from both collections and moves on. Progress is credited bytes plus
 * the current task's bytes over the summed size. On a mobile network a dialog asks first; errors
 * and a declined dialog switch to a state whose continue button retries the current URL. Detaching
 * pauses the task and unregisters the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.CommonDialog;
import com.cyvorio.rc.commons.dialog.CommonDialogBuilderImp;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选阅读下载界面
 */
public class SelectedReadingDownloadCard extends LinearLayout implements View.OnClickListener{
    private DownloadManager mDownloadManager;
    public static final String SOURCE_TYPE = "selected_read_book_task";
    /**
     * Drives which views updateDownloadInfo shows; it starts at NOT_START, so the start button is
     * visible.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_START;
    private ReadingDownLoadBar mDownLoadBar;
    private TextView mTvDownLoadInfo;
    private TextView mTvContinue;
    private TextView mTvStart;

    private String mDownLoadTaskId;
    private Task mDownLoadTask;

    /**
     * Download order; the head is always the next URL to fetch.
     */
    private List<String> mUnDownloadResourceUrls = new ArrayList<>();
    /**
     * Byte size for each pending URL; it also stops the same URL being queued twice, and it is
     * kept in step with the list.
     */
    private Map<String,Integer> mUnDownloadResourceMap =  new HashMap<>();

    private BookResourceDataInitSuccessListener mInitListener;
    /**
     * URL of the book being fetched, or about to be, which completion and error handling use to
     * know which entry to drop or which partial file to delete.
     */
    private String mResourceUrl = "";
    private int mTotalSize = 0;
    /**
     * Bytes of books already finished, credited one whole book at a time.
     */
    private int mDownloadSize = 0;
    /**
     * Registered on the shared manager in downLoadStart; completion and progress are posted to the
     * UI thread before they touch views or the collections.
     */
    private Task.TaskListener mTaskListener = new Task.TaskListener() {
        @Override
        public void onReady(Task task) {

        }

        @Override
        public void onStart(Task task, long startPos, long totalLen) {

        }

        @Override
        public void onProgress(Task task, long totalReceivedLen, long totalLen) {
            // Bytes of books already finished plus this task's bytes. Example: 300 done, 50
            // received, total 1000 gives 35 percent. mTotalSize is zero when no size was given,
            // and then no progress is shown.
            if (mTotalSize <= 0) {
                return;
            }
            long p = totalReceivedLen + mDownloadSize;
            updateProgress((int) ((p * 100) / mTotalSize));
        }

        @Override
        public void onComplete(final Task task, final int reason) {
            LogUtil.d("onComplete", ""+reason);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reason 0 advances the queue; reasons 1 and 3 reset the task and show the
                    // error state; any other reason leaves the card unchanged.
                    switch (reason) {
                        case 0:
                            if(mUnDownloadResourceMap !=null) {
                                // The finished book's size is credited before it is removed, so
                                // later progress includes it.
                                mDownloadSize += mUnDownloadResourceMap.get(mResourceUrl);
                                mUnDownloadResourceMap.remove(mResourceUrl);
                            }
                            if(mUnDownloadResourceUrls !=null) {
                                mUnDownloadResourceUrls.remove(mResourceUrl);
                            }
                            LogUtil.d("onComplete","initBookResourceData "+reason);
                            // Starts the next URL, or reports success when the list is now empty.
                            initBookResourceData();
                            break;
                        case 1:
                        case 3:
                            dealDownloadError(task);
                            mDownloadStatus = DownloadStatus.DOWNLOAD_ERROR;
                            updateDownloadInfo();
                            break;
                    }
                }
            });
        }
    };

    public SelectedReadingDownloadCard(Context context) {
        this(context,null);
    }

    /**
     * Inflates the layout and shows the initial NOT_START state.
     */
    public SelectedReadingDownloadCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        updateDownloadInfo();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_selected_reading_download_card,this);
        mDownLoadBar = (ReadingDownLoadBar) findViewById(R.id.download_bar);
        mTvDownLoadInfo = (TextView) findViewById(R.id.tv_down_load_info);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);
        mTvContinue.setOnClickListener(this);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mTvStart.setOnClickListener(this);
    }



    /**
     * Queues a single book. An empty URL is ignored without storing the listener; a file already
     * on disk is reported as success at once. Otherwise the download starts only on Wi‑Fi, and on
     * a mobile network it waits for the dialog.
     */
    public void setData(String resourceUrl, int totalSize, BookResourceDataInitSuccessListener callbackListener){
        if(TextUtils.isEmpty(resourceUrl)){
            return;
        }
        mInitListener = callbackListener;
        mUnDownloadResourceUrls.clear();
        mUnDownloadResourceMap.clear();
        mTotalSize = 0;
        mDownloadSize = 0;
        if(isResourceExist(resourceUrl)){
            callbackInitListener(true);
        }else{
            mUnDownloadResourceMap.put(resourceUrl, totalSize);
            mUnDownloadResourceUrls.add(resourceUrl);

            mTotalSize = totalSize;
            mResourceUrl = resourceUrl;
            if(checkWifiNetwork()){
                initBookResourceData();
            }
        }

    }

    /**
     * Queues every book referenced by the given questions, and reports success at once when
     * nothing is left to fetch. For example, entries for A (500 bytes), A again, and B already on
     * disk give the list [A] and a total of 500.
     */
    public void setData(List<QuestionInfo> questionInfos, BookResourceDataInitSuccessListener callbackListener) {
        if(questionInfos ==null){
            LogUtil.d("SelectedReadingDownloadCard","null");
            return;
        }
        mUnDownloadResourceUrls.clear();
        mUnDownloadResourceMap.clear();
        mTotalSize = 0;
        mDownloadSize = 0;
        LogUtil.d("SelectedReadingDownloadCard",questionInfos.toString());
        for (QuestionInfo info : questionInfos){
            // Only questions of the accepted types with readingTag 3 carry a book; malformed JSON
            // is logged and that entry is skipped.
            if(!isNotReadType(info) && info.readingTag == 3){
                LogUtil.d("SelectedReadingDownloadCard","info.mQuestion "+info.mQuestion.toString());
                try {
                    JSONObject jsonObject = new JSONObject(info.mQuestion);
                    // optString yields an empty string when the key is absent, and downloadFromNet
                    // skips such an entry and moves to the next.
                    String resourceUrl = jsonObject.optString("downloadUrl");
                    if(!isResourceExist(resourceUrl) && !mUnDownloadResourceMap.containsKey(resourceUrl)){
                        int totalSize = jsonObject.optInt("bookSize");
                        mUnDownloadResourceUrls.add(resourceUrl);
                        mUnDownloadResourceMap.put(resourceUrl,totalSize);

                        mTotalSize = mTotalSize + totalSize;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("SelectedReadingDownloadCard",e.toString());
                }
            }
        }
        // The listener is stored only after the loop, so a null list leaves any earlier listener
        // in place.
        mInitListener = callbackListener;
        if(mUnDownloadResourceUrls.size() == 0){
            callbackInitListener(true);
        }else{
            mResourceUrl = mUnDownloadResourceUrls.get(0);
            if(checkWifiNetwork()){
                initBookResourceData();
            }
        }
    }

    /**
     * True when questionType is none of the three listed values, so the caller keeps only those
     * three types.
     */
    private boolean isNotReadType(QuestionInfo info) {
        return info.questionType != 13 && info.questionType != 36 && info.questionType != 44;
    }

    /**
     * Checks only the final book file at the path derived from the URL; a partial file elsewhere
     * does not count.
     */
    private boolean isResourceExist(String resourceUrl){
        String filePath = FileUtils.getBookPath(resourceUrl);
        return new File(filePath).exists();
    }

    private void initBookResourceData() {
        if(mUnDownloadResourceUrls.size()>0){
            String resourceUrl = mUnDownloadResourceUrls.get(0);
            mResourceUrl = resourceUrl;
            downloadFromNet();
        }else {
            callbackInitListener(true);
        }
    }

    /**
     * Maps each state to the visible views: start button only before downloading, bar only while
     * downloading, bar plus continue button after an error.
     */
    private void updateDownloadInfo() {
        switch (mDownloadStatus){
            case NOT_START:
                mDownLoadBar.setVisibility(GONE);
                mTvDownLoadInfo.setText("精选内容下载后才可以查看哦");
                mTvContinue.setVisibility(INVISIBLE);
                mTvStart.setVisibility(VISIBLE);
                break;
            case DOWNLOAD_ING:
                mDownLoadBar.setVisibility(VISIBLE);
                mTvDownLoadInfo.setText("下载中…");
                mTvContinue.setVisibility(INVISIBLE);
                mTvStart.setVisibility(INVISIBLE);
                break;
            case DOWNLOAD_ERROR:
                mDownLoadBar.setVisibility(VISIBLE);
                mTvDownLoadInfo.setText("网络异常，下载暂停");
                mTvContinue.setVisibility(VISIBLE);
                mTvStart.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(checkWifiNetwork()){
            downloadFromNet();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyDownload();
    }

    /**
     * Pauses rather than deletes the task, and drops the init listener so no success is reported
     * after detaching. Nulling the manager makes the next downLoadStart register the task listener
     * again.
     */
    public void destroyDownload() {
        if(mInitListener!=null){
            mInitListener = null;
        }
        if(mDownLoadTask!=null){
            mDownLoadTask.pause();
            mDownLoadTask = null;
        }
        if(mDownloadManager!=null){
            mDownloadManager.removeTaskListener(mTaskListener);
            mDownloadManager = null;
        }
    }

    /**
     * 开始下载资源
     */
    private void downloadFromNet() {
        // An empty URL would stall the queue, so its size is credited if it was queued, it is
        // removed, and the next URL is tried.
        if(TextUtils.isEmpty(mResourceUrl)){
            LogUtil.d("onComplete",mResourceUrl);
            ToastUtils.showShortToast(getContext(),"当前书籍地址为空，自动下载下一项");
            if(mUnDownloadResourceMap.containsKey(mResourceUrl)){
                mDownloadSize += mUnDownloadResourceMap.get(mResourceUrl);
                mUnDownloadResourceMap.remove(mResourceUrl);
            }
            mUnDownloadResourceUrls.remove(mResourceUrl);
            initBookResourceData();
            return;
        }
        // Prevents a second start while the current task reports an active status.
        if(!checkIsDownloading()){
            LogUtil.d("onComplete","downLoadStart");
            downLoadStart();
        }else {
            ToastUtils.showShortToast(getContext(),"正在下载...");
        }
    }

    /**
     * Returns true only on a non-mobile connection; on a mobile network it opens the confirm
     * dialog and returns false so the caller waits for the user, and with no network it shows a
     * toast.
     */
    private boolean checkWifiNetwork() {
        if(NetworkHelpers.isNetworkAvailable(getContext())) {
            if(!NetworkHelpers.isUsingMobileNetwork(getContext())) {
                return true;
            }
            showMobileNetDialog();
        }else {
            ToastUtils.showShortToast(getContext(),"网络不可用");
        }
        return false;
    }


    /**
     * 提示，当前为非wifi环境是否要下载
     */
    private void showMobileNetDialog(){
        // The size shown is mTotalSize, the sum over all pending books and not just the current
        // one.
        android.app.Dialog dialog = new CommonDialogBuilderImp().
                build(getContext()).
                buildIcon(R.drawable.ic_selected_reading_dialog).
                buildTitle("当前非Wi-Fi环境，\n是否下载精选阅读资源？").
                buildContent("资源大小（" + FileUtils.byteCountToDisplaySize(mTotalSize)+"）").
                buildTwoBtn("确认", "取消",new CommonDialog.TwoButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm starts the current URL directly, with no further network check.
                        if(TextUtils.isEmpty(mResourceUrl)){
                            ToastUtils.showShortToast(getContext(),"书籍地址为空");
                            return;
                        }
                        if(!checkIsDownloading()){
                            downLoadStart();
                        }else {
                            ToastUtils.showShortToast(getContext(),"正在下载...");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Declining shows the error state, so the continue button offers a later
                        // retry.
                        mDownloadStatus = DownloadStatus.DOWNLOAD_ERROR;
                        updateDownloadInfo();
                    }
                }).buildCanceledOnTouch(false).buildDialog();
        dialog.show();
    }

    private void downLoadStart(){
        // The state is switched before any file or manager work, so the card shows downloading
        // even if a later step throws.
        mDownloadStatus = DownloadStatus.DOWNLOAD_ING;
        updateDownloadInfo();

        try {
            LogUtil.d("onComplete",mResourceUrl);
            /*如果主文件存在，删除临时文件夹里面的文件*/
            String zipPath = FileUtils.getBookPath(mResourceUrl);
            File masterFile = new File(zipPath);
            if(masterFile.exists()){
                String tempPath = FileUtils.getBookComplementPath(mResourceUrl);
                FileUtils.deleteFile(tempPath);
            }

            // The manager and the task listener are set up once and reused until destroyDownload
            // clears them.
            if(mDownloadManager ==null) {
                mDownloadManager = DownloadManager.getDownloadManager();
                mDownloadManager.addTaskListener(mTaskListener);
            }
            mDownLoadTaskId = mDownloadManager.buildTaskId(mResourceUrl);
            mDownLoadTask = mDownloadManager.getTaskById(mDownLoadTaskId);
            mDownLoadTask = mDownloadManager.downloadUrl(mDownLoadTaskId, SOURCE_TYPE, mResourceUrl, FileUtils.getBookComplementPath(mResourceUrl));
        } catch (Exception e) {
            LogUtil.d("onComplete",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * False when no task has been started yet; otherwise true only for the three status codes
     * listed.
     */
    private boolean checkIsDownloading() {
        if(mDownLoadTask!=null){
            int status = mDownLoadTask.getStatus();
            if(status == 4 || status == 1
                    || status == 2){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    private enum DownloadStatus{
        NOT_START,DOWNLOAD_ING,DOWNLOAD_ERROR
    }

    /**
     * Posted to the UI thread and dropped once destroyDownload has cleared the task; values above
     * 100, e.g. 1200 received bytes against a stated size of 1000, are clamped.
     */
    private void updateProgress(final int percent) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDownLoadTask == null) {
                    return;
                }
                if(percent> 100){
                    mDownLoadBar.setProcess(100);
                }else{
                    mDownLoadBar.setProcess(percent);
                }
            }
        });
    }

    public interface BookResourceDataInitSuccessListener{
        void onBookInitSuccess(boolean isSuccess);
    }

    /**
     * Does nothing after destroyDownload has cleared the listener.
     */
    private void callbackInitListener(boolean isSuccess){
        if(mInitListener !=null){
            mInitListener.onBookInitSuccess(isSuccess);
        }
    }

    /**
     * Resets the task's status and positions and deletes the partial file, so a retry starts again
     * from zero bytes.
     */
    private void dealDownloadError(Task task) {
        task.setStatus(0);
        task.setStartPos(0);
        task.setTotalLen(0);
        FileUtils.deleteFile(FileUtils.getBookComplementPath(mResourceUrl));
    }

}
