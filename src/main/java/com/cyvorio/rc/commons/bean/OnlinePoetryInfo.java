/*
 * Parses a poetry-reading JSON string into public fields and two lists. parseQuestion reads the
 * optional chinese_read object and builds playVerses in play order: title first, then author, then
 * each verse, each tagged with a TYPE_ constant. It then turns the poetryDetail array into
 * title/text pairs. Neither list is cleared first, so calling it again appends to earlier results.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.bean.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePoetryInfo {
    /**
     * Stored in PoetryItem.type so consumers can tell the title and author entries in playVerses
     * from the verses.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_AUTHOR = 1;
    public static final int TYPE_VERSE = 2;

    public String coverImage;
    public String backgroundImage;//背景故事图
    public String title;
    public String titleAudio;
    public String author;
    public String authorAudio;

    /**
     * Order follows insertion in parseQuestion, so index 0 is the title whenever chinese_read has
     * one.
     */
    public List<PoetryItem> playVerses = new ArrayList<PoetryItem>();

    public List<KeyValuePair> poetryDetail = new ArrayList<KeyValuePair>();

    public void parseQuestion(String json) {
        try {
            // Only this constructor can throw JSONException here. The opt* calls below return null
            // or an empty string for missing keys, so absent fields are left blank instead of
            // stopping the parse.
            JSONObject jsonObject = new JSONObject(json);
            coverImage = jsonObject.optString("cover_img");
            JSONObject readingObject = jsonObject.optJSONObject("chinese_read");
            if (readingObject != null) {
                backgroundImage = readingObject.optString("background_img");
                JSONObject titleObject = readingObject.optJSONObject("title");
                if (titleObject != null) {
                    title = titleObject.optString("text");
                    titleAudio = titleObject.optString("audio");
                    PoetryItem item = new PoetryItem();
                    item.text = title;
                    item.audio = titleAudio;
                    item.type = TYPE_TITLE;
                    playVerses.add(item);
                }
                JSONObject authorObject = readingObject.optJSONObject("author");
                if (authorObject != null) {
                    author = authorObject.optString("text");
                    authorAudio = authorObject.optString("audio");
                    PoetryItem item = new PoetryItem();
                    item.text = author;
                    item.audio = authorAudio;
                    item.type = TYPE_AUTHOR;
                    playVerses.add(item);
                }
                JSONArray versesArray = readingObject.optJSONArray("verses");
                if (versesArray != null) {
                    for (int i = 0; i < versesArray.length(); i++) {
                        JSONObject verseObject = versesArray.optJSONObject(i);
                        PoetryItem item = new PoetryItem();
                        item.text = verseObject.optString("text");
                        item.audio = verseObject.optString("audio");
                        item.type = TYPE_VERSE;
                        playVerses.add(item);
                    }
                }
            }
            JSONArray poetryDetailArray = jsonObject.optJSONArray("poetryDetail");
            if(poetryDetailArray != null) {
                for(int i = 0 ; i < poetryDetailArray.length() ; i++) {
                    JSONObject object = poetryDetailArray.optJSONObject(i);
                    poetryDetail.add(new KeyValuePair(object.optString("title"),object.optString("text")));
                }
            }
        } catch (JSONException e) {
            // A malformed string is only logged, and every field and list keeps what it held
            // before the call.
            e.printStackTrace();
        }
    }

    /**
     * One playable line, holding its text, its audio reference and a TYPE_ tag.
     */
    public static class PoetryItem {
        public int type;
        public String text;
        public String audio;
    }
}
