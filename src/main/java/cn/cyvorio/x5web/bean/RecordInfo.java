/*
 * Holds one recorded answer: the question's identity and text, the audio path or bytes, and the
 * evaluation result.
 */
package cn.cyvorio.x5web.bean;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

public class RecordInfo {
    public String questionId;
    public String questionType;
    public String audioUrl = "";
    public String questionText = "";
    public String path;
    public String times;
    public byte[] bytes;
    /**
     * The score starts at -1, while audioUrl and questionText start as empty strings rather than
     * null.
     */
    public int score = -1;
    public int size;
    public VoxResult voxResult;
}
