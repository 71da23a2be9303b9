/*
 * Parses LRC-style text into a Lyric. A regex splits the text into time-tagged chunks, and each
 * tag becomes one line record. The records are sorted by start time, merged where neighbours
 * repeat, and turned into Sentences whose span runs to the next line's start. Inside a line,
 * segments followed by "(!...!)" markers become Words that share the line's span evenly.
 */
package com.cyvorio.rc.commons.lyric.parser;

import android.text.TextUtils;

import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.lyric.bean.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LrcParser implements ILyricParser {
    /**
     * Shift in milliseconds added to every sentence and word start time. This class never assigns
     * it, so it stays 0.
     */
    private int mOffset = 0;

    @Override
    public LyricsHeader parserHeader(String header) {
        return new LyricsHeader();
    }

    @Override
    public Lyric parserLyrics(LyricsHeader header, String lyrics) {
        Lyric lyric = new Lyric();
        // The appended sentinel tag gives the last real chunk a following tag for the regex
        // lookahead, so that chunk's text is captured too.
        lyrics = lyrics + "[99:99.99]";
        // Group 1 holds one or more consecutive time tags. Group 3 holds the lazy text up to the
        // next tag, which is found by lookahead without being consumed.
        Pattern pattern = Pattern.compile("((\\[[0-9|\\:|\\.|\\-]*?\\])+)([\\w\\W]*?)(?=(\\[([0-9|\\:|\\.|\\-]*?)\\]))");
        Matcher matcher = pattern.matcher(lyrics);
        List<LyricLineInfo> lyricLineList = new ArrayList<ILyricParser.LyricLineInfo>();
        while (matcher.find()) {
            String tmpStr = matcher.group(1);
            String content = matcher.group(3);
            String endTs = matcher.group(4);
            // 有tag的情况
            List<String> timeList = getTimeList(tmpStr);
            // A chunk with several tags, e.g. "[00:01][00:20]la", yields one record per tag with
            // the same text, so a repeated line appears at each of its times.
            for (String time : timeList) {
                LyricLineInfo info = new LyricLineInfo();
                info.startTs = time;
                info.content = content;
                info.endTs = endTs;
                // Chunks whose text contains an offset tag are dropped rather than kept as lyric
                // lines.
                if (content.contains("[offset:")) {
                    continue;
                }
                if (content.contains("[p]")) {
                    info.isParagraphStart = true;
                    info.content = content.replace("[p]", "");
                } else {
                    info.isParagraphStart = false;
                }
                lyricLineList.add(info);
            }

        }
        // 对歌词进行排序
        Collections.sort(lyricLineList, new Comparator<LyricLineInfo>() {
            @Override
            public int compare(LyricLineInfo lhs, LyricLineInfo rhs) {
                return (int) (parseTime(lhs.startTs) - parseTime(rhs.startTs));
            }

        });
        // 合并相邻的重复歌词行
        LyricList list = new LyricList();
        for (int i = 0; i < lyricLineList.size(); i++) {
            // Passing the sorted records through LyricList collapses runs of identical text and
            // keeps the earliest start.
            list.add(lyricLineList.get(i));
        }
        int sentenceCount = 0;
        List<Sentence> sentences = new ArrayList<Sentence>();
        for (int i = 0; i < list.size(); i++) {
            LyricLineInfo currentLine = list.get(i);
            // Each line ends where the next line starts. The last line gets the sentinel, which
            // parserLine turns into a span of LAST_SENTENCE_SPAN.
            if (i < list.size() - 1) {
                currentLine.endTs = list.get(i + 1).startTs;
            } else {
                currentLine.endTs = "[99:99.99]";
            }
            Sentence sentence = parserLine(sentenceCount, currentLine);
            sentences.add(sentence);
            sentenceCount++;
        }
        int totalTimespan = 0;
        int size = sentences.size();
        if (size > 0) {
            Sentence lastSentence = sentences.get(size - 1);
            // Total length is where the last sentence ends, offset included, e.g. start 60000 plus
            // span 9999 gives 69999.
            totalTimespan = (int) (lastSentence.getTimestamp() + lastSentence.getTimeSpan());
        }
        lyric.setSentences(sentences);
        lyric.setTotalTimespan(totalTimespan);
        return lyric;
    }

    private List<String> getTimeList(String lyricLine) {
        Pattern pattern = Pattern.compile("\\[[0-9|\\:|\\.|\\-]*?\\]");
        Matcher matcher = pattern.matcher(lyricLine);
        List<String> tagList = new ArrayList<String>();
        while (matcher.find()) {
            tagList.add(matcher.group());
        }
        return tagList;
    }

    private Sentence parserLine(int lineIndex, LyricLineInfo lineInfo) {
        String content = lineInfo.content.trim();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        Sentence sentence = new Sentence();
        sentence.setIndex(lineIndex);
        long startTs = parseTime(lineInfo.startTs);
        // The sentinel end makes the span exactly LAST_SENTENCE_SPAN. Otherwise the span is end
        // minus start, both taken before the offset.
        long endTs = "[99:99.99]".equals(lineInfo.endTs) ? startTs + LAST_SENTENCE_SPAN : parseTime(lineInfo.endTs);
        sentence.setTimestamp(mOffset + startTs);
        sentence.setTimeSpan((int) ((endTs - startTs)));
        // The displayed text drops the "(!...!)" markers, but getWordList receives the trimmed
        // line with the markers so it can read them.
        sentence.setContent(content.replaceAll("\\(!.*?!\\)", ""));
        sentence.setWords(getWordList(content, lineIndex, startTs + (long) mOffset, sentence.getTimeSpan()));
        sentence.setIsParagraphStart(lineInfo.isParagraphStart);
        return sentence;
    }

    /**
     * Each word is the text before a "(!...!)" marker, and the marker's inner text is stored as
     * that word's pinyin.
     */
    private List<Word> getWordList(String line, int currentLineNum, long lineStartTime, long duration) {
        Pattern pattern = Pattern.compile("([\\w\\W]*?)(\\(!(.*?)!\\))");// match.group(3)
        HashSet<String> punctuation = new HashSet<>();
        punctuation.add(",");
        punctuation.add("，");
        punctuation.add("、");

        punctuation.add("。");
        punctuation.add(":");
        punctuation.add("：");
        punctuation.add("？");
        punctuation.add("：");
        punctuation.add(";");
        punctuation.add("'");
        punctuation.add("‘");
        punctuation.add("’");
        punctuation.add("\"");
        punctuation.add("“");
        punctuation.add("”");
        punctuation.add("！");
        punctuation.add("（");
        punctuation.add("）");
        punctuation.add("《");
        punctuation.add("》");
        punctuation.add("【");
        punctuation.add("】");
        punctuation.add("——");
        punctuation.add("……");
        //匹配拼音分割开后的标点
        for (String tmp : punctuation) {
            line = line.replaceAll(tmp, tmp + "(!!)");
        }
        line += "(!!)";
        //匹配数字
        Matcher matcher1 = Pattern.compile("[0-9]+").matcher(line);
        while (matcher1.find()) {
            String digital = matcher1.group();
            line = line.replaceAll(digital, digital + "(!!)");
        }
        Matcher matcher = pattern.matcher(line);
        List<Word> wordList = new ArrayList<Word>();
        int wordIndex = 0;
        while (matcher.find()) {
            String content = matcher.group(1);
            String pinyin = matcher.group(3);
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            Word word = new Word();
            word.setIndex(wordIndex++);
            word.setLineIndex(currentLineNum);
            word.setPinyin(pinyin);
            word.setContent(content);
            wordList.add(word);
        }
        // Every word gets an equal slot, e.g. duration 3000 over 3 words gives 1000 each.
        if (!wordList.isEmpty()) {
            long start = lineStartTime;
            for (Word word : wordList) {
                // Integer division drops the remainder, e.g. 1000 over 3 words gives 333 each, and
                // the words end at start plus 999.
                int timeSpan = (int) (duration / wordList.size());
                word.setTimestamp(start);
                word.setTimeSpan(timeSpan);
                start += timeSpan;
            }
        }
        return wordList;
    }


    /**
     * Returns the text after key in the last "[key...]" tag of invakey, or "0" when no tag
     * matches.
     */
    private String getValue(String invakey, String key) {
        String value = "0";
        Pattern pattern = Pattern.compile("\\[" + key + "(.*?)\\]");
        Matcher matcher = pattern.matcher(invakey);
        while (matcher.find()) {
            value = matcher.group(1);
        }
        return value;
    }

    /**
     * 获得时间的毫秒数
     */
    private long parseTime(String times) {
        int minute = 0;
        int second = 0;
        int millisecond = 0;
        times = times.replace("[", "").replace("]", "");
        // Only the "mm:ss" and "mm:ss.fff" forms are read, and without a colon the result is 0.
        // E.g. "[01:02.5]" gives 60000 + 2000 + 500 = 62500. A NumberFormatException keeps any
        // parts already parsed and leaves the rest at 0.
        try {
            int index1 = times.indexOf(":");
            if (index1 != -1) {
                minute = Integer.parseInt(times.substring(0, index1));
                int index2 = times.indexOf(".");
                if (index2 != -1) {
                    // 小数部分按秒的分数计: ".5"/".50" 为 500 毫秒
                    millisecond = Integer.parseInt((times.substring(index2 + 1) + "00").substring(0, 3));
                    second = Integer.parseInt(times.substring(index1 + 1, index2));
                } else {
                    second = Integer.parseInt(times.substring(index1 + 1));
                }
            }
        } catch (NumberFormatException e) {
        }
        return minute * 60 * 1000 + second * 1000 + millisecond;
    }

    /**
     * True only for a single ASCII letter or a hyphen.
     */
    public static boolean isLetter(char c) {
        String regex = "[a-zA-Z\\-]";
        return Pattern.matches(regex, c + "");
    }
}
