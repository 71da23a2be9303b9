// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): one engine callback's data.
package com.chivox.aiengine;

public class EvalResult {
    private final String mText;
    private final String mRecFilePath;

    public EvalResult(String text, String recFilePath) {
        mText = text;
        mRecFilePath = recFilePath;
    }

    public String text() {
        return mText;
    }

    public String recFilePath() {
        return mRecFilePath;
    }

    @Override
    public String toString() {
        return mText;
    }
}
