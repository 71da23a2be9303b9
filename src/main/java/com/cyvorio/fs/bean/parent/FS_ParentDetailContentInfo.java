/*
 * Turns a content string into text, audio, picture and video fields plus a one-line summary. Input
 * that fails to parse as JSON is kept whole as the text and nothing else is filled; the playback
 * fields are left for the UI to update.
 */
package com.cyvorio.fs.bean.parent;

import android.text.TextUtils;

import com.cyvorio.fs.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FS_ParentDetailContentInfo implements Serializable {

    public String shortMessage;
    public String text;
    public String audioUrl;
    public long audioTime;
    public ArrayList<String> picList = new ArrayList<>();
    public ArrayList<ImageItem> videoList = new ArrayList<>();
    //录音播放要用的变量
    public int currentAudioSeekPosition;
    public int currentAudioSeekMax;
    public boolean isPlayingAudio;
    public boolean isTrackingSeekbar;

    /**
     * On a parse failure shortMessage stays null, since the summary is only built for valid JSON.
     */
    public FS_ParentDetailContentInfo(String jsonStr) {
        JSONObject itemObj = null;
        try {
            itemObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            text = jsonStr;
            e.printStackTrace();
        }
        if (itemObj != null) {
            text = itemObj.optString("text");
            // Audio comes either as a nested "audio" object or as top-level "url" and "length"
            // keys; the nested form wins when present.
            JSONObject audioObj = itemObj.optJSONObject("audio");
            if (audioObj != null) {
                audioUrl = audioObj.optString("url");
                audioTime = audioObj.optLong("length");
            } else {
                // The has checks keep audioUrl null and audioTime 0 when the keys are absent,
                // instead of taking optString's empty string.
                if (itemObj.has("url")) {
                    audioUrl = itemObj.optString("url");
                }
                if (itemObj.has("length")) {
                    audioTime = itemObj.optLong("length");
                }
            }
            JSONArray picArr = itemObj.optJSONArray("pic");
            if (picArr != null) {
                // Replaces the list created at construction.
                picList = new ArrayList<>();
                for (int i = 0, size = picArr.length(); i < size; ++i) {
                    String url = picArr.optString(i);
                    picList.add(url);
                }
            }

            JSONArray videoArr = itemObj.optJSONArray("video");
            if (videoArr != null) {
                for (int i = 0; i < videoArr.length(); ++i) {
                    JSONObject videoObj = videoArr.optJSONObject(i);
                    ImageItem item = new ImageItem();
                    // Each video becomes an ImageItem holding its submit index, its URL as the
                    // path, thumbnail, length and size.
                    item.submitIndex = videoObj.optInt("index");
                    item.setPath(videoObj.optString("url"));
                    item.thumbnail = videoObj.optString("thumbnail");
                    item.videoLength = videoObj.optLong("length");
                    item.fileSize = videoObj.optLong("size");
                    videoList.add(item);
                }
            }

            // The summary puts one tag per media kind in a fixed order: audio, video, picture.
            // Example: audio plus two pictures with text "ok" gives "[语音][图片]ok".
            StringBuffer shortAllMessageBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(audioUrl)) {
                shortAllMessageBuffer.append("[语音]");
            }
            if (videoList.size() > 0) {
                shortAllMessageBuffer.append("[视频]");
            }
            if (picList.size() > 0) {
                shortAllMessageBuffer.append("[图片]");
            }
            shortAllMessageBuffer.append(text + "");
            shortMessage = shortAllMessageBuffer.toString();
        }
    }
}
