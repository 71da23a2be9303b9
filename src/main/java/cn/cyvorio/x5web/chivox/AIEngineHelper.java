/*
 * Wraps one shared VoxEvalService and a PermissionService behind a singleton bound to the latest
 * Activity passed in. The engine must be set up through initChiVoxNew before the ChiVoxStart
 * variants will record or evaluate anything. Permission results from the shared observer pass
 * through two forwarding listeners to the caller listeners that checkOralEvalPermission stores.
 * unRegisterListener detaches the forwarding listeners, and resetPermissionListener clears the
 * stored caller listeners. Static helpers choose external or internal storage directories, build
 * file paths, and extract assets, unzipping them only when an MD5 marker shows that the extracted
 * copy is out of date.
 */
package cn.cyvorio.x5web.chivox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.utils.FileUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.services.permission.PermissionDialogClickListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalInitListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.xs.utils.LogUtil;
import com.xs.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class  AIEngineHelper {
    /**
     * The instance is shared; each call binds it to the caller's Activity.
     */
    private static AIEngineHelper Singleton = null;

    /**
     * The first call must pass a non-null Activity, because the constructor calls toString and
     * getSystemService on it. Later calls rebind the instance only when the argument is non-null,
     * so passing null keeps the previously bound Activity.
     */
    public static AIEngineHelper getInstance(Activity mContext) {
        if (null == Singleton) {
            Singleton = new AIEngineHelper(mContext);
        } else if (mContext != null) {
            Singleton.mContext = mContext;
        }
        return Singleton;
    }

    /**
     * This Activity is used for toasts, for starting recordings, and, cast to FragmentActivity,
     * for permission checks.
     */
    private Activity mContext;
    private VoxEvalService service;

    private static final String TAG = "AIEngineHelper";
    private PermissionService mPermissionService;

    private PermissionDialogClickListener mPermissionDialogClickListener;
    private PermissionRequestListener mPermissionRequestListener;

    private AIEngineHelper(Activity mContext) {
        this.mContext = mContext;
        Log.d("permission", mContext.toString());
        service = OralEvalServiceHelper.getInstance().getOfflineEvalService(mContext);
        mPermissionService = (PermissionService) mContext.getSystemService("service_permission");
        // Java runs field initializers before the constructor body, so both forwarding listeners
        // already exist here even though they are declared further down. They stay registered
        // until unRegisterListener is called.
        mPermissionService.getObserver().addListener(permissionRequestListener);
        mPermissionService.getObserver().addClickListener(permissionDialogClickListener);
    }

    /**
     * This returns false when there is no service, so every start method treats a missing service
     * and an invalid engine alike.
     */
    public boolean isEngineHasInit() {
        return service != null && service.isValid();
    }

    public void showDebugTip(Context context){}

    /**
     * If the engine is already valid, the listener is notified synchronously and the engine is not
     * initialised again. With a null service nothing happens and the listener is never called.
     */
    public void initChiVoxNew(Context context, VoxEvalInitListener listener) {
        if (isEngineHasInit()) {
            if (listener != null)
                listener.onInitSuccess();
            return;
        }
        if (service != null) {
            service.setVoxEvalInitListener(listener);
            service.initEngine(context);
        }
    }

    /**
     * Chivox开始评测
     *
     * @param refText              评测文字
     * @param recordPermissionType 题型
     * @param maxtime              回答最长时间
     */
    public void ChiVoxStart(String refText, VoxEvalService.VoxType recordPermissionType, int maxtime, VoxEvalRecordListener listener) {
        // With a null service the call does nothing. With an uninitialised engine it shows a toast
        // and returns without ever calling the listener.
        if (service != null) {

            if (!isEngineHasInit()) {
                ToastUtils.showShortToast(mContext, "网络出现延迟，请耐心等待一会~");
                return;
            }

            // maxtime is multiplied by 1000, so 30 is passed as 30000. This overload always passes
            // the engine mode "cloud".
            service.startRecord(mContext, "cloud", recordPermissionType, maxtime * 1000, refText, listener);
        }

    }

    /**
     * Chivox开始评测
     *
     * @param refText              评测文字
     * @param engineMode           离线在线
     * @param recordPermissionType 题型
     * @param maxtime              回答最长时间
     */
    public void ChiVoxStart(String refText, String engineMode, VoxEvalService.VoxType recordPermissionType, int maxtime, VoxEvalRecordListener listener) {
        // This overload behaves like the one above, except that the caller chooses the engine
        // mode.
        if (service != null) {

            if (!isEngineHasInit()) {
                ToastUtils.showShortToast(mContext, "网络出现延迟，请耐心等待一会~");
                return;
            }
            service.startRecord(mContext, engineMode, recordPermissionType, maxtime * 1000, refText, listener);
        }

    }

    /**
     * Chivox开始评测（外部录音数据）
     *
     * @param refText              评测文字
     * @param engineMode           离线在线
     * @param recordPermissionType 题型
     * @param maxtime              回答最长时间
     */
    public void ChiVoxStartOutRecorder(String refText, String engineMode, VoxEvalService.VoxType recordPermissionType, int maxtime, VoxEvalRecordListener listener,byte[] readByte,int bufferSize) {
        if (service != null) {
            // Unlike the two recording overloads, this one reports an uninitialised engine as
            // error code 61001 through the listener, so the listener must be non-null here.
            if (!isEngineHasInit()) {
                listener.onError(61001);
                return;
            }
            // readByte and bufferSize are passed through unchanged; the maxtime conversion is the
            // same as in the other overloads.
            service.startRecordOutRecorder(mContext, engineMode, recordPermissionType, maxtime * 1000, refText, listener,readByte,bufferSize);
        }

    }

    /**
     * Chivox停止评测
     */
    public void ChiVoxStop() {
        if (service != null) {
            service.stopRecord();
        }

    }

    public void  setSubject(int subject){
        if (service != null) {
            service.setSubject(subject);
        }
    }


    /**
     * This only builds the path string; the "rescource" directory is not created here.
     */
    public static String getAviFileTwo(Context context) {
        return AIEngineHelper.getFilesDir(context).getAbsolutePath() + "/rescource";
    }

    /**
     * 获取日志文件 ChivoxLog&lt;logFileSuffix&gt;.txt，
     * 优先放在应用外部存储目录，不可用时放在内部存储目录。
     *
     * @param logFileSuffix 日志文件名中的标识，为空时返回 null
     */
    public static File getLogFilePath(Context ctx, String logFileSuffix) {
        // A null or blank suffix yields null. Otherwise the suffix is trimmed, so " 01 " becomes
        // ChivoxLog01.txt.
        if (logFileSuffix == null || logFileSuffix.trim().isEmpty()) {
            return null;
        }

        File dir = null;
        // The app's external files directory is preferred when storage is mounted, and internal
        // storage is used when it is unmounted or getExternalFilesDir returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = ctx.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = ctx.getFilesDir();
        }

        if (dir != null) {
            String mLogFileName = "ChivoxLog" + logFileSuffix.trim() + ".txt";
            return new File(dir, mLogFileName);
        }
        return null;
    }

    /**
     * The same size is used for the stream's read-ahead buffer and for each copy chunk in unzip.
     */
    private static int BUFFER_SIZE = 4096;

    /**
     * Children are deleted depth-first before the directory itself, because a directory can only
     * be deleted once it is empty. A non-directory argument is left untouched.
     */
    private static void removeDirectory(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    removeDirectory(files[i]);
                }
                files[i].delete();
            }
            dir.delete();
        }
    }



    /**
     * 把压缩包解压到指定文件夹文件中
     *
     * @param inputStream
     * @param outdir      例如 /storage/emulated/0
     * @throws IOException
     */
    private static void unzip(InputStream inputStream, File outdir) throws IOException {
        // Entries are handled in stream order, and each entry's name is resolved as a path
        // relative to outdir.
        ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(inputStream, BUFFER_SIZE));
        ZipEntry zipentry;
        while (true) {
            zipentry = zipinputstream.getNextEntry();
            if (zipentry == null) {
                break;
            }
            if (zipentry.isDirectory()) {
                // create directory
                File file = new File(outdir, zipentry.getName());
                file.mkdirs();
                continue;
            } else {
                File file = new File(outdir, zipentry.getName());

                // Parent directories are created on demand, because an archive may list a file
                // before its directory entry, or without one.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            OutputStream outputstream = new FileOutputStream(new File(outdir, zipentry.getName()));
            int readbyte = -1;
            // read returns -1 at the end of the current entry, so each file is written in chunks
            // of at most 4096 bytes.
            while ((readbyte = zipinputstream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                outputstream.write(buffer, 0, readbyte);
            }
            outputstream.flush();
            outputstream.close();
            Log.d(TAG, new File(outdir, zipentry.getName()).getAbsolutePath());
        }
        zipinputstream.close();
        inputStream.close();
    }


    /**
     * 获取应用文件目录下的 test.wav 路径
     */
    public static String getAviFile(Context ctx) {
        // This only builds the path to test.wav in the chosen files directory; no file is created.
        String fileName = "/test.wav";
        String aviFile = AIEngineHelper.getFilesDir(ctx).getAbsolutePath() + fileName;
        LogUtil.d("AIEngineHelper", "wav file path: " + aviFile);
        return aviFile;
    }

    /**
     * With unzip set, the asset is extracted into a directory named after it and reused while its
     * MD5 still matches. Without unzip, the asset is copied as a single file on every call. Either
     * way the absolute path is returned, or null if any exception occurs.
     */
    public static String extractResourceOnce(Context context, String assest, boolean unzip) {
        try {
            if (unzip) {
                // The regex strips everything from the last dot onward, so "res.zip" becomes "res"
                // and "a.b.zip" becomes "a.b". A name without a dot is left unchanged.
                String extraDir = assest.replaceAll("\\.[^.]*$", "");
                File onceResourcesDir = new File(AIEngineHelper.getFilesDir(context), extraDir);
                // The asset is opened once for hashing and again for extraction below, because
                // hashing consumes the first stream.
                String asset_md5 = MD5Utils.getMD5ByInputStream(context.getAssets().open(assest));
                File file_md5 = new File(onceResourcesDir, ".md5sum");
                if (onceResourcesDir.isDirectory()) {
                    // A matching .md5sum means the asset has not changed, so extraction is
                    // skipped. Otherwise the whole directory is removed, so that files from an
                    // earlier archive cannot survive alongside the new ones.
                    if (file_md5.isFile() && FileUtils.readFile2String(file_md5, "utf-8").equals(asset_md5)) {
                        return onceResourcesDir.getAbsolutePath();
                    }

                    removeDirectory(onceResourcesDir);
                }

                unzip(context.getAssets().open(assest), onceResourcesDir);
                // The marker is written only after unzip has returned, so an extraction that
                // throws leaves no matching marker and is retried on the next call.
                FileUtils.write2File(file_md5, asset_md5, false);
                return onceResourcesDir.getAbsolutePath();
            } else {
                // No check is made here, so the copy is repeated on every call.
                File outFile = new File(AIEngineHelper.getFilesDir(context), assest);
                Log.d("targetFile",outFile.toString());
                FileUtils.copyStream2File(context.getAssets().open(assest), outFile);
                return outFile.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to extract resource", e);
            return null;
        }
    }

    public static File getFilesDir(Context ctx) {
        File dir = null;
        // The path <external storage>/Android/data/<package>/files is built by hand and created if
        // it is missing. Internal storage is used when storage is unmounted or when that directory
        // still does not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            dir = new File(new File(path, "Android/data/" + ctx.getApplicationInfo().packageName), "files");
            if (!dir.exists())
                dir.mkdirs();
        }
        if (dir == null || !dir.exists()) {
            // 应用程序外部存储空失效，直接切换到内部存储卡上
            dir = ctx.getFilesDir();
        }

        return dir;

    }

    /**
     * This replaces the service with the one the helper now returns for the current Activity.
     * isEngineHasInit then reflects the new service's state.
     */
    public void changeService() {
        if (mContext != null) {
            service = OralEvalServiceHelper.getInstance().getOfflineEvalService(mContext);
        }

    }

    // 权限申请回调转发
    private PermissionDialogClickListener permissionDialogClickListener = new PermissionDialogClickListener() {
        // Dialog clicks are forwarded only while checkOralEvalPermission has stored a caller
        // listener; after resetPermissionListener they are dropped.
        @Override
        public void onConfirm(String... permissions) {
            if (mPermissionDialogClickListener != null) {
                mPermissionDialogClickListener.onConfirm(permissions);
            }
        }

        @Override
        public void onCancel(String... permissions) {
            if (mPermissionDialogClickListener != null) {
                mPermissionDialogClickListener.onCancel(permissions);
            }
        }
    };
    private PermissionRequestListener permissionRequestListener = new PermissionRequestListener() {
        // Each result is forwarded only while a caller listener is stored, which
        // checkOralEvalPermission does just before it requests permissions.
        @Override
        public void onPermissionDenied(String permission) {
            if (mPermissionRequestListener != null) {
                mPermissionRequestListener.onPermissionDenied(permission);
            }
        }

        @Override
        public void onPermissionGrant(String permission) {

            if (mPermissionRequestListener != null) {
                mPermissionRequestListener.onPermissionGrant(permission);
            }

        }

        @Override
        public void onForeverDenied(String permission) {


            if (mPermissionRequestListener != null) {
                mPermissionRequestListener.onForeverDenied(permission);
            }

        }
    };
    // 判断是否有弹出口语评测前的权限
    public boolean hasOralEvalPermission() {
        // The same three permissions that checkOralEvalPermission checks and requests. Casting
        // mContext assumes the Activity is a FragmentActivity.
        if (mPermissionService.checkPermission((FragmentActivity) mContext, Manifest.permission.RECORD_AUDIO)
                && mPermissionService.checkPermission((FragmentActivity) mContext, Manifest.permission.READ_PHONE_STATE)
                && mPermissionService.checkPermission((FragmentActivity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // This returns true only when all three permissions are granted; one missing
            // permission is enough to return false.
            return true;
        }
        return false;
    }

    /**
     * 口语测评开始前检查录音、手机信息、存储权限
     */
    public void checkOralEvalPermission(FragmentActivity activity, PermissionRequestListener mPermissionRequestListener, PermissionDialogClickListener mPermissionDialogClickListener) {
        // When all three permissions are already granted, onPermissionGrant is called once,
        // directly, with an empty string, and no listener is stored. Otherwise the listeners are
        // stored before the request, so that results arriving through the observer can reach them.
        if (mPermissionService == null) return;
        if (mPermissionService.checkPermission(activity, Manifest.permission.RECORD_AUDIO) && mPermissionService
                .checkPermission(activity, Manifest.permission.READ_PHONE_STATE) && mPermissionService
                .checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPermissionRequestListener.onPermissionGrant("");
        } else {
            this.mPermissionDialogClickListener = mPermissionDialogClickListener;
            this.mPermissionRequestListener = mPermissionRequestListener;
            mPermissionService.requestPermission(activity, "语音答题需要使用录音、手机信息、存储三个权限", true, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * After this call, permission events no longer reach any caller, even if caller listeners are
     * still stored.
     */
    public void unRegisterListener() {
        if (mPermissionService != null) {
            mPermissionService.getObserver().removeListener(permissionRequestListener);
            mPermissionService.getObserver().removeClickListener(permissionDialogClickListener);
        }
    }

    /**
     * Only the caller listeners are cleared; the forwarding listeners stay registered with the
     * observer.
     */
    public void resetPermissionListener() {
        mPermissionDialogClickListener = null;
        mPermissionRequestListener = null;
    }

    /**
     * This delegates directly to the current service.
     */
    public void releaseAll(){
        service.releaseAll();
    }

}
