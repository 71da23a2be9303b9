/*
 * Parsed lyric: its sentence list, the header LyricParser attaches after parsing, and a total
 * length that stays -1 until it is set.
 */
package com.cyvorio.rc.commons.lyric.bean;

import com.cyvorio.rc.commons.lyric.parser.ILyricParser;

import java.util.List;

/**
 * 歌词
 */
public class Lyric {
	
	/** 歌词中的句子 */
	private List<Sentence> mSentences = null;

	/** 总长 */
	private int mTotalTimeSpan = -1;

	private ILyricParser.LyricsHeader mLyricHeader;

	public void setSentences(List<Sentence> sentences) {
		mSentences = sentences;
	}

	public List<Sentence> getSentences() {
		return mSentences;
	}

	public void setTotalTimespan(int timespan) {
		mTotalTimeSpan = timespan;
	}

	public int getTotalTimespan() {
		return mTotalTimeSpan;
	}

	public void setLyricHeader(ILyricParser.LyricsHeader header){
		this.mLyricHeader = header;
	}

	public ILyricParser.LyricsHeader getLyricHeader(){
		return this.mLyricHeader;
	}

	/**
	 * True only when there is at least one sentence; getCurrentSentenceIndex treats the same case
	 * as having no lyric.
	 */
	public boolean isValidate() {
		return mSentences != null && mSentences.size() > 0;
	}

}
