/*
 * Reads a lyric file as UTF-8 text and lets LrcParserManager pick a parser from the path and the
 * text. The header is parsed first and is then attached to the parsed Lyric. Every failure,
 * including a null file, is logged and yields null rather than an exception.
 */
package com.cyvorio.rc.commons.lyric;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.parser.ILyricParser;
import com.cyvorio.rc.commons.lyric.parser.LrcParserManager;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;

public class LyricParser {
	
	private static final String TAG = "Parser";
	
	public Lyric paraLyricFile(File file) {
		Lyric lyric = null;
		try {
			lyric = readLyricsFile(file.getAbsolutePath());
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return lyric;
	}

	private Lyric readLyricsFile(String lrcfile) throws Exception {
		try{
        	String text = FileUtils.readFile2String(new File(lrcfile), "utf-8");
			ILyricParser parser = LrcParserManager.getInstance().getParser(lrcfile, text);
            ILyricParser.LyricsHeader header = parser.parserHeader(text);
        	Lyric lyrics = parser.parserLyrics(header, text);
        	lyrics.setLyricHeader(header);
        	return lyrics;
        }catch(Throwable e){
            LogUtil.e(TAG, e);
        }
		return null;
	}
	
}
