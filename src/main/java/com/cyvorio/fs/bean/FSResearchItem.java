/*
 * Holds one vote option's text and position, with an image item that starts with empty path and
 * name.
 */
package com.cyvorio.fs.bean;

import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.io.Serializable;

/**
 * 任务--投票--投票item
 */

public class FSResearchItem implements Serializable {

    public String content;

    public FSImageItem imageItem = new FSImageItem("", "");

    public int index;
}
