/*
 * Callback interface for a voice recording flow: one method receives a VoxResult, the other five
 * carry no data and only signal events.
 */
package com.cyvorio.rc.commons.services.chivox;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

public interface IVoiceRecordListener {
 
    void onVoiceResult(VoxResult result);
    
    void onResultStart();
    
    void onVoiceRecordStart();
    
    void onVoiceRecordRestart();
    
    void onVoiceRepeat();
    
    void onVoiceRecordCancel();
}
