/*
 * Holds progress through an AI homework so it can be written to a restore file and read back. One
 * constructor starts fresh from an OnlineAIHomeworkInfo, flattening notes into one list and
 * pointing the current note and cell at the first note. The other rebuilds the fields from a saved
 * file's JSON. save writes the same keys, with notes and cells as arrays of JSON strings, to a
 * file in the restore directory named from the MD5 of homeworkIdWithToken.
 */
package com.cyvorio.rc.commons.ai.bean;

import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIRestoreHomeworkInfo {
    public List<OnlineAINoteInfo> allNoteList = new ArrayList<>();
    public List<OnlineAICellInfo> allDoCellList;
    public String homeworkId;
    public String currentCellId;
    public String currentNoteId;
    public int totalTime;
    public String homeworkIdWithToken;
    public int costTime;

    public AIRestoreHomeworkInfo(OnlineAIHomeworkInfo info) {
        allDoCellList = new ArrayList<>();
        homeworkId = info.mHomeworkId;
        // Each top-level note is followed by its own sub-notes, one level deep: note A with
        // sub-notes A1 and A2, then note B, gives A, A1, A2, B.
        for (int i = 0; i < info.noteInfoList.size(); i++) {
            allNoteList.add(info.noteInfoList.get(i));
            if (info.noteInfoList.get(i).mSubNoteList.size() > 0) {
                allNoteList.addAll(info.noteInfoList.get(i).mSubNoteList);
            }
        }
        if (allNoteList.size() > 0) {
            currentNoteId = allNoteList.get(0).nodeId;
            if (allNoteList.get(0).mCellInfoList.size() > 0) {
                // The loop does not stop at a match, so the last role-1 cell wins: roles 0, 1, 1
                // select the cell at index 2.
                for (int i = 0; i < allNoteList.get(0).mCellInfoList.size(); i++) {
                    if (allNoteList.get(0).mCellInfoList.get(i).role == 1) {
                        currentCellId = allNoteList.get(0).mCellInfoList.get(i).cellId;
                    }
                }
            }
            // Falls back to the first cell when none has role 1; if the first note has no cells,
            // currentCellId stays null.
            if (TextUtils.isEmpty(currentCellId) && allNoteList.get(0).mCellInfoList.size() > 0) {
                currentCellId = allNoteList.get(0).mCellInfoList.get(0).cellId;
            }
        }

    }

    public AIRestoreHomeworkInfo(File file) {
        allDoCellList = new ArrayList<>();
        allDoCellList.clear();
        allNoteList.clear();
        String content = FileUtils.readFile2String(file, "utf-8");
        // If parsing throws, the fields and list entries read before the failure keep their values
        // and the rest keep their defaults.
        try {
            JSONObject jsonObj = new JSONObject(content);
            homeworkId = jsonObj.optString("homeworkId");
            homeworkIdWithToken = jsonObj.optString("homeworkIdWithToken");
            currentCellId = jsonObj.optString("currentCellId");
            currentNoteId = jsonObj.optString("currentNoteId");
            totalTime = jsonObj.optInt("totalTime");
            JSONArray cellListJsonArr = jsonObj.optJSONArray("noteList");
            if (cellListJsonArr != null) {
                for (int i = 0; i < cellListJsonArr.length(); i++) {
                    OnlineAINoteInfo cell = new OnlineAINoteInfo();
                    // Each element is read as a string and parsed again, matching save, which
                    // stores every note as a JSON string rather than a nested object.
                    cell.parseNoteInfo(new JSONObject(cellListJsonArr.optString(i)));
                    allNoteList.add(cell);
                }
            }
            cellListJsonArr = jsonObj.optJSONArray("cellList");
            if (cellListJsonArr != null) {
                for (int i = 0; i < cellListJsonArr.length(); i++) {
                    OnlineAICellInfo cell = new OnlineAICellInfo();
                    cell.parseCellInfo(new JSONObject(cellListJsonArr.optString(i)));
                    allDoCellList.add(cell);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("homeworkId", homeworkId);
            jsonObj.put("homeworkIdWithToken", homeworkIdWithToken);
            jsonObj.put("currentCellId", currentCellId);
            jsonObj.put("currentNoteId", currentNoteId);
            jsonObj.put("totalTime", totalTime);
            if (allNoteList != null) {
                JSONArray cellJsonArray = new JSONArray();
                for (int i = 0; i < allNoteList.size(); i++) {
                    String cellJson = allNoteList.get(i).getJSONObject();
                    cellJsonArray.put(cellJson);
                }
                jsonObj.put("noteList", cellJsonArray);
            }
            if (allDoCellList != null) {
                JSONArray cellJsonArray = new JSONArray();
                for (int i = 0; i < allDoCellList.size(); i++) {
                    String cellJson = allDoCellList.get(i).getJSONObject();
                    cellJsonArray.put(cellJson);
                }
                jsonObj.put("cellList", cellJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One file per homeworkIdWithToken value; an existing file is deleted first. The file is
        // written even when building the JSON threw part way, holding whatever was put before the
        // failure.
        final String recordName = MD5Util.encode(homeworkIdWithToken) + ".airestore";
        File restoreFile = DirContext.getRestoreDir();
        File file = new File(restoreFile, recordName);
        if (file.exists()) {
            file.delete();
        }
        FileUtils.write2File(file, jsonObj.toString(), false);
    }
}
