/*
 * Converts a recorded WAV file to AAC with AudioEncodeUtil.convertWav2Acc, writing it into the AAC
 * directory that FileUtils gives for a group or scene ID. When createNewDirectory returns false,
 * delAllFile is run on that directory first.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

import android.content.Context;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;

public class Wav2acc {

    public static void transfer(Context context, String recordId, String groupId) {
        if (!FileUtils.createNewDirectory(new File(FileUtils.getAccDir(context, groupId)))) {
            FileUtils.delAllFile(FileUtils.getAccDir(context, groupId));
        }
        String wavFilePath = FileUtils.getWavFilePath(context, recordId);
        // A value of 1 for this preference switches the source to the oral recording of groupId,
        // while the output is still named after recordId.
        if (AppPreferences.getInt("key_type_oral_en") == 1) {
            wavFilePath = FileUtils.getOralRecordFilePath(context, groupId);
        }
        String accFilePath = FileUtils.getAccDir(context, groupId) + "/" + recordId + ".aac";
        AudioEncodeUtil.convertWav2Acc(wavFilePath, accFilePath);
    }

    public static void transfer(Context context, String stepSceneID) {
        if (!FileUtils.createNewDirectory(new File(FileUtils.getAccDir(context, stepSceneID)))) {
            FileUtils.delAllFile(FileUtils.getAccDir(context, stepSceneID));
        }
        String wavFilePath = FileUtils.getOralRecordFilePath(context, stepSceneID);
        String accFilePath = FileUtils.getAccDir(context, stepSceneID) + "/" + stepSceneID + ".aac";
        AudioEncodeUtil.convertWav2Acc(wavFilePath, accFilePath);
    }
}
