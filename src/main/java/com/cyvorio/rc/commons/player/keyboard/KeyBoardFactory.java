/*
 * Maps a question to a keyboard type code, then builds the keyboard view for that code.
 * getKeyBoardType switches on the question type: fixed types map straight to a code, step-solving
 * questions defer to the chosen step, and blank-filling questions are judged by the characters of
 * the right answer. getKeyBoardView or getKeyBoardViewLandscape turns the code into an
 * IKeyBoardView, passing the choices and the first right choice to the choice keyboards. The class
 * keeps no state beyond a lazily made shared instance, so the two calls can be made in that order
 * for each blank.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按题型和答案挑选键盘。类型值与 ViewUtil.changeKeyBoardRes 和 isMultiLetter 的取值一致
 */
public class KeyBoardFactory {

    /**
     * Type codes shared with the keyboard views; no code 9 is defined here, and TYPE_OPERATOR
     * builds the same view as TYPE_NUMERIC.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NUMERIC = 1;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_COMPARE = 3;
    public static final int TYPE_OPERATOR = 4;
    public static final int TYPE_DIAL = 5;
    public static final int TYPE_XYZ = 6;
    public static final int TYPE_CHOICE = 7;
    public static final int TYPE_ENGLISH = 8;
    public static final int TYPE_NUMBER_OPERATOR = 10;
    public static final int TYPE_TWENTY_FOUR = 11;
    public static final int TYPE_VERTICAL = 12;
    public static final int TYPE_NEW_ENGLISH = 13;
    public static final int TYPE_ARRANGE = 14;
    public static final int TYPE_EN_MATCH_CHOICE = 15;
    public static final int TYPE_EN_WORD_HERO_CHOICE = 16;
    public static final int TYPE_SUDOKU = 17;
    public static final int TYPE_DEGENERATE = 18;

    private static KeyBoardFactory sInstance;

    /**
     * Created on the first call; synchronized so two threads cannot each make an instance.
     */
    public static synchronized KeyBoardFactory getInstance() {
        if (sInstance == null) {
            sInstance = new KeyBoardFactory();
        }
        return sInstance;
    }

    public int getKeyBoardType(QuestionInfo questionInfo) {
        // Same as asking for blank 0.
        return getKeyBoardType(questionInfo, 0);
    }

    /**
     * index: 第几个空(分步解题为第几步)的键盘
     */
    public int getKeyBoardType(QuestionInfo questionInfo, int index) {
        // A null question gets no keyboard.
        if (questionInfo == null) {
            return TYPE_NONE;
        }
        switch (questionInfo.questionType) {
            case QuestionInfo.TYPE_CHOICE:
            case QuestionInfo.TYPE_MULTI_CHOICE:
            case QuestionInfo.TYPE_LISTEN_SELECT:
            case QuestionInfo.TYPE_CHOICE_WITH_PINYIN:
            case QuestionInfo.TYPE_BLANK_SELECT_SENTENCE:
            case QuestionInfo.TYPE_STRATIFY_SCORE_CHOICE:
                return TYPE_CHOICE;
            case QuestionInfo.TYPE_EN_PHONICS_LISTEN_CHOICE:
                return TYPE_EN_WORD_HERO_CHOICE;
            case QuestionInfo.TYPE_JUDGE:
            case QuestionInfo.TYPE_LISTEN_JUDGE:
            case QuestionInfo.TYPE_JUDGE_PINYIN:
                return TYPE_JUDGE;
            case QuestionInfo.TYPE_ARRANGE:
            case QuestionInfo.TYPE_ARRANGE_PINYIN:
                return TYPE_ARRANGE;
            case QuestionInfo.TYPE_VERTICAL:
            case QuestionInfo.TYPE_VERTICAL_NEW:
                return TYPE_VERTICAL;
            case QuestionInfo.TYPE_DETACHABLE:
            case QuestionInfo.TYPE_DETACHABLE_NEW:
                return TYPE_DEGENERATE;
            case QuestionInfo.TYPE_SUDOKU:
                return TYPE_SUDOKU;
            case QuestionInfo.TYPE_24_POINT:
                return TYPE_TWENTY_FOUR;
            case QuestionInfo.TYPE_PROBLEM_SOVLE:
                // Step-solving questions choose by the step at index.
                return getStepKeyBoardType(questionInfo, index);
            case QuestionInfo.TYPE_BLANK_NORMAL:
            case QuestionInfo.TYPE_FILLIN_IMAGE:
            case QuestionInfo.TYPE_LISTEN_BLANKS:
            case QuestionInfo.TYPE_BLANKS_FILL:
                // When subject is 2 the answer text is not inspected: homeworkQuestionType 41 gets
                // the match-choice keyboard, and any other value gets the new English keyboard.
                if (questionInfo.subject == 2) {
                    return questionInfo.homeworkQuestionType == 41 ? TYPE_EN_MATCH_CHOICE : TYPE_NEW_ENGLISH;
                }
                // Other subjects choose by the right answer of blank index.
                return getBlankKeyBoardType(questionInfo.rightAnswers, index);
        }
        // Any question type not listed above gets TYPE_NONE.
        return TYPE_NONE;
    }

    private int getStepKeyBoardType(QuestionInfo questionInfo, int index) {
        // Without step data there is nothing to pick from.
        if (questionInfo.problemSolvingInfo == null) {
            return TYPE_NONE;
        }
        // index is used as the SparseArray key; if no step has that key, the step under
        // headQuestionNo is used, and if that is missing too there is no keyboard.
        StepQuestionInfo step = questionInfo.problemSolvingInfo.stepQuestionInfoSparseArray.get(index);
        if (step == null) {
            step = questionInfo.problemSolvingInfo.stepQuestionInfoSparseArray.get(questionInfo.problemSolvingInfo.headQuestionNo);
        }
        if (step == null) {
            return TYPE_NONE;
        }
        // Only choice, multi-choice, judge and vertical steps map directly; any other step is
        // treated as a blank and judged by its own first right answer, whatever index was asked
        // for.
        switch (step.mStepQuestionType) {
            case QuestionInfo.TYPE_CHOICE:
            case QuestionInfo.TYPE_MULTI_CHOICE:
                return TYPE_CHOICE;
            case QuestionInfo.TYPE_JUDGE:
                return TYPE_JUDGE;
            case QuestionInfo.TYPE_VERTICAL:
                return TYPE_VERTICAL;
        }
        return getBlankKeyBoardType(step.mStepRightAnswers, 0);
    }

    // 由第index空的正确答案(取"|"前的第一种)决定键盘
    private int getBlankKeyBoardType(List<AnswerInfo> rightAnswers, int index) {
        // With no right answer to go on, the general numeric keyboard is used.
        if (rightAnswers == null || rightAnswers.isEmpty()) {
            return TYPE_NUMERIC;
        }
        // An index past the end falls back to the first blank: with 2 answers, index 3 reads
        // answer 0.
        AnswerInfo answerInfo = rightAnswers.get(index < rightAnswers.size() ? index : 0);
        // Only the text before the first | is tested, so '3|three' is judged on '3'; null content
        // is treated as having no text and falls through to TYPE_NUMERIC.
        String answer = answerInfo.content == null ? "" : answerInfo.content.split("\\|")[0];
        // Order matters because the sets overlap: × is in both the operator and judge sets, so a
        // lone × gives TYPE_OPERATOR. Single characters are checked before whole strings, and pure
        // digits before the wider sets. For example '12.5' gives TYPE_DIAL, '3+4'
        // TYPE_NUMBER_OPERATOR, '2x=6' TYPE_NUMERIC and "don't" TYPE_ENGLISH.
        if (answer.matches("^[><=]$")) {
            return TYPE_COMPARE;
        } else if (answer.matches("^[+\\-×÷]$")) {
            return TYPE_OPERATOR;
        } else if (answer.matches("^[√×]$")) {
            return TYPE_JUDGE;
        } else if (answer.matches("^[xyz]$")) {
            return TYPE_XYZ;
        } else if (answer.matches("^[0-9.]+$")) {
            return TYPE_DIAL;
        } else if (answer.matches("^[0-9.+\\-×÷]+$")) {
            return TYPE_NUMBER_OPERATOR;
        } else if (answer.matches("^[0-9.+\\-×÷xyz²=()]+$")) {
            return TYPE_NUMERIC;
        } else if (answer.matches("^[A-Za-z\\-' ]+$")) {
            return TYPE_ENGLISH;
        }
        // Anything else, such as mixed letters and digits like 'a2b', uses the numeric keyboard.
        return TYPE_NUMERIC;
    }

    public IKeyBoardView getKeyBoardView(Context context, int type, QuestionInfo questionInfo) {
        // Width and ratio of 0 select the portrait layout.
        return getKeyBoardViewLandscape(context, type, questionInfo, 0, 0);
    }

    /**
     * width、ratio 都大于0时, 格子键盘按横屏宽度和行高比例排布
     */
    public IKeyBoardView getKeyBoardViewLandscape(Context context, int type, QuestionInfo questionInfo, int width, float ratio) {
        // Landscape only when both values are positive, so a width with ratio 0 still builds the
        // portrait keyboard; only the six grid keyboards below use the size, and every other type
        // ignores it.
        boolean landscape = width > 0 && ratio > 0;
        switch (type) {
            case TYPE_NUMERIC:
            case TYPE_OPERATOR:
                return landscape ? new NumericKeyBoard(context, width, ratio) : new NumericKeyBoard(context);
            case TYPE_JUDGE:
                return landscape ? new JudgeKeyBoard(context, width, ratio) : new JudgeKeyBoard(context);
            case TYPE_COMPARE:
                return landscape ? new CompareKeyBoard(context, width, ratio) : new CompareKeyBoard(context);
            case TYPE_DIAL:
                return landscape ? new DailKeyBoard(context, width, ratio) : new DailKeyBoard(context);
            case TYPE_XYZ:
                return landscape ? new XYZKeyBoard(context, width, ratio) : new XYZKeyBoard(context);
            case TYPE_NUMBER_OPERATOR:
                return landscape ? new NumberOperatorKeyBoard(context, width, ratio) : new NumberOperatorKeyBoard(context);
            case TYPE_CHOICE: {
                // Each choice becomes an item tagged with choice.choice, with choiceInfo as its
                // text and showText copied across.
                List<ChoiceKeyBoard.KeyBoardChoiceItem> items = new ArrayList<>();
                for (ChoiceInfo choice : getChoices(questionInfo)) {
                    ChoiceKeyBoard.KeyBoardChoiceItem item = new ChoiceKeyBoard.KeyBoardChoiceItem();
                    item.mTag = choice.choice;
                    item.text = choice.choiceInfo;
                    item.showText = choice.showText;
                    items.add(item);
                }
                // Single-select unless the question type is TYPE_MULTI_CHOICE; the first right
                // answer's choices string is passed as the right choice.
                return new ChoiceKeyBoard(context, items, questionInfo.questionType != QuestionInfo.TYPE_MULTI_CHOICE,
                        null, getRightChoice(questionInfo));
            }
            case TYPE_EN_MATCH_CHOICE: {
                List<EnMatchChoiceKeyBoard.KeyBoardChoiceItem> items = new ArrayList<>();
                for (ChoiceInfo choice : getChoices(questionInfo)) {
                    EnMatchChoiceKeyBoard.KeyBoardChoiceItem item = new EnMatchChoiceKeyBoard.KeyBoardChoiceItem();
                    item.mTag = choice.choice;
                    item.text = choice.choiceInfo;
                    items.add(item);
                }
                // Always single-select, and its items carry no showText.
                return new EnMatchChoiceKeyBoard(context, items, true, null, getRightChoice(questionInfo));
            }
            case TYPE_EN_WORD_HERO_CHOICE: {
                List<EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem> items = new ArrayList<>();
                for (ChoiceInfo choice : getChoices(questionInfo)) {
                    EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem item = new EnWordHeroChoiceKeyBoard.KeyBoardChoiceItem();
                    item.mTag = choice.choice;
                    item.text = choice.choiceInfo;
                    items.add(item);
                }
                return new EnWordHeroChoiceKeyBoard(context, items, true, null, getRightChoice(questionInfo));
            }
            case TYPE_ENGLISH:
                return new EnglishKeyBoardView(context);
            case TYPE_NEW_ENGLISH:
                return new NewEnglishKeyBoardView(context);
            case TYPE_VERTICAL:
                return new VerticalCalculationKeyboardView(context);
            case TYPE_DEGENERATE:
                return new DegenerateKeyBoardView(context);
            case TYPE_ARRANGE:
                return new ArrangeKeyboardView(context, QuestionUtils.getArrangeQuestionInfo(questionInfo));
            case TYPE_SUDOKU:
                return getSudokuKeyBoardView(context, questionInfo.shortQuestion);
            case TYPE_TWENTY_FOUR:
                return getTwentyFourPointKeyBoardView(context, questionInfo.numList);
        }
        // TYPE_NONE and unknown codes give null, so callers must handle having no keyboard.
        return null;
    }

    /**
     * shortQuestion 中 keyboard_content 给出可选数字
     */
    public SudokuKeyBoardView getSudokuKeyBoardView(Context context, String shortQuestion) {
        List<String> keyList = new ArrayList<>();
        try {
            // Any exception while reading shortQuestion, such as text that is not a JSON object,
            // is printed, and the keyboard is built from the keys read so far, often none.
            JSONArray array = new JSONObject(shortQuestion).optJSONArray("keyboard_content");
            for (int i = 0; array != null && i < array.length(); i++) {
                keyList.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SudokuKeyBoardView(context, keyList);
    }

    public TwentyFourPointKeyBoardView getTwentyFourPointKeyBoardView(Context context, List<String> numList) {
        // numList is handed on unchanged.
        return new TwentyFourPointKeyBoardView(context, numList);
    }

    private List<ChoiceInfo> getChoices(QuestionInfo questionInfo) {
        // Null choices become an empty list, so the choice keyboards get built with no items
        // instead of failing.
        return questionInfo.choices != null ? questionInfo.choices : new ArrayList<ChoiceInfo>();
    }

    private String getRightChoice(QuestionInfo questionInfo) {
        // Only the first right answer's choices field is used; with no right answers, null is
        // passed.
        if (questionInfo.rightAnswers == null || questionInfo.rightAnswers.isEmpty()) {
            return null;
        }
        return questionInfo.rightAnswers.get(0).choices;
    }
}
