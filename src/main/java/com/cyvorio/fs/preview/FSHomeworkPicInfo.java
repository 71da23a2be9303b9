/*
 * Picture entry for a homework preview, holding the image URL.
 */
package com.cyvorio.fs.preview;

public class FSHomeworkPicInfo extends FSHomeworkInfo{

    public String picUrl;//图片地址
}
