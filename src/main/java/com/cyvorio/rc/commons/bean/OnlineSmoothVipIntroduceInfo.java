/*
 * Reads a membership promotion response: title and description from the unwrapped "data" object,
 * price and upgrade and pop-up flags from its "memberInfo" object, and a list of courses with lock
 * flags.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSmoothVipIntroduceInfo extends BaseObject implements Serializable {
    /**
     * 标题
     */
    public String title;

    /**
     * 会员描述
     */
    public String productDesc;

    /**
     * 会员价格
     */
    public int promotionPrice;

    /**
     * 1：需要升级
     * 0.无需升级
     */
    public int needUpgrade;

    /**
     * 是否展示
     * 1，是
     * 0，否
     */
    public int isPop;

    /**
     * 课程列表
     */
    public List<CourseInfo> courseInfoList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            jsonObject = jsonObject.optJSONObject("data");
        }
        title = jsonObject.optString("title");
        productDesc = jsonObject.optString("productDesc");
        JSONObject userMemberInfo = jsonObject.optJSONObject("memberInfo");
        // When memberInfo is absent these three fields keep their previous values, 0 on a new
        // instance.
        if (userMemberInfo != null) {
            promotionPrice = userMemberInfo.optInt("promotionPrice");
            needUpgrade = userMemberInfo.optInt("needUpgrade");
            isPop = userMemberInfo.optInt("isPop");
        }
        JSONArray courseList = jsonObject.optJSONArray("courseList");
        // courseInfoList stays null when courseList is missing but becomes an empty list for an
        // empty array, so callers must handle both.
        if (courseList != null) {
            courseInfoList = new ArrayList<>();
            for (int i = 0; i < courseList.length(); i++) {
                JSONObject courseObject = courseList.optJSONObject(i);
                CourseInfo courseInfo = new CourseInfo(courseObject);
                courseInfoList.add(courseInfo);
            }
        }
    }

    /**
     * Inner, non-static class, so each course holds a reference to its enclosing info object;
     * fields are read in the constructor, not through parse.
     */
    public class CourseInfo extends BaseObject {
        /**
         * 课程名称
         */
        public String title;

        /**
         * 是否解锁
         */
        public boolean isLock;

        public CourseInfo(JSONObject jsonObject) {
            title = jsonObject.optString("title");
            // True only when the value is exactly 1.
            isLock = jsonObject.optInt("isLock") == 1;
        }
    }


}
