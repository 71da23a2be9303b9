/*
 * Turns a parsed QuestionInfo record into the data holder that a question view renders, with one
 * static mapper per question kind, and also colours a TextView from a scored status string. Most
 * mappers create a fresh view-side info object, copy scalar fields across, and rebuild answer and
 * choice lists one element at a time into the view's own nested types. They skip any source list
 * that is null. Nested field values are assigned rather than duplicated, so any mutable value
 * stays shared between the record and the new info object. The class has no fields, so the methods
 * need no call order and each one depends only on its arguments.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.dotread.DotReadView;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.AudioReadView;
import com.cyvorio.rc.commons.player.question.BaseChPoetryView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.DegenerationQuestionView;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.RiddleQuestionView;
import com.cyvorio.rc.commons.player.question.SelectWordsQuestionView;
import com.cyvorio.rc.commons.player.question.SentenceQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.neves.NevesView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and no instance members; every method is static and works only on the values
 * passed in.
 */
public class QuestionUtils {

    /**
     * 解析阅读文章的bean
     *
     * @param question
     * @return
     */
    public static ReadingArticleBrowseView.ReadingArticleBrowseInfo getReadingAritcleBrowseInfo(QuestionInfo question) {
        // subQuestionList must be non-null because its size is read directly, and an empty list
        // gives subQuestionListSize 0. Only the count is kept, not the sub-questions themselves.
        ReadingArticleBrowseView.ReadingArticleBrowseInfo readingArticleBrowseInfo = new ReadingArticleBrowseView.ReadingArticleBrowseInfo();
        readingArticleBrowseInfo.subQuestionListSize = question.subQuestionList.size();
        readingArticleBrowseInfo.readingTitle = question.readingTitle;
        readingArticleBrowseInfo.readingTag = question.readingTag;
        readingArticleBrowseInfo.readingSummary = question.readingSummary;
        readingArticleBrowseInfo.readingPicture = question.readingPicture;
        readingArticleBrowseInfo.readingIndex = question.readingIndex;
        readingArticleBrowseInfo.mQuestion = question.mQuestion;

        return readingArticleBrowseInfo;
    }


    /**
     * 解析语文默写题
     *
     * @param formatQuestion
     * @return
     */
    public static BaseChPoetryView.ChPoetryInfo getChPoetryInfo(QuestionInfo formatQuestion) {
        // Copies seven scalar fields one for one with no checks, so null text or an unset step in
        // the record passes through unchanged.
        BaseChPoetryView.ChPoetryInfo chPoetryInfo = new BaseChPoetryView.ChPoetryInfo();
        chPoetryInfo.question = formatQuestion.mQuestion;
        chPoetryInfo.poetryStep = formatQuestion.poetryStep;
        chPoetryInfo.questionType = formatQuestion.questionType;
        chPoetryInfo.questionId = formatQuestion.mQuestionId;
        chPoetryInfo.subject = formatQuestion.subject;
        chPoetryInfo.voiceAnswer = formatQuestion.voiceAnswer;
        chPoetryInfo.isExam = formatQuestion.isExam;
        return chPoetryInfo;
    }

    /**
     * 解析解析连词成句
     *
     * @param formatQuestion
     * @return
     */
    public static ArrangeQuestionView.ArrangeQuestionInfo getArrangeQuestionInfo(QuestionInfo formatQuestion) {
        // Choices are rebuilt in source order as ArrangeQuestionView.ChoiceInfo entries. A null
        // source list leaves an empty list rather than null, so the view can iterate without a
        // check.
        ArrangeQuestionView.ArrangeQuestionInfo arrangeQuestionInfo = new ArrangeQuestionView.ArrangeQuestionInfo();
        arrangeQuestionInfo.mQuestion = formatQuestion.mQuestion;
        arrangeQuestionInfo.shortQuestion = formatQuestion.shortQuestion;
        arrangeQuestionInfo.choices = new ArrayList();
        if (formatQuestion.choices != null) {
            for (int i = 0; i < formatQuestion.choices.size(); i++) {
                ChoiceInfo choiceInfoSrc = formatQuestion.choices.get(i);
                ArrangeQuestionView.ChoiceInfo choiceInfo = new ArrangeQuestionView.ChoiceInfo();
                choiceInfo.choice = choiceInfoSrc.choice;
                choiceInfo.choiceInfo = choiceInfoSrc.choiceInfo;
                // The swap happens only when the text contains both "size" and "big_image".
                // String.replace changes every occurrence, so a choice text "big_image size=2"
                // becomes "big_match_image size=2", while "big_image" with no "size" is left as it
                // is.
                if (!TextUtils.isEmpty(choiceInfo.choiceInfo) && choiceInfo.choiceInfo.contains("size") && choiceInfo.choiceInfo.contains("big_image")) {
                    String question = choiceInfo.choiceInfo;
                    choiceInfo.choiceInfo = question.replace("big_image", "big_match_image");//带size的big_image替换为big_match_image
                }
                choiceInfo.packageId = choiceInfoSrc.packageId;
                choiceInfo.gradedChoiceType = choiceInfoSrc.gradedChoiceType;
                choiceInfo.isRightStr = choiceInfoSrc.isRightStr;
                arrangeQuestionInfo.choices.add(choiceInfo);
            }
        }
        // The right answer is copied as one value, unlike the per-blank answer lists that the
        // other mappers rebuild.
        arrangeQuestionInfo.mRightAnswer = formatQuestion.mRightAnswer;

        return arrangeQuestionInfo;
    }

    /**
     * 解析选择题
     *
     * @param formatQuestion
     * @return
     */
    public static ChoiceQuestionView.ChoiceQuestionInfo getChoiceQuestionInfo(QuestionInfo formatQuestion) {
        ChoiceQuestionView.ChoiceQuestionInfo choiceQuestionInfo = new ChoiceQuestionView.ChoiceQuestionInfo();
        choiceQuestionInfo.mQuestion = formatQuestion.mQuestion;
        // Subject and homework question type are passed along with the text; this mapper copies no
        // choices list.
        choiceQuestionInfo.mHomeworkQuestionType = formatQuestion.homeworkQuestionType;
        choiceQuestionInfo.mSubject = formatQuestion.subject;
        // Each right answer becomes a new ChoiceQuestionView.AnswerInfo carrying blankId, choices,
        // combine and content. A null source gives an empty list.
        choiceQuestionInfo.rightAnswers = new ArrayList<ChoiceQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                ChoiceQuestionView.AnswerInfo answerInfo = new ChoiceQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                choiceQuestionInfo.rightAnswers.add(answerInfo);
            }
        }
        //选择题默写。
        if (formatQuestion.parentQuestionInfo != null) {
            // isPoem is set only when the parent's questionType is exactly 48. Any other parent
            // type, or no parent at all, leaves the flag as the constructor set it.
            if (formatQuestion.parentQuestionInfo.questionType == 48) {
                choiceQuestionInfo.isPoem = true;
            }
        }

        return choiceQuestionInfo;
    }

    /**
     * 解析日语猜物题
     *
     * @param formatQuestion
     * @return
     */
    public static RiddleQuestionView.RiddleQuestionInfo getRiddlesQuestionInfo(QuestionInfo formatQuestion) {
        RiddleQuestionView.RiddleQuestionInfo riddlesQuestionInfo = new RiddleQuestionView.RiddleQuestionInfo();
        riddlesQuestionInfo.mQuestion = formatQuestion.mQuestion;
        // Riddle answers keep only blankId and choices; combine and content are not carried over.
        riddlesQuestionInfo.rightAnswers = new ArrayList<RiddleQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                RiddleQuestionView.AnswerInfo answerInfo = new RiddleQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                riddlesQuestionInfo.rightAnswers.add(answerInfo);
            }
        }
        if (formatQuestion.choices != null) {
            for (int i = 0; i < formatQuestion.choices.size(); i++) {
                ChoiceInfo choiceInfoSrc = formatQuestion.choices.get(i);
                RiddleQuestionView.ChoiceInfo choiceInfo = new RiddleQuestionView.ChoiceInfo();
                choiceInfo.choice = choiceInfoSrc.choice;
                choiceInfo.choiceInfo = choiceInfoSrc.choiceInfo;
                choiceInfo.isSelected = choiceInfoSrc.isSelected;
                // Adds to the choices list that RiddleQuestionInfo already holds, because this
                // method never assigns one. isSelected is copied, so the view receives each
                // choice's selection state.
                riddlesQuestionInfo.choices.add(choiceInfo);
            }
        }
        return riddlesQuestionInfo;
    }

    /**
     * 解析匹配题
     *
     * @param formatQuestion
     * @return
     */
    public static MatchQuestionView.MatchQuestionInfo getMatchQuestionInfo(QuestionInfo formatQuestion) {
        MatchQuestionView.MatchQuestionInfo matchQuestionInfo = new MatchQuestionView.MatchQuestionInfo();
        matchQuestionInfo.mQuestion = formatQuestion.mQuestion;
        // Only the question text and the right answers are mapped for matching; choices and user
        // answers are not carried over.
        matchQuestionInfo.rightAnswers = new ArrayList<>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                MatchQuestionView.AnswerInfo answerInfo = new MatchQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                matchQuestionInfo.rightAnswers.add(answerInfo);
            }
        }

        return matchQuestionInfo;
    }

    /**
     * 解析竖式计算/笔算题
     *
     * @param formatQuestion
     * @return
     */
    public static VerticalCalculationQuestionView.VerticalCalculationQuestionInfo getVerticalCalculationQuestionInfo(QuestionInfo formatQuestion) {
        // Has the same shape as the match mapper: the question text plus a rebuilt right-answer
        // list, which is empty rather than null when the record has none.
        VerticalCalculationQuestionView.VerticalCalculationQuestionInfo result = new VerticalCalculationQuestionView.VerticalCalculationQuestionInfo();
        result.mQuestion = formatQuestion.mQuestion;
        result.rightAnswers = new ArrayList<>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                VerticalCalculationQuestionView.AnswerInfo answerInfo;
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                answerInfo = new VerticalCalculationQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                result.rightAnswers.add(answerInfo);
            }
        }
        return result;

    }

    /**
     * 解析英语多选题
     *
     * @param formatQuestion
     * @return
     */
    public static SelectWordsQuestionView.SelectWordsQuestionInfo getSelectWordsQuestionInfo(QuestionInfo formatQuestion) {
        SelectWordsQuestionView.SelectWordsQuestionInfo selectWordsQuestionInfo = new SelectWordsQuestionView.SelectWordsQuestionInfo();
        selectWordsQuestionInfo.mSubject = formatQuestion.subject;
        selectWordsQuestionInfo.mHomeworkQuestionType = formatQuestion.homeworkQuestionType;
        // Three lists are rebuilt in turn: choices, user answers and right answers. Each starts
        // empty, so a null source still yields an empty list, and index i in each view list
        // matches index i in the record.
        selectWordsQuestionInfo.choices = new ArrayList<SelectWordsQuestionView.ChoiceInfo>();
        if (formatQuestion.choices != null) {
            for (int i = 0; i < formatQuestion.choices.size(); i++) {
                ChoiceInfo choiceInfoSrc = formatQuestion.choices.get(i);
                SelectWordsQuestionView.ChoiceInfo choiceInfo = new SelectWordsQuestionView.ChoiceInfo();
                choiceInfo.choice = choiceInfoSrc.choice;
                choiceInfo.choiceInfo = choiceInfoSrc.choiceInfo;
                choiceInfo.packageId = choiceInfoSrc.packageId;
                choiceInfo.gradedChoiceType = choiceInfoSrc.gradedChoiceType;
                choiceInfo.isRightStr = choiceInfoSrc.isRightStr;
                selectWordsQuestionInfo.choices.add(choiceInfo);
            }
        }
        selectWordsQuestionInfo.mQuestion = formatQuestion.mQuestion;
        selectWordsQuestionInfo.userAnswers = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
        if (formatQuestion.userAnswers != null) {
            for (int i = 0; i < formatQuestion.userAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.userAnswers.get(i);
                SelectWordsQuestionView.AnswerInfo answerInfo = new SelectWordsQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                selectWordsQuestionInfo.userAnswers.add(answerInfo);
            }
        }
        selectWordsQuestionInfo.rightAnswers = new ArrayList<SelectWordsQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                SelectWordsQuestionView.AnswerInfo answerInfo = new SelectWordsQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                selectWordsQuestionInfo.rightAnswers.add(answerInfo);
            }
        }

        // questionType is copied last and does not affect the list copies above.
        selectWordsQuestionInfo.mQuestionType = formatQuestion.questionType;

        return selectWordsQuestionInfo;
    }

    /**
     * 解析日语填空题、英语听说考试题
     *
     * @param formatQuestion
     * @return
     */
    public static SentenceQuestionView.SentenceQuestionInfo getSentenceQuestionInfo(QuestionInfo formatQuestion) {
        SentenceQuestionView.SentenceQuestionInfo sentenceQuestionInfo = new SentenceQuestionView.SentenceQuestionInfo();
        // Follows the multi-select mapper, but sets the question type first and copies no subject
        // or homework type.
        sentenceQuestionInfo.mQuestionType = formatQuestion.questionType;
        sentenceQuestionInfo.mQuestion = formatQuestion.mQuestion;
        sentenceQuestionInfo.choices = new ArrayList<SentenceQuestionView.ChoiceInfo>();
        if (formatQuestion.choices != null) {
            for (int i = 0; i < formatQuestion.choices.size(); i++) {
                ChoiceInfo choiceInfoSrc = formatQuestion.choices.get(i);
                SentenceQuestionView.ChoiceInfo choiceInfo = new SentenceQuestionView.ChoiceInfo();
                choiceInfo.choice = choiceInfoSrc.choice;
                choiceInfo.choiceInfo = choiceInfoSrc.choiceInfo;
                choiceInfo.packageId = choiceInfoSrc.packageId;
                choiceInfo.gradedChoiceType = choiceInfoSrc.gradedChoiceType;
                choiceInfo.isRightStr = choiceInfoSrc.isRightStr;
                sentenceQuestionInfo.choices.add(choiceInfo);
            }
        }
        sentenceQuestionInfo.rightAnswers = new ArrayList<SentenceQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                SentenceQuestionView.AnswerInfo answerInfo = new SentenceQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                sentenceQuestionInfo.rightAnswers.add(answerInfo);
            }
        }
        sentenceQuestionInfo.userAnswers = new ArrayList<SentenceQuestionView.AnswerInfo>();
        if (formatQuestion.userAnswers != null) {
            for (int i = 0; i < formatQuestion.userAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.userAnswers.get(i);
                SentenceQuestionView.AnswerInfo answerInfo = new SentenceQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                sentenceQuestionInfo.userAnswers.add(answerInfo);
            }
        }

        return sentenceQuestionInfo;
    }


    /**
     * 解析所有的语音、拼写题
     *
     * @param formatQuestion
     * @return
     */
    public static VoiceQuestionView.VoiceQuestionInfo getVoiceQuestionInfo(QuestionInfo formatQuestion) {
        // Scoring fields such as appraise, audioAnalysis and audioScore are passed through without
        // range checks.
        VoiceQuestionView.VoiceQuestionInfo voiceQuestionInfo = new VoiceQuestionView.VoiceQuestionInfo();
        voiceQuestionInfo.appraise = formatQuestion.appraise;
        voiceQuestionInfo.audioAnalysis = formatQuestion.audioAnalysis;
        voiceQuestionInfo.audioScore = formatQuestion.audioScore;
        voiceQuestionInfo.mQuestion = formatQuestion.mQuestion;
        voiceQuestionInfo.mQuestionID = formatQuestion.mQuestionId;
        voiceQuestionInfo.questionType = formatQuestion.questionType;
        voiceQuestionInfo.sectionName = formatQuestion.mSectionName;
        voiceQuestionInfo.voiceAnswer = formatQuestion.voiceAnswer;
        voiceQuestionInfo.isExam = formatQuestion.isExam;
        voiceQuestionInfo.rightAnswers = new ArrayList<VoiceQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                VoiceQuestionView.AnswerInfo answerInfo = new VoiceQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                voiceQuestionInfo.rightAnswers.add(answerInfo);
            }
        }
        // Audio URL, colour note, subject, short text and spell type are copied after the answers;
        // their order has no effect on the result.
        voiceQuestionInfo.audioUrl = formatQuestion.audioUrl;
        voiceQuestionInfo.colorNote = formatQuestion.colorNote;
        voiceQuestionInfo.subject = formatQuestion.subject;
        voiceQuestionInfo.shortQuestion = formatQuestion.shortQuestion;
        voiceQuestionInfo.spellType = formatQuestion.spellType;
        // Each sub-question is converted by calling this same method, so nesting of any depth is
        // mapped. Recursion stops at a record whose subQuestionList is null or empty, and that
        // record's subQuestionList keeps its constructed value. For example, a parent with two
        // childless children yields two converted entries, each without a sub-list.
        if (formatQuestion.subQuestionList != null && formatQuestion.subQuestionList.size() > 0) {
            voiceQuestionInfo.subQuestionList = new ArrayList<VoiceQuestionView.VoiceQuestionInfo>();
            for (int i = 0; i < formatQuestion.subQuestionList.size(); i++) {
                VoiceQuestionView.VoiceQuestionInfo voiceQuestionSubInfo = getVoiceQuestionInfo(formatQuestion.subQuestionList.get(i));
                voiceQuestionInfo.subQuestionList.add(voiceQuestionSubInfo);
            }
        }

        return voiceQuestionInfo;
    }

    /**
     * 解析闯关解题
     *
     * @param formatQuestion
     * @return
     */
    public static SolveQuestionView.SolveQuestionInfo getSolveQuestionInfo(QuestionInfo formatQuestion) {
        SolveQuestionView.SolveQuestionInfo solveQuestionInfo = new SolveQuestionView.SolveQuestionInfo();
        // Without problemSolvingInfo, only isRight and the question text are set, and every
        // step-related field keeps its constructed value.
        solveQuestionInfo.isRight = formatQuestion.isRight;
        solveQuestionInfo.mQuestion = formatQuestion.mQuestion;

        if (formatQuestion.problemSolvingInfo != null) {
            solveQuestionInfo.routeCount = formatQuestion.problemSolvingInfo.routeCount;
            // The tageInfos entries are appended to the list that the new info already holds.
            solveQuestionInfo.tageInfos.addAll(formatQuestion.problemSolvingInfo.tageInfos);
            solveQuestionInfo.headQuestionNo = formatQuestion.problemSolvingInfo.headQuestionNo;
            solveQuestionInfo.maxRightStage = formatQuestion.problemSolvingInfo.maxRightStage;
            solveQuestionInfo.mRedoAnswerId = formatQuestion.problemSolvingInfo.mRedoAnswerId;

            // The step container is read through keySet and get, so each step keeps its original
            // key in the target. The raw Iterator returns Object, and the cast to int unboxes an
            // Integer, so a null key would throw.
            Set<Integer> sets = formatQuestion.problemSolvingInfo.stepQuestionInfoSparseArray.keySet();
            Iterator it = sets.iterator();
            while (it.hasNext()) {
                int key = (int) it.next();
                // The looked-up step is dereferenced at once, so a key mapped to null stops the
                // conversion with an exception.
                StepQuestionInfo stepQuestionInfoSrc = formatQuestion.problemSolvingInfo.stepQuestionInfoSparseArray.get(key);
                SolveQuestionView.StepQuestionInfo stepQuestionInfo = new SolveQuestionView.StepQuestionInfo();
                // Every scalar step field listed is copied one for one with no defaults applied,
                // including the redo, judge and visibility values.
                stepQuestionInfo.stepQuestionId = stepQuestionInfoSrc.stepQuestionId;
                stepQuestionInfo.questionNo = stepQuestionInfoSrc.questionNo;
                stepQuestionInfo.stage = stepQuestionInfoSrc.stage;
                stepQuestionInfo.isAdapt = stepQuestionInfoSrc.isAdapt;
                stepQuestionInfo.redoTimes = stepQuestionInfoSrc.redoTimes;
                stepQuestionInfo.shortQuestion = stepQuestionInfoSrc.shortQuestion;
                stepQuestionInfo.selectedAnswer = stepQuestionInfoSrc.selectedAnswer;
                stepQuestionInfo.mStepQuestion = stepQuestionInfoSrc.mStepQuestion;
                stepQuestionInfo.mStepQuestionType = stepQuestionInfoSrc.mStepQuestionType;
                stepQuestionInfo.mStepSectionName = stepQuestionInfoSrc.mStepSectionName;
                stepQuestionInfo.isBasic = stepQuestionInfoSrc.isBasic;
                stepQuestionInfo.formerQuestionNo = stepQuestionInfoSrc.formerQuestionNo;
                stepQuestionInfo.isEnd= stepQuestionInfoSrc.isEnd;
                stepQuestionInfo.isRight= stepQuestionInfoSrc.isRight;
                stepQuestionInfo.firstRight = stepQuestionInfoSrc.firstRight;
                stepQuestionInfo.isSingle = stepQuestionInfoSrc.isSingle;
                stepQuestionInfo.rightAnswerStr = stepQuestionInfoSrc.rightAnswerStr;
                stepQuestionInfo.questionItemStr =stepQuestionInfoSrc.questionItemStr;
                stepQuestionInfo.originAnswerStr = stepQuestionInfoSrc.originAnswerStr;
                stepQuestionInfo.currentAnswerStr = stepQuestionInfoSrc.currentAnswerStr;
                stepQuestionInfo.audioUrl = stepQuestionInfoSrc.audioUrl;
                stepQuestionInfo.audioAnalysis = stepQuestionInfoSrc.audioAnalysis;
                stepQuestionInfo.audioScore = stepQuestionInfoSrc.audioScore;
                stepQuestionInfo.faceScore = stepQuestionInfoSrc.faceScore;
                stepQuestionInfo.judgeUserAnswer = stepQuestionInfoSrc.judgeUserAnswer;
                stepQuestionInfo.judgeUserRedoAnswer = stepQuestionInfoSrc.judgeUserRedoAnswer;
                stepQuestionInfo.judgeRightAnswer = stepQuestionInfoSrc.judgeRightAnswer;
                stepQuestionInfo.mRedoAnswerId = stepQuestionInfoSrc.mRedoAnswerId;
                stepQuestionInfo.canSeeAnswer = stepQuestionInfoSrc.canSeeAnswer;

                // The choice list and the three answer lists are appended only when the source
                // list is non-null and non-empty. Otherwise the target keeps the list its
                // constructor gave it, which must be non-null for these add calls.
                if (stepQuestionInfoSrc.stepChoices != null && stepQuestionInfoSrc.stepChoices.size() > 0) {
                    for (int i = 0; i < stepQuestionInfoSrc.stepChoices.size(); i++) {
                        ChoiceInfo choiceInfoSrc = stepQuestionInfoSrc.stepChoices.get(i);
                        SolveQuestionView.ChoiceInfo choiceInfo = new SolveQuestionView.ChoiceInfo();
                        choiceInfo.choice = choiceInfoSrc.choice;
                        choiceInfo.choiceInfo = choiceInfoSrc.choiceInfo;
                        choiceInfo.packageId = choiceInfoSrc.packageId;
                        choiceInfo.gradedChoiceType = choiceInfoSrc.gradedChoiceType;
                        choiceInfo.isRightStr = choiceInfoSrc.isRightStr;
                        stepQuestionInfo.stepChoices.add(choiceInfo);
                    }
                }

                // Origin, current and right answers are copied with the same four-field pattern
                // into separate target lists, so the three answer sets never mix.
                if (stepQuestionInfoSrc.mStepOriginAnswers != null && stepQuestionInfoSrc.mStepOriginAnswers.size() > 0) {
                    for (int i = 0; i < stepQuestionInfoSrc.mStepOriginAnswers.size(); i++) {
                        AnswerInfo answerInfoSrc = stepQuestionInfoSrc.mStepOriginAnswers.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();
                        answerInfo.blankId = answerInfoSrc.blankId;
                        answerInfo.choices = answerInfoSrc.choices;
                        answerInfo.combine = answerInfoSrc.combine;
                        answerInfo.content = answerInfoSrc.content;
                        stepQuestionInfo.mStepOriginAnswers.add(answerInfo);
                    }
                }

                if (stepQuestionInfoSrc.mStepCurrentAnswers != null && stepQuestionInfoSrc.mStepCurrentAnswers.size() > 0) {
                    for (int i = 0; i < stepQuestionInfoSrc.mStepCurrentAnswers.size(); i++) {
                        AnswerInfo answerInfoSrc = stepQuestionInfoSrc.mStepCurrentAnswers.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();
                        answerInfo.blankId = answerInfoSrc.blankId;
                        answerInfo.choices = answerInfoSrc.choices;
                        answerInfo.combine = answerInfoSrc.combine;
                        answerInfo.content = answerInfoSrc.content;
                        stepQuestionInfo.mStepCurrentAnswers.add(answerInfo);
                    }
                }

                if (stepQuestionInfoSrc.mStepRightAnswers != null && stepQuestionInfoSrc.mStepRightAnswers.size() > 0) {
                    for (int i = 0; i < stepQuestionInfoSrc.mStepRightAnswers.size(); i++) {
                        AnswerInfo answerInfoSrc = stepQuestionInfoSrc.mStepRightAnswers.get(i);
                        SolveQuestionView.AnswerInfo answerInfo = new SolveQuestionView.AnswerInfo();
                        answerInfo.blankId = answerInfoSrc.blankId;
                        answerInfo.choices = answerInfoSrc.choices;
                        answerInfo.combine = answerInfoSrc.combine;
                        answerInfo.content = answerInfoSrc.content;
                        stepQuestionInfo.mStepRightAnswers.add(answerInfo);
                    }
                }
                // The source step's answerMap must be non-null. Each key is copied with its value,
                // and a key already present in the target map is overwritten.
                Set<String> sets2 = stepQuestionInfoSrc.answerMap.keySet();
                Iterator it2 = sets2.iterator();
                while (it2.hasNext()) {
                    String key2 = (String) it2.next();
                    stepQuestionInfo.answerMap.put(key2, stepQuestionInfoSrc.answerMap.get(key2));
                }
                // The converted step is stored under its original key; no two steps can collide
                // because the keys come from a key set.
                solveQuestionInfo.stepQuestionInfoSparseArray.put(key, stepQuestionInfo);
            }
        }

        return solveQuestionInfo;
    }


    /**
     * 解析语音听写
     *
     * @param formatQuestion
     * @return
     */
    public static EnVoiceQuestionInfo getEnVoiceQuestionInfo(QuestionInfo formatQuestion) {
        // Creates an empty EnVoiceQuestionInfo and lets its transferToEnVoiceQuestionInfo method
        // fill it from the record, so the mapping for this kind lives in that class.
        EnVoiceQuestionInfo enVoiceQuestionInfo = new EnVoiceQuestionInfo();
        enVoiceQuestionInfo.transferToEnVoiceQuestionInfo(formatQuestion);

        return enVoiceQuestionInfo;
    }

    /**
     * 解析没有子题的语音听写题(null subQuestionList)
     *
     * @param formatQuestion
     * @return
     */
    public static EnVoiceQuestionInfo getEnVoiceQuestionInfoByNullSubQuestion(QuestionInfo formatQuestion) {
        // Returns whatever the EnVoiceQuestionInfo method of the same name returns, which need not
        // be the instance created on this line.
        return new EnVoiceQuestionInfo().getEnVoiceQuestionInfoByNullSubQuestion(formatQuestion);
    }

    /**
     * Reduces each right answer to its content string and drops blankId, choices and combine.
     * Answers with contents "12" and "7" give the list ["12", "7"] in source order, and a null
     * rightAnswers gives an empty list.
     */
    public static DegenerationQuestionView.DegenerationQuestionInfo getDegenerationQuestionInfo(QuestionInfo formatQuestion) {
        DegenerationQuestionView.DegenerationQuestionInfo degenerationQuestionInfo = new DegenerationQuestionView.DegenerationQuestionInfo();
        degenerationQuestionInfo.mQuestion = formatQuestion.mQuestion;
        degenerationQuestionInfo.mShortQuestion = formatQuestion.shortQuestion;

        degenerationQuestionInfo.rightAnswers = new ArrayList<String>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                degenerationQuestionInfo.rightAnswers.add(answerInfoSrc.content);
            }
        }

        return degenerationQuestionInfo;
    }

    /**
     * 解析基础题（口算，竖式，脱式）
     *
     * @param formatQuestion
     * @return
     */
    public static BasicQuestionView.BasicQuestionInfo getBasicQuestionInfo(QuestionInfo formatQuestion) {
        BasicQuestionView.BasicQuestionInfo basicQuestionInfo = new BasicQuestionView.BasicQuestionInfo();
        basicQuestionInfo.questionType = formatQuestion.questionType;
        basicQuestionInfo.mSubject = formatQuestion.subject;
        basicQuestionInfo.mHomeworkQuestionType = formatQuestion.homeworkQuestionType;
        // judgeRightAnswer is copied alongside the per-blank right-answer list, so the view
        // receives both values.
        basicQuestionInfo.judgeRightAnswer = formatQuestion.judgeRightAnswer;
        basicQuestionInfo.mQuestion = formatQuestion.mQuestion;
        basicQuestionInfo.rightAnswers = new ArrayList<>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                BasicQuestionView.AnswerInfo answerInfo;
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                answerInfo = new BasicQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                basicQuestionInfo.rightAnswers.add(answerInfo);
            }
        }

        return basicQuestionInfo;
    }

    /**
     * 解析听读
     *
     * @param subQuestions
     * @return
     */
    public static List<DotReadView.DotReadQuestionInfo> getListentextInfo(List<QuestionInfo> subQuestions) {
        List<DotReadView.DotReadQuestionInfo> dotReadQuestionInfoList = new ArrayList<>();
        // subQuestions must be non-null. Each entry's mQuestion is parsed as a JSON object and
        // handed to DotReadQuestionInfo.parse.
        for (int i = 0; i < subQuestions.size(); i++) {
            DotReadView.DotReadQuestionInfo dotReadQuestionInfo = new DotReadView.DotReadQuestionInfo();
            try {
                JSONObject jsonObject = new JSONObject(subQuestions.get(i).mQuestion);
                dotReadQuestionInfo.parse(jsonObject);
            } catch (JSONException e) {
                // A JSON error is only printed, and the unparsed info is still added below. The
                // result therefore has one entry per input, and index i matches subQuestions index
                // i.
                e.printStackTrace();
            }
            dotReadQuestionInfoList.add(dotReadQuestionInfo);
        }

        return dotReadQuestionInfoList;
    }

    /**
     * Colours ranges of tips by score. QuestionStatus turns the status string into word ranges
     * with scores, and each in-range entry becomes one coloured span.
     */
    public static void updateQuestionStatus(TextView  textView  , String  tips, String status){
        HWEnAudioQuestionView.QuestionStatus   mQuestionStatus = new HWEnAudioQuestionView.QuestionStatus(status);
        // A null tips becomes an empty builder so the constructor never receives null.
        SpannableStringBuilder  mSpannableStringBuilder  =   new SpannableStringBuilder(tips == null ? "" : tips);
        // Empty or null tips leave the TextView untouched rather than clearing it.
        if(!TextUtils.isEmpty(tips)){
            for(int  i = 0 ; i < mQuestionStatus.mWordColor.size(); i ++){
                // mEndIndex is inclusive, so a span ends at mEndIndex + 1, and that end must fit
                // inside tips; ranges past the text are skipped. For tips "Good job" (length 8), a
                // range 5 to 7 colours "job" because 7 + 1 = 8 <= 8, while a range ending at 8 is
                // dropped.
                if(mQuestionStatus.mWordColor.get(i).mEndIndex  <=  tips.length() && mQuestionStatus.mWordColor.get(i).mEndIndex + 1 <= tips.length()){
                    if(mQuestionStatus.mWordColor.get(i).mBeginIndex  < 0){
                        // A negative start is clamped to 0; this changes only the entry held by
                        // the local QuestionStatus.
                        mQuestionStatus.mWordColor.get(i).mBeginIndex   = 0;
                    }
                    // getColor maps the entry's score to the colour applied to that word.
                    ForegroundColorSpan  mForegroundColorSpan   = new ForegroundColorSpan(   mQuestionStatus.getColor(   mQuestionStatus.mWordColor.get(i).mScore));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a range from
                    // taking on its colour.
                    mSpannableStringBuilder.setSpan(  mForegroundColorSpan,    mQuestionStatus.mWordColor.get(i).mBeginIndex ,   mQuestionStatus.mWordColor.get(i).mEndIndex + 1,SpannableStringBuilder
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(mSpannableStringBuilder);
        }
    }

    /**
     * 解析听力
     *
     * @param questionInfo
     * @return
     */
    public static ListenQuestionView.ListenQuestionInfo getListenInfo(QuestionInfo questionInfo, int size, int index, OnlineQuestionInfo onlineQuestionInfo) {
        // parseQuestion reads the raw mQuestion text, and size and index are stored as given.
        // onlineQuestionInfo must be non-null because its repeat times and gap time are read.
        ListenQuestionView.ListenQuestionInfo listenQuestionInfo = new ListenQuestionView.ListenQuestionInfo();
        listenQuestionInfo.parseQuestion(questionInfo.mQuestion);
        listenQuestionInfo.size = size;
        listenQuestionInfo.index = index;
        listenQuestionInfo.repeateTimes = onlineQuestionInfo.mRepeatTimes;
        // The online gap time only decides whether a gap applies. If it is -1 the result is -1;
        // otherwise the question's own mGapTime is used. With online 5 and question 3 the result
        // is 3, and with online -1 it is -1 whatever the question holds.
        listenQuestionInfo.gapTime = (onlineQuestionInfo.mGapTime != -1 ? questionInfo.mGapTime : -1);
        return listenQuestionInfo;
    }

    /**
     * 解析朗读
     */
    public static AudioReadView.AudioReadQuestionInfo getAudioReadQuestionInfo(QuestionInfo formatQuestion) {
        // Copies the same fields as getVoiceQuestionInfo and reuses VoiceQuestionView.AnswerInfo
        // for the answers. It leaves out spellType and sub-questions, so nested questions are not
        // converted here.
        AudioReadView.AudioReadQuestionInfo audioReadQuestionInfo = new AudioReadView.AudioReadQuestionInfo();
        audioReadQuestionInfo.appraise = formatQuestion.appraise;
        audioReadQuestionInfo.audioAnalysis = formatQuestion.audioAnalysis;
        audioReadQuestionInfo.audioScore = formatQuestion.audioScore;
        audioReadQuestionInfo.mQuestion = formatQuestion.mQuestion;
        audioReadQuestionInfo.mQuestionID = formatQuestion.mQuestionId;
        audioReadQuestionInfo.questionType = formatQuestion.questionType;
        audioReadQuestionInfo.sectionName = formatQuestion.mSectionName;
        audioReadQuestionInfo.voiceAnswer = formatQuestion.voiceAnswer;
        audioReadQuestionInfo.isExam = formatQuestion.isExam;
        audioReadQuestionInfo.rightAnswers = new ArrayList<VoiceQuestionView.AnswerInfo>();
        if (formatQuestion.rightAnswers != null) {
            for (int i = 0; i < formatQuestion.rightAnswers.size(); i++) {
                AnswerInfo answerInfoSrc = formatQuestion.rightAnswers.get(i);
                VoiceQuestionView.AnswerInfo answerInfo = new VoiceQuestionView.AnswerInfo();
                answerInfo.blankId = answerInfoSrc.blankId;
                answerInfo.choices = answerInfoSrc.choices;
                answerInfo.combine = answerInfoSrc.combine;
                answerInfo.content = answerInfoSrc.content;
                audioReadQuestionInfo.rightAnswers.add(answerInfo);
            }
        }
        audioReadQuestionInfo.audioUrl = formatQuestion.audioUrl;
        audioReadQuestionInfo.colorNote = formatQuestion.colorNote;
        audioReadQuestionInfo.subject = formatQuestion.subject;
        audioReadQuestionInfo.shortQuestion = formatQuestion.shortQuestion;

        return audioReadQuestionInfo;
    }

    /**
     * 解析四则计算
     */
    public static NevesView.NevesExamInfo getNevesExamQuestionInfo(QuestionInfo formatQuestion) {
        NevesView.NevesExamInfo nevesExamInfo = new NevesView.NevesExamInfo();
        nevesExamInfo.question = formatQuestion.mQuestion;
        nevesExamInfo.rightAnswer = formatQuestion.mRightAnswer;
        nevesExamInfo.questionId = formatQuestion.mQuestionId;
        // questionId and questionID both receive mQuestionId, so either field on NevesExamInfo
        // gives the same id.
        nevesExamInfo.questionID = formatQuestion.mQuestionId;
        return nevesExamInfo;
    }


}
