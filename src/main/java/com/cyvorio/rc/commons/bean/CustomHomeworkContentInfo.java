/*
 * Parses a homework content string into text, an optional block of student, teacher and parent
 * links, picture paths, and video and audio items, then builds a one-line preview in shortMessage.
 * If the string is not JSON, the whole string becomes text and the lists stay empty. Otherwise
 * text, the link block and the "pic", "video" and "audio" arrays are read in that order, and the
 * preview is built from what was found. The playback and seek fields are not assigned by the
 * constructor.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomHomeworkContentInfo implements Serializable {
    public String text;
    /**
     * audioList and videoList start empty and are only appended to, so they are never null, even
     * when the JSON has no "audio" or "video" array.
     */
    public ArrayList<ImageItem> audioList = new ArrayList<>();
    public String audioUrl;
    public long audioTime;
    public LinkInfo linkInfo;
    public ArrayList<String> picList = new ArrayList<>();
    public ArrayList<ImageItem> videoList = new ArrayList<>();
    public boolean isPlayingAudio;
    public String shortMessage;
    public int currentAudioSeekMax;
    public int currentAudioSeekPosition;
    public boolean isTrackingSeekbar;

    public CustomHomeworkContentInfo(String json) {
        JSONObject jsonObject = null;
        // On a parse failure, text keeps the raw input and shortMessage stays null, because the
        // preview is only built in the JSON branch below.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            text = json;
            e.printStackTrace();
        }
        if (jsonObject != null) {
            text = jsonObject.optString("text");
            // The link block is read only when "linkTeacher" is present. parseLink then reads all
            // six link keys from this same top-level object, not from a nested one.
            if (jsonObject.has("linkTeacher")) {
                linkInfo = new LinkInfo();
                linkInfo.parseLink(jsonObject);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("pic");
            if (jsonArray != null) {
                // This replaces the initial list, so a present "pic" array gives exactly its
                // entries. optString stores a non-string entry as its string form.
                picList = new ArrayList<String>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    String picPath = jsonArray.optString(i);
                    picList.add(picPath);
                }
            }

            //解析视频数组
            JSONArray videoArray = jsonObject.optJSONArray("video");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    // Each element is read as an object, and its index, videoUrl, coverImg, length
                    // and size keys are copied into an ImageItem. Missing numeric keys become 0.
                    JSONObject videoJson = videoArray.optJSONObject(i);
                    ImageItem imageItem = new ImageItem();
                    imageItem.submitIndex = videoJson.optInt("index");
                    imageItem.setPath(videoJson.optString("videoUrl"));
                    imageItem.thumbnail = videoJson.optString("coverImg");
                    imageItem.videoLength = videoJson.optLong("length");
                    imageItem.fileSize = videoJson.optLong("size");
                    videoList.add(imageItem);
                }
            }

            //解析音频数组
            JSONArray audioArray = jsonObject.optJSONArray("audio");
            if (audioArray != null) {
                for (int i = 0; i < audioArray.length(); i++) {
                    JSONObject audioJson = audioArray.optJSONObject(i);
                    ImageItem imageItem = new ImageItem();
                    // Audio entries reuse ImageItem and its video-named fields: "url" becomes the
                    // path and "length" goes into videoLength. The keys differ from the video
                    // block, for example "url" here versus "videoUrl" there.
                    imageItem.submitIndex = audioJson.optInt("index");
                    imageItem.setPath(audioJson.optString("url"));
                    imageItem.thumbnail = audioJson.optString("thumbnail");
                    imageItem.videoLength = audioJson.optLong("length");
                    imageItem.fileSize = audioJson.optLong("size");
                    audioList.add(imageItem);
                }
            }

            // Tags are added in a fixed order (audio, then video, then pictures), followed by the
            // text. For example, one audio item, two pictures and text "hi" give "[语音][图片]hi".
            // text comes from optString, so it is "" rather than null when the key is missing.
            StringBuffer sb = new StringBuffer();
            if (audioList.size() > 0) {
                sb.append("[语音]");
            }

            if (videoList.size() > 0) {
                sb.append("[视频]");
            }

            if (picList.size() > 0) {
                sb.append("[图片]");
            }

            sb.append("" + text);
            shortMessage = sb.toString();
        }
    }

    public static class LinkInfo implements Serializable {
        public String linkStudent;
        public String linkNameStudent;
        public String linkTeacher;
        public String linkNameTeacher;
        public String linkParent;
        public String linkNameParent;

        /**
         * Each missing key becomes an empty string, not null, so callers can't tell an absent link
         * from an empty one.
         */
        public void parseLink(JSONObject json) {
            linkStudent = json.optString("linkStudent");
            linkNameStudent = json.optString("linkNameStudent");
            linkTeacher = json.optString("linkTeacher");
            linkNameTeacher = json.optString("linkNameTeacher");
            linkParent = json.optString("linkParent");
            linkNameParent = json.optString("linkNameParent");
        }
    }
}
