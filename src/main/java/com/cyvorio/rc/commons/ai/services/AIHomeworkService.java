/*
 * Declares the service that keeps restore state for AI homework in progress. It registers restore
 * records, reports which note and cell a homework is on, finds a cell's action rules and picks the
 * next cell from them, and drops a record once the homework is submitted. Lookups take a homework
 * id, which the implementation matches against each record's homeworkIdWithToken. A record must
 * therefore first be registered by initRestoreAIHomework or newRestoreHomeworkInfo.
 */
package com.cyvorio.rc.commons.ai.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellActionInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;

import java.util.List;

public interface AIHomeworkService extends BaseService {

    public static enum AIMode {DO_PLAY, DO_REPLAY, DO_PLAY_BACK, DO_PREVIEW}

    public static final String SERVICE_NAME = "com.cyvorio.rc.service_aiHomeworkRestore";

    /**
     * Action type codes read from OnlineAICellActionInfo.type. AIHomeworkServiceImp checks REPEAT,
     * OVERTIME, RIGHTWRONG, ANSWER and DEFAULT when choosing the next cell, and writes the
     * matching code into OnlineAICellInfo.type to record which rule fired.
     */
    public static final int AI_CELL_TYPE_ANSWER = 0;
    public static final int AI_CELL_TYPE_DEFAULT = 1;
    public static final int AI_CELL_TYPE_REPEAT = 2;
    public static final int AI_CELL_TYPE_OVERTIME = 3;
    public static final int AI_CELL_TYPE_RIGHTWRONG = 4;
    public static final int AI_CELL_TYPE_ALLRIGHT = 5;
    public static final int AI_CELL_TYPE_CUSTOMIZE = 6;

    /**
     * 获取提交地址
     *
     * @return String
     */
    public String getSubmitUrl();

    /**
     * 获取重做提交地址
     *
     * @return String
     */
    public String getRedoSubmitUrl();


    /**
     * 恢复上次未答完的作业
     */
    public void initRestoreAIHomework();

    /**
     * 获取恢复作业的缓存实例
     */
    public AIRestoreHomeworkInfo getRestoreHomeworkInfo(String homeworkId);

    /**
     * new HomeworkInfo
     */
    public AIRestoreHomeworkInfo newRestoreHomeworkInfo(OnlineAIHomeworkInfo aiHomeworkInfo);

    /**
     * 作业答案提交
     */
    public void markHomeworkSubmitted(String homeworkId);

    /**
     * 获取当前题目信息
     */
    public OnlineAICellInfo getHomeworkCellInfo(String homeworkId, OnlineAINoteInfo noteInfo);

    /**
     * 获取当前笔记信息
     */
    public OnlineAINoteInfo getHomeworkNoteInfo(String homeworkId);

    /**
     * 获取当前笔记列表
     */
    public List<OnlineAINoteInfo> getHomeworkNoteList(String homeworkId);

    /**
     * 获取当前题目限制时长
     */
    public int getCellOverTime(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo);

    /**
     * 查找出满足条件的CellAction
     */
    public List<OnlineAICellActionInfo> getCellActionInfo(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo);

    /**
     * 查找出满足条件的下一题
     */
    public OnlineAICellInfo getNextCellInfo(String homeworkId, OnlineAICellInfo cellInfo, OnlineAINoteInfo noteInfo);

    @Override
    public void releaseAll();

}
