/*
 * Picker item type that adds only constructors, each handing its arguments unchanged to ImageItem,
 * which holds all the state.
 */
package com.cyvorio.fs.xutils.ImagePicker.bean;

import com.cyvorio.fs.bean.ImageItem;

/**
 * 选图器与发布用的图片/视频项, 字段见 ImageItem
 */
public class FSImageItem extends ImageItem {

    public FSImageItem() {
    }

    public FSImageItem(String path, String name) {
        super(path, name);
    }

    public FSImageItem(String path, String name, boolean isOrigin) {
        super(path, name, isOrigin);
    }
}
