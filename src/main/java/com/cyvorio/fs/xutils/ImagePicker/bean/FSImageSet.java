/*
 * One album's items, kept in a public list that starts empty.
 */
package com.cyvorio.fs.xutils.ImagePicker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 选图页列出的一组图片或视频
 */
public class FSImageSet {

    public List<FSImageItem> imageItems = new ArrayList<>();
}
