/*
 * Holds one class's name, code, id and selection flag as a list entry whose view type is always
 * zero.
 */
package com.cyvorio.fs.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.fs.widgets.recyclerviewadapter.entity.FSMultiItemEntity;

import java.io.Serializable;

public class FSLibClassInfo extends BaseObject implements Serializable, FSMultiItemEntity {

    public String className;

    public String classCode;

    public String classId;

    public boolean isSelected;

    @Override
    public int getItemType() {
        return 0;
    }
}
