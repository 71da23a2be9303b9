/*
 * Defines how raw lyric text becomes a Lyric. It also defines the per-line record that parsers
 * fill in, and a list that folds a repeated line into the one before it.
 */
package com.cyvorio.rc.commons.lyric.parser;

import com.cyvorio.rc.commons.lyric.bean.Lyric;

import java.util.ArrayList;

public interface ILyricParser {
    public static final int LAST_SENTENCE_SPAN = 9999;

    public static class LyricList extends ArrayList<LyricLineInfo> {

        private static final long serialVersionUID = -5126326719811030512L;

        private LyricLineInfo mLastLine;

        @Override
        public boolean add(LyricLineInfo object) {
            if (mLastLine != null) {
                if (object != null && object.content != null && object.content.equals(mLastLine.content)) {
                    // When the new line repeats the previous line's text, the previous entry is
                    // removed and its start time is carried over. Consecutive duplicates therefore
                    // collapse into one line that begins at the earlier time.
                    object.startTs = remove(this.size() - 1).startTs;
                }
            }
            mLastLine = object;
            return super.add(object);
        }
    }

    public static class LyricsHeader {
    }

    public static class LyricLineInfo {
        public String startTs;
        public String endTs;
        public String content;
        public boolean isParagraphStart;
    }

    public LyricsHeader parserHeader(String header);

    public Lyric parserLyrics(LyricsHeader header, String lyrics);

}
