/*
 * Answer checks for fill-in-the-blank and word-linking questions, matched by blank id against the
 * list of correct answers. A further helper strips ASCII and full-width punctuation.
 */
package com.cyvorio.rc.commons.player.utils;

import com.cyvorio.rc.commons.bean.AnswerInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionUtil {
    
    /**
     * 填空：判断该空是否填对了,已挖空中的某一个空为单位,和题目中所有的答案比较
     */
    public static boolean isBlankRight(AnswerInfo result, List<AnswerInfo> rights) {
        for (AnswerInfo blankAnswer : rights) {
            if (result.blankId == blankAnswer.blankId) {

                // A stored answer may list alternatives split on '|', so "colour|color" accepts
                // either. Every entry with the same blankId is tried.
                if (result.content.equals(blankAnswer.content)) {
                    return true;
                } else {
                    String[] blankAnswers = blankAnswer.content.split("\\|");
                    for (String answer : blankAnswers) {
                        if (result.content.equals(answer)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 判断是否是连词
     */
    public static boolean isCombineRight(AnswerInfo result, List<AnswerInfo> rights) {
        for (AnswerInfo blankAnswer : rights) {
            if (result.blankId == blankAnswer.blankId) {
                // Only the combine values are compared, by exact equality.
                if (result.combine.equals(blankAnswer.combine)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 去除所有的标点字符串
     */
    public static String removeAllPunctuaiton(String str) {
        // A single character class, so each listed character is removed on its own. '-' is
        // removed too.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        // The pattern is compiled on each call, and every match is replaced with nothing.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }
}
