package com.cyvorio.rc.commons.services.voxeval.oldchivox;

/**
 * 评测录音文件
 */
public class RecordFile {
}
