/*
 * Implements the homework restore service over an in-memory Vector of AIRestoreHomeworkInfo
 * records. Records come from .airestore files in the restore directory or from
 * newRestoreHomeworkInfo, and are removed by releaseAll or markHomeworkSubmitted.
 * getHomeworkCellInfo, getHomeworkNoteInfo, getHomeworkNoteList and getCellCount look up the
 * record by id and read its current note id, current cell id, note list or list of done cells.
 * getNextCellInfo combines getCellActionInfo, getCellCount and getHomeworkNoteInfo: it orders the
 * cell's actions by type, takes the first whose condition holds and resolves its nextId inside the
 * current note. The submit URLs are left to subclasses.
 */
package com.cyvorio.rc.commons.ai.services;

import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;
import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellActionInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public abstract class AIHomeworkServiceImp implements AIHomeworkService {

    /**
     * Shared by every lookup. Entries are appended without a duplicate check, and lookups return
     * the earliest entry whose id matches.
     */
    private Vector<AIRestoreHomeworkInfo> mRestoreHomeworkIfs = new Vector<AIRestoreHomeworkInfo>();

    @Override
    public void releaseAll() {
        // Only empties memory; the .airestore files stay on disk and initRestoreAIHomework can
        // load them again.
        mRestoreHomeworkIfs.clear();
    }

    @Override
    public void initRestoreAIHomework() {
        File file = DirContext.getRestoreDir();
        // A missing directory, or listFiles returning null, leaves the list unchanged.
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].exists()) {
                        if (files[i].getName().endsWith(".airestore")) {
                            AIRestoreHomeworkInfo info = new AIRestoreHomeworkInfo(files[i]);
                            mRestoreHomeworkIfs.add(info);
                        }
                    }
                }
            }
        }
    }


    @Override
    public AIRestoreHomeworkInfo getRestoreHomeworkInfo(String homeworkId) {
        if (mRestoreHomeworkIfs != null) {
            for (int index = 0; index < mRestoreHomeworkIfs.size(); index++) {
                AIRestoreHomeworkInfo restoreHomeworkInfo = mRestoreHomeworkIfs.get(index);
                // The id is compared with homeworkIdWithToken. homeworkId must be non-null once
                // any record exists, since equals is called on it.
                if (homeworkId.equals(restoreHomeworkInfo.homeworkIdWithToken)) {
                    return restoreHomeworkInfo;
                }
            }
        }
        return null;
    }


    @Override
    public AIRestoreHomeworkInfo newRestoreHomeworkInfo(OnlineAIHomeworkInfo aiHomeworkInfo) {
        // Always adds a new record, even when one with the same id exists; the earlier record
        // stays first in lookups.
        AIRestoreHomeworkInfo info = new AIRestoreHomeworkInfo(aiHomeworkInfo);
        mRestoreHomeworkIfs.add(info);
        return info;
    }


    @Override
    public OnlineAICellInfo getHomeworkCellInfo(String homeworkId, OnlineAINoteInfo noteInfo) {
        AIRestoreHomeworkInfo restoreHomeworkInfo = getRestoreHomeworkInfo(homeworkId);
        OnlineAICellInfo cellInfo = null;
        if (noteInfo != null) {
            if (noteInfo.mCellInfoList.size() > 0) {
                for (int i = 0; i < noteInfo.mCellInfoList.size(); i++) {
                    // A registered record is needed here: if no record matches the id and the note
                    // has cells, restoreHomeworkInfo is null and this line throws.
                    if (noteInfo.mCellInfoList.get(i).cellId.equals(restoreHomeworkInfo.currentCellId)) {
                        cellInfo = noteInfo.mCellInfoList.get(i);
                        break;
                    }
                }
            }
        }
        // Falls back to the note's first cell when no cell matches currentCellId. For a note with
        // no cells, get(0) throws and is caught, so the result is null, as it is when noteInfo is
        // null.
        if (cellInfo == null && noteInfo != null) {
            try {
                cellInfo = noteInfo.mCellInfoList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cellInfo;
    }

    @Override
    public List<OnlineAINoteInfo> getHomeworkNoteList(String homeworkId) {
        AIRestoreHomeworkInfo restoreHomeworkInfo = getRestoreHomeworkInfo(homeworkId);
        if (restoreHomeworkInfo != null) {
            // Returns the record's own list object, so changes made by the caller affect the
            // cached record.
            return restoreHomeworkInfo.allNoteList;
        }
        return null;
    }


    @Override
    public OnlineAICellInfo getNextCellInfo(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo) {

        // getCellActionInfo returns a fresh list, so the sort below does not reorder the note's
        // mCellActionList.
        List<OnlineAICellActionInfo> list = getCellActionInfo(homeworkId, cellInfo, noteInfo);
        String nextId = null;
        // 按动作类型排序：重复、超时、对错、答案，其余在后
        Collections.sort(list,new Comparator<OnlineAICellActionInfo>(){
            @Override
            public int compare(OnlineAICellActionInfo arg0, OnlineAICellActionInfo arg1) {
                if (arg0.type == AI_CELL_TYPE_REPEAT){
                    return -1;
                }
                if (arg1.type == AI_CELL_TYPE_REPEAT){
                    return 1;
                }
                if (arg0.type == AI_CELL_TYPE_OVERTIME){
                    return -1;
                }
                if (arg1.type == AI_CELL_TYPE_OVERTIME){
                    return 1;
                }
                if (arg0.type == AI_CELL_TYPE_RIGHTWRONG){
                    return -1;
                }
                if (arg1.type == AI_CELL_TYPE_RIGHTWRONG){
                    return 1;
                }
                if (arg0.type == AI_CELL_TYPE_ANSWER){
                    return -1;
                }
                if (arg1.type == AI_CELL_TYPE_ANSWER){
                    return 1;
                }
                return -1;
            }
        });

        // The first action whose condition holds sets nextId and writes its type into the caller's
        // cellInfo.type.
        for (int i = 0; i < list.size(); i++) {
            OnlineAICellActionInfo info = list.get(i);
            if (info.type == AI_CELL_TYPE_REPEAT) {
                // REPEAT matches when the count equals cellCase as an integer; for example,
                // cellCase "2" matches once the done list holds this cell twice. A non-numeric
                // cellCase throws NumberFormatException out of this method.
                int cellCount = getCellCount(homeworkId, cellInfo);
                int cellCase = Integer.parseInt(info.cellCase);
                if (cellCount == cellCase) {
                    nextId = info.nextId;
                    cellInfo.type = info.type;
                    break;
                }
            } else if (info.type == AI_CELL_TYPE_OVERTIME) {
                // OVERTIME matches only when the cell has no answer and its cellType is not 1.
                if (cellInfo.cellType != 1 && TextUtils.isEmpty(cellInfo.answer)) {
                    nextId = info.nextId;
                    cellInfo.type = info.type;
                    break;
                }
            } else if (info.type == AI_CELL_TYPE_RIGHTWRONG) {
                // RIGHTWRONG compares cellCase with "1" for a right answer and "0" for a wrong
                // one.
                String rightResult = "0";
                if (cellInfo.isRight) {
                    rightResult = "1";
                }
                if (TextUtils.equals(info.cellCase, rightResult)) {
                    nextId = info.nextId;
                    cellInfo.type = info.type;
                    break;
                }
            } else if (info.type == AI_CELL_TYPE_ANSWER) {
                // ANSWER lists accepted answers separated by "|", so "A|C" matches answerCase "A"
                // or "C". The break below leaves only the inner loop, so a later matching ANSWER
                // action replaces nextId.
                String[] split = info.cellCase.split("\\|");
                for (int ii = 0; ii < split.length; ii++) {
                    if (TextUtils.equals(split[ii], cellInfo.answerCase )) {
                        nextId = info.nextId;
                        cellInfo.type = info.type;
                        break;
                    }
                }
            }
            // DEFAULT is taken only if no earlier action set nextId and its own nextId is not "0",
            // which makes it the fallback.
            if (info.type == AI_CELL_TYPE_DEFAULT) {
                if (TextUtils.isEmpty(nextId) && !TextUtils.equals(info.nextId, "0")) {
                    nextId = info.nextId;
                    cellInfo.type = info.type;
                    break;
                }
            }
        }

        // A nextId of "0", or no matching action at all, means there is no next cell.
        if (TextUtils.isEmpty(nextId) || TextUtils.equals(nextId, "0")) {
            return null;
        }

        // nextId is resolved only among the cells of the record's current note, not the noteInfo
        // passed in. A nextId naming a cell in another note therefore gives null.
        OnlineAINoteInfo homeworkNoteInfo = getHomeworkNoteInfo(homeworkId);
        if (homeworkNoteInfo == null) {
            return null;
        }

        for (int i = 0; i < homeworkNoteInfo.mCellInfoList.size(); i++) {
            if (TextUtils.equals(nextId, homeworkNoteInfo.mCellInfoList.get(i).cellId)) {
                return homeworkNoteInfo.mCellInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Counts entries in the record's allDoCellList that have this cell's id. A record must be
     * registered for homeworkid, or this throws.
     */
    private int getCellCount(String homeworkid, OnlineAICellInfo cellInfo) {
        AIRestoreHomeworkInfo restoreHomeworkInfo = getRestoreHomeworkInfo(homeworkid);
        List<OnlineAICellInfo> allDoCellList = restoreHomeworkInfo.allDoCellList;
        int count = 0;
        for (int i = 0; i < allDoCellList.size(); i++) {
            if (TextUtils.equals(cellInfo.cellId, allDoCellList.get(i).cellId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public OnlineAINoteInfo getHomeworkNoteInfo(String homeworkId) {
        // Returns the note whose nodeId equals the record's currentNoteId, else the first note, or
        // null if the list is empty. The record must exist, or the loop throws
        // NullPointerException.
        AIRestoreHomeworkInfo restoreHomeworkInfo = getRestoreHomeworkInfo(homeworkId);
        for (int i = 0; i < restoreHomeworkInfo.allNoteList.size(); i++) {
            if (TextUtils.equals(restoreHomeworkInfo.currentNoteId, restoreHomeworkInfo.allNoteList.get(i).nodeId)) {
                return restoreHomeworkInfo.allNoteList.get(i);
            }
        }

        if (restoreHomeworkInfo.allNoteList.size() == 0) {
            return null;
        }

        return restoreHomeworkInfo.allNoteList.get(0);
    }

    @Override
    public int getCellOverTime(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo) {
        // Returns the first OVERTIME action's cellCase as an int; for example, "30" gives 30.
        // Returns -1 when the cell has no such action or cellCase is not a number.
        List<OnlineAICellActionInfo> list = getCellActionInfo( homeworkId, cellInfo, noteInfo);
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).type == AI_CELL_TYPE_OVERTIME){
                    int overtime = -1;
                    try {
                         overtime = Integer.parseInt(list.get(i).cellCase);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return overtime;
                }
            }
        }
        return -1;
    }

    @Override
    public List<OnlineAICellActionInfo> getCellActionInfo(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo) {
        // Collects, in list order, the note's actions whose cellId equals the cell's. noteInfo and
        // cellInfo must be non-null.
        List<OnlineAICellActionInfo> list = new ArrayList<OnlineAICellActionInfo>();
        for (int i = 0; i < noteInfo.mCellActionList.size(); i++) {
            if (TextUtils.equals(cellInfo.cellId, noteInfo.mCellActionList.get(i).cellId)) {
                list.add(noteInfo.mCellActionList.get(i));
            }
        }
        return list;
    }

    @Override
    public void markHomeworkSubmitted(String homeworkId) {
        // Removes the first matching record, if any, and deletes the file whether or not a record
        // was found.
        AIRestoreHomeworkInfo restoreHomeworkInfo = getRestoreHomeworkInfo(homeworkId);
        if (restoreHomeworkInfo != null) {
            mRestoreHomeworkIfs.remove(restoreHomeworkInfo);
        }
        File file = DirContext.getRestoreDir();
        // The file name is MD5Util.encode of the same id used for lookups plus ".airestore". If
        // getRestoreDir returns null, java.io.File resolves the name against the working
        // directory.
        file = new File(file, MD5Util.encode(homeworkId) + ".airestore");
        if (file.exists()) {
            file.delete();
        }
    }

}
