/*
 * Holds one checked page's image links, right and wrong counts, marked points, rate and status;
 * this class itself only sets defaults, leaving the values to be assigned through its public
 * fields.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OcrDetailCheckResult extends BaseObject implements Serializable{

    public String pageNo;

    public String imgUrl;

    public int correctCount;

    public int errorCount;

    public int taskId;

    public String imgUrlMini;

    /**
     * Starts as an empty list so points can be added without a null check.
     */
    public List<Point> points = new ArrayList<Point>();

    public boolean isSelect = false;

    public boolean isFeedback; // 是老师的批改还是AI批改，默认false表示Ai批改 true表示老师批改
    /**
     * Defaults to showing the check result, while isSelect starts false.
     */
    public boolean showCheckResult = true;

    public int totalCount;
    public int rightRate;

    public boolean isOcrBook;

    public int commitCnt;
    public int status;
    public int imgId;
    public String homeworkContent;
    public int homeworkType;
}
