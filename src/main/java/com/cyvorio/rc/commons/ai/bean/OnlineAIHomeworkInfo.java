/*
 * Parses a JSON payload into a list of note objects plus a flat lookup of every question found in
 * them, keyed by question id. parse runs the inherited parsing, then hands the optional nodeList
 * array to parseArray. parseArray builds one OnlineAINoteInfo per element and walks its cells,
 * then the cells of its direct sub-notes, to fill allQuestionList. noteInfoList and
 * allQuestionList are the shared state; both only grow, so repeated parsing appends notes and
 * overwrites map entries by id. mockData and mockData1 run fixed JSON literals through the same
 * note and cell parsers.
 */
package com.cyvorio.rc.commons.ai.bean;

import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends OnlineQuestionInfo so the parent's fields are filled from the same JSON object before
 * the node list is read. Results are exposed through the two public fields rather than getters, so
 * anyone holding these collections sees the effect of later parses.
 */
public class OnlineAIHomeworkInfo extends OnlineQuestionInfo {
    /**
     * Notes in the order they appear in the source array. Each parseArray call appends and never
     * clears, so parsing the same node array twice yields every note twice.
     */
    public List<OnlineAINoteInfo> noteInfoList = new ArrayList<OnlineAINoteInfo>();
    /**
     * Index from question id to the question object held by a cell, so a question can be found
     * without walking notes and sub-notes. Cells whose question is null or has an empty id are
     * left out, and a repeated id keeps whichever question was put last.
     */
    public HashMap<String, OnlineAIQuestionInfo> allQuestionList = new HashMap<String, OnlineAIQuestionInfo>();

    /**
     * Fills inherited fields first, then the notes. jsonObject is dereferenced to read nodeList,
     * so it must be non-null. When nodeList is absent, noteInfoList and allQuestionList keep
     * whatever they already held.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        // Parent fields are parsed whether or not a node list is present.
        super.parse(jsonObject);
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array, so a malformed nodeList is treated like an absent one.
        JSONArray array = jsonObject.optJSONArray("nodeList");
        // Guard needed because parseArray calls array.length() without checking for null.
        if (array != null) {
            parseArray(array);
        }
    }

    /**
     * Public so a node array obtained elsewhere can be fed in; its results join whatever both
     * fields already hold. For each element it parses a note, indexes the questions in the note's
     * own cells, then the questions in each direct sub-note's cells, and only then appends the
     * note. Because sub-notes are scanned after the note's own cells, an id present in both ends
     * up mapped to the sub-note's question. Sub-notes of sub-notes are not scanned, so their
     * questions never reach allQuestionList.
     */
    public void parseArray(JSONArray array) {
        // array.length() is read on each pass; an empty array leaves both fields unchanged.
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for an element that is not a JSON object, and that null is
            // passed to parseNoteInfo as is.
            JSONObject json = array.optJSONObject(i);
            // A fresh note per element, so no parsed state carries over from one element to the
            // next.
            OnlineAINoteInfo noteInfo = new OnlineAINoteInfo();
            noteInfo.parseNoteInfo(json);
            // Relies on parseNoteInfo leaving mCellInfoList non-null; a null list would throw
            // NullPointerException at size().
            List<OnlineAICellInfo> cellInfoList = noteInfo.mCellInfoList;
            for (int j = 0; j < cellInfoList.size(); j++) {
                // Skips cells without a question and questions whose id is null or empty;
                // TextUtils.isEmpty covers both, so no null or empty key enters the map. For
                // example, a cell whose question id is "5448" is stored under "5448", and a later
                // cell with the same id replaces it.
                if (cellInfoList.get(j).mQuestionInfo != null &&
                        !TextUtils.isEmpty(cellInfoList.get(j).mQuestionInfo.mQuestionId)) {
                    // put stores the reference held by the cell, so the map and the cell point at
                    // one object and changes made through either show in both. HashMap.put
                    // silently replaces an earlier value for the same id.
                    allQuestionList.put(
                            cellInfoList.get(j).mQuestionInfo.mQuestionId,
                            cellInfoList.get(j).mQuestionInfo);
                }
            }

            // Both the null check and the size check guard the loop; with no sub-notes only the
            // note's own cells are indexed.
            if (noteInfo.mSubNoteList != null && noteInfo.mSubNoteList.size() > 0) {
                for (int j = 0; j < noteInfo.mSubNoteList.size(); j++) {
                    // Each sub-note's own cell list; like the top-level list it must be non-null,
                    // or size() below throws.
                    List<OnlineAICellInfo> subCellList = noteInfo.mSubNoteList.get(j).mCellInfoList;
                    for (int k = 0; k < subCellList.size(); k++) {
                        // Same filter as for the note's own cells. Because this runs after them, a
                        // sub-note question replaces a top-level one with the same id.
                        if (subCellList.get(k).mQuestionInfo != null &&
                                !TextUtils.isEmpty(subCellList.get(k).mQuestionInfo.mQuestionId)) {
                            // Key and value come from the same question object, so each key equals
                            // its value's mQuestionId at insertion time; changing that id
                            // afterwards does not move the entry.
                            allQuestionList.put(
                                    subCellList.get(k).mQuestionInfo.mQuestionId,
                                    subCellList.get(k).mQuestionInfo);
                        }
                    }
                }

            }
            // Added after indexing, so the note appears in noteInfoList even when none of its
            // cells carry a question.
            noteInfoList.add(noteInfo);
        }
    }


    /**
     * Parses a one-element literal array as cells rather than notes, calling parseCellInfo on a
     * new OnlineAICellInfo for each element. The parsed cells stay local to the loop, so neither
     * noteInfoList nor allQuestionList changes. Being private, it can be called only from inside
     * this class.
     */
    private void mockData1() {
        try {
            JSONArray array = null;
            // The literal is a single cell object whose questionInfo holds a stem string with JSON
            // nested inside it. The backslash layers are Java escapes wrapped around JSON escapes;
            // editing the text without keeping both layers intact makes the JSONArray constructor
            // throw JSONException.
            array = new JSONArray("[{\"cellId\":\"60227\",\"role\":\"1\",\"cellType\":0,\"questionInfo\":{\"questionId\":\"31891\",\"questionName\":\"未命名\",\"subject\":\"0\",\"grade\":\"10\",\"showType\":\"28\",\"optionCount\":\"0\",\"difficulty\":\"2\",\"questionNo\":\"1\",\"parentId\":\"0\",\"stem\":\"#{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#请填空#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#判断下列图形是否有周长，若有请填A，若没有请填B.#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_fill_image\\\"}##{\\\"type\\\":\\\"fill_img\\\",\\\"id\\\":1,\\\"size\\\":\\\"big_image\\\",\\\"src\\\":\\\"https://images.example/FtBvupemkbBx2--no5Kge_MvipUB\\\",\\\"width\\\":\\\"680px\\\",\\\"height\\\":\\\"460px\\\",\\\"blanklist\\\":[{\\\"type\\\":\\\"blank\\\",\\\"id\\\":1,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"12.5\\\",\\\"y_pos\\\":\\\"40.9\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":2,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"41.2\\\",\\\"y_pos\\\":\\\"40.9\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":3,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"61.8\\\",\\\"y_pos\\\":\\\"40.9\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":4,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"85.6\\\",\\\"y_pos\\\":\\\"40.9\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":5,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"14.7\\\",\\\"y_pos\\\":\\\"79.3\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":6,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"44.9\\\",\\\"y_pos\\\":\\\"79.3\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":7,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"69.9\\\",\\\"y_pos\\\":\\\"79.3\\\"},{\\\"type\\\":\\\"blank\\\",\\\"id\\\":8,\\\"size\\\":\\\"small_img_blank\\\",\\\"class\\\":\\\"fillin\\\",\\\"x_pos\\\":\\\"90.4\\\",\\\"y_pos\\\":\\\"79.3\\\"}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\"answer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\"A\\\"},{\\\"blank_id\\\":2,\\\"content\\\":\\\"B\\\"},{\\\"blank_id\\\":3,\\\"content\\\":\\\"A\\\"},{\\\"blank_id\\\":4,\\\"content\\\":\\\"A\\\"},{\\\"blank_id\\\":5,\\\"content\\\":\\\"B\\\"},{\\\"blank_id\\\":6,\\\"content\\\":\\\"A\\\"},{\\\"blank_id\\\":7,\\\"content\\\":\\\"B\\\"},{\\\"blank_id\\\":8,\\\"content\\\":\\\"A\\\"}]\",\"explain\":\"\",\"simple\":\"\",\"isEvaluation\":\"0\",\"status\":\"0\",\"createTime\":\"2019-05-24 14:10:01\",\"updateTime\":\"2019-05-27 11:40:01\",\"source\":\"0\",\"questionItem\":[]},\"videoUrl\":\"\"}]");
            // Walks the array the same way parseArray walks notes, but each element goes to the
            // cell parser.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // A fresh cell for each element; nothing links it to a note or to the question
                // map.
                OnlineAICellInfo cellInfo = new OnlineAICellInfo();
                cellInfo.parseCellInfo(json);
            }
        } catch (JSONException e) {
            // A malformed literal only prints a stack trace; the method returns normally with
            // nothing parsed.
            e.printStackTrace();
        }
    }

    /**
     * Builds a node array from a literal and indexes it into noteInfoList and allQuestionList with
     * the same steps as parseArray, written out inline. The order differs: sub-note cells are
     * indexed before the note's own cells, so for a shared id the top-level question wins here,
     * the reverse of parseArray. It does not call super.parse, so inherited fields are left
     * untouched, and like parseArray it appends to whatever the fields already hold.
     */
    public void mockData() {
        // Declared outside the try so the null check after it can see it; it stays null if the
        // literal fails to parse.
        JSONArray array = null;
        // Only the array construction sits inside the try. The parsing loop runs after it, so
        // exceptions thrown by the note or cell parsers are not caught by this handler.
        try {
            // The literal holds one top-level node with nodeId, timeLength, imgCover, brief,
            // cellActionList, cellInfoList and childNodeList keys. Its childNodeList holds one
            // node whose own childNodeList is empty. Question ids are 5448 at the top level and
            // 5450, 5455 and 5456 in the child node. Some cells give questionInfo or videoUrl as
            // an empty array instead of an object or string, so the cell parser receives both
            // shapes.
            array = new JSONArray("[{\n" +
                    "\t\t\"nodeId\": \"10338\",\n" +
                    "\t\t\"timeLength\": 270,\n" +
                    "\t\t\"imgCover\": \"http://covers.example/%E8%A1%A8%E5%86%85%E4%B9%98%E6%B3%95%E7%9A%84%E5%BA%94%E7%94%A8.png\",\n" +
                    "\t\t\"brief\": \"运用表内乘法口诀解决简单问题\",\n" +
                    "\t\t\"cellActionList\": [{\n" +
                    "\t\t\t\"cellId\": \"59681\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\"case\": \"\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59681\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\"case\": \"10\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59681\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\"case\": \"200\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59680\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\"case\": \"\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59680\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\"case\": \"10\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59680\",\n" +
                    "\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\"case\": \"200\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59679\",\n" +
                    "\t\t\t\"nextId\": \"59680\",\n" +
                    "\t\t\t\"type\": \"4\",\n" +
                    "\t\t\t\"case\": \"1\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59679\",\n" +
                    "\t\t\t\"nextId\": \"59681\",\n" +
                    "\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\"case\": \"\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59679\",\n" +
                    "\t\t\t\"nextId\": \"59681\",\n" +
                    "\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\"case\": \"10\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59679\",\n" +
                    "\t\t\t\"nextId\": \"59681\",\n" +
                    "\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\"case\": \"300\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"cellInfoList\": [{\n" +
                    "\t\t\t\"cellId\": \"59679\",\n" +
                    "\t\t\t\"role\": \"1\",\n" +
                    "\t\t\t\"cellType\": 2,\n" +
                    "\t\t\t\"questionInfo\": {\n" +
                    "\t\t\t\t\"questionId\": \"5448\",\n" +
                    "\t\t\t\t\"questionName\": \"未命名\",\n" +
                    "\t\t\t\t\"subject\": \"0\",\n" +
                    "\t\t\t\t\"grade\": \"10\",\n" +
                    "\t\t\t\t\"showType\": \"32\",\n" +
                    "\t\t\t\t\"optionCount\": \"6\",\n" +
                    "\t\t\t\t\"difficulty\": \"2\",\n" +
                    "\t\t\t\t\"questionNo\": \"1\",\n" +
                    "\t\t\t\t\"parentId\": \"0\",\n" +
                    "\t\t\t\t\"stem\": \"#{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#请填空：#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_category\\\"}##{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"16\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"18\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"36\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\n" +
                    "\t\t\t\t\"answer\": \"[{\\\"drop_id\\\":1,\\\"result\\\":\\\"D|F\\\"},{\\\"drop_id\\\":2,\\\"result\\\":\\\"B|C\\\"},{\\\"drop_id\\\":3,\\\"result\\\":\\\"A|E\\\"}]\",\n" +
                    "\t\t\t\t\"explain\": \"\",\n" +
                    "\t\t\t\t\"simple\": \"#{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"16\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"18\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"36\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}#\",\n" +
                    "\t\t\t\t\"isEvaluation\": \"0\",\n" +
                    "\t\t\t\t\"status\": \"0\",\n" +
                    "\t\t\t\t\"createTime\": \"2018-10-18 08:00:01\",\n" +
                    "\t\t\t\t\"updateTime\": \"2019-01-20 20:58:23\",\n" +
                    "\t\t\t\t\"source\": \"0\",\n" +
                    "\t\t\t\t\"questionItem\": [{\n" +
                    "\t\t\t\t\t\"code\": \"A\",\n" +
                    "\t\t\t\t\t\"item\": \"6×6\"\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"code\": \"B\",\n" +
                    "\t\t\t\t\t\"item\": \"3×6\"\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"code\": \"C\",\n" +
                    "\t\t\t\t\t\"item\": \"9×2\"\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"code\": \"D\",\n" +
                    "\t\t\t\t\t\"item\": \"4×4\"\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"code\": \"E\",\n" +
                    "\t\t\t\t\t\"item\": \"4×9\"\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"code\": \"F\",\n" +
                    "\t\t\t\t\t\"item\": \"2×8\"\n" +
                    "\t\t\t\t}]\n" +
                    "\t\t\t},\n" +
                    "\t\t\t\"videoUrl\": \"http://video.example/1ba67dd762004d2f84d8957b8465fe8f/868abc6b978f4c7ab60decd9bc1a246f-16afb6e94161cafacbd7517cf5c98151-ld.mp4\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59680\",\n" +
                    "\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\"videoUrl\": \"http://video.example/6a4ca6d387c8439eb364ca21ca4f364e/40a5802ad3a346659abbd739e1083d3d-30e5a38183aa23ded96c172fc692d529-ld.mp4\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"cellId\": \"59681\",\n" +
                    "\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\"videoUrl\": \"http://video.example/1d5e1da836824317b42b10786b58e735/d933f0b5f9f34401a22316d570736a18-a37727942148f431c3427300adfacb84-ld.mp4\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"childNodeList\": [{\n" +
                    "\t\t\t\"nodeId\": \"10339\",\n" +
                    "\t\t\t\"timeLength\": 0,\n" +
                    "\t\t\t\"imgCover\": \"\",\n" +
                    "\t\t\t\"brief\": \"\",\n" +
                    "\t\t\t\"cellActionList\": [{\n" +
                    "\t\t\t\t\"cellId\": \"59685\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59685\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59685\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59686\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59686\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59686\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59678\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59678\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59678\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59687\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59687\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59687\",\n" +
                    "\t\t\t\t\"nextId\": \"0\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59684\",\n" +
                    "\t\t\t\t\"nextId\": \"59678\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59684\",\n" +
                    "\t\t\t\t\"nextId\": \"59678\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59684\",\n" +
                    "\t\t\t\t\"nextId\": \"59678\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59682\",\n" +
                    "\t\t\t\t\"nextId\": \"59683\",\n" +
                    "\t\t\t\t\"type\": \"4\",\n" +
                    "\t\t\t\t\"case\": \"1\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59682\",\n" +
                    "\t\t\t\t\"nextId\": \"59684\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59682\",\n" +
                    "\t\t\t\t\"nextId\": \"59684\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59682\",\n" +
                    "\t\t\t\t\"nextId\": \"59684\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"300\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59683\",\n" +
                    "\t\t\t\t\"nextId\": \"59685\",\n" +
                    "\t\t\t\t\"type\": \"4\",\n" +
                    "\t\t\t\t\"case\": \"1\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59683\",\n" +
                    "\t\t\t\t\"nextId\": \"59686\",\n" +
                    "\t\t\t\t\"type\": \"1\",\n" +
                    "\t\t\t\t\"case\": \"\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59683\",\n" +
                    "\t\t\t\t\"nextId\": \"59686\",\n" +
                    "\t\t\t\t\"type\": \"2\",\n" +
                    "\t\t\t\t\"case\": \"10\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59683\",\n" +
                    "\t\t\t\t\"nextId\": \"59686\",\n" +
                    "\t\t\t\t\"type\": \"3\",\n" +
                    "\t\t\t\t\"case\": \"200\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59684\",\n" +
                    "\t\t\t\t\"nextId\": \"59687\",\n" +
                    "\t\t\t\t\"type\": \"4\",\n" +
                    "\t\t\t\t\"case\": \"1\"\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"cellInfoList\": [{\n" +
                    "\t\t\t\t\"cellId\": \"59678\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/7747e4f56fdd474faf8cd29cb6932c8a/f9a2a1ca3b744db4a65cf99d29a3c1a5-0b8dc558bcd549d1743c512ff5a853b3-ld.mp4\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59682\",\n" +
                    "\t\t\t\t\"role\": \"1\",\n" +
                    "\t\t\t\t\"cellType\": 0,\n" +
                    "\t\t\t\t\"questionInfo\": {\n" +
                    "\t\t\t\t\t\"questionId\": \"5450\",\n" +
                    "\t\t\t\t\t\"questionName\": \"未命名\",\n" +
                    "\t\t\t\t\t\"subject\": \"0\",\n" +
                    "\t\t\t\t\t\"grade\": \"10\",\n" +
                    "\t\t\t\t\t\"showType\": \"32\",\n" +
                    "\t\t\t\t\t\"optionCount\": \"5\",\n" +
                    "\t\t\t\t\t\"difficulty\": \"2\",\n" +
                    "\t\t\t\t\t\"questionNo\": \"2\",\n" +
                    "\t\t\t\t\t\"parentId\": \"0\",\n" +
                    "\t\t\t\t\t\"stem\": \"#{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#请填空：#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_category\\\"}##{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"12\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"24\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"48\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\n" +
                    "\t\t\t\t\t\"answer\": \"[{\\\"drop_id\\\":1,\\\"result\\\":\\\"A|C\\\"},{\\\"drop_id\\\":2,\\\"result\\\":\\\"B|D\\\"},{\\\"drop_id\\\":3,\\\"result\\\":\\\"E\\\"}]\",\n" +
                    "\t\t\t\t\t\"explain\": \"略\",\n" +
                    "\t\t\t\t\t\"simple\": \"#{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"12\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"24\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"48\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}#\",\n" +
                    "\t\t\t\t\t\"isEvaluation\": \"0\",\n" +
                    "\t\t\t\t\t\"status\": \"0\",\n" +
                    "\t\t\t\t\t\"createTime\": \"2018-10-18 08:00:01\",\n" +
                    "\t\t\t\t\t\"updateTime\": \"2019-01-20 20:58:23\",\n" +
                    "\t\t\t\t\t\"source\": \"0\",\n" +
                    "\t\t\t\t\t\"questionItem\": [{\n" +
                    "\t\t\t\t\t\t\"code\": \"A\",\n" +
                    "\t\t\t\t\t\t\"item\": \"4×3\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"B\",\n" +
                    "\t\t\t\t\t\t\"item\": \"3×8\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"C\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×6\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"D\",\n" +
                    "\t\t\t\t\t\t\"item\": \"4×6\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"E\",\n" +
                    "\t\t\t\t\t\t\"item\": \"6×8\"\n" +
                    "\t\t\t\t\t}]\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"videoUrl\": []\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59683\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 2,\n" +
                    "\t\t\t\t\"questionInfo\": {\n" +
                    "\t\t\t\t\t\"questionId\": \"5455\",\n" +
                    "\t\t\t\t\t\"questionName\": \"未命名\",\n" +
                    "\t\t\t\t\t\"subject\": \"0\",\n" +
                    "\t\t\t\t\t\"grade\": \"10\",\n" +
                    "\t\t\t\t\t\"showType\": \"32\",\n" +
                    "\t\t\t\t\t\"optionCount\": \"8\",\n" +
                    "\t\t\t\t\t\"difficulty\": \"2\",\n" +
                    "\t\t\t\t\t\"questionNo\": \"3\",\n" +
                    "\t\t\t\t\t\"parentId\": \"0\",\n" +
                    "\t\t\t\t\t\"stem\": \"#{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#请填空：#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_category\\\"}##{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"乘积个位为0\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"乘积个位为1\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"乘积个位为2\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\n" +
                    "\t\t\t\t\t\"answer\": \"[{\\\"drop_id\\\":1,\\\"result\\\":\\\"E|C|F\\\"},{\\\"drop_id\\\":2,\\\"result\\\":\\\"B|A\\\"},{\\\"drop_id\\\":3,\\\"result\\\":\\\"D|H|G\\\"}]\",\n" +
                    "\t\t\t\t\t\"explain\": \"略\",\n" +
                    "\t\t\t\t\t\"simple\": \"#{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"乘积个位为0\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"乘积个位为1\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"乘积个位为2\\\",\\\"id\\\":3,\\\"classify_type\\\":\\\"1\\\"}]}#\",\n" +
                    "\t\t\t\t\t\"isEvaluation\": \"0\",\n" +
                    "\t\t\t\t\t\"status\": \"0\",\n" +
                    "\t\t\t\t\t\"createTime\": \"2018-10-18 08:00:01\",\n" +
                    "\t\t\t\t\t\"updateTime\": \"2019-01-20 20:58:23\",\n" +
                    "\t\t\t\t\t\"source\": \"0\",\n" +
                    "\t\t\t\t\t\"questionItem\": [{\n" +
                    "\t\t\t\t\t\t\"code\": \"A\",\n" +
                    "\t\t\t\t\t\t\"item\": \"9×9\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"B\",\n" +
                    "\t\t\t\t\t\t\"item\": \"3×7\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"C\",\n" +
                    "\t\t\t\t\t\t\"item\": \"4×5\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"D\",\n" +
                    "\t\t\t\t\t\t\"item\": \"8×4\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"E\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×5\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"F\",\n" +
                    "\t\t\t\t\t\t\"item\": \"5×8\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"G\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×6\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"H\",\n" +
                    "\t\t\t\t\t\t\"item\": \"4×3\"\n" +
                    "\t\t\t\t\t}]\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/3cd6ff3f52e140f98fed7491dc5f308d/a0197aa27aad49cfae6f17d696259d77-9c3a3412d0fba67f9a63eaca176c0948-ld.mp4\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59684\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 2,\n" +
                    "\t\t\t\t\"questionInfo\": {\n" +
                    "\t\t\t\t\t\"questionId\": \"5456\",\n" +
                    "\t\t\t\t\t\"questionName\": \"未命名\",\n" +
                    "\t\t\t\t\t\"subject\": \"0\",\n" +
                    "\t\t\t\t\t\"grade\": \"10\",\n" +
                    "\t\t\t\t\t\"showType\": \"32\",\n" +
                    "\t\t\t\t\t\"optionCount\": \"5\",\n" +
                    "\t\t\t\t\t\"difficulty\": \"2\",\n" +
                    "\t\t\t\t\t\"questionNo\": \"4\",\n" +
                    "\t\t\t\t\t\"parentId\": \"0\",\n" +
                    "\t\t\t\t\t\"stem\": \"#{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_text\\\"}#请填空：#{\\\"type\\\":\\\"para_end\\\"}##{\\\"type\\\":\\\"para_begin\\\",\\\"style\\\":\\\"math_category\\\"}##{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"0~10\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"10~20\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\n" +
                    "\t\t\t\t\t\"answer\": \"[{\\\"drop_id\\\":1,\\\"result\\\":\\\"A|D|C\\\"},{\\\"drop_id\\\":2,\\\"result\\\":\\\"E|B\\\"}]\",\n" +
                    "\t\t\t\t\t\"explain\": \"略\",\n" +
                    "\t\t\t\t\t\"simple\": \"#{\\\"type\\\":\\\"drag\\\",\\\"drag\\\":[{\\\"content\\\":\\\"0~10\\\",\\\"id\\\":1,\\\"classify_type\\\":\\\"1\\\"},{\\\"content\\\":\\\"10~20\\\",\\\"id\\\":2,\\\"classify_type\\\":\\\"1\\\"}]}#\",\n" +
                    "\t\t\t\t\t\"isEvaluation\": \"0\",\n" +
                    "\t\t\t\t\t\"status\": \"0\",\n" +
                    "\t\t\t\t\t\"createTime\": \"2018-10-18 08:00:01\",\n" +
                    "\t\t\t\t\t\"updateTime\": \"2019-01-20 20:58:23\",\n" +
                    "\t\t\t\t\t\"source\": \"0\",\n" +
                    "\t\t\t\t\t\"questionItem\": [{\n" +
                    "\t\t\t\t\t\t\"code\": \"A\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×3\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"B\",\n" +
                    "\t\t\t\t\t\t\"item\": \"3×4\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"C\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×4\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"D\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×2\"\n" +
                    "\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\"code\": \"E\",\n" +
                    "\t\t\t\t\t\t\"item\": \"2×7\"\n" +
                    "\t\t\t\t\t}]\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/9b4ce2e2077940f9a109554a61c26f03/a7753372045e42d3a12e4e805ba10fdc-25132e97f15c1850d92acc638aecee56-ld.mp4\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59685\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/2e0d388c06364735a691c34a5b2db144/97345dd2a1d446e59c3182c225f96eba-6b0fb1500e5ded40e2621bd4f362784a-ld.mp4\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59686\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/10082259fe8442a8a889077db1f9eec5/c8c44f104b7c4e8cb663af923e20e397-791b5ed74544a6b63949fb42638f4ae4-ld.mp4\"\n" +
                    "\t\t\t}, {\n" +
                    "\t\t\t\t\"cellId\": \"59687\",\n" +
                    "\t\t\t\t\"role\": \"0\",\n" +
                    "\t\t\t\t\"cellType\": 1,\n" +
                    "\t\t\t\t\"questionInfo\": [],\n" +
                    "\t\t\t\t\"videoUrl\": \"http://video.example/dea83e3157484397b8d2fbdce85ca192/0a3466900fe347469ee8607ea993ed4b-a24a3683b5d3d38538ae59cff4788473-ld.mp4\"\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"childNodeList\": []\n" +
                    "\t\t}]\n" +
                    "\t}]");

        } catch (JSONException e) {
            // On a JSONException the trace is printed and array stays null, so the check below
            // skips all parsing.
            e.printStackTrace();
        }
        // Guard needed because a failed parse leaves array null and array.length() would throw.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Same per-element handling as parseArray: an element that is not an object
                // becomes null and is still passed to parseNoteInfo.
                JSONObject json = array.optJSONObject(i);
                OnlineAINoteInfo noteInfo = new OnlineAINoteInfo();
                // The loops below read mCellInfoList and mSubNoteList right after this call, so
                // the note parser must have set them.
                noteInfo.parseNoteInfo(json);
                // Sub-notes are indexed first in this method. As in parseArray, only direct
                // sub-notes are scanned; with the literal above that is the single child node.
                if (noteInfo.mSubNoteList != null && noteInfo.mSubNoteList.size() > 0) {
                    for (int j = 0; j < noteInfo.mSubNoteList.size(); j++) {
                        // Each sub-note's cell list must be non-null, or size() below throws
                        // NullPointerException.
                        List<OnlineAICellInfo> subCellList = noteInfo.mSubNoteList.get(j).mCellInfoList;
                        for (int k = 0; k < subCellList.size(); k++) {
                            // A null question or an empty id skips the cell, so no null or empty
                            // key is stored.
                            if (subCellList.get(k).mQuestionInfo != null &&
                                    !TextUtils.isEmpty(subCellList.get(k).mQuestionInfo.mQuestionId)) {
                                // Any id already in the map from an earlier parse is overwritten
                                // here.
                                allQuestionList.put(
                                        subCellList.get(k).mQuestionInfo.mQuestionId,
                                        subCellList.get(k).mQuestionInfo);
                            }
                        }
                    }
                }
                // Top-level cells are indexed last in this method, so they replace any sub-note
                // question with the same id. The list must be non-null.
                List<OnlineAICellInfo> cellInfoList = noteInfo.mCellInfoList;
                for (int j = 0; j < cellInfoList.size(); j++) {
                    // Same filter as in parseArray: both a null question and a null or empty id
                    // skip the cell.
                    if (cellInfoList.get(j).mQuestionInfo != null &&
                            !TextUtils.isEmpty(cellInfoList.get(j).mQuestionInfo.mQuestionId)) {
                        // The stored value is the cell's own question object, shared between the
                        // map and the note.
                        allQuestionList.put(
                                cellInfoList.get(j).mQuestionInfo.mQuestionId,
                                cellInfoList.get(j).mQuestionInfo);
                    }
                }
                // Appended after both passes, so the note is listed even when none of its cells
                // carry a question.
                noteInfoList.add(noteInfo);
            }
        }

    }

}
