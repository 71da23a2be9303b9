/*
 * One lyric sentence: its words, text, start time and span, plus a paragraph-start flag that makes
 * LyricHelper begin an indented display line.
 */
package com.cyvorio.rc.commons.lyric.bean;

import java.util.List;

/**
 * 歌词中的一句
 */
public class Sentence {

	/**
	 * Protected so LyricHelper.LyricSentence can create and append to it; null until set.
	 */
	protected List<Word> mWords;

	private String mContent = "";

	private int mIndex;
	private long mTimestamp;
	private int mTimeSpan;
	/** 是否段落开始 */
	private boolean mIsParagraphStart;

	public List<Word> getWords() {
		return mWords;
	}

	public void setWords(List<Word> words) {
		this.mWords = words;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	/**
	 * The boxed argument is unboxed, so null throws NullPointerException.
	 */
	public void setTimestamp(Long timestamp) {
		this.mTimestamp = timestamp;
	}

	public int getTimeSpan() {
		return mTimeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.mTimeSpan = timeSpan;
	}

	public boolean isParagraphStart() {
		return mIsParagraphStart;
	}

	public void setIsParagraphStart(boolean isParagraphStart) {
		this.mIsParagraphStart = isParagraphStart;
	}
}
