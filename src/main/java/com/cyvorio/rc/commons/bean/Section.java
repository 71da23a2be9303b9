/*
 * Describes one audio section of a course: identity, names, audio and cover URLs, purchase status
 * and playback progress, and is Serializable so it can be passed as a whole. Instances are built
 * either directly from known values or from a JSONObject; both JSON constructors read the same
 * keys, and the second also stores a course cover image given by the caller.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Section implements Serializable {
    /**未购买*/
    public static final int SECTION_TYPE_NOT_BUY = 0;
    /**已购买*/
    public static final int SECTION_TYPE_HAS_BUY = 1;
    /**没购买，听试听版本*/
    public static final int SECTION_TYPE_TRY = 2;
    /**赠送的课程*/
    public static final int SECTION_TYPE_GIVING = 3;
    public String courseName;
    public String courseId;
    public String sectionId;
    public int sectionNumber;
    public String sectionName;
    public String audioUrl;
    /**
     * Set to SECTION_TYPE_HAS_BUY by the three-argument constructor; the other constructors copy
     * the given or parsed int without checking it against the SECTION_TYPE values.
     */
    public int status;
    public int isPlayed;
    public boolean lastPlay;
    public long listenTime;
    public long progress;
    public String coverUrl;
    public long totalTime;
    public String courseCoverImage;
    public int downloadStatus;
    public boolean isSelected;

    /**
     * Builds a section with known audio: status is fixed to SECTION_TYPE_HAS_BUY and all other
     * fields keep their defaults.
     */
    public Section(String sectionId, String audioUrl, String courseId) {
        this.sectionId = sectionId;
        this.audioUrl = audioUrl;
        this.courseId = courseId;
        status = SECTION_TYPE_HAS_BUY;
    }

    public Section(String courseId, String sectionId, int sectionNumber, String sectionName, String audioUrl, int status) {
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.sectionNumber = sectionNumber;
        this.sectionName = sectionName;
        this.audioUrl = audioUrl;
        this.status = status;
    }

    public Section(String courseId, String sectionId, int sectionNumber, String sectionName, String audioUrl, int status, String coverUrl, String courseName) {
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.sectionNumber = sectionNumber;
        this.sectionName = sectionName;
        this.audioUrl = audioUrl;
        this.status = status;
        this.coverUrl = coverUrl;
        this.courseName = courseName;
    }

    /**
     * Missing keys give empty strings or zero; lastPlay is true only when the stored int is 1.
     * progress, downloadStatus, isSelected and courseCoverImage are not read here and keep their
     * defaults.
     */
    public Section(JSONObject jsonObject) {
        courseId = jsonObject.optString("courseId");
        courseName = jsonObject.optString("courseName");
        sectionId = jsonObject.optString("sectionId");
        sectionNumber = jsonObject.optInt("sectionNumber");
        sectionName = jsonObject.optString("sectionName");
        audioUrl = jsonObject.optString("audioUrl");
        status = jsonObject.optInt("status");
        listenTime = jsonObject.optLong("listenTime");
        lastPlay = jsonObject.optInt("lastPlay") == 1;
        coverUrl = jsonObject.optString("coverUrl");
        totalTime = jsonObject.optLong("totalTime");
        isPlayed = jsonObject.optInt("isPlayed");
    }

    /**
     * Same parsing as the single-argument constructor, plus courseCoverImage taken from the caller
     * rather than from the JSON.
     */
    public Section(JSONObject jsonObject, String coverImage) {
        courseId = jsonObject.optString("courseId");
        courseName = jsonObject.optString("courseName");
        sectionId = jsonObject.optString("sectionId");
        sectionNumber = jsonObject.optInt("sectionNumber");
        sectionName = jsonObject.optString("sectionName");
        audioUrl = jsonObject.optString("audioUrl");
        status = jsonObject.optInt("status");
        listenTime = jsonObject.optLong("listenTime");
        lastPlay = jsonObject.optInt("lastPlay") == 1;
        coverUrl = jsonObject.optString("coverUrl");
        totalTime = jsonObject.optLong("totalTime");
        this.courseCoverImage = coverImage;
        isPlayed = jsonObject.optInt("isPlayed");
    }
}
