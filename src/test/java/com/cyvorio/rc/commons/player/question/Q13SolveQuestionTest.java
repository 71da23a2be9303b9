/*
 * Tests the step-by-step solve question, using the two-step problem from problem(): a choice step
 * followed by a fill-in step. The helpers act as the host: solveView builds the view with a dialog
 * stub that only counts calls, and stepKeyBoard builds the keyboard the factory picks for one step
 * and sends its keys to the view. Tests answer steps in order, call next() to move on, and read
 * the saved answer of each step from getAnswer. Review rows are checked separately through
 * ProblemSolvingView.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.DailKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q13 分步解题: 第 1 步选择(选 A 进第 2 步), 第 2 步填空; 每步的键盘按步挑选; 复看行显示对错 */
public class Q13SolveQuestionTest extends QuestionTestBase {

    /**
     * Step 1 is a two-option choice whose right answer is A; step 2 is a single blank whose right
     * answer is 8, with isEnd set.
     */
    static JSONObject problem() throws Exception {
        JSONObject step1 = new JSONObject().put("questionId", "s1").put("questionNo", 1).put("stage", 1).put("questionType", 1)
                .put("question", "先算什么？").put("answerMap", new JSONObject().put("A", 2))
                .put("questionItem", "[{\"code\":\"A\",\"item\":\"加法\"},{\"code\":\"B\",\"item\":\"减法\"}]")
                .put("rightAnswer", "[{\"blank_id\":1,\"choice\":\"A\"}]");
        JSONObject step2 = new JSONObject().put("questionId", "s2").put("questionNo", 2).put("stage", 2).put("questionType", 0)
                .put("question", "5+3=#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#").put("formerQ", 1).put("isEnd", 1)
                .put("rightAnswer", "[{\"blank_id\":1,\"content\":\"8\"}]");
        return new JSONObject().put("questionType", 10).put("subject", 1).put("question", "小明有5个苹果，又买了3个。")
                .put("headQuestionNo", 1).put("routeCnt", 1).put("stageInfo", new JSONArray().put("第一关").put("第二关"))
                .put("stepQuestionList", new JSONArray().put(step1).put(step2));
    }

    /** 宿主为当前步构造的键盘: 该步的选项和答案 */
    private IKeyBoardView stepKeyBoard(QuestionInfo info, int stepNo, final SolveQuestionView view) {
        // The step's type, choices and answers go into a plain QuestionInfo because the factory
        // builds keyboards from one.
        StepQuestionInfo step = info.problemSolvingInfo.stepQuestionInfoSparseArray.get(stepNo);
        QuestionInfo stepInfo = new QuestionInfo();
        stepInfo.questionType = step.mStepQuestionType;
        stepInfo.choices = step.stepChoices;
        stepInfo.rightAnswers = step.mStepRightAnswers;
        // The type is chosen from the parent info and the step number, so each step can get a
        // different keyboard.
        final int type = KeyBoardFactory.getInstance().getKeyBoardType(info, stepNo);
        IKeyBoardView keyBoard = KeyBoardFactory.getInstance().getKeyBoardView(mActivity, type, stepInfo);
        keyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // Keys reach the view with a flag that is false only for multi-letter keyboard
                // types.
                view.onKeyDown(key, !isMultiLetter(type));
            }
        });
        return keyBoard;
    }

    /** 宿主装好的分步解题视图: 弹出的框只计数 */
    private SolveQuestionView solveView(QuestionInfo info, final int[] dialogs) {
        // Both dialog callbacks only increase dialogs[0], so tests can see whether a dialog was
        // asked for without showing one.
        SolveQuestionView view = new SolveQuestionView(mActivity, null, 0, 1, new SolveQuestionView.ShowDialog() {
            @Override
            public void showOverDialog(SolveQuestionView.SolveDialogOnClickListener onClickListener) {
                dialogs[0]++;
            }

            @Override
            public void showRightDialog(SolveQuestionView.SolveDialogOnClickListener onClickListener, SolveQuestionView.StepQuestionInfo questionInfo, int qNo) {
                dialogs[0]++;
            }
        });
        view.setIndexChangeListener(new IQuestionView.IndexChangeListener() {
            @Override
            public void onIndexChange(int fillInIndex, int selectIndex, boolean isScroll) {
            }
        });
        view.getView(QuestionUtils.getSolveQuestionInfo(info));
        return view;
    }

    @Test
    public void q13_stepsAnsweredBranchByBranch() throws Exception {
        QuestionInfo info = new QuestionInfo(problem());
        int[] dialogs = new int[1];
        SolveQuestionView view = solveView(info, dialogs);

        IKeyBoardView choice = stepKeyBoard(info, 1, view);
        assertTrue(choice instanceof ChoiceKeyBoard);
        // Only the choice keyboard is attached; the digit keyboard later is driven directly.
        view.addKeyBoard(choice.getView());
        // next() returns true here, before any choice has been made.
        assertTrue(view.next());
        press(choice, "A");
        assertTrue(view.isSubQuestionRight());
        // After the right choice next() moves on to step 2, whose header reads 问题2: once
        // whitespace is removed.
        assertTrue(view.next());
        assertTrue(view.isNextSubQuestion());
        assertEquals("问题2:", ((TextView) view.findViewById(R.id.question_no)).getText().toString().replaceAll("\\s", ""));

        IKeyBoardView digits = stepKeyBoard(info, 2, view);
        assertTrue(digits instanceof DailKeyBoard);
        press(digits, "8");
        // On the last step next() returns false, and the whole problem grades right with no dialog
        // shown.
        assertFalse(view.next());
        assertTrue(view.isRight());
        assertEquals(0, dialogs[0]);
        JSONObject answer = new JSONObject(view.getAnswer());
        // Both steps are saved in order; the choice answer stores blank_id as a string while the
        // fill-in stores a number.
        assertEquals(3, answer.getInt("answerStage"));
        JSONArray steps = answer.getJSONArray("stepQuestionList");
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"A\"}]", steps.getJSONObject(0).getString("answer"));
        assertEquals("[{\"blank_id\":1,\"content\":\"8\"}]", steps.getJSONObject(1).getString("answer"));

        // 复看: 第 2 步的行标出答对
        StepQuestionInfo step2 = info.problemSolvingInfo.stepQuestionInfoSparseArray.get(2);
        // isRight is set by hand so the review row shows the right icon.
        step2.isRight = true;
        ProblemSolvingView row = new ProblemSolvingView(mActivity);
        row.setStepQuestionInfo(step2, 2, false, "第二关", true, 0, "", null, 1, true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_icon_right).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.id_question_index)).getText().toString().startsWith("问题2"));
    }

    @Test
    public void q13_emptyLastBlankIsSavedAndGraded() throws Exception {
        QuestionInfo info = new QuestionInfo(problem());
        int[] dialogs = new int[1];
        SolveQuestionView view = solveView(info, dialogs);
        // Step 1 is answered through its keyboard without attaching the keyboard to the view.
        press(stepKeyBoard(info, 1, view), "A");
        assertTrue(view.next());

        // 第 2 步唯一(也是最后)的空还空着就点下一步: 这一步照样保存并判错, 停在判错框上
        assertTrue(view.next());
        assertEquals(1, dialogs[0]);
        assertFalse(view.isSubQuestionRight());
        // Both steps already have an entry in the saved answer.
        assertEquals(2, new JSONObject(view.getAnswer()).getJSONArray("stepQuestionList").length());
    }

    /** 重开已作答的题目, 不改答案一路点下一步 */
    private int stepsSavedAfterWalkingThrough(JSONObject problem, JSONArray saved) throws Exception {
        // Restores the saved answers; one next() passes step 1, the second ends on the last step,
        // and the returned value is the number of saved step entries.
        SolveQuestionView view = solveView(new QuestionInfo(problem), new int[1]);
        view.setAnswer(new JSONObject().put("stepQuestionList", saved).toString());
        assertTrue(view.next());
        assertFalse(view.next());
        assertTrue(view.isRight());
        return new JSONObject(view.getAnswer()).getJSONArray("stepQuestionList").length();
    }

    @Test
    public void q13_restoredStepsAreSavedOnce() throws Exception {
        JSONObject problem = problem();
        JSONArray saved = new JSONArray().put(new JSONObject().put("questionId", "s1").put("answer", "[{\"blank_id\":\"1\",\"choice\":\"A\"}]"))
                .put(new JSONObject().put("questionId", "s2").put("answer", "[{\"blank_id\":1,\"content\":\"8\"}]"));
        // Walking through restored answers keeps one entry per step, with no duplicate for a
        // revisited step.
        assertEquals(2, stepsSavedAfterWalkingThrough(problem, saved));

        // 第 2 步换成判断题
        problem.getJSONArray("stepQuestionList").getJSONObject(1).put("questionType", 5).put("rightAnswer", "1")
                .put("question", "5+3=8 #{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#");
        // The judgment step stores its answer as the plain string 1, matching its right answer.
        saved.getJSONObject(1).put("answer", "1");
        assertEquals(2, stepsSavedAfterWalkingThrough(problem, saved));
    }

    @Test
    public void q13_reviewRowWithAnUncountedChoice() throws Exception {
        // 复看: 作答 A|C|E, 分布里只有 A、C, 行显示 A 和 C 两个按钮
        JSONObject problem = problem();
        // The distribution counts only A and C, while the saved answer chooses A, C and E.
        problem.getJSONArray("stepQuestionList").getJSONObject(0).put("answerMap", new JSONObject().put("A", 2).put("C", 1))
                .put("currentAnswer", "[{\"blank_id\":1,\"choice\":\"A|C|E\"}]");
        StepQuestionInfo step1 = new QuestionInfo(problem).problemSolvingInfo.stepQuestionInfoSparseArray.get(1);
        step1.isRight = true;
        ProblemSolvingView row = new ProblemSolvingView(mActivity);
        row.setStepQuestionInfo(step1, 1, false, "第一关", false, 0, "", null, 0, false);
        // A is shown on id_btn_1 and C on id_btn_4.
        assertEquals("A", ((TextView) row.findViewById(R.id.id_btn_1)).getText().toString());
        assertEquals("C", ((TextView) row.findViewById(R.id.id_btn_4)).getText().toString());
    }
}
