/*
 * Shows a shape-puzzle question and relays its progress to the host screen. getView parses the
 * question's embedded JSON into frame and piece beans through NevesExamInfo.paseNeves and hands
 * them to the CanvasPuzzle from the inflated layout. The canvas calls back when one piece or the
 * whole puzzle is done. Those callbacks, the skip button and setAutoSubmit report to the outer
 * listener with the time elapsed since setOnlineQuestionInfo. getAnswer turns the stored results
 * into a JSON string. getView and setOnlineQuestionInfo must run before the callbacks, doNext or
 * any timing, because they set info, onlineQuestionInfo and startTime.
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.player.question.neves.paints.Points;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NevesView extends RelativeLayout implements IQuestionView<NevesView.NevesExamInfo> {

    /**
     * Drawing surface found in the inflated layout; puzzle data, shape queries, cover commands and
     * release are all passed on to it.
     */
    private CanvasPuzzle canvasPuzzle;

    /**
     * Receives completion, skip and auto-submit events; release sets it to null, after which none
     * of these events are reported.
     */
    private OnNevesCompleteListener outerListener;

    /**
     * Called to move on to the next question, either after the whole puzzle is completed or from
     * doNext.
     */
    private NextClickListener listener;

    private OnlineQuestionInfo onlineQuestionInfo;

    /**
     * Set only in setOnlineQuestionInfo; every reported costTime is the current time minus this
     * value, so if that call never happens the field stays 0 and costTime equals the current epoch
     * milliseconds.
     */
    private long startTime;

    /**
     * Becomes true when the whole puzzle is completed and is never reset to false inside this
     * class.
     */
    private boolean isRight = false;
    private TextView text_finish_count;
    private TextView text_skip;

    private NevesExamInfo info;

    /**
     * When true, doNext advances whether or not any skips remain.
     */
    private boolean skipLimited = false;

    /**
     * Filled only by onPuzzleComplete while an outer listener is set; getAnswerList serializes it
     * and returns an empty string while it is null.
     */
    public List<ResultBean> resultBeanList;

    private OnNevesOnePieceCompleteListener onNevesOnePieceCompleteListener;

    private CanvasPuzzle.OnPuzzleCompleteListener onPuzzleCompleteListener = new CanvasPuzzle.OnPuzzleCompleteListener() {
        @Override
        public void onPuzzleComplete(List<ResultBean> beans) {
            // Set before the listener check, so isRight() reports completion even when no outer
            // listener is attached.
            isRight = true;
            if (outerListener != null) {
                resultBeanList = beans;
                long costTime = System.currentTimeMillis() - startTime;
                outerListener.onNevesComplete(info, costTime, beans);
                // Sits inside the outer-listener check, so the view advances after completion only
                // while an outer listener is set.
                if (listener != null) {
                    listener.onNext();
                }
            }
        }

        @Override
        public void onPuzzleOnPieceComplete(ResultBean bean) {
            // The count is re-read from the canvas on each piece rather than incremented, so it
            // always matches the canvas state; info must already be set by getView.
            info.currentCompleteCount = canvasPuzzle.checkShapeFinishCount();
            if (onNevesOnePieceCompleteListener != null) {
                onNevesOnePieceCompleteListener.onNevesOnePieceComplete(info, bean);
            }
        }
    };

    public NevesView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the parent attaches the layout's children to this RelativeLayout, which
        // is why the lookups below find them on root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_neves_exam, this);
        canvasPuzzle = root.findViewById(R.id.canvasPuzzle);
        // The callback is registered once at construction; the puzzle data itself arrives later
        // through getView.
        canvasPuzzle.setOnPuzzleCompleteListener(onPuzzleCompleteListener);
        text_finish_count = root.findViewById(R.id.text_finish_count);
        text_skip = root.findViewById(R.id.text_skip);
        text_skip.setOnClickListener(onClickListener);
    }

    @Override
    public View getView(NevesExamInfo nevesExamInfo) {
        // info is stored before parsing so the callbacks can report it; paseNeves returns null for
        // an empty question, missing markers or bad JSON, and that null is passed to setData as
        // is.
        this.info = nevesExamInfo;
        Map<String, BasePuzzleBean> basePuzzleBeanMap = NevesExamInfo.paseNeves(nevesExamInfo);
        canvasPuzzle.setData(basePuzzleBeanMap);
        return this;
    }

    public List<Points[]> getPositionByColorName(String colorName) {
        return canvasPuzzle.getPositionByColorName(colorName);
    }

    @Override
    public void addKeyBoard(View keyboard) {

    }

    @Override
    public void onKeyDown(String s, boolean isSystem) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public boolean isRight() {
        return isRight;
    }

    /**
     * Scoring is not produced by this view; the score is always 0.
     */
    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {

    }

    /**
     * 自动提交
     */
    public void setAutoSubmit() {
        // Reports only an unfinished puzzle, with a null result list because nothing was
        // completed; a finished puzzle has already been reported through onNevesComplete.
        if (outerListener != null) {
            if (outerListener != null) {
                //未完成时才上传
                if (!canvasPuzzle.checkShapeFinish()) {
                    long costTime = System.currentTimeMillis() - startTime;
                    outerListener.onAutoSubmit(info, costTime, null);
                }
            }
        }

    }


    @Override
    public String getAnswer() {
        // Empty string until the whole puzzle has been completed with a listener set.
        return getAnswerList();
    }

    @Override
    public void setAnswer(String s) {

    }

    @Override
    public void clearAnswer() {

    }

    public void setConverShapeClose() {
        canvasPuzzle.setConverShapeClose();
    }

    public void setConverShapeByColorName(String colorName) {
        canvasPuzzle.setConverShapeByColorName(colorName);
    }

    public void setOnlineQuestionInfo(OnlineQuestionInfo onlineQuestionInfo) {
        this.onlineQuestionInfo = onlineQuestionInfo;
        // Shows the finished count and the remaining skips, then restarts the timer, so costTime
        // is measured from this call and not from getView.
        text_finish_count.setText("已完成 " + this.onlineQuestionInfo.finishCount + " 个");
        text_skip.setText("跳过 x " + this.onlineQuestionInfo.skipNum);
        startTime = System.currentTimeMillis();
    }

    public void setSkipBtnVisible(boolean isVisible) {
        if (text_skip != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            text_skip.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    public void setSkipLimited(boolean skipLimited) {
        // In limited mode the label loses its count; passing false does not restore the count
        // text.
        this.skipLimited = skipLimited;
        if (skipLimited) {
            text_skip.setText("跳过");
        }
    }

    public void setOnNevesCompleteListener(OnNevesCompleteListener onNevesCompleteListener) {
        outerListener = onNevesCompleteListener;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void release() {
        // The outer listener is cleared before the canvas is released, so no events reach it
        // during or after release; the next and per-piece listeners are kept.
        outerListener = null;
        canvasPuzzle.release();
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    /**
     * A skip click only reports the event with its elapsed time; moving on is left to doNext.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (outerListener != null) {
                long costTime = System.currentTimeMillis() - startTime;
                outerListener.onSkipEvent(info, costTime);
            }
        }
    };

    /**
     * Each result becomes one object, e.g. a bean with shapeType 2, count 1 and shapeName "red"
     * gives [{"type":2,"count":1,"color":"red"}]; any JSON error yields an empty string.
     */
    public String getAnswerList() {
        if (resultBeanList != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (ResultBean bean : resultBeanList) {
                    JSONObject object = new JSONObject();
                    object.put("type", bean.shapeType);
                    object.put("count", bean.count);
                    object.put("color", bean.shapeName);
                    jsonArray.put(object);
                }
                return jsonArray.toString();
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    public void doNext() {
        // Needs setOnlineQuestionInfo first. The decrement also happens in limited mode, so
        // skipNum can go below zero, e.g. 0 becomes -1.
        if (onlineQuestionInfo.skipNum > 0 || skipLimited) {
            --onlineQuestionInfo.skipNum;
            if (listener != null) {
                listener.onNext();
            }
        }
    }

    public void setOnNevesOnePieceCompleteListener(OnNevesOnePieceCompleteListener onNevesOnePieceCompleteListener) {
        this.onNevesOnePieceCompleteListener = onNevesOnePieceCompleteListener;
    }

    /**
     * Question data passed in by the host; question carries the puzzle JSON between "##" markers,
     * rightAnswer holds the target positions and currentCompleteCount is updated by the view.
     */
    static public class NevesExamInfo {
        public String question;
        public String questionID;
        public String rightAnswer;
        public String questionId;
        public int currentCompleteCount;

        /**
         * Builds a map of frame outlines keyed "frame0", "frame1"… and pieces keyed by their JSON
         * names, then attaches answer positions to matching pieces; returns null for a null or
         * empty question or on any parsing exception.
         */
        public static Map<String, BasePuzzleBean> paseNeves(NevesExamInfo examInfo) {
            if (examInfo != null && !TextUtils.isEmpty(examInfo.question)) {
                String question = examInfo.question;
                Map<String, BasePuzzleBean> puzzles = new HashMap<>();
                try {
                    // The puzzle JSON must sit between the first and the last "##" in the question;
                    // with fewer than two markers the substring bounds are invalid and null is
                    // returned, as for bad JSON.
                    String nevesStr = question.substring(question.indexOf("##") + 2, question.lastIndexOf("##"));
                    JSONObject object = new JSONObject(nevesStr);
                    // Each frame entry is an array of [x, y] pairs forming one outline, drawn as a
                    // BgPuzzleBean.
                    JSONArray frame = object.optJSONArray("frame_position");
                    if (frame != null) {
                        int arrayLength = frame.length();
                        for (int i = 0; i < arrayLength; i++) {
                            JSONArray array = frame.optJSONArray(i);
                            if (array != null) {
                                int length = array.length();
                                Points[] points = new Points[length];
                                for (int j = 0; j < length; j++) {
                                    points[j] = getArrayPoint(array.optJSONArray(j));
                                }
                                BgPuzzleBean bean = new BgPuzzleBean("frame", points);
                                // Frames and pieces share one map, so a later entry with the same
                                // key replaces the earlier bean.
                                puzzles.put("frame" + i, bean);
                            }
                        }
                    }

                    // Each element is an object mapping piece names to point arrays; several names
                    // may appear in one object.
                    JSONArray array = object.optJSONArray("piece_position");
                    if (array != null) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject pieces = array.optJSONObject(i);
                            if (pieces != null) {
                                Iterator<String> pieceIterator = pieces.keys();
                                while (pieceIterator.hasNext()) {
                                    String key = pieceIterator.next();
                                    JSONArray pieceArray = pieces.optJSONArray(key);
                                    if (pieceArray != null) {
                                        int pieceArrayLength = pieceArray.length();
                                        Points[] points = new Points[pieceArrayLength];
                                        for (int j = 0; j < pieceArrayLength; j++) {
                                            points[j] = getArrayPoint(pieceArray.optJSONArray(j));
                                        }
                                        PuzzleBean puzzleBean = new PuzzleBean(key, points);
                                        puzzles.put(key, puzzleBean);
                                    }
                                }
                            }
                        }
                    }

                    // rightAnswer uses the same name-to-points layout; a target is set only where
                    // the name maps to a PuzzleBean, so names of frames or unknown names are
                    // ignored.
                    if (!TextUtils.isEmpty(examInfo.rightAnswer)) {
                        JSONArray answerArray = new JSONArray(examInfo.rightAnswer);
                        int arrayLength = answerArray.length();
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject answerObject = answerArray.optJSONObject(i);
                            if (answerObject != null) {
                                Iterator<String> answerIterate = answerObject.keys();
                                while (answerIterate.hasNext()) {
                                    String key = answerIterate.next();
                                    JSONArray answerItemArray = answerObject.optJSONArray(key);
                                    if (answerItemArray != null) {
                                        int itemArrayLength = answerItemArray.length();
                                        Points[] points = new Points[itemArrayLength];
                                        for (int j = 0; j < itemArrayLength; j++) {
                                            points[j] = getArrayPoint(answerItemArray.optJSONArray(j));
                                        }
                                        BasePuzzleBean bean = puzzles.get(key);
                                        if (bean instanceof PuzzleBean) {
                                            ((PuzzleBean) bean).setTargetPoint(points);
                                        }
                                    }
                                }
                            }

                        }
                    }
                    return puzzles;
                } catch (Exception e) {
                    return null;
                }

            }

            return null;
        }

        private static Points getArrayPoint(JSONArray jsonArray) {
            if (jsonArray != null) {
                // optDouble gives NaN for a missing coordinate, and a missing point array yields a
                // null entry in the points array.
                double x = jsonArray.optDouble(0);
                double y = jsonArray.optDouble(1);
                return new Points(x, y);
            }
            return null;
        }


    }

    /**
     * onNevesComplete carries the results, onSkipEvent fires on skip clicks and onAutoSubmit
     * always gets a null list from this view.
     */
    public interface OnNevesCompleteListener {
        void onNevesComplete(NevesExamInfo info, long costTime, List<ResultBean> list);

        void onSkipEvent(NevesExamInfo info, long costTime);

        void onAutoSubmit(NevesExamInfo info, long costTime, List<ResultBean> list);
    }

    public interface OnNevesOnePieceCompleteListener {
        void onNevesOnePieceComplete(NevesExamInfo info, ResultBean bean);
    }

}
