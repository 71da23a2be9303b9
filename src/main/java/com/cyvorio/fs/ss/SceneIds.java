/*
 * Names screens by string ids, each equal to the simple name of its target class, and maps those
 * ids to fully qualified class names. getSceneMaps builds the lookup table from these constants.
 */
package com.cyvorio.fs.ss;

import java.util.HashMap;

public class SceneIds {
    /**
     * 作业详情
     */
    public final static String FSParentOralworkDetailFragment = "FSParentOralworkDetailFragment";
    /**
     * Ids for the notice and survey detail screens, alongside the work detail id above.
     */
    public final static String FSParentNoticeDetailFragment = "FSParentNoticeDetailFragment";
    public final static String FSParentSurveyDetailFragment = "FSParentSurveyDetailFragment";

    /**
     * Maps each scene id to the fully qualified class name of the screen it opens.
     */
    public static HashMap getSceneMaps() {
        // Builds a new map on every call, so changes one caller makes never reach another; it
        // holds eight entries. The keys are compile-time constants, so using them above their
        // declarations is valid.
        HashMap sceneMaps = new HashMap();
        sceneMaps.put(SceneIds.FSParentOralworkDetailFragment, "com.cyvorio.fs.teacher.detail.oralwork.FSParentOralworkDetailFragment");
        sceneMaps.put(SceneIds.FSParentNoticeDetailFragment, "com.cyvorio.fs.teacher.detail.notice.FSParentNoticeDetailFragment");
        sceneMaps.put(SceneIds.FSParentSurveyDetailFragment, "com.cyvorio.fs.teacher.detail.survey.FSParentSurveyDetailFragment");
        sceneMaps.put(SceneIds.FSMultiSubmitFragment, "com.cyvorio.fs.teacher.publish.FSMultiSubmitFragment");

        sceneMaps.put(SceneIds.FSCreateNoticeEntryDialog, "com.cyvorio.fs.teacher.publish.FSCreateNoticeEntryDialog");
        sceneMaps.put(SceneIds.FSCreateResearchFragment, "com.cyvorio.fs.teacher.publish.FSCreateResearchFragment");
        sceneMaps.put(SceneIds.FSCreateNoticeFragment, "com.cyvorio.fs.teacher.publish.FSCreateNoticeFragment");
        sceneMaps.put(SceneIds.FSCreateOralWorkFragment, "com.cyvorio.fs.teacher.publish.FSCreateOralWorkFragment");
        return sceneMaps;
    }

    /**
     * 多次提交
     */
    public final static String FSMultiSubmitFragment = "FSMultiSubmitFragment";

    /**
     * 发通知
     */
    public final static String FSCreateNoticeEntryDialog = "FSCreateNoticeEntryDialog";
    /**
     * Ids for the publish screens that create oral work, notices and research surveys.
     */
    public final static String FSCreateOralWorkFragment = "FSCreateOralWorkFragment";
    public final static String FSCreateNoticeFragment = "FSCreateNoticeFragment";
    public final static String FSCreateResearchFragment = "FSCreateResearchFragment";
}
