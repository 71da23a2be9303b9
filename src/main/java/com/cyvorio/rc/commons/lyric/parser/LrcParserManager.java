/*
 * Lazily created singleton that hands out parsers. getParser ignores both of its arguments and
 * returns a new LrcParser on every call, so no two callers share parser state.
 */
package com.cyvorio.rc.commons.lyric.parser;

public class LrcParserManager {
    private static LrcParserManager _instance;

    private LrcParserManager() {
    }

    public static LrcParserManager getInstance() {
        if (_instance == null) {
            _instance = new LrcParserManager();
        }
        return _instance;
    }

    /**
     * 获得歌词的解析器
     *
     * @param header
     *            解析器头
     * @param info
     *            歌词信息，如果得不到就可以传空
     * @return 具有特定格式的歌词解析器
     */
    public ILyricParser getParser(String header, String info) {
        return new LrcParser();
    }
}
