/*
 * Maps numeric scores to a result image, a label string or a text colour for display. The grade
 * methods first multiply the score by coefficient and truncate it to int. The general methods use
 * inclusive lower bounds of 85, 70 and 60, while the Chinese-character variants use exclusive
 * bounds of 90, 80 and 55. The getWord* methods compare the raw value without coefficient, and
 * getChineseVoiceDetailGrade rates three comma-separated sub-scores through getLevel.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;

public class ScoreUtils {
    /**
     * Multiplier applied by the grade methods before comparison; at 1 the truncating cast leaves
     * int scores unchanged.
     */
    private static float coefficient = 1;

    public static int getMojiResIdFormGrade(int value) {
        value = (int) (value * coefficient);
        // The first branch that holds wins, so the upper-bound checks below never change the
        // result: 85 gives exciting, 84 good, 60 common and 59 error.
        if (value >= 85) {
            return R.drawable.homework_voice_result_exciting;
        } else if (value >= 70 && value < 85) {
            return R.drawable.homework_voice_result_good;
        } else if (value >= 60 && value < 70) {
            return R.drawable.homework_voice_result_common;
        } else {
            return R.drawable.homework_voice_result_error;
        }
    }

    /**
     * 汉字评测结果图片文字
     */
    public static int getChineseMojiResIdFormGrade(int value) {
        value = (int) (value * coefficient);
        // Lower bounds are exclusive here: 91 gives exciting, 90 good, 81 good, 80 common, 56
        // common and 55 error.
        if (value > 90) {
            return R.drawable.homework_voice_result_exciting;
        } else if (value > 80 && value <= 90) {
            return R.drawable.homework_voice_result_good;
        } else if (value > 55 && value <= 80) {
            return R.drawable.homework_voice_result_common;
        } else {
            return R.drawable.homework_voice_result_error;
        }
    }

    /**
     * Text counterpart of getMojiResIdFormGrade with the same thresholds, so an image and its
     * label always agree for the same score.
     */
    public static String getVoiceMojiResIdFormGrade(int value) {
        value = (int) (value * coefficient);
        if (value >= 85) {
            return BaseApp.getAppContext().getString(R.string.voice_result_excellent);
        } else if (value >= 70 && value < 85) {
            return BaseApp.getAppContext().getString(R.string.voice_result_good);
        } else if (value >= 60 && value < 70) {
            return BaseApp.getAppContext().getString(R.string.voice_result_pass);
        } else {
            return BaseApp.getAppContext().getString(R.string.voice_result_failed);
        }
    }

    /**
     * 汉字评测结果文字
     */
    public static String getChineseVoiceMojiResIdFormGrade(int value) {
        value = (int) (value * coefficient);
        if (value > 90) {
            return BaseApp.getAppContext().getString(R.string.voice_result_excellent);
        } else if (value > 80 && value <= 90) {
            return BaseApp.getAppContext().getString(R.string.voice_result_good);
        } else if (value > 55 && value <= 80) {
            return BaseApp.getAppContext().getString(R.string.voice_result_pass);
        } else {
            return BaseApp.getAppContext().getString(R.string.voice_result_failed);
        }
    }

    /**
     * Gives the same result as getChineseVoiceMojiResIdFormGrade for every input.
     */
    public static String getChineseVoiceResult(int grade) {
        grade = (int) (grade * coefficient);
        if (grade > 90) {//优秀
            return BaseApp.getAppContext().getString(R.string.voice_result_excellent);
        } else if (grade > 80 && grade <= 90) {//良好
            return BaseApp.getAppContext().getString(R.string.voice_result_good);
        } else if (grade > 55 && grade <= 80) {//一般
            return BaseApp.getAppContext().getString(R.string.voice_result_pass);
        } else {//需要加油
            return BaseApp.getAppContext().getString(R.string.voice_result_failed);
        }
    }

    /**
     * 汉字评测三个维度
     */
    public static String getChineseVoiceDetailGrade(String data) {
        // A null or empty input gives the all-low text for accuracy, completeness and fluency.
        if (TextUtils.isEmpty(data)) {
            return "准确度较低，完整度较低，流利度较低";
        }
        String[] fenxiang = data.split(",");
        // Expects exactly three values in the order accuracy, completeness, fluency; any other
        // count, such as "80,70", falls back to the all-low text. split never returns null, so
        // only the length check matters.
        if (fenxiang != null && fenxiang.length == 3) {
            StringBuffer sb = new StringBuffer();
            sb.append("准确度").append(getLevel(fenxiang[0])).append("，");
            sb.append("完整度").append(getLevel(fenxiang[1])).append("，");
            sb.append("流利度").append(getLevel(fenxiang[2]));
            return sb.toString();
        } else {
            return "准确度较低，完整度较低，流利度较低";
        }
    }

    private static String getLevel(String value) {
        // Double.valueOf trims surrounding spaces but throws NumberFormatException on a
        // non-numeric part, which propagates out of getChineseVoiceDetailGrade.
        double score = Double.valueOf(value);
        // 80 rates excellent, 79 good, 57 good and 56 low.
        if (score > 79) {
            return "优秀";
        } else if (score > 56 && score <= 79) {
            return "良好";
        } else {
            return "较低";
        }
    }

    public static int getWordColor(int value) {
        // 81 and above give the first colour, 54 and below the second, and 55 through 80 the
        // third.
        if (value > 80) {
            return Color.parseColor("#00b0ff");
        } else if (value < 55) {
            return Color.parseColor("#fd5464");
        } else {
            return Color.parseColor("#262626");
        }
    }

    public static int getWordBgResId(int value) {
        // Scores of 60 and above get the grey background; 59 and below get the fail background.
        if (value >= 60) {
            return R.drawable.bg_newword_grey;
        } else {
            return R.drawable.bg_newword_fail;
        }
    }

    public static int getWordContentColor(int value) {
        // The bounds are stricter than getWordColor: 70 and above give the first colour, below 60
        // the second, and 60 through 69 the third.
        if (value >= 70) {
            return Color.parseColor("#00b0ff");
        } else if (value < 60) {
            return Color.parseColor("#fd5464");
        } else {
            return Color.parseColor("#262626");
        }
    }

    public static int getWordMojiResId(int value) {
        // Same thresholds as getMojiResIdFormGrade but with the word drawables and no coefficient.
        if (value >= 85) {
            return R.drawable.word_voice_result_exciting;
        } else if (value >= 70 && value < 85) {
            return R.drawable.word_voice_result_good;
        } else if (value >= 60 && value < 70) {
            return R.drawable.word_voice_result_common;
        } else {
            return R.drawable.word_voice_result_fail;
        }
    }

}
