/*
 * Sends one "study_log" event through BoxLogUtils. Type, course, section and position all go into
 * the HashMap as strings, and a null id goes in as null.
 */
package com.cyvorio.rc.commons.xutils;

import java.util.HashMap;

/**
 * 学习时长日志: type 1 开始, 2 暂停; position 为播放到的秒数
 */
public class StudyLogUtils {

    public static void onEvent(int type, String courseId, String sectionId, long position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("courseId", courseId);
        params.put("sectionId", sectionId);
        params.put("position", String.valueOf(position));
        BoxLogUtils.onEvent("study_log", params, false);
    }
}
