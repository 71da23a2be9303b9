/*
 * Audio entry for a homework preview, with its URL and duration.
 */
package com.cyvorio.fs.preview;

public class FSHomeworkAudioInfo extends FSHomeworkInfo{

    public String  audioUrl;//音频地址

    public long    duration;//时长
}
