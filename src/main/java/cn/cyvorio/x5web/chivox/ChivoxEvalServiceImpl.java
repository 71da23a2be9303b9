/*
 * Wraps the aiengine speech-scoring SDK behind VoxEvalService: it creates one engine on a single
 * worker thread, captures or receives audio, sends it with a reference text for scoring, and
 * reports results to listeners and analytics. initEngine must have produced mEngine before any
 * start call does real work. Every startRecord overload ends in the one taking coreType, duration
 * and a question string, which fetches a serial number, builds a JSON request keyed by VoxType and
 * starts the engine; startRecordOutRecorder does the same with caller-supplied audio. mStatus
 * keeps recording and replay from overlapping, and replay goes through the player bus service,
 * whose status callback updates state and notifies both the per-call listener and the shared
 * VoxEvalObserver.
 */
package cn.cyvorio.x5web.chivox;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.chivox.aiengine.AudioSrc;
import com.chivox.aiengine.Engine;
import com.chivox.aiengine.EvalResult;
import com.chivox.aiengine.EvalResultListener;
import com.chivox.aiengine.GlobalCfg;
import com.chivox.aiengine.ResTool;
import com.chivox.aiengine.RetValue;
import com.chivox.aiengine.SdkInfo;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.voxeval.ChiVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalInitListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.JsonResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RecordFile;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one engine and one set of per-evaluation fields, so only one recording or replay is meant
 * to be active at a time; state is written both from the worker thread and from the main thread.
 */
public class ChivoxEvalServiceImpl implements VoxEvalService {
    private static final String TAG = ChivoxEvalServiceImpl.class.getSimpleName();
    /**
     * Set only in the create callback's onSuccess and cleared in releaseAll; isValid and both
     * start paths test it before using it.
     */
    private Engine mEngine;

    /**
     * Recording file from the built-in recorder path, assigned after an eval result has been
     * parsed; startReplay without a URL plays it, and the play-status listener matches songs
     * against its absolute path.
     */
    private File mRecordFile;

    /**
     * Type of the most recently started evaluation; setChiVoxResult and getChiVoxResult copy it
     * into results, and the analytics helpers log it as the current core type.
     */
    private VoxEvalService.VoxType mVoxType;
    /**
     * Broadcaster returned by getVoiceEvalObserver; notifyRecordResult and the replay status
     * callbacks notify it in addition to the per-call listener.
     */
    private VoxEvalObserver mEvalObserver = new VoxEvalObserver();

    /**
     * Set true only when the player reports status 4 for this service's audio, and set false on
     * error, finish, stopReplay or a failed play call.
     */
    private boolean mIsReplaying;
    /**
     * Set true once engine start returns errId 0; isRecording reports it.
     */
    private boolean mIsRecording;
    /**
     * Context from the latest start call, later passed to the network-type lookup in
     * doLogChiVoiceResult.
     */
    private Context mContext;

    /**
     * URL of the latest remote replay; the play-status listener accepts a song whose URL equals
     * it.
     */
    private String mAudioUrl;
    /**
     * Overwritten by every engine callback that carries a recFilePath; the built-in recorder path
     * turns the final value into mRecordFile.
     */
    private String mRecordFilePath;

    /**
     * Read when the create callback fires, not when creation is queued, so it has to be registered
     * before creation finishes to receive onInitSuccess or onInitError.
     */
    private VoxEvalInitListener mChivoxInitListener;
    /**
     * Looked up lazily on the first replay, and playStatusChangeListener is added at that moment
     * only, so the listener is registered once; releaseAll removes it.
     */
    private PlayerBusService mPlayerBusService;
    /**
     * Looked up in initEngine; doLogError and both doLogResult variants call it directly, so they
     * rely on initEngine having run first.
     */
    private UmengService mUmengService;


    /**
     * Set back to zero at each start and in both notifyRecordResult variants.
     */
    private int redoTime; // 重做次数

    /**
     * Value 2 selects the _en analytics event names and the English default-engine preference; any
     * other value selects the _cn ones.
     */
    private int mSubject;                     //科目处理，区分中英文

    /**
     * Listener for the current replay, replaced by each startReplay call and read by the
     * play-status callbacks.
     */
    private VoxEvalReplayListener mReplayListener;

    /**
     * Both start paths require IDLE; result and error callbacks, stopRecord, a request-building
     * JSON failure and every handled replay status set it back to IDLE.
     */
    private Status mStatus = Status.IDLE;

    /**
     * Fetched from the engine before each start and written into the request cfg as serialNumber;
     * it keeps the previous value if a later fetch throws JSONException.
     */
    private String serialNumber = "";
    private String provisionLocal = "";


    /**
     * A single thread, so engine creation, request building, engine start, result parsing and
     * VAD-triggered stops run one at a time in the order they were queued.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);

    /**
     * Holds whatever setVadRefDuration received.
     */
    private long mRecordTime;
    /**
     * Reference text of the current evaluation; English results pass it to ChiVoiceScoreUtil so
     * scores can be matched against it.
     */
    private String mShortQuestion;
    /**
     * True while the creation task runs; set inside the worker task and cleared on each way out of
     * creation: a config JSONException, onFail or onSuccess.
     */
    private boolean isIniting = false;

    /**
     * Every asynchronous step in this class goes through here, which keeps them serialized on the
     * one worker thread.
     */
    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    /**
     * IDLE allows a new start; RECORDING and REPLAYING block startRecord and
     * startRecordOutRecorder.
     */
    public enum Status {
        RECORDING, IDLE, REPLAYING;
    }

    private void initConfig(Context context) {
    }

    /**
     * Returns immediately if an engine exists or creation is in progress; otherwise fetches the
     * analytics service and queues creation. The call returns before the engine exists, and the
     * outcome arrives later through mChivoxInitListener.
     */
    @Override
    public void initEngine(Context context) {
        if (mEngine != null) {
            return;
        }
        if(isIniting){
            return;
        }
        mUmengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        realInitEngine(context);
    }

    /**
     * On the worker thread, extracts the provision file, the VAD model and the word and sentence
     * score resources, builds the global JSON config and calls Engine.create, whose callback
     * stores mEngine and notifies the init listener. A JSONException while building the config
     * clears isIniting and returns with no listener callback.
     */
    private void realInitEngine(Context context) {
        runOnWorkerThread(() ->
        {
            // Marked here, inside the task, so the flag covers exactly the time the creation work
            // is running.
            isIniting = true;
            // SDK version strings are only logged.
            final String commonSdkVersion = SdkInfo.singleton().commonSdkVersion;
            final String packageSdkVersion = SdkInfo.singleton().version;
            Log.e(TAG, "common sdk version: " + commonSdkVersion);
            Log.e(TAG, "package sdk version: " + packageSdkVersion);
            // 复制授权文件
            String provisionPath = AIEngineHelper.extractResourceOnce(BaseApp.getAppContext(), "aiengine.provision", false);

            Log.d(TAG, "provisionPath:" + provisionPath);
            // Path of the VAD model that the vad block below points at.
            String vadPath = AIEngineHelper.extractResourceOnce(BaseApp.getAppContext(), "vad.0.13.bin", false);
            Log.d(TAG, "vadPath:" + vadPath);


            // Per-app log file path that becomes prof.output below.
            String logPath = AIEngineHelper.getLogFilePath(BaseApp.getAppContext(), Config.appKey).getPath();
            Log.d(TAG, "LogPath devlog:" + logPath);
            Log.d(TAG, "LogPath:" + logPath);
            // Asset manager that ResTool.extract reads the score archives from.
            AssetManager am = context.getAssets();

            // 解压评测资源
            final File resRoot = new File(AIEngineHelper.getAviFileTwo(context));
            Log.e(TAG, "resRoot" + resRoot);
            // Archive ids to unpack into resRoot; the names list further down uses the same ids
            // without .zip and loads its native config from the same resRoot.
            String[] resIdArr = new String[]{
                    "en.word.score.zip",
                    "en.sent.score.zip",
            };

            Log.e("TAG", "extract resource begin");
            // Progress is only logged; the returned string is non-null when extraction fails.
            String ret = ResTool.extract(am, resIdArr, resRoot, new ResTool.ExtractHint() {
                @Override
                public void onProgress(float percent) {
                    Log.e("TAG", "extract resource progress +++++" + percent);
                }
            });
            // A failed extraction is logged but creation still continues with whatever resRoot
            // holds.
            if (ret != null) {
                Log.e("TAG", "extract resource fail+++++" + ret);
            } else {
                Log.e("TAG", "extract resource  sucess+++++" + ret);
            }
            // Global engine config: credentials and provision path, VAD, profiling, native
            // resources and the cloud server.
            JSONObject cfg = new JSONObject();
            try {
                // 应用配置-必填参数
                cfg.put("appKey", Config.appKey);
                cfg.put("secretKey", Config.secretKey);
                cfg.put("provision", provisionPath);

                // VAD配置
                JSONObject vad = new JSONObject();
                // VAD is on, which drives the onVad callbacks that stop recording once speech
                // ends; its 16000 Hz rate matches the 16000 Hz audio declared in each request.
                int vadEnable = 1;
                vad.put("enable", vadEnable);
                vad.put("res", vadPath);
                vad.put("sampleRate", 16000);
                vad.put("strip", 0);
                cfg.put("vad", vad);

                // prof配置
                JSONObject prof = new JSONObject();
                // Profiling is switched off (0) while an output path is still supplied.
                int output = 0;
                prof.put("enable", output);
                // output 是评测log文件路径
                String proFile = logPath;
                prof.put("output", proFile);
                cfg.put("prof", prof);

                // Log upload and user id are set on GlobalCfg before Engine.create so the new
                // engine starts with them.
                GlobalCfg.setLogUpEnable(true);
                GlobalCfg.setUserId(Config.userId);


                // 引擎类型(使用原生模式，且设置资源路径)
                String[] names = new String[]{
                        "en.word.score",
                        "en.sent.score",
                };
                // Native-mode config built from the resources unpacked into resRoot under the ids
                // listed above.
                JSONObject engWord = ResTool.loadNativeCfgJson(resRoot, names);
                cfg.put("native", engWord);
                // Cloud block pointing the engine at the cloud scoring server over a secure
                // websocket on port 443.
                JSONObject cloud = new JSONObject();
                cloud.put("server", "wss://cloud.chivox.com:443");
                cfg.put("cloud", cloud);
            } catch (JSONException e) {
                e.printStackTrace();
                isIniting = false;
                return;
            }
            Log.e(TAG, "cfg++++" + cfg);

            // Creation reports through exactly one of onFail or onSuccess.
            Engine.create(context, cfg, new Engine.CreateCallback() {
                @Override
                public void onFail(RetValue ret) {
                    // The SDK error text is used for both message fields of ErrorMsg, and errId
                    // becomes the error code passed to onInitError.
                    if (mChivoxInitListener != null) {
                        ErrorCode.ErrorMsg errorMsg = new ErrorCode.ErrorMsg(ret.errId, ret.error, ret.error, "");
                        mChivoxInitListener.onInitError(ret.errId, errorMsg);
                    }
                    // Cleared so a later initEngine call can retry creation.
                    isIniting = false;
                    Log.e(TAG, "create engine fail, errId: " + ret.errId + "error: " + ret.error);
                }

                @Override
                public void onSuccess(Engine engine) {
                    // Storing the engine is what makes isValid true and lets the start methods
                    // proceed.
                    mEngine = engine;
                    isIniting = false;
                    Log.e(TAG, "create aiengine success" + engine);
                    // Records an analytics event for successful creation before notifying the
                    // listener.
                    BoxLogUtils.onEvent("hzxx9411");
                    if (mChivoxInitListener != null) {
                        mChivoxInitListener.onInitSuccess();
                    }
                }
            });
        });



    }

    /**
     * True only between a successful create and releaseAll.
     */
    @Override
    public boolean isValid() {
        return mEngine != null;
    }

    /**
     * Only stores the value; the recording limit actually applied comes from the duration argument
     * of startRecord.
     */
    @Override
    public void setVadRefDuration(long duration) {
        mRecordTime = duration;
    }

    /**
     * Duration 0 leaves recordParam.duration unset because only values above 0 are applied.
     */
    @Override
    public void startRecord(Context context, VoxEvalService.VoxType voxType, RefText refText, VoxEvalRecordListener listener) {
        startRecord(context, voxType, 0, refText, listener);
    }

    /**
     * The coreType argument is not passed on; "cloud" is sent as coreProvideType instead.
     */
    @Override
    public void startRecord(Context context, String coreType, VoxEvalService.VoxType voxType, RefText refText,
                            VoxEvalRecordListener voxListener) {
        startRecord(context, "cloud", voxType, 0, refText, voxListener);
    }

    /**
     * Passes "cloud" as coreProvideType and keeps the given duration.
     */
    @Override
    public void startRecord(Context context, VoxEvalService.VoxType voxType, long duration, RefText refText, VoxEvalRecordListener ltener) {
        startRecord(context, "cloud", voxType, duration, refText, ltener);
    }

    /**
     * The RefText is serialized with toJsonObject and its JSON string becomes refText in the
     * request; coreType is replaced by "cloud".
     */
    @Override
    public void startRecord(Context context, String coreType, VoxEvalService.VoxType voxType, long duration, RefText refText,
                            VoxEvalRecordListener listener) {
        JSONObject jsonObject = refText.toJsonObject();
        String question = jsonObject.toString();
        startRecord(context, "cloud", voxType, duration, question, listener);

    }

    /**
     * Duration 0 means no recording limit is set.
     */
    @Override
    public void startRecord(Context context, VoxEvalService.VoxType voxType, String question, VoxEvalRecordListener listener) {
        startRecord(context, "cloud", voxType, 0, question, listener);
    }

    /**
     * The only String overload that passes the caller's coreType through unchanged.
     */
    @Override
    public void startRecord(Context context, String coreType, VoxEvalService.VoxType voxType, String question,
                            VoxEvalRecordListener listener) {
        startRecord(context, coreType, voxType, 0, question, listener);
    }

    /**
     * Logs and forwards with "cloud" as coreProvideType.
     */
    @Override
    public void startRecord(Context context, VoxEvalService.VoxType voxType, long duration, String short_question,
                            VoxEvalRecordListener listener) {
        LogUtil.v("voxdev", "startRecord");
        startRecord(context, "cloud", voxType, duration, short_question, listener);
    }


    /**
     * Records from the microphone through the SDK recorder and scores the audio against
     * short_question. On the caller thread it checks state and marks RECORDING; on the worker
     * thread it fetches a serial number, builds the request, posts onStart and starts the engine.
     * The result callback parses the score, uploads the recording and reports through
     * listener.onResult.
     */
    @Override
    public void startRecord(Context context, String coreType, VoxEvalService.VoxType voxType, long duration, String short_question, VoxEvalRecordListener listener) {
        LogUtil.v("voxdev", "startRecord");
        // 检查状态与评测引擎是否已经创建
        if (mStatus != Status.IDLE) {
            return;
        }
        // No engine yet: shows a toast asking the user to wait and returns.
        if (!isValid()) {
            ToastUtils.showShortToast(context, "网络出现延迟，请耐心等待一会~");
            return;
        }

        doLogStart();

        // State is set on the caller thread before the task is queued, so a second call arriving
        // before the task runs is already rejected by the check above.
        mStatus = Status.RECORDING;
        mVoxType = voxType;
        mContext = context;
        redoTime = 0;
        mShortQuestion = short_question;
        // All engine work happens on the worker thread, after any creation task queued earlier.
        runOnWorkerThread(() -> {
            Log.e(TAG, "click record button");

            try {
                // Credentials and user id sent to getSerialNumber.
                JSONObject cfgObject = new JSONObject();
                // 应用配置-必填参数
                cfgObject.put("appKey", Config.appKey);
                cfgObject.put("secretKey", Config.secretKey);
                cfgObject.put("userId", Config.userId);
                JSONObject output = Engine.getSerialNumber(context, mEngine, cfgObject);
                Log.e(TAG, "output:" + output);
                // A response with error, sperror or no serialNumber, or no response at all, ends
                // the task before the engine is started.
                if (output != null) {

                    if (output.has("error")) {
                        Log.e("TAG", "getSerialNumber fail:" + output.getString("error"));
                        return;
                    } else if (output.has("sperror")) {
                        Log.e("TAG", "getSerialNumber fail:" + output.getString("sperror"));
                        return;
                    } else if (!output.has("serialNumber")) {
                        Log.e("TAG", "getSerialNumber fail: response no serialNumber");
                        return;
                    } else {
                        // Saved in the shared field, which the request below reads.
                        serialNumber = output.getString("serialNumber");
                        Log.i(TAG, "serialNumber sucess：" + serialNumber);
                    }
                } else {
                    Log.e(TAG, "extract SerialNumber sucess:" + output);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Per-evaluation request: provider type, serial number, sound intensity callbacks, app
            // user, audio format and scoring request.
            JSONObject cfg = new JSONObject();
            try {
                cfg.put("coreProvideType", coreType);
                cfg.put("serialNumber", serialNumber);
                // Set to 1 so the engine reports sound intensity; those events arrive in
                // onSoundIntensity.
                cfg.put("soundIntensityEnable", 1);
                // 详细配置
                JSONObject andriod = new JSONObject();
                // 标识用户
                andriod.put("userId", Config.userId);
                cfg.put("app", andriod);

                // Declared format is wav, mono, 2 bytes per sample at 16000 Hz, so one second is
                // 16000 × 2 = 32000 bytes; the recorder below uses the same sampleBytes and
                // sampleRate.
                JSONObject audio = new JSONObject();
                audio.put("audioType", "wav");
                // 单声道
                int channel = 1;
                audio.put("channel", channel);
                // 16bit
                int sampleBytes = 2;
                audio.put("sampleBytes", sampleBytes);
                // 16k采样率
                int sampleRate = 16000;
                audio.put("sampleRate", sampleRate);
                cfg.put("audio", audio);

                // request评测详细参数
                int rank = 100;
                String refText = (short_question);
                JSONObject request = new JSONObject();
                // Chinese types set a coreType plus a res id; English types set only a coreType
                // from Config; any other type, cn_sent_raw included, falls to default and gets the
                // Chinese sentence settings.
                switch (voxType) {
                    case cn_word_score:
                        request.put("coreType", "cn.word.raw");
                        request.put("res", "chn.wrd.G4.A2");
                        break;
                    case cn_sent_score:
                        request.put("coreType", "cn.sent.raw");
                        request.put("res", "chn.snt.G4.A2");
                        break;
                    // Phoneme scoring uses the word.score core type with the word resource.
                    case cn_pho_score:
                        request.put("coreType", "cn.word.score");
                        request.put("res", "chn.wrd.G4.A2");
                        break;

                    case en_word_score:
                        request.put("coreType", Config.CoreTypeWord);
                        break;
                    case en_word_child:
                        request.put("coreType", Config.CoreTypeWord);
                        break;
                    case en_sent_score:
                        request.put("coreType", Config.CoreTypeSent);
                        break;
                    case en_strn_exam:
                        request.put("coreType", Config.CoreTypeSent);
                        break;

                    case en_sent_child:
                        request.put("coreType", Config.CoreTypeSent);
                        break;
                    case en_pred_score:
                        request.put("coreType", Config.CoreTypeSent);
                        break;
                    default:
                        request.put("coreType", "cn.sent.raw");
                        request.put("res", "chn.snt.G4.A2");
                        break;
                }
                // The reference text is sent exactly as the caller passed it, JSON string or plain
                // text.
                request.put("refText", refText);
                request.put("rank", rank);
                cfg.put("request", request);
            } catch (JSONException e) {
                mStatus = Status.IDLE;
                return;
            }
            // The SDK records from the microphone itself with these settings.
            AudioSrc.InnerRecorder audioSrc = new AudioSrc.InnerRecorder();
            audioSrc.recordParam.sampleBytes = 2;
            audioSrc.recordParam.sampleRate = 16000;
            // Values of 0 or below leave the recorder's default duration in place; larger values
            // are cast from long to int.
            if (duration > 0) {
                audioSrc.recordParam.duration = (int) duration;
            }
            // Target file for the recording; its final path comes back through the callbacks as
            // recFilePath.
            File recFile = new File(AIEngineHelper.getAviFile(context));
            Log.e(TAG, "file" + recFile);
            audioSrc.recordParam.saveFile = recFile;

            StringBuilder tokenId = new StringBuilder();
            Log.e(TAG, "tokenId" + tokenId);
            Log.e(TAG, "aiengine" + mEngine);
            RetValue startRet;

            // onStart is posted to the main thread before engine start is called, so the listener
            // sees it even if the start then fails.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });

            // Result events for this session arrive through the listener below.
            startRet = mEngine.start(context, audioSrc, tokenId, cfg, new EvalResultListener() {
                @Override
                public void onBinResult(String session, EvalResult result) {
                    // Marks the session finished and keeps the recording path.
                    mStatus = Status.IDLE;
                    Log.e(TAG, "onBinResult" + result);
                    Log.e(TAG, "onBinResult.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onBinResult.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onBinResult" + result);
                }

                @Override
                public void onEvalResult(String session, final EvalResult result) {
                    // State returns to IDLE at once, and parsing plus upload are queued on the
                    // worker thread.
                    mStatus = Status.IDLE;
                    Log.e(TAG, "recordEvalResult" + result);
                    Log.e(TAG, "recordEvalResult.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "recordEvalResult.text:" + result.text());

                    runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            final VoxResult voxResult = new VoxResult();
                            voxResult.mVoxType = voxType;
                            try {
                                JSONObject jsonObject = new JSONObject(result.text());
                                // A result object means scoring succeeded; otherwise error or
                                // errId carry the failure code.
                                if (jsonObject.has("result")) {
                                    setChiVoxResult(voxResult, jsonObject, isChinese(voxType));
                                    JSONObject resultObject = jsonObject.getJSONObject("result");
                                    // The offline flag is logged as isNative; it is 0 when the
                                    // field is absent.
                                    final int isNative = jsonObject.optInt("offline");
                                    voxResult.result = resultObject.toString();
                                    // getString throws when tokenId is missing, which sends
                                    // control to the catch below.
                                    voxResult.mRecordTokenId = jsonObject.getString("tokenId");
                                    if (resultObject.has("overall")) {
                                        voxResult.overall = resultObject.optInt("overall");
                                    }
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Only the analytics event is sent here; the listener hears
                                    // about success after the upload completes.
                                    doLogResult(true, isNative, map);
                                } else {
                                    // Error ids may be nested in error.id or given at top level as
                                    // errId; each one present produces its own onResult and log
                                    // entry.
                                    if (jsonObject.has("error")) {
                                        final int errorId = jsonObject.getJSONObject("error").optInt("id");
                                        if (listener != null) {
                                            listener.onResult(errorId, true, "录音失败，稍后再试一次吧~", voxResult);
                                            doLogResult(false, "" + errorId);
                                        }
                                    }
                                    if (jsonObject.has("errId")) {
                                        final int errorId = jsonObject.optInt("errId");
                                        if (listener != null) {
                                            listener.onResult(errorId, true, "录音失败，稍后再试一次吧~", voxResult);
                                            doLogResult(false, "" + errorId);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onEvalResult , json process error!");
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onResult(0, true, "录音失败，稍后再试一次吧~", voxResult);
                                }
                            }

                            // Runs after parsing, whichever branch was taken, so mRecordFile
                            // always follows the latest recording of this path.
                            mRecordFilePath = result.recFilePath();
                             mRecordFile = new File(mRecordFilePath);
                            Log.d("RecordFilePath", mRecordFilePath);

                            ((QNUploadServiceImpl) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu"))
                                    .upload(new UploadTask(2, mRecordFilePath),
                                            new UploadListener() {

                                                @Override
                                                public void onUploadProgress(UploadTask uploadTask, double v) {

                                                }

                                                @Override
                                                public void onUploadComplete(UploadTask uploadTask, String url) {
                                                    voxResult.audioUrl = url;
                                                    LogUtil.d(TAG, "url:" + voxResult.audioUrl);
                                                    if (listener != null) {
                                                        listener.onResult(0, false, "", voxResult);
                                                    }
                                                }

                                                // Upload failure is reported with code 0 and
                                                // hasError true, carrying the parsed scores.
                                                @Override
                                                public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                                                    if (listener != null) {
                                                        listener.onResult(0, true, "答案上传失败，稍后再试一次吧~", voxResult);
                                                    }
                                                }

                                                @Override
                                                public void onUploadStarted(UploadTask uploadTask) {

                                                }

                                                @Override
                                                public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                                                }
                                            });

                        }
                    });
                }

                @Override
                public void onError(String session, EvalResult result) {
                    Log.e(TAG, "recordonError" + result.text());
                    listener.onError(1000);
                    mStatus = Status.IDLE;
                }

                @Override
                public void onVad(String session, EvalResult result) {
                    Log.e(TAG, "onVad" + result);
                    Log.e(TAG, "onVad.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onVad.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onVad" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result.text());
                        if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {

                            int vadStatus = jsonObject.optInt("vad_status");
                            int sound_intensity = jsonObject.optInt("sound_intensity");

                            // 检测到说话结束时停止评测
                            if (vadStatus == 2) {
                                runOnWorkerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEngine.stop();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "pare vad result error!");
                    }
                }

                @Override
                public void onSoundIntensity(String session, EvalResult result) {
                    Log.e(TAG, "onSoundIntensity" + result);
                    Log.e(TAG, "onSoundIntensity.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onSoundIntensity.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onSoundIntensity" + result);
                }

                @Override
                public void onOther(String session, EvalResult result) {
                    Log.e(TAG, "onOther" + result);
                    Log.e(TAG, "onOther.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onOther.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onOther" + result);
                }
            });
            // A non-zero errId is only logged, and mIsRecording is not set.
            if (startRet.errId != 0) {
                Log.e(TAG, "engine start fail, errId:" + startRet.errId + "errInfo:" + startRet.error);
                return;
            } else {
                Log.e(TAG, "start recording");
                mIsRecording = true;
            }


        });


    }

    /**
     * Scores one caller-supplied buffer instead of recording: the request matches startRecord, but
     * audio goes in through OuterFeed, a single feed is followed by stop, and the result is
     * reported without an upload. Busy state, a missing engine, serial-number problems and config
     * errors are reported as onError(999).
     */
    @Override
    public void startRecordOutRecorder(Context context, String coreType, VoxEvalService.VoxType voxType, long duration, String short_question,
                                       VoxEvalRecordListener listener, byte[] buffer, int len
    ) {
        LogUtil.v("voxdev", "startRecordOutRecorder");
        // 检查状态与评测引擎是否已经创建
        if (mStatus != Status.IDLE) {
            listener.onError(999);
            return;
        }
        if (!isValid()) {
            listener.onError(999);
            return;
        }

        doLogStart();

        // Set before queuing for the same reason as in startRecord: later calls are rejected until
        // the session ends.
        mStatus = Status.RECORDING;
        mVoxType = voxType;
        mContext = context;
        redoTime = 0;
        mShortQuestion = short_question;
        runOnWorkerThread(() -> {
            Log.e(TAG, "click record button");
            LogUtil.v("voxdev", "startRecordOutRecorder1");

            try {
                JSONObject cfgObject = new JSONObject();
                // 应用配置-必填参数
                cfgObject.put("appKey", Config.appKey);
                cfgObject.put("secretKey", Config.secretKey);
                cfgObject.put("userId", Config.userId);
                JSONObject output = Engine.getSerialNumber(context, mEngine, cfgObject);
                Log.e(TAG, "output:" + output);
                // Each serial-number failure returns 999 before the engine is started.
                if (output != null) {

                    if (output.has("error")) {
                        Log.e("TAG", "getSerialNumber fail:" + output.getString("error"));
                        listener.onError(999);
                        return;
                    } else if (output.has("sperror")) {
                        Log.e("TAG", "getSerialNumber fail:" + output.getString("sperror"));
                        listener.onError(999);
                        return;
                    } else if (!output.has("serialNumber")) {
                        Log.e("TAG", "getSerialNumber fail: response no serialNumber");
                        listener.onError(999);
                        return;
                    } else {
                        serialNumber = output.getString("serialNumber");
                        Log.i(TAG, "serialNumber sucess：" + serialNumber);
                    }
                } else {
                    Log.e(TAG, "extract SerialNumber sucess:" + output);
                    listener.onError(999);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject cfg = new JSONObject();
            try {
                cfg.put("coreProvideType", coreType);
                cfg.put("serialNumber", serialNumber);
                cfg.put("soundIntensityEnable", 1);
                // 详细配置
                JSONObject andriod = new JSONObject();
                // 标识用户
                andriod.put("userId", Config.userId);
                cfg.put("app", andriod);

                JSONObject audio = new JSONObject();
                audio.put("audioType", "wav");
                // 单声道
                int channel = 1;
                audio.put("channel", channel);
                // 16bit
                int sampleBytes = 2;
                audio.put("sampleBytes", sampleBytes);
                // 16k采样率
                int sampleRate = 16000;
                audio.put("sampleRate", sampleRate);
                cfg.put("audio", audio);

                // request评测详细参数
                int rank = 100;
                String refText = (short_question);
                JSONObject request = new JSONObject();
                // Same VoxType mapping as startRecord: Chinese types with res ids, English types
                // with Config core types, anything else the Chinese sentence settings.
                switch (voxType) {
                    case cn_word_score:
                        request.put("coreType", "cn.word.raw");
                        request.put("res", "chn.wrd.G4.A2");
                        break;
                    case cn_sent_score:
                        request.put("coreType", "cn.sent.raw");
                        request.put("res", "chn.snt.G4.A2");
                        break;
                    case cn_pho_score:
                        request.put("coreType", "cn.word.score");
                        request.put("res", "chn.wrd.G4.A2");
                        break;

                    case en_word_score:
                        request.put("coreType", Config.CoreTypeWord);
                        break;
                    case en_word_child:
                        request.put("coreType", Config.CoreTypeWord);
                        break;
                    case en_sent_score:
                        request.put("coreType", Config.CoreTypeSent);
                        break;
                    case en_strn_exam:
                        request.put("coreType", Config.CoreTypeSent);
                        break;

                    case en_sent_child:
                        request.put("coreType", Config.CoreTypeSent);
                        break;

                    case en_pred_score:
                        request.put("coreType", Config.CoreTypeSent);
                        break;
                    default:
                        request.put("coreType", "cn.sent.raw");
                        request.put("res", "chn.snt.G4.A2");
                        break;
                }
                request.put("refText", refText);
                request.put("rank", rank);
                cfg.put("request", request);
            } catch (JSONException e) {
                mStatus = Status.IDLE;
                listener.onError(999);
                return;
            }
            // No recorder and no save file, so this path never updates mRecordFile; a later local
            // replay plays the previous recording.
            AudioSrc.OuterFeed audioSrc = new AudioSrc.OuterFeed();

            StringBuilder tokenId = new StringBuilder();
            Log.e(TAG, "tokenId" + tokenId);
            Log.e(TAG, "aiengine" + mEngine);
            RetValue startRet;

            // Posted before engine start, as in startRecord.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });

            startRet = mEngine.start(context, audioSrc, tokenId, cfg, new EvalResultListener() {
                @Override
                public void onBinResult(String session, EvalResult result) {
                    mStatus = Status.IDLE;
                    Log.e(TAG, "onBinResult" + result);
                    Log.e(TAG, "onBinResult.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onBinResult.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onBinResult" + result);
                }

                @Override
                public void onEvalResult(String session, final EvalResult result) {
                    // Parsing is moved to the worker thread just as in startRecord.
                    mStatus = Status.IDLE;
                    Log.e(TAG, "recordEvalResult" + result);
                    Log.e(TAG, "recordEvalResult.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "recordEvalResult.text:" + result.text());

                    runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            final VoxResult voxResult = new VoxResult();
                            voxResult.mVoxType = voxType;
                            try {
                                JSONObject jsonObject = new JSONObject(result.text());
                                // A result object means success; here wavetime is also copied when
                                // present.
                                if (jsonObject.has("result")) {
                                    setChiVoxResult(voxResult, jsonObject, isChinese(voxType));
                                    JSONObject resultObject = jsonObject.getJSONObject("result");
                                    voxResult.result = resultObject.toString();
                                    voxResult.mRecordTokenId = jsonObject.getString("tokenId");
                                    if (resultObject.has("overall")) {
                                        voxResult.overall = resultObject.optInt("overall");
                                    }
                                    if (resultObject.has("wavetime")) {
                                        voxResult.wavetime = resultObject.optInt("wavetime");
                                    }
                                    // Success is logged and reported right away with code 0, since
                                    // nothing is uploaded on this path.
                                    doLogResult(true, "");
                                    listener.onResult(0, false, "", voxResult);
                                } else {
                                    // Failure ids can come from error.id or errId, each one
                                    // reported separately.
                                    if (jsonObject.has("error")) {
                                        final int errorId = jsonObject.getJSONObject("error").optInt("id");
                                        if (listener != null) {
                                            listener.onResult(errorId, true, "录音失败，稍后再试一次吧~", voxResult);
                                            doLogResult(false, "" + errorId);
                                        }
                                    }
                                    if (jsonObject.has("errId")) {
                                        final int errorId = jsonObject.optInt("errId");
                                        if (listener != null) {
                                            listener.onResult(errorId, true, "录音失败，稍后再试一次吧~", voxResult);
                                            doLogResult(false, "" + errorId);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onEvalResult , json process error!");
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onResult(0, true, "录音失败，稍后再试一次吧~", voxResult);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String session, EvalResult result) {
                    Log.e(TAG, "recordonError" + result.text());
                    // Engine errors map to the fixed code 1000.
                    listener.onError(1000);
                    mStatus = Status.IDLE;
                }

                @Override
                public void onVad(String session, EvalResult result) {
                    Log.e(TAG, "onVad" + result);
                    Log.e(TAG, "onVad.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onVad.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onVad" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result.text());
                        if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {

                            int vadStatus = jsonObject.optInt("vad_status");
                            int sound_intensity = jsonObject.optInt("sound_intensity");


                            // 检测到说话结束时停止评测
                            if (vadStatus == 2) {
                                runOnWorkerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEngine.stop();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "pare vad result error!");
                    }
                }

                @Override
                public void onSoundIntensity(String session, EvalResult result) {
                    Log.e(TAG, "onSoundIntensity" + result);
                    Log.e(TAG, "onSoundIntensity.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onSoundIntensity.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onSoundIntensity" + result);
                }

                @Override
                public void onOther(String session, EvalResult result) {
                    Log.e(TAG, "onOther" + result);
                    Log.e(TAG, "onOther.recFilePath:" + result.recFilePath());
                    Log.e(TAG, "onOther.text:" + result.text());
                    mRecordFilePath = result.recFilePath();
                    Log.e(TAG, "onOther" + result);
                }
            });
            // Start failure is only logged, and nothing is fed.
            if (startRet.errId != 0) {
                Log.e(TAG, "engine start fail, errId:" + startRet.errId + "errInfo:" + startRet.error);
                return;
            } else {
                Log.e(TAG, "start recording");
                mIsRecording = true;

                // 送入外部音频数据后结束评测
                Log.d("feed start", buffer.toString());
                Log.d("feed start size", len + "");
                RetValue feedRet = mEngine.feed(buffer, len);
                Log.d("feed start ret", feedRet.toString());
                // A failed feed returns without calling stop.
                if (feedRet.errId != 0) {
                    Log.d("feed err", "");
                    return;
                }
                // Stop ends the input, after which the engine scores what was fed and calls
                // onEvalResult.
                mEngine.stop();
            }


        });

    }


    /**
     * Stops the engine, which then scores the audio captured so far and answers through
     * onEvalResult later; the state is set to IDLE immediately rather than when that result
     * arrives.
     */
    @Override
    public void stopRecord() {
        LogUtil.v("voxdev", "stopRecord");
        if (mEngine != null) {
            LogUtil.v("voxdev", "stop");
            mEngine.stop();

        }
        mStatus = Status.IDLE;
    }

    /**
     * Replays the local recording through the player bus service after pausing current playback.
     * Returns quietly if nothing was recorded or a replay is running; mIsReplaying becomes true
     * only when the player reports status 4 for this file.
     */
    @Override
    public void startReplay(Context context, VoxEvalReplayListener listener) {
        LogUtil.v("voxdev", "startReplay");
        if (mRecordFile == null) {
            return;
        }
        if (isReplaying()) {
            return;
        }
        // Marked before playback starts so recording is blocked; the status callback puts it back
        // to IDLE.
        mStatus = Status.REPLAYING;
        if (!TextUtils.isEmpty(mRecordFile.getAbsolutePath())) {
            mReplayListener = listener;

            // First replay fetches the player service and registers the status listener; later
            // replays reuse both.
            if (mPlayerBusService == null) {
                mPlayerBusService = (PlayerBusService) context.getSystemService("player_bus");
                mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusChangeListener);
            }
            try {
                mPlayerBusService.pause();
                // The local Song is built with a false flag, an empty URL and the file path.
                mPlayerBusService.play(new Song(false, "", mRecordFile.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
                mIsReplaying = false;
            }
        }
    }

    /**
     * Replays a remote recording; an empty URL is ignored without changing state.
     */
    @Override
    public void startReplay(Context context, String audioUrl, VoxEvalReplayListener listener) {
        if (isReplaying()) {
            return;
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            // Stored first so the status listener can recognize callbacks for this URL.
            mAudioUrl = audioUrl;
            mStatus = Status.REPLAYING;
            mReplayListener = listener;

            if (mPlayerBusService == null) {
                mPlayerBusService = (PlayerBusService) context.getSystemService("player_bus");
                mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusChangeListener);
            }
            try {
                mPlayerBusService.pause();
                // The remote Song is built with a true flag, the URL and no local path.
                mPlayerBusService.play(new Song(true, audioUrl, null));
            } catch (Exception e) {
                e.printStackTrace();
                mIsReplaying = false;
            }
        }
    }

    /**
     * Only acts when a replay is active; pausing the player clears mIsReplaying here, and mStatus
     * is left unchanged.
     */
    @Override
    public void stopReplay() {
        LogUtil.v("voxdev", "stopReplay");
        try {
            if (mPlayerBusService != null && mIsReplaying) {
                mPlayerBusService.pause();
                mIsReplaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsReplaying = false;
        }
    }

    @Override
    public void setAudioTokenId(String tokenId) {
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public boolean isReplaying() {
        return mIsReplaying;
    }

    @Override
    public VoxEvalObserver getVoiceEvalObserver() {
        return mEvalObserver;
    }

    /**
     * Destroys the engine and removes the play-status listener; clearing mEngine lets initEngine
     * create a new engine later.
     */
    @Override
    public void releaseAll() {
        if (isValid()) {
            mEngine.destroy();
        }
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(playStatusChangeListener);
        }
        mEngine = null;
    }

    /**
     * Maps an old-style result code and JSON into a user message. Code 5 carries a scored result
     * whose info.tipId chooses the tip; any other code reads errId from the JSON. Example:
     * errorCode 5 with tipId 10004 reports hasError false with the move-the-phone-closer tip and
     * the parsed scores.
     */
    @SuppressWarnings("unused")
    private void onAfterLaunch(int errorCode, JsonResult result, RecordFile recordFile, VoxType type, VoxEvalRecordListener listener) {
        boolean isChinese = isChinese(type);
        int tipId;
        HashMap<String, String> map = new HashMap<String, String>();
        if (errorCode == 5) {
            try {
                // Success is logged before parsing, and a parse failure below logs a failure with
                // -1 as well.
                doLogChiVoiceResult(true, "");
                JSONObject result_json = new JSONObject(result.getJsonText());
                JSONObject resultObj = result_json.optJSONObject("result");
                // Missing result or info objects give a NullPointerException, which the catch
                // reports as code -1.
                JSONObject infoObj = resultObj.optJSONObject("info");
                tipId = infoObj.optInt("tipId");
                LogUtil.d(TAG, "errorCode: " + tipId);
                // Tips 0 and 10000 to 10006 return the parsed result with hasError false; 10092,
                // 10093, 10095, 10031 and unknown tips report an error without a result.
                switch (tipId) {
                    case 0:
                        notifyRecordResult(tipId, false, "", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10001:
                        notifyRecordResult(tipId, false, "发音完整可获得优秀", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10000:
                        notifyRecordResult(tipId, false, "录音失败请重试", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10002:
                    case 10003:
                        notifyRecordResult(tipId, false, "发音清晰可获得优秀", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10004:
                    case 10005:
                        notifyRecordResult(tipId, false, "手机稍近放置可获得优秀", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10006:
                        notifyRecordResult(tipId, false, "安静环境可获得优秀", getChiVoxResult(result_json, isChinese), listener);
                        break;
                    case 10095:
                    case 10092:
                    case 10093:
                        notifyRecordResult(tipId, true, "抱歉，录音好像出了点问题，请重新录音[" + tipId + "]", listener);
                        break;
                    case 10031:
                        notifyRecordResult(tipId, true, "请开启麦克风权限", listener);
                        break;
                    default:
                        notifyRecordResult(tipId, true, "抱歉，录音好像出了点问题，请重新录音[" + tipId + "]", listener);
                        break;
                }
                map.put("tipId", "tipId:" + tipId);
                map.put("result", "success");
            } catch (Exception e) {
                doLogChiVoiceResult(false, "" + "-1");
                notifyRecordResult(-1, true, "抱歉，录音好像出了点问题，请重新录音[" + "-1" + "]", listener);
                e.printStackTrace();
                map.put("result", "fail");
                map.put("errorCode", "-1");
            }
        } else {
            // Non-5 codes are failures; the code is the fallback when the JSON cannot be parsed.
            tipId = errorCode;
            JSONObject result_json = null;
            try {
                result_json = new JSONObject(result.getJsonText());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            map.put("result", "fail");
            if (result_json != null) {
                // Code 1 also stops the engine before reporting.
                if (errorCode == 1) {
                    stopRecord();
                }
                // Once the JSON parses, errId replaces the code, and the messages switch on it.
                tipId = result_json.optInt("errId");
                if (tipId == 60010) {
                    notifyRecordResult(tipId, true, "网络开小差了~", listener);
                }
                if (tipId == 60014) {
                    notifyRecordResult(tipId, true, "被恐龙袭击了，请再试试", listener);
                } else {
                    notifyRecordResult(tipId, true, "抱歉，评分失败，请重新录音[" + errorCode + "][" + tipId + "]", listener);
                }
                map.put("errorCode", "errorCode:" + tipId);
            } else {
                notifyRecordResult(errorCode, true, "抱歉，评分失败，请重新录音[" + errorCode + "]", listener);
                map.put("errorCode", "resultCode:" + errorCode);
            }
            // Failure goes to both the error event and the detailed result event.
            doLogError(String.valueOf(tipId));
            doLogChiVoiceResult(false, String.valueOf(tipId));
        }
    }

    private void doLogStart(){
    }


    /**
     * Builds one analytics event describing the current attempt: subject, homework and question
     * ids, current and previous engine and core type, default engine preference, network type,
     * school, sequence and outcome.
     */
    private void doLogChiVoiceResult(boolean isSuccess, String errorCode) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("subject", String.valueOf(mSubject));
            map.put("homeworkId", OralEvalServiceHelper.getInstance().getHomeworkId());
            String questionId = OralEvalServiceHelper.getInstance().getQuestionId();
            map.put("questionId", questionId);
            map.put("questionType", "" + OralEvalServiceHelper.getInstance().getQuestionType());

           // This engine is recorded as engine "0".
           String  curEngine = "0";

            map.put("curEngine", curEngine);
            map.put("curCoreType", String.valueOf(mVoxType));
            // The last* values are read before saveLastEngine overwrites them, so each event
            // carries the previous attempt next to the current one.
            map.put("lastEngine", OralEvalServiceHelper.getInstance().getLastEngine());
            map.put("lastCoreType", OralEvalServiceHelper.getInstance().getLastCoreType());

            saveLastEngine();
            // Subject 2 reads the English default-engine preference, any other subject the Chinese
            // one.
            if (mSubject == 2) {
                map.put("defaultEngine",
                        "" + AppPreferences.getInt("key_type_default_oral_en"));
            } else {
                map.put("defaultEngine",
                        "" + AppPreferences.getInt("key_type_default_oral_cn"));
            }

            NetworkHelpers.getConnectType(mContext);
            map.put("networkType", "wifi");
            map.put("school", Utils.getLoginUserItem().school);
            map.put("seq", "" + OralEvalServiceHelper.getInstance().getSeq());

            if (isSuccess) {
                map.put("result", "success");
            } else {
                map.put("result", "fail");
                map.put("errorCode", errorCode);
            }

            BoxLogUtils.onEvent("yy1111", map, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also passed on to OralEvalServiceHelper, which keeps its own copy.
     */
    @Override
    public void setSubject(int subject) {
        mSubject = subject;
        OralEvalServiceHelper.getInstance().setSubject(mSubject);
    }

    /**
     * Fills an existing VoxResult from the engine JSON: token id, raw result string and per-item
     * scores. Chinese results are scored without reference text; English results are matched
     * against mShortQuestion. A missing result object leaves everything except type and token id
     * untouched.
     */
    private void setChiVoxResult(final VoxResult voxResult, JSONObject jsonObject, boolean isChinese) {
        voxResult.mVoxType = mVoxType;
        voxResult.mRecordTokenId = jsonObject.optString("tokenId");
        JSONObject resultObject = jsonObject.optJSONObject("result");
        if (resultObject != null) {

            voxResult.result = resultObject.toString();

            if (isChinese) {
                ChiVoiceScoreUtil.setChiVoxResult(resultObject, voxResult);
            } else {
                ChiVoiceScoreUtil.setChiVoxResult(mShortQuestion, resultObject, voxResult);
            }
        }

    }

    private VoxResult getChiVoxResult(JSONObject jsonObject, boolean isChinese) {
        VoxResult voxResult = new VoxResult();
        voxResult.mVoxType = mVoxType;
        voxResult.mRecordTokenId = jsonObject.optString("tokenId");
        voxResult.audioUrl = "http://" + jsonObject.optString("audioUrl") + ".mp3";
        JSONObject resultObject = jsonObject.optJSONObject("result");
        if (resultObject != null) {
            voxResult.result = resultObject.toString();
            if (isChinese) {
                ChiVoiceScoreUtil.setChiVoxResult(resultObject, voxResult);
                voxResult.overall = resultObject.optInt("overall");
            } else {
                ChiVoiceScoreUtil.setChiVoxResult(mShortQuestion, resultObject, voxResult);
                voxResult.overall = resultObject.optInt("overall");
            }
        }
        return voxResult;
    }

    /**
     * Only the four cn_ types count as Chinese; every other type goes the English way.
     */
    private boolean isChinese(VoxType type) {
        switch (type) {
            case cn_word_score:
            case cn_sent_score:
            case cn_pho_score:
            case cn_sent_raw:
                return true;
            default:
                return false;
        }
    }

    /**
     * Error form: the listener receives a null VoxResult, and the observer is notified without
     * one.
     */
    private void notifyRecordResult(int errorCode, boolean hasError, String errorMsg, VoxEvalRecordListener listener) {
        redoTime = 0;
        if (listener != null) {
            listener.onResult(errorCode, hasError, errorMsg, null);
        }
        getVoiceEvalObserver().notifyRecordResult(errorCode, hasError, errorMsg);
    }

    /**
     * An overall of 85 or more blanks the message, so tips only reach users below 85; for example
     * overall 90 with tip 10001 reports an empty message.
     */
    private void notifyRecordResult(int errorCode, boolean hasError, String errorMsg, VoxResult voxResult, VoxEvalRecordListener listener) {
        redoTime = 0;
        if (voxResult.overall >= 85) {
            errorMsg = "";
        }
        if (listener != null) {
            listener.onResult(errorCode, hasError, errorMsg, voxResult);
        }
        getVoiceEvalObserver().notifyRecordResult(errorCode, hasError, errorMsg, voxResult);
    }

    /**
     * Records this engine and core type as the previous ones for the next analytics event.
     */
    private void saveLastEngine() {
        OralEvalServiceHelper.getInstance().setLastCoreType(String.valueOf(mVoxType));
        OralEvalServiceHelper.getInstance().setLastEngine("0");
    }

    /**
     * Must be set before creation finishes to receive its outcome.
     */
    @Override
    public void setVoxEvalInitListener(VoxEvalInitListener listener) {
        mChivoxInitListener = listener;
    }


    /**
     * Logs an error event tagged with the device model with its spaces removed, so "AB 12" is sent
     * as "AB12"; an empty code leaves errorCode out.
     */
    private void doLogError(String errorCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", "fail");
        if (!TextUtils.isEmpty(errorCode)) {
            map.put("errorCode", "onError:" + errorCode);
        }
        map.put("deciceType", Build.MODEL.replaceAll(" ", ""));

        if (mSubject == 2) {
            mUmengService.onEvent("chivoice_error_en", map);
        } else  {
            mUmengService.onEvent("chivoice_error_cn", map);
        }
    }

    /**
     * Result event without isNative; subject 2 sends the _en event, others the _cn one.
     */
    private void doLogResult(boolean isSuccess, String errorCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", isSuccess ? "success" : "fail");
        if (!TextUtils.isEmpty(errorCode)) {
            map.put("errorCode", "onError:" + errorCode);
        }
        if (mSubject == 2) {
            mUmengService.onEvent("chivoice_result_en", map);
        } else  {
            mUmengService.onEvent("chivoice_result_cn", map);
        }
    }
    /**
     * Result event carrying isNative, taken from the result's offline flag; the caller's map is
     * filled in place.
     */
    private void doLogResult(boolean isSuccess, int isNative, HashMap<String, String> map) {
        map.put("result", isSuccess ? "success" : "fail");
        if (mSubject == 2) {
            map.put("isNative", isNative + "");
            mUmengService.onEvent("chivoice_result_en", map);
        } else {
            map.put("isNative", isNative + "");
            mUmengService.onEvent("chivoice_result_cn", map);
        }
    }

    /**
     * Receives every player status change, ignores songs that match neither mAudioUrl nor
     * mRecordFile's path, and posts state updates for the rest to the main thread.
     */
    private PlayStatusChangeListener playStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(final Song song, int status) {

            LogUtil.d(TAG, "playing" + status);
            // A song counts as ours if its URL equals mAudioUrl or its local file path equals
            // mRecordFile's path.
            if (!TextUtils.equals(song.getUrl(), mAudioUrl)
                    && !(song.getLocalFile() != null && mRecordFile != null && TextUtils.equals(
                    song.getLocalFile().getAbsolutePath(), mRecordFile.getAbsolutePath()))) {
                return;
            }

            switch (status) {
                // Status 4 means playback began: marks replaying and notifies start.
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsReplaying = true;
                            mStatus = Status.IDLE;
                            if (mReplayListener != null) {
                                mReplayListener.onStart();
                            }
                            getVoiceEvalObserver().notifyReplayStart();
                        }
                    });
                    break;
                // Status -1 ends the replay as an error reported with code -1.
                case -1:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsReplaying = false;
                            mStatus = Status.IDLE;
                            if (mReplayListener != null) {
                                mReplayListener.onError(-1);
                            }
                            getVoiceEvalObserver().notifyReplayError(-1);
                        }
                    });

                    break;
                // Statuses 5 to 8 all end the replay as finished.
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsReplaying = false;
                            mStatus = Status.IDLE;
                            if (mReplayListener != null) {
                                mReplayListener.onFinish();
                            }
                            getVoiceEvalObserver().notifyReplayFinish();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

}
