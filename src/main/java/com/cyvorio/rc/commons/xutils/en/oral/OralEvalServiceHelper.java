/*
 * Keeps, in one shared instance, the chosen speech-evaluation engine for each subject, and returns
 * the matching VoxEvalService. The engine number is read lazily from AppPreferences and cached in
 * mEngine. service falls back to the base service when the number has no registered service, and
 * change rotates through the list given to setCoreArray. Calls without a subject argument, such as
 * isOralEvalSDK, use the subject from setSubject. The instance also holds per-question values
 * behind plain getters and setters.
 */
package com.cyvorio.rc.commons.xutils.en.oral;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;

import java.util.ArrayList;

/**
 * 语音评测引擎选择: 每个科目(1 华文, 2 英文)有一个当前引擎, 出错时按在线配置的引擎列表切换.
 * 引擎编号即 SERVICE_NAMES 的下标: 0 驰声, 1 云知声, 2 先声, 3 先声离线; 未注册的引擎退回驰声.
 */
public class OralEvalServiceHelper {
    private static final String[] SERVICE_NAMES = {VoxEvalService.SERVICE_NAME, VoxEvalService.ORAL_SERVICE_NAME,
            VoxEvalService.SING_SERVICE_NAME, VoxEvalService.SENG_TONG_OFFLINE_SERVICE_NAME};
    private static OralEvalServiceHelper sInstance;

    /**
     * Slot 2 holds subject 2 and slot 1 holds every other subject; -1 means the value has not yet
     * been read from preferences.
     */
    private final int[] mEngine = {-1, -1, -1};
    /**
     * Per-subject engine lists, using the same slots. The constructor fills them with nulls so
     * that get and set by slot work before any list arrives.
     */
    private final ArrayList<ArrayList<Integer>> mCoreArrays = new ArrayList<>();
    private ArrayList<Integer> mEnLiveEngines;
    private int mSubject = 1;
    private String mQuestionId;
    private int mQuestionType;
    private int mSeq;
    private String mLastEngine = "";
    private String mLastCoreType = "";

    public static synchronized OralEvalServiceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OralEvalServiceHelper();
        }
        return sInstance;
    }

    private OralEvalServiceHelper() {
        for (int i = 0; i < 3; i++) {
            mCoreArrays.add(null);
        }
    }

    private static String prefKey(int subject) {
        // Any subject other than 2 shares the "_cn" key, matching the slot rule.
        return subject == 2 ? "key_type_default_oral_en" : "key_type_default_oral_cn";
    }

    private int engine(int subject) {
        int s = subject == 2 ? 2 : 1;
        if (mEngine[s] < 0) {
            // Defaults to 0, which is SERVICE_NAMES[0], when nothing is stored.
            mEngine[s] = AppPreferences.getInt(prefKey(s), 0);
        }
        return mEngine[s];
    }

    private VoxEvalService service(Context context, int subject) {
        int type = engine(subject);
        // An out-of-range number and a name whose lookup yields no VoxEvalService both lead to the
        // reset below.
        Object service = type >= 0 && type < SERVICE_NAMES.length ? context.getSystemService(SERVICE_NAMES[type]) : null;
        if (!(service instanceof VoxEvalService)) {
            // Resets only the cached number, not the stored preference, so a fresh instance reads
            // the stored value again.
            mEngine[subject == 2 ? 2 : 1] = 0;
            service = context.getSystemService(VoxEvalService.SERVICE_NAME);
        }
        return (VoxEvalService) service;
    }

    private VoxEvalService change(Context context, int subject) {
        ArrayList<Integer> engines = mCoreArrays.get(subject == 2 ? 2 : 1);
        // With no list set for the subject, the engine stays as it is.
        if (engines != null && !engines.isEmpty()) {
            // Moves to the next engine in the list and wraps around: with list [0, 2, 1] and
            // current 2, the index is 1, so the next engine is 1. A current engine missing from
            // the list gives index -1, which selects the first entry.
            int index = engines.indexOf(engine(subject));
            mEngine[subject == 2 ? 2 : 1] = engines.get((index + 1) % engines.size());
        }
        // The new number is only cached, and service may still reset it to 0 if it has no
        // registered service.
        return service(context, subject);
    }

    public VoxEvalService getCNVoxEvalService(Context context) {
        return service(context, 1);
    }

    public VoxEvalService getEnVoxEvalService(Context context) {
        return service(context, 2);
    }

    public VoxEvalService changeCNVoxEvalService(Context context) {
        return change(context, 1);
    }

    public VoxEvalService changeEnVoxEvalService(Context context) {
        return change(context, 2);
    }

    public VoxEvalService getChiVoxEvalService(Context context) {
        return (VoxEvalService) context.getSystemService(VoxEvalService.SERVICE_NAME);
    }

    /** 本地(native)评测使用驰声引擎 */
    public VoxEvalService getOfflineEvalService(Context context) {
        return getChiVoxEvalService(context);
    }

    public boolean isOralEvalSDK() {
        // Uses the subject from setSubject, which is 1 unless changed.
        return engine(mSubject) == 1;
    }

    public boolean isSingSDK() {
        return engine(mSubject) == 2;
    }

    public boolean hasOralEvalPermission(Context context) {
        // All three runtime permissions must be granted.
        return granted(context, Manifest.permission.RECORD_AUDIO) && granted(context, Manifest.permission.READ_PHONE_STATE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setKeyTypeDefaultOralType(int subject, int type) {
        // Unlike change, this stores the choice and updates the cache together.
        AppPreferences.setInt(prefKey(subject), type);
        mEngine[subject == 2 ? 2 : 1] = type;
    }

    public void setCoreArray(int subject, ArrayList<Integer> engines) {
        mCoreArrays.set(subject == 2 ? 2 : 1, engines);
    }

    public void setEnLiveEnginList(ArrayList<Integer> engines) {
        mEnLiveEngines = engines;
    }

    public void doLogChange(String code) {
        // Logs the engine currently cached for the subject from setSubject.
        LogUtil.d("OralEvalServiceHelper", "change engine, subject: " + mSubject + ", from: " + engine(mSubject) + ", code: " + code);
    }

    public void setSubject(int subject) {
        mSubject = subject;
    }

    public String getHomeworkId() {
        return "";
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }

    public int getQuestionType() {
        return mQuestionType;
    }

    public void setQuestionType(int questionType) {
        mQuestionType = questionType;
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
    }

    public String getLastEngine() {
        return mLastEngine;
    }

    public void setLastEngine(String lastEngine) {
        mLastEngine = lastEngine;
    }

    public String getLastCoreType() {
        return mLastCoreType;
    }

    public void setLastCoreType(String lastCoreType) {
        mLastCoreType = lastCoreType;
    }
}
