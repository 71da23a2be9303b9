/*
 * Rewrites question markup by copying it through and swapping one blank block for plain text.
 */
package com.cyvorio.base.coretext;

import org.json.JSONObject;

/**
 * Helpers for question markup.
 */
public class QuestionTextUtils {

    /** The question with the blank of blankId replaced by text. */
    public static String formatQuestionText(String question, String blankId, String text) {
        // A null question gives an empty string.
        if (question == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int from = 0, start;
        // Example: a#{"type":"blank","id":"2"}#b with blankId "2" and text "x" gives axb. Other
        // blocks are copied unchanged, and an unclosed #{ ends the scan, so the rest is copied as
        // is.
        while ((start = question.indexOf("#{", from)) >= 0) {
            int end = question.indexOf("}#", start);
            if (end < 0) {
                break;
            }
            String block = question.substring(start, end + 2);
            try {
                JSONObject json = new JSONObject(block.substring(1, block.length() - 1));
                // optString turns a number id into text, so id 2 and "2" both match.
                if ("blank".equals(json.optString("type")) && json.optString("id").equals(blankId)) {
                    block = text == null ? "" : text;
                }
            } catch (Exception e) {
                // not a block to fill
            }
            sb.append(question, from, start).append(block);
            from = end + 2;
        }
        return sb.append(question.substring(from)).toString();
    }
}
