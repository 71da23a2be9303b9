/*
 * Holds one survey choice: its key, title, image, vote count and percentage, plus UI flags. The
 * JSON constructor fills only the first five, and the survey parser sets isSubmit and isShow.
 */
package com.cyvorio.fs.bean.parent;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class FS_ParentSurveyOptionInfo extends BaseObject implements Serializable {
    //选项
    public String option;
    public String title;
    public String img;
    public int num;
    public int percent;
    //是否已选
    public boolean isSubmit;
    //临时是否已选
    public boolean isTempSelected;
    public boolean isShow;

    public FS_ParentSurveyOptionInfo() {

    }

    /**
     * A null object leaves every field at its default.
     */
    public FS_ParentSurveyOptionInfo(JSONObject obj) {
        if (obj != null) {
            option = obj.optString("option");
            title = obj.optString("title");
            img = obj.optString("img");
            num = obj.optInt("num");
            percent = obj.optInt("percent");
        }
    }
}
