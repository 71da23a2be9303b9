/*
 * Parses the floating player's course response: a gray status number, the user's buy and
 * trial-listen flags, and course details with their section list. UserInfo and CourseInfo are
 * built straight from the nested data objects, and CourseInfo turns each sectionList element into
 * a Section, handing it the course cover image.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineFloatingPlayerCourseInfo extends BaseObject implements Serializable {

    /**
     * grayStatus : 0
     * userInfo : {"isBuy":1,"isListen":false}
     * courseInfo : {"productId":"18111900","productTitle":"成长启航 第18期","productDesc":"12节无痛学，培养做好陪读的习惯","price":"￥999","isFinish":0,"totalNum":12,"updateNum":11,"courseName":"专注力提升课","courseId":"100","courseCoverImage":"https://cdn.example/uploads/course/cover.jpg","sectionList":[]}
     */

    public int grayStatus;

    public UserInfo userInfo;

    public CourseInfo courseInfo;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject data = response.optJSONObject("data");

        grayStatus = data.optInt("grayStatus");
        userInfo = new UserInfo(data.optJSONObject("userInfo"));
        courseInfo = new CourseInfo(data.optJSONObject("courseInfo"));
    }

    public static class UserInfo implements Serializable {
        public boolean isBuy; // 是否购买
        public boolean isListen; // 是否试听

        public UserInfo(JSONObject jsonObject) {
            // isBuy arrives as an int and is true only for 1, while isListen is read as a JSON
            // boolean.
            isBuy = jsonObject.optInt("isBuy") == 1;
            isListen = jsonObject.optBoolean("isListen");
        }
    }

    public static class CourseInfo implements Serializable {
        public String productId; // 商品ID
        public String productTitle; // 商品Title
        public String productDesc; // 商品简介
        public String price; // 商品价格带人民币符号
        public boolean isFinish; // 课程是否完结 1是 0否
        public int totalNum; // 章节总数
        public int updateNum; // 已经更新的章节数

        public String courseName; // 课程名称
        public String courseId; // 课程ID
        public String courseCoverImage; // 课程封面图

        public List<Section> sectionList; // 所有章节列表

        public CourseInfo(JSONObject json) {
            productId = json.optString("productId");
            productTitle = json.optString("productTitle");
            productDesc = json.optString("productDesc");
            price = json.optString("price");
            // Any value other than 1, including a missing key, means not finished.
            isFinish = json.optInt("isFinish") == 1;
            totalNum = json.optInt("totalNum");
            updateNum = json.optInt("updateNum");

            courseName = json.optString("courseName");
            courseId = json.optString("courseId");
            // Read before the sections are built so each Section receives the cover image.
            courseCoverImage = json.optString("courseCoverImage");

            // Always non-null: an empty list when sectionList is missing or, as in the sample, an
            // empty array.
            sectionList = new ArrayList<>();
            JSONArray sectionArray = json.optJSONArray("sectionList");
            if (sectionArray != null) {
                for (int i = 0; i < sectionArray.length(); i++) {
                    JSONObject sectionJson = sectionArray.optJSONObject(i);
                    Section section = new Section(sectionJson, courseCoverImage);
                    sectionList.add(section);
                }
            }
        }
    }
}
