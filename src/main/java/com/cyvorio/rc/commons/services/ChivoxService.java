/*
 * Service contract whose only member is the VoiceState enum.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

public interface ChivoxService extends BaseService {

    public enum VoiceState {
        START,
        RECORDING,
        REPEAT,
        RESULT;
    }

}
