/*
 * Holds one node of an AI homework as parsed from JSON: its basic fields, its step cells, its
 * child nodes and the action rules that link cells. parseNoteInfo fills the object from a
 * JSONObject and calls itself once for each childNodeList entry; getJSONObject writes most of it
 * back out as JSON text. Parsing tags every cell with the id of the node it belongs to and gives
 * each node a top-level or child level. Each parse appends to the three lists, so calling it twice
 * on one object adds every entry again.
 */
package com.cyvorio.rc.commons.ai.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 作业 笔记
 */
public class OnlineAINoteInfo implements Serializable {

    /**
     * Level values set by parseNoteInfo: LEVEL_2 for a node parsed directly, LEVEL_3 for an entry
     * of a parent's childNodeList.
     */
    public static final int LEVEL_2 = 1;
    public static final int LEVEL_3 = 2;

    /**
     * 题目的id
     */
    public String nodeId;

    /**
     * 题目名称
     */
    public String nodeName;

    /**
     * 考查时长
     */
    public int timeLength;

    /**
     * 题目的供图
     */
    public String imgCover;

    /**
     * 题库简介（非作业独有简介）
     */
    public String brief;

    /**
     * 题库是否被使用次数
     */
    public int frequency;

    /**
     * 题目的小步骤信息列表
     */
    public List<OnlineAICellInfo> mCellInfoList = new ArrayList<OnlineAICellInfo>();

    /**
     * 题目的子笔记
     */
    public List<OnlineAINoteInfo> mSubNoteList = new ArrayList<OnlineAINoteInfo>();

    /**
     * 小题之间的关系链信息列表
     */
    public List<OnlineAICellActionInfo> mCellActionList = new ArrayList<OnlineAICellActionInfo>();

    /**
     * 笔记所在的楼层
     */
    public int level;

    /**
     * Missing keys fall back to org.json defaults (empty string, 0), and each array is optional.
     * Any exception, such as an array element that is not JSON object text, is caught at the end.
     * Parsing then stops at that element, and every later step, including setting level, is
     * skipped.
     */
    public void parseNoteInfo(JSONObject jsonObject) {
        try {
            nodeId = jsonObject.optString("nodeId");
            nodeName = jsonObject.optString("nodeName");
            timeLength = jsonObject.optInt("timeLength");
            imgCover = jsonObject.optString("imgCover");
            brief = jsonObject.optString("brief");
            frequency = jsonObject.optInt("frequency");
            JSONArray jsonArray = jsonObject.optJSONArray("cellInfoList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    OnlineAICellInfo cellInfo = new OnlineAICellInfo();
                    // Each element is read as text and parsed again, which accepts both a nested
                    // JSON object and a string holding JSON.
                    cellInfo.parseCellInfo(new JSONObject(jsonArray.optString(i)));
                    cellInfo.noteId = nodeId;
                    mCellInfoList.add(cellInfo);
                }
            }

            // Set after the cells, so a child parsed recursively also gets LEVEL_2 here; the
            // parent replaces it with LEVEL_3 once the call returns.
            level = LEVEL_2;
            JSONArray jsonArray2 = jsonObject.optJSONArray("childNodeList");
            if (jsonArray2 != null) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    OnlineAINoteInfo noteInfo = new OnlineAINoteInfo();
                    // Child entries written by getJSONObject are JSON strings, not nested objects,
                    // and this re-parse reads them back.
                    noteInfo.parseNoteInfo(new JSONObject(jsonArray2.optString(i)));
                    // The child's own cells are re-pointed to this node's id, so a cell under
                    // child "c1" of node "n1" ends with noteId "n1". Cells of deeper nodes keep
                    // their direct parent's id, because this loop only touches the child's own
                    // list.
                    if (noteInfo.mCellInfoList != null && noteInfo.mCellInfoList.size() > 0) {
                        for (int j = 0; j < noteInfo.mCellInfoList.size(); j++) {
                            noteInfo.mCellInfoList.get(j).noteId = nodeId;
                        }
                    }
                    noteInfo.level = LEVEL_3;
                    mSubNoteList.add(noteInfo);
                }
            }

            JSONArray jsonArray3 = jsonObject.optJSONArray("cellActionList");
            if (jsonArray3 != null) {
                for (int i = 0; i < jsonArray3.length(); i++) {
                    OnlineAICellActionInfo cellActionInfo = new OnlineAICellActionInfo();
                    cellActionInfo.parseCellAction(new JSONObject(jsonArray3.optString(i)));
                    mCellActionList.add(cellActionInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nodeId, nodeName, timeLength, imgCover, brief and the three lists. Frequency and
     * level are not written, so parsing the result back gives frequency 0 and recomputes level.
     * Each child node is added as the string returned by its own getJSONObject.
     */
    public String getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeId", nodeId);
            jsonObject.put("nodeName", nodeName);
            jsonObject.put("timeLength", timeLength);
            jsonObject.put("imgCover", imgCover);
            jsonObject.put("brief", brief);

            if (mCellInfoList != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mCellInfoList.size(); i++) {
                    jsonArray.put(mCellInfoList.get(i).getJSONObject());
                }
                jsonObject.put("cellInfoList", jsonArray);
            }

            if (mSubNoteList != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mSubNoteList.size(); i++) {
                    jsonArray.put(mSubNoteList.get(i).getJSONObject());
                }
                jsonObject.put("childNodeList", jsonArray);
            }

            if (mCellActionList != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mCellActionList.size(); i++) {
                    jsonArray.put(mCellActionList.get(i).getJSONObject());
                }
                jsonObject.put("cellActionList", jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
