// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): session callbacks.
package com.chivox.aiengine;

public interface EvalResultListener {
    void onBinResult(String session, EvalResult result);

    void onEvalResult(String session, EvalResult result);

    void onError(String session, EvalResult result);

    void onVad(String session, EvalResult result);

    void onSoundIntensity(String session, EvalResult result);

    void onOther(String session, EvalResult result);
}
