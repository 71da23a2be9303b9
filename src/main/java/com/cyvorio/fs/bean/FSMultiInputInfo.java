/*
 * Bundles a text, an optional recorded audio and a list of picture or video items, and converts
 * them between JSON and fields. The JSONObject constructor reads "text", then "audio" (only when
 * it carries a non-empty "url"), then each string of the "pic" array. Any exception ends parsing
 * silently, so fields read before the failure are kept. getJsonStr goes the other way: it writes
 * "text", an "audio" object whose length is in seconds, and splits images by type into a "pic"
 * string array and a "video" object array.
 */
package com.cyvorio.fs.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSMultiInputInfo extends BaseObject implements Serializable {

    /**
     * Starts as an empty RecordAudio rather than null, so callers can fill it without a null
     * check; the JSON constructor replaces it only when audio with a URL is present.
     */
    public // 音频文件路径
    RecordAudio recordAudio = new RecordAudio();

    // 需要上传的文本
    public String text;


    public List<FSImageItem> images = new ArrayList<FSImageItem>();

    public FSMultiInputInfo() {
    }


    public FSMultiInputInfo(JSONObject o) {
        try {
            text = o.optString("text");
            // Audio is accepted only with a non-empty "url"; otherwise the default empty
            // RecordAudio stays.
            if (o.optJSONObject("audio") != null && !TextUtils.isEmpty(o.optJSONObject("audio").optString("url"))) {
                RecordAudio recordAudio = new RecordAudio();
                recordAudio.onlinePath = o.optJSONObject("audio").optString("url");
                recordAudio.time = o.optJSONObject("audio").optString("length");
                // originLength is kept in milliseconds; getJsonStr divides it by 1000 to write
                // seconds.
                recordAudio.originLength = o.optJSONObject("audio").optLong("originLength");
                this.recordAudio = recordAudio;
            }
            JSONArray picArray = o.optJSONArray("pic");
            // A missing "pic" key yields a null array, and the length call then ends parsing
            // through the catch, leaving images empty.
            if (picArray.length() > 0) {
                for (int i = 0; i < picArray.length(); i++) {
                    String url = picArray.getString(i).replace("\\", "");
                    FSImageItem imageItem = new FSImageItem(url, "");
                    images.add(imageItem);
                }
            }
        } catch (Exception e) {

        }
    }


    public JSONObject getJsonStr() {
        JSONObject root = new JSONObject();
        try {
            root.put("text", text);
            JSONObject audio = new JSONObject();
            if (recordAudio == null) {
                audio.put("url", "");
            } else {
                audio.put("url", recordAudio.onlinePath);
            }
            if (recordAudio == null) {
                audio.put("length", (float) Math.round((0 / 1000f) * 100) / 100);
            } else {
                // Rounds milliseconds to seconds with two decimals: originLength 12345 gives
                // 12.345, times 100 is 1234.5, Math.round gives 1235, and dividing by 100 gives
                // 12.35.
                audio.put("length", (float) Math.round((recordAudio.originLength / 1000f) * 100) / 100);
            }
            root.put("audio", audio);
            JSONArray picArray = new JSONArray();
            JSONArray videoArray = new JSONArray();
            for (int i = 0; i < images.size(); i++) {
                FSImageItem fsImageItem = images.get(i);
                // Type 0 items go out as bare path strings in "pic"; any other type becomes a
                // "video" object with index, thumbnail, size, length and url.
                if (fsImageItem.type == 0) {
                    picArray.put(fsImageItem.getPath());
                } else {
                    JSONObject videoItem = new JSONObject();
                    videoItem.put("index", fsImageItem.submitIndex);
                    videoItem.put("thumbnail", fsImageItem.thumbnail);
                    videoItem.put("size", fsImageItem.fileSize);
                    videoItem.put("length", fsImageItem.videoLength);
                    videoItem.put("url", fsImageItem.getPath());
                    videoArray.put(videoItem);
                }
            }
            root.put("pic", picArray);
            root.put("video", videoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public static class RecordAudio implements Serializable {

        public // 语音时长
        String time;

        public // 在线路径
        String onlinePath;

        public long originLength;
    }
}
