// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): audio sources of a session.
package com.chivox.aiengine;

import java.io.File;

public abstract class AudioSrc {

    /** The engine records from the microphone itself. */
    public static class InnerRecorder extends AudioSrc {
        public final RecordParam recordParam = new RecordParam();
    }

    /** The caller feeds the audio through Engine.feed. */
    public static class OuterFeed extends AudioSrc {
    }

    public static class RecordParam {
        public int sampleBytes = 2;
        public int sampleRate = 16000;
        public int duration;
        public File saveFile;
    }
}
