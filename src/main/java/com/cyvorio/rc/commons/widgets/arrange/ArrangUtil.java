/*
 * Parses the text behind an arrange question into plain records. getData reads a JSON object whose
 * "drag" array lists sections, each with an id and content, and returns them sorted by id.
 * getAnswerList reads a JSON array of entries, each with a drop_id and a '|'-separated result
 * string, and returns them in array order. getTitle removes one string from another.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangUtil {

    /**
     * At most one leading and one trailing '#' are stripped, so "#{...}#" parses as plain JSON.
     * Text that is not valid JSON has its stack trace printed and gives an empty list, as does an
     * object without a "drag" key.
     */
    public static List<ContentInfo> getData(String source) {
        if (source.startsWith("#")) {
            source = source.substring(1, source.length());
        }

        if (source.endsWith("#")) {
            source = source.substring(0, source.length() - 1);
        }

        List<ContentInfo> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("drag")) {
                JSONArray jsonArray = jsonObject.optJSONArray("drag");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    ContentInfo info = new ContentInfo();
                    // optInt and optString give 0 and "" for missing keys instead of throwing.
                    info.id = item.optInt("id");
                    info.content = item.optString("content");
                    list.add(info);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sorting by id means callers see sections in id order, not in array order.
        Collections.sort(list);

        return list;

    }

    /**
     * Null or empty input gives an empty list. getJSONObject throws on a non-object element, which
     * ends the loop and returns the entries read before it.
     */
    public static List<AnswerInfo> getAnswerList(String source) {
        if (TextUtils.isEmpty(source)) {
            return new ArrayList<>();
        }
        List<AnswerInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(source);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AnswerInfo info = new AnswerInfo();
                info.drop_id = jsonObject.optInt("drop_id");
                // "A|C" becomes ["A", "C"], and a missing result becomes [""]. The list from
                // Arrays.asList is fixed-size, so adding to it throws.
                info.result = Arrays.asList(jsonObject.optString("result").split("\\|"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every occurrence of source from body, or returns "" when either one is empty.
     */
    public static String getTitle(String body, String source) {
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(source)) {
            return "";
        }
        return body.replace(source, "");
    }


    private static class DataInfo {
        public int start;
        public int end;
        public String data;
    }

    /**
     * One section of the body. compareTo orders sections by ascending id.
     */
    public static class ContentInfo implements Comparable<ContentInfo> {
        public int id;
        public String content;

        @Override
        public int compareTo(ContentInfo o) {
            return id - o.id;
        }
    }

    /**
     * Answers for one section, matched to a ContentInfo when drop_id equals its id.
     */
    public static class AnswerInfo implements Comparable<AnswerInfo> {
        public int drop_id;
        public List<String> result;

        @Override
        public int compareTo(AnswerInfo o) {
            return drop_id - o.drop_id;
        }
    }


}
