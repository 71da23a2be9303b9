/*
 * Single timed lyric unit with content, pinyin, position and line index; LyricHelper sums its
 * start time and span into line timing and counts its content toward line width.
 */
package com.cyvorio.rc.commons.lyric.bean;

/**
 * 歌词中字的实例
 */
public class Word {
	/** 内容 */
	private String mContent;
	/** 拼音 */
	private String mPinyin;
	/** 位置 */
	private int mIndex;
	/** 开始时间 */
	private long mTimestamp;
	/** 本字持续时间 */
	private int mTimeSpan;
	/** 当前字属第几行 */
	private int mLineIndex;

	/**
	 * Null by default; null or empty content takes no width when wrapping.
	 */
	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public String getPinyin() {
		return mPinyin;
	}

	public void setPinyin(String mPinyin) {
		this.mPinyin = mPinyin;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	/**
	 * Unboxes its argument, so null throws NullPointerException.
	 */
	public void setTimestamp(Long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public int getTimeSpan() {
		return mTimeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.mTimeSpan = timeSpan;
	}

	public int getLineIndex() {
		return mLineIndex;
	}

	public void setLineIndex(int mLineIndex) {
		this.mLineIndex = mLineIndex;
	}

}
