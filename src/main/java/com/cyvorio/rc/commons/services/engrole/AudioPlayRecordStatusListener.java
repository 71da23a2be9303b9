/*
 * Callback interface that receives integer codes for the start and completion of playback and
 * recording.
 */
package com.cyvorio.rc.commons.services.engrole;

public interface AudioPlayRecordStatusListener {

    int STATUS_PLAY_START = 1;
    int STATUS_PLAY_COMPLETED = 2;
    int STATUS_RECORD_START = 3;
    int STATUS_RECORD_COMPLETED = 4;

    void onStatusChange(int statusCode);
}
