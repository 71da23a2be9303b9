/*
 * Holds the fields every parent-side detail record shares: notice id, status, start time, class
 * info and content info. Each subclass's parse calls this parse first, then fills these fields.
 */
package com.cyvorio.fs.bean.parent;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class FS_OnlineParentDetailInfoBase extends BaseObject implements Serializable {
    public String noticeId;
    public int status;
    public long startTime;
    public FS_ParentClassBaseInfo classInfo;
    public FS_ParentDetailContentInfo contentInfo;

    @Override
    public void parse(JSONObject itemObj) {
        super.parse(itemObj);
    }

}
