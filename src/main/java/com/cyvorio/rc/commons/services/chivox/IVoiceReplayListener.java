/*
 * Callback interface with three no-argument methods for replay start, result and error.
 */
package com.cyvorio.rc.commons.services.chivox;

public interface IVoiceReplayListener {
    
    void onVoiceReplayError(); 
    
    void onVoiceReplayStart();
    
    void onVoiceReplayResult();
}
