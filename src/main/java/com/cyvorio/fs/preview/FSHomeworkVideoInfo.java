/*
 * Video entry for a homework preview, with its URL and thumbnail.
 */
package com.cyvorio.fs.preview;

public class FSHomeworkVideoInfo extends FSHomeworkInfo{

    public String  videoUrl;//视频地址

    public String  thumbUrl;//缩略图地址
}
