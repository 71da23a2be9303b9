/*
 * Describes one upload as a kind code plus either a file path or an in-memory buffer, identified
 * by a random UUID made per instance.
 */
package com.cyvorio.base.service.upload;

import java.io.File;
import java.util.UUID;

public class UploadTask {

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_RECORDER = 2;


    private String taskId = "";
    private int type;

    public String filePath;
    public byte[] buf;

    public UploadTask(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
        this.taskId = UUID.randomUUID().toString();
    }

    public UploadTask(int type, byte[] buf) {
        this.type = type;
        this.buf = buf;
        this.taskId = UUID.randomUUID().toString();
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    /**
     * True only when no buffer is set and the path is null or names no existing file.
     */
    public boolean isEmpty() {
        return (filePath == null || !new File(filePath).exists()) && buf == null;
    }
}
