/*
 * Turns a parsed lyric into display lines and maps a playback time to a line. getWrappedSentences
 * first packs words into width-limited LyricSentence lines. It then fills each line's start time,
 * span, text and display index from its words. getShowLyricSentenceIndex searches those lines by
 * time, and getCurrentSentenceIndex searches the original sentences the same way.
 */
package com.cyvorio.rc.commons.lyric;

import android.text.TextUtils;

import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.lyric.bean.Word;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class LyricHelper {

	private static String TAG = "LyricHelper";
	/**
	 * Shared placeholder with null content; it indents paragraph starts and is matched by identity
	 * when line time and text are built.
	 */
	public static Word EMPTY_WORD = new Word();
	/** 宽度检测排除特殊字符集 */
	private static HashSet<String> mExceptionCode = new HashSet<String>();

	static {
		// Full-width comma and period never start a new line.
		mExceptionCode.add("，");
		mExceptionCode.add("。");
	}

	/**
	 * 获取折行后带暂停逻辑的句子列表
	 * 
	 * @param lyric
	 *            歌词
	 * @param wordCount
	 *            折行宽度（单个中文字符）
	 */
	public List<LyricSentence> getWrappedSentences(Lyric lyric, int wordCount) {
		List<LyricSentence> wrappedSentences = new ArrayList<LyricSentence>();

		// The lyric, its sentence list and every word list must be non-null. The count covers only
		// words with content and carries across sentences, so one line can join two sentences.
		int nCount = 0; //当前行已计数的字符数
		Collection<Sentence> sentences = lyric.getSentences(); // 原始歌词行
		LyricSentence newSentence = new LyricSentence(); // 新的歌词行
		LyricSentence firstSentence = newSentence; // 首个段落之前的词
		for (Sentence sentence : sentences) {

			//新段落至少要有一行
			if (sentence.isParagraphStart()) {
				newSentence = new LyricSentence(); // 新的歌词行
				newSentence.appendWord(EMPTY_WORD);
				newSentence.appendWord(EMPTY_WORD);
				wrappedSentences.add(newSentence);
				// Two placeholders indent the paragraph and use two units of width, so with
				// wordCount 3 only one real word fits before the wrap.
				nCount = 2;
			}
			for (int i = 0; i < sentence.getWords().size(); i++) {
				Word word = sentence.getWords().get(i);
				// 如果折行宽度达到阈值
				if (nCount >= wordCount) {
					// 特殊字符不折行，留在当前行
					if (!mExceptionCode.contains(word.getContent())) {
						newSentence = new LyricSentence(); // 新的歌词行
						wrappedSentences.add(newSentence);
						nCount = 0;
					}
				}

				newSentence.appendWord(word);
				if (!TextUtils.isEmpty(word.getContent())) {
					nCount++;
				}
			}
		}
		// Example with wordCount 3 and one plain sentence a b c d e: a b c fill firstSentence, d
		// opens a listed line d e, and firstSentence goes in front, giving abc then de.
		if (!firstSentence.getWords().isEmpty() && !wrappedSentences.contains(firstSentence)) {
			wrappedSentences.add(0, firstSentence);
		}
		for (int index = 0; index < wrappedSentences.size(); index++) {
			LyricSentence current = wrappedSentences.get(index);
			List<Word> words = current.getWords();
			StringBuffer curLineContent = new StringBuffer();
			long startTime = 0L;
			boolean getStartTime = true;
			int timeSpan = 0;
			for (int i = 0; i < words.size(); i++) {
				Word word = words.get(i);
				if (word == EMPTY_WORD)
					continue;
				// Start time comes from the first real word; a line of placeholders only keeps
				// start 0, span 0 and empty text.
				if (getStartTime) {
					startTime = word.getTimestamp();
					getStartTime = false;
				}
				curLineContent.append(word.getContent());
				timeSpan += word.getTimeSpan();
			}
			current.setShowIndex(index);
			current.setTimestamp(startTime);
			current.setTimeSpan(timeSpan);
			current.setContent(curLineContent.toString());
		}
		return wrappedSentences;
	}

	/**
	 * Returns -1 for a missing or empty lyric, else the first sentence whose start plus span
	 * reaches timestamp: spans 0-1000 and 1000-2000 give 0 for 1000 and 1 for 1500. A negative or
	 * too late time gives the last index.
	 */
	public int getCurrentSentenceIndex(Lyric lyric, long timestamp) {
		if (lyric == null || lyric.getSentences() == null || lyric.getSentences().size() == 0) {
			return -1;
		}
		List<Sentence> sentences = lyric.getSentences();
		if (timestamp >= 0) {
			for (int i = 0, nCount = sentences.size(); i < nCount; i++) {
				if (sentences.get(i).getTimestamp() + sentences.get(i).getTimeSpan() >= timestamp) {
					return i;
				}
			}
		}
		return sentences.size() - 1;
	}

	/**
	 * Same rule over wrapped lines; an empty list gives -1.
	 */
	public int getShowLyricSentenceIndex(long timestamp, List<LyricSentence> wrappedSentences) {
		if (timestamp >= 0) {
			for (int i = 0, nCount = wrappedSentences.size(); i < nCount; i++) {
				if (wrappedSentences.get(i).getTimestamp() + wrappedSentences.get(i).getTimeSpan() >= timestamp) {
					return i;
				}
			}
		}
		return wrappedSentences.size() - 1;
	}

	/**
	 * 判断字母
	 */
	public static boolean isLetter(char c) {
		// True only for one ASCII letter or a hyphen.
		String regex = "[a-zA-Z\\-]";
		return Pattern.matches(regex, c + "");
	}

	/**
	 * Wrapped display line whose showIndex is its position in the wrapped list.
	 */
	public static class LyricSentence extends Sentence {
		/** 显示顺序位置 带暂停逻辑 */
		private int showIndex = 0;

		public int getShowIndex() {
			return showIndex;
		}

		public void setShowIndex(int index) {
			showIndex = index;
		}

		/**
		 * 添加歌词
		 */
		public void appendWord(Word word) {
			if (mWords == null) {
				mWords = new ArrayList<Word>();
			}
			mWords.add(word);
		}
	}
}
