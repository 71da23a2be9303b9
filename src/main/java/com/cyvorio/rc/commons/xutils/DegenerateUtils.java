/*
 * Grades a list of filled-in blanks. getUserAnswerStatus marks each blank right or wrong, and
 * getCorrectScore turns those marks into 0, 50 or 100. Blanks may embed fraction objects written
 * as #{json}#. parserAnswerContent rewrites these into plain arithmetic such as (2+(1/3)), using
 * parserFracContent for each fraction and isRegex to decide whether a fraction part needs
 * parentheses. Each resulting expression is evaluated exactly by
 * DegenerationCalculator.conversion, and a blank can count as right only if its value equals that
 * of the last entry of allAnswer.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.player.question.DegenerationQuestionView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DegenerateUtils {


    /**
     * 判断每个空的分数
     * <p>
     * 规则判断：
     * <p>
     * 特例：  （ 1 ） 如果第一个空是数字的时候，不用加运算符号，直接判错
     * （ 2 ） 如果只有一个空的时候，不予判定
     * <p>
     * <p>
     * 后边空填写的内容，必须和第一个空的内容相同。
     * 除第一个空，其他后续空中，出现公用的时候，后续的判错
     */
    public static List<DegenerationQuestionView.DegenerateAnswerStatus> getUserAnswerStatus(List<String> contentList, List<String> allAnswer, String standerAnswer, String answerString) {

        List<DegenerationQuestionView.DegenerateAnswerStatus> list = new ArrayList<DegenerationQuestionView.DegenerateAnswerStatus>();
        // Null or empty input in either list returns an empty list, which getCorrectScore scores
        // as 0.
        if (contentList == null || contentList.size() <= 0 || allAnswer == null || allAnswer.size() <= 0) {
            return list;
        }
        // A lone blank is marked wrong whatever it holds, so getCorrectScore gives it 0.
        if (contentList.size() < 2) {
            for (int i = 0; i < contentList.size(); i++) {
                DegenerationQuestionView.DegenerateAnswerStatus answerStatus = new DegenerationQuestionView.DegenerateAnswerStatus();
                answerStatus.content = contentList.get(i);
                answerStatus.isRight = false;
                list.add(answerStatus);
            }

        } else {
            //需要判断是不是符合所有的要求
            boolean flag = false;
            //创建所有的
            for (int i = 0; i < contentList.size(); i++) {
                DegenerationQuestionView.DegenerateAnswerStatus answerStatus = new DegenerationQuestionView.DegenerateAnswerStatus();
                answerStatus.content = contentList.get(i);
                // Once flag is set by an earlier blank, every later blank is wrong too, so one
                // failure cascades to the end of the list.
                if (flag) {
                    answerStatus.isRight = false;
                } else {
                    // A blank whose text equals standerAnswer exactly is marked wrong and also
                    // starts the cascade.
                    if (answerStatus.content.equals(standerAnswer)) {
                        answerStatus.isRight = false;
                        flag = true;
                    } else {
                        answerStatus.isRight = true;
                    }
                    // The first blank must contain one of +, -, × or ÷. For example, a bare "12"
                    // fails here and makes every following blank wrong.
                    if (i == 0) {
                        if (!(answerStatus.content.contains("+") || answerStatus.content.contains("-") || answerStatus.content.contains("×") || answerStatus.content.contains("÷"))) {
                            answerStatus.isRight = false;
                            flag = true;
                        }
                    }
                }
                list.add(answerStatus);
            }

            //开始判断后边的是不是有重复
            boolean contentFlag = false;
            // The first index i whose content reappears later is marked wrong, and contentFlag
            // then marks every following i wrong up to the second-to-last entry. The last entry is
            // never touched by this loop. Example: contents [a, b, a, c] mark a, b and the second
            // a wrong and leave c as it was.
            for (int i = 0; i < list.size() - 1; i++) {
                String temp = list.get(i).content;
                for (int j = i + 1; j < list.size(); j++) {
                    if (contentFlag) {
                        list.get(i).isRight = false;
                    } else if (TextUtils.equals(temp, list.get(j).content)) {
                        list.get(i).isRight = false;
                        contentFlag = true;
                    }
                }
            }

            //对数字进行一个判断
            String answerString1 = allAnswer.get(allAnswer.size() - 1);

            // Every blank must evaluate to the same exact value as the reference. For example, a
            // blank "6÷4" and a reference "3/2" both reduce to "3/2", so the blank keeps its mark.
            for (int i = 0; i < list.size(); i++) {
                String otherAnswer = DegenerationCalculator.conversion(parserAnswerContent(list.get(i).content));
                String standerNum = DegenerationCalculator.conversion(parserAnswerContent(answerString1));
                if (!(TextUtils.equals(otherAnswer, standerNum))) {
                    list.get(i).isRight = false;
                }
            }

            //对用户作答进行一个判断，如果出现计算符号，不予判定
            if (DegenerationCalculator.containCalculatorSymbol(answerString)) {
                //不予判定
                list.get(list.size() - 1).isRight = false;
            }

        }
        return list;
    }





    /**
     * 给出正确答案得分
     */
    public static int getCorrectScore(List<DegenerationQuestionView.DegenerateAnswerStatus> allanswer) {
        // No statuses score 0.
        if (allanswer == null || allanswer.size() <= 0) {
            return 0;
        }
        //判断前边是不是满足   这样更具用户的作答，会有两种情况
        boolean front = true;
        // front stays true only if every entry except the last is right. For a one-element list
        // the loop does not run.
        for (int i = 0; i < allanswer.size() - 1; i++) {
            if (!allanswer.get(i).isRight) {
                front = false;
            }
        }
        if (!front) {

            return 0;
        }

        // If the earlier entries are all right but the last is wrong, the score is 50 when there
        // are at least two entries and 0 for a single entry. Examples: [right, right, wrong] gives
        // 50, and [right, right, right] gives 100.
        if (front && !allanswer.get(allanswer.size() - 1).isRight) {
            //front right
            if (allanswer.size() > 1) {
                return 50;
            } else {
                return 0;
            }

        }
        if (front && allanswer.get(allanswer.size() - 1).isRight) {
            //front right
            return 100;
        }
        return 0;
    }

    /***
     * 1：解析普通的,
     * 2：解析分式类型的
     *
     * ： 最好先进行一个预处理，去除\#的这种情况
     */
    public static String parserAnswerContent(String answer) {
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(answer)) {
            return "";
        }

        // Turns each backslash-hash pair into a plain hash so that escaped fraction markers are
        // found below.
        while (answer.contains("\\#")) {
            answer = answer.replace("\\#", "#");
        }

        String tempStr = "";
        // Consumes the answer left to right. Text before each #{...}# block is copied, the block
        // is replaced by parserFracContent's parenthesized output, and once no complete block
        // remains the rest is appended and the loop ends.
        for (; ;) {
            if (TextUtils.isEmpty(answer)) {
                break;
            } else if (answer.contains("#{") && answer.contains("}#")) {
                //如果有分式存在，那么需要判断是不是前边有直接的数字
                boolean isFirstZF = false;
                int istart = answer.indexOf("#{");
                // A block at the very start has no preceding text to merge with, so it is
                // converted and the loop continues on the remainder.
                if (istart == 0) {
                    int end = answer.indexOf("}#") + 2;
                    tempStr += parserFracContent(answer.substring(0, end));
                    answer = answer.substring(end, answer.length());
                    continue;
                }
                String curContent = tempStr + answer.substring(0, istart);
                //存在分式，就需要判断分式的情况
                String lastZF = curContent.charAt(curContent.length() - 1) + "";
                // Digits right before a fraction form a mixed number, so the trailing digit run
                // becomes an addition. Trace: curContent "2" becomes "(2+", the fraction "(1/3)"
                // is appended and a closing parenthesis is added, giving "(2+(1/3))".
                if (lastZF.matches("[0-9]{1}")) {
                    //如果最后一个字母是数字
                    isFirstZF = true;
                    String stringBuffer = "";
                    // Collects the trailing digits in reverse order, and the next loop reverses
                    // them back.
                    for (int j = curContent.length() - 1; j >= 0; j--) {
                        String tempZF = curContent.charAt(j) + "";
                        if (tempZF.matches("[0-9]{1}")) {
                            //如果是数字
                            stringBuffer += tempZF;
                        } else {
                            break;
                        }
                    }
                    String targetAnswerSymbol = "";
                    for (int xx = stringBuffer.length() - 1; xx >= 0; xx--) {
                        targetAnswerSymbol += stringBuffer.charAt(xx);
                    }
                    //找到后，
                    int index = curContent.lastIndexOf(targetAnswerSymbol);
                    if (index >= 0) {
                        String first = curContent.substring(0, index);
                        String last = "(" + targetAnswerSymbol + "+";
                        curContent = first + last;
                    }
                }
                //此时分式开始解析
                String fenShiTemp = answer.substring(istart, answer.length());
                // The block ends at the first }# after its start, and +2 skips past the marker.
                int end = fenShiTemp.indexOf("}#") + 2;
                curContent += parserFracContent(fenShiTemp.substring(0, end));
                if (isFirstZF) {
                    //添加一个)
                    curContent += ")";
                }
                tempStr = curContent;
                answer = fenShiTemp.substring(end, fenShiTemp.length());
            } else {
                tempStr += answer;
                break;
            }
        }


        //对内容再次补 ( 和 *
        StringBuffer stringBuffer = new StringBuffer();
        String[] contents = tempStr.split("\\(");
        for (int i = 0; i < contents.length; i++) {
            String x = contents[i];
            stringBuffer.append(x);
            if (i == contents.length - 1) {
                continue;
            } else {
                if (x.length() > 0) {
                    if (x.charAt(x.length() - 1) >= '0' && x.charAt(x.length() - 1) <= '9') {
                        //加*
                        stringBuffer.append("*");
                    }
                }
                stringBuffer.append("(");
            }
        }
        String sForward = stringBuffer.toString();
        // A result that is a single parenthesized fraction, with exactly one /, one ( and
        // parentheses at both ends, loses its outer parentheses. For example, (1/3) becomes 1/3.
        if (sForward.split("/").length == 2) {
            if (sForward.charAt(0) == '(' && sForward.charAt(sForward.length() - 1) == ')') {
                if (sForward.indexOf("(") == sForward.lastIndexOf("(")) {
                    sForward = sForward.substring(1, sForward.length() - 1);
                }
            }
        }


        return sForward;
    }


    /**
     * Converts one fraction block into a parenthesized quotient. The markers are reduced to braces
     * so the block parses as a JSON object. Its content string holds brace groups: the first is
     * the numerator, and the second is preceded by /. Example: content {1}{3} gives (1/3), and
     * {2+1}{4} gives ((2+1)/4). If parsing fails, content stays empty and the result is ().
     */
    public static String parserFracContent(String answer) {
        String calculateStr = "(";
        //解析分式的分为两部分，一部分是，表达形式，另外一部分就是结果内容
        while (answer.contains("#{")) {
            answer = answer.replace("#{", "{");
        }
        while (answer.contains("}#")) {
            answer = answer.replace("}#", "}");
        }
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(answer);
            jsonObject.optString("type");
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // index counts the groups read so far, and only the second group gets the / prefix.
        int index = 0;
        while (!TextUtils.isEmpty(content)) {
            if (content.contains("{") && content.contains("}")) {
                int a = content.indexOf("{");
                index++;
                // Any text before a group's opening brace is skipped, so only the text inside the
                // braces is kept.
                if (a != 0) {
                    //如果不是开头
                    String b = content.substring(a, content.length());
                    int c = b.indexOf("}");
                    String d = b.substring(1, c);
                    if (index == 2) {
                        calculateStr += "/";
                    }
                    if (isRegex(d)) {
                        //是数字
                        calculateStr += d;
                    } else {
                        calculateStr += "(" + d + ")";
                    }
                    if (c < b.length()) {
                        content = b.substring(c + 1, b.length());
                    } else {
                        content = "";
                    }
                } else {
                    int c = content.indexOf("}");
                    String d = content.substring(1, c);
                    if (index == 2) {
                        calculateStr += "/";
                    }
                    if (isRegex(d)) {
                        //是数字
                        calculateStr += d;
                    } else {
                        calculateStr += "(" + d + ")";
                    }
                    if (c < content.length()) {
                        content = content.substring(c + 1, content.length());
                    } else {
                        content = "";
                    }
                }

            } else {
                break;
            }
        }
        calculateStr += ")";
        return calculateStr;
    }


    /**
     * Matches positive decimals without a leading zero, such as 12 or 3.5, and values below one
     * such as 0.25. Values like 0, negatives and expressions do not match, so parserFracContent
     * wraps them in parentheses.
     */
    public static boolean isRegex(String content) {
        String reg = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";
        return Pattern.matches(reg, content);
    }



}
