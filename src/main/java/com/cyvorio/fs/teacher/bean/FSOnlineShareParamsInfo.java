/*
 * Parses a share-parameters response into share texts and links, student and parent totals, and,
 * for each class, a list of student–parent relations. parse reads everything from the "data"
 * object and builds one ParamsBean per class entry. Each ParamsBean builds its PeopleBeans and
 * counts them as it goes.
 */
package com.cyvorio.fs.teacher.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSOnlineShareParamsInfo extends BaseObject {
    public String shareTitle;

    public String shareSubTitle;

    public String shareUrl;

    public String studentNum;
    public String parentNum;
    public String schoolServiceUrl;

    public List<ParamsBean> classInfoList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject info = jsonObject.optJSONObject("data");
        // Without a "data" object, every field keeps its earlier value, including the empty
        // default list.
        if (info == null) {
            return;
        }
        // optString gives an empty string for absent keys. The JSON keys shareHeading and
        // shareSubheading fill shareTitle and shareSubTitle.
        shareTitle = info.optString("shareHeading");
        shareSubTitle = info.optString("shareSubheading");
        shareUrl = info.optString("shareUrl");
        studentNum = info.optString("studentNum");
        parentNum = info.optString("parentNum");
        schoolServiceUrl = info.optString("schoolServiceUrl");

        JSONArray classList = info.optJSONArray("classInfoList");
        if (classList != null) {
            // The list is replaced only when the array exists, and entries that are not objects
            // are skipped.
            classInfoList = new ArrayList<>();
            for (int i = 0, size = classList.length(); i < size; i++) {
                JSONObject object = classList.optJSONObject(i);
                if (object != null) {
                    ParamsBean paramsInfo = new ParamsBean(object);
                    classInfoList.add(paramsInfo);
                }
            }
        }
    }

    public class ParamsBean {
        public String classId;
        public int studentCount;
        public int parentCount;
        public List<PeopleBean> relationList = new ArrayList<>();


        public ParamsBean(JSONObject object) {
            if (object != null) {
                classId = object.optString("classId");
                JSONArray relationArr = object.optJSONArray("relationList");

                if (relationArr != null) {
                    relationList = new ArrayList<>();
                    for (int i = 0, size = relationArr.length(); i < size; i++) {
                        JSONObject relationObject = relationArr.optJSONObject(i);
                        if (relationObject != null) {
                            PeopleBean peopleBean = new PeopleBean(relationObject);
                            relationList.add(peopleBean);

                            // studentCount counts every relation object, even one whose studentId
                            // is blank, while parentCount counts only those with a parentId. For
                            // example, relations {studentId 5, parentId 0} and {studentId 6,
                            // parentId 9} give a studentCount of 2 and a parentCount of 1, since
                            // "0" becomes empty.
                            studentCount++;
                            if (!TextUtils.isEmpty(peopleBean.parentId)) {
                                parentCount++;
                            }
                        }
                    }
                }

            }
        }
    }

    public class PeopleBean {
        public String studentId;
        public String parentId;

        public PeopleBean(JSONObject object) {
            if (object != null) {
                studentId = object.optString("studentId");
                // An id of "0" is normalized to the empty string, so callers can test for absence
                // with TextUtils.isEmpty.
                if (studentId.equals("0")) {
                    studentId = "";
                }

                parentId = object.optString("parentId");
                if (parentId.equals("0")) {
                    parentId = "";
                }
            }
        }
    }
}
