/*
 * Declares the speech-evaluation service: engine setup, recording against a reference text with
 * results delivered through a VoxEvalRecordListener, replay of recordings, and status checks. The
 * record overloads differ in whether they take a record id, a timeout, and a RefText or a plain
 * string. The string constants are names for this service.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.content.Context;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;

/**
 * 语音评测服务
 */
public interface VoxEvalService extends BaseService {

    public static final String SERVICE_NAME = "vox_eval_srv";

    public static final String ORAL_SERVICE_NAME = "vox_eval_extend_srv";

    public static final String SING_SERVICE_NAME = "sing_eval_srv";

    public static final String SENG_TONG_OFFLINE_SERVICE_NAME = "seng_tong_offline_eval_srv";

    /**
     * 评测类型
     *
     */
    public enum VoxType {
        /**
         * The score utilities branch on en_pred_score for the word text and fluency layout, on
         * cn_word_score for post-processing and syllable scores, and on E for per-word colour
         * notes.
         */
        en_word_score, // 英文单词评测
        en_sent_score, // 英文句子评测
        cn_word_score, // 华文单词评测
        cn_sent_score, // 华文句子评测
        cn_pho_score, // 华文拼音评测
        cn_sent_raw,
        en_strn_exam,
        en_pred_score, // 英文点读评测
        en_word_child, // 儿童版英文单词评分
        en_sent_child,//儿童版英文句子评分

        A,
        B,
        C,
        E,
        G,
        H,
        ;
    }

    /**
     * 初始化，需要在Activity或Fragment调用该函数后才能进行其他接口的调用
     * @param context
     */
    void initEngine(Context context);

    /**
     * 开始语音评测
     *
     * @param context  使用它的Activity上下文
     * @param voxType  评测类型
     * @param timeOutMs 录音时长，>0，最短6s，最长30s；当时长<6s时，为6s；当时长>30s时，为30s；时长=0时，表示录音时长为最短6s，如果超过6s后，用户点击了结束录音，录音才能结束。
     * @param refText  参考文本,华文点读评测时传入的是歌词
     * @param listener 录音的回调接口，像开始，成功，失败等
     */
    void startRecord(Context context, VoxType voxType, long timeOutMs,
                     RefText refText, VoxEvalRecordListener listener);

    /**
     * Takes the reference as a plain string instead of a RefText.
     */
    void startRecord(Context context, VoxType voxType, long timeOutMs,
                     String refText, VoxEvalRecordListener listener);

    void startRecord(Context context, VoxType voxType,
                     RefText refText, VoxEvalRecordListener listener);

    void startRecord(Context context, VoxType voxType,
                     String refText, VoxEvalRecordListener listener);

    void startRecord(Context context, String recordId, VoxType voxType,
                     long timeOutMs, RefText refText, VoxEvalRecordListener listener);

    void startRecord(Context context, String recordId, VoxType voxType,
                     long timeOutMs, String refText,
                     VoxEvalRecordListener listener);

    void startRecord(Context context, String recordId, VoxType voxType,
                     RefText refText, VoxEvalRecordListener listener);

    void startRecord(Context context, String recordId, VoxType voxType,
                      String refText, VoxEvalRecordListener listener);


    /**
     * Takes audio data as a byte array with a length, on top of the usual startRecord parameters.
     */
    void startRecordOutRecorder(final Context context, final String recordId, final VoxType voxType,
                                final long timeOutMs, final String refText, final VoxEvalRecordListener listener,
                                final byte[] oriData, int length);

    /**
     * 停止录音
     */
    void stopRecord();

    void setAudioTokenId(String audioTokenId);
    /**
     * 播放本地录音
     */
    void startReplay(Context context, String path, VoxEvalReplayListener listener);

    /**
     * 播放上一次录音文件
     */
    void startReplay(Context context, VoxEvalReplayListener listener);

    void stopReplay();

    /**
     * Returns the observer, which keeps the record and replay listener lists.
     */
    VoxEvalObserver getVoiceEvalObserver();

    /**
     * isRecording and isReplaying report the two activities separately.
     */
    boolean isRecording();

    boolean isReplaying();

    void setVadRefDuration(long time);

    /**
     * The score utilities declare subject values 1 for Chinese and 2 for English, and VoxResult
     * has an mSubject field.
     */
    void setSubject(int subject);

    /**
     * 服务加载是否成功，目前是在init方法中修改该值。故在get前要确保init已经进行
     */
    boolean isValid();

    //外部设置初始化的回调监听
    void setVoxEvalInitListener(VoxEvalInitListener listener);

}
