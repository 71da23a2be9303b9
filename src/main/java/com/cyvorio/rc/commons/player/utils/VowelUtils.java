/*
 * Converts Hanyu Pinyin between tone-marked vowels and numbered tones, using one map from each
 * marked vowel to its plain vowel. getValue strips the marks, and getTone and getSpell produce
 * numbered syllables. resultPostProcess with toMark turns numbered syllables in a result JSON back
 * into marked ones.
 */
package com.cyvorio.rc.commons.player.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VowelUtils {

    private Map<String,String> vowelMap = new HashMap<String,String>();

    private static VowelUtils mInstance;

    public static  VowelUtils getInstance() {
        if (mInstance == null) {
            mInstance = new VowelUtils();
        }
        return mInstance;
    }

    public VowelUtils() {
        initVowel();
    }

    private void initVowel() {
      //a 的 4 声调
        vowelMap.put("ā", "a");
        vowelMap.put("á", "a");
        vowelMap.put("ǎ", "a");
        vowelMap.put("à", "a");
      //o 的 4 声调
        vowelMap.put("ō", "o");
        vowelMap.put("ó", "o");
        vowelMap.put("ǒ", "o");
        vowelMap.put("ò", "o");
      //e 的 4 声调
        vowelMap.put("ē", "e");
        vowelMap.put("é", "e");
        vowelMap.put("ě", "e");
        vowelMap.put("è", "e");
      //i 的 4 声调
        vowelMap.put("ī", "i");
        vowelMap.put("í", "i");
        vowelMap.put("ǐ", "i");
        vowelMap.put("ì", "i");
      //u 的 4 声调
        vowelMap.put("ū", "u");
        vowelMap.put("ú", "u");
        vowelMap.put("ǔ", "u");
        vowelMap.put("ù", "u");
      //ü 的 4 声调
        vowelMap.put("ǖ", "ü");
        vowelMap.put("ǘ", "ü");
        vowelMap.put("ǚ", "ü");
        vowelMap.put("ǜ", "ü");
    }

    /**
     * Replaces each marked vowel with its plain letter, so "zhōng" becomes "zhong". Null or empty
     * input is returned unchanged.
     */
    public String getValue(String key){
          if(!TextUtils.isEmpty(key)) {
                for (int i = 0; i < key.length(); i++) {
                    String keyValue = String.valueOf(key.charAt(i));
                    if (vowelMap.containsKey(keyValue)) {
                        key = key.replace(keyValue, vowelMap.get(keyValue));
                    }
                }
            }
        return key;
    }


    /**
     * 带声调拼音转为评测引擎用的数字声调, 例如 "zì" 转为 "zi4", "lǜ" 转为 "lv4"; 音节以空格分开.
     */
    public String getTone(String spell) {
        if (TextUtils.isEmpty(spell)) {
            return spell;
        }
        StringBuilder sb = new StringBuilder();
        // Each whitespace-separated syllable becomes its plain letters plus one tone digit, so "nǐ
        // hǎo" gives "ni3 hao3". A syllable with no marked vowel, such as "de", gets no digit.
        for (String syllable : spell.trim().split("\\s+")) {
            int tone = 0;
            if (sb.length() > 0) {
                sb.append(' ');
            }
            for (char c : syllable.toCharArray()) {
                String base = vowelMap.get(String.valueOf(c));
                if (base != null) {
                    // 分解后末尾为声调符: 一声 \u0304, 二声 \u0301, 三声 \u030C, 四声 \u0300
                    String marks = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                    // indexOf gives -1 for an unknown mark, so tone becomes 0 and no digit is
                    // added. "ǜ" decomposes to u, diaeresis and grave, and the grave is at index
                    // 3, giving tone 4.
                    tone = "\u0304\u0301\u030C\u0300".indexOf(marks.charAt(marks.length() - 1)) + 1;
                    c = base.charAt(0);
                }
                // ü is written as v, so "lǜ" becomes "lv4".
                sb.append(c == 'ü' ? 'v' : c);
            }
            if (tone > 0) {
                sb.append(tone);
            }
        }
        return sb.toString();
    }

    /**
     * 拼读题的拼音(有括号时取括号内, 如 "字(zì)")转为数字声调.
     */
    public String getSpell(String question) {
        if (TextUtils.isEmpty(question) || question.indexOf('(') < 0) {
            return getTone(question);
        }
        StringBuilder sb = new StringBuilder();
        // The lookbehind collects the text after each '(' up to the next ')'. "字(zì)词(cí)" yields
        // "zì cí " and then "zi4 ci2".
        Matcher m = Pattern.compile("(?<=\\()[^)]+").matcher(question);
        while (m.find()) {
            sb.append(m.group()).append(' ');
        }
        return getTone(sb.toString());
    }

    /**
     * 字词评测结果中各字的拼音(phone 的 char, 如 "zi4")改回带声调写法("zì"), 供显示.
     */
    public JSONObject resultPostProcess(JSONObject result) throws Exception {
        JSONArray details = result.optJSONArray("details");
        // Missing details or phone arrays are skipped, and the same object is modified in place
        // and returned. An absent char comes back from optString as "" and is written back as "".
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONArray phones = details.getJSONObject(i).optJSONArray("phone");
            for (int j = 0; phones != null && j < phones.length(); j++) {
                JSONObject phone = phones.getJSONObject(j);
                phone.put("char", toMark(phone.optString("char")));
            }
        }
        return result;
    }

    private String toMark(String spell) {
        int last = spell.length() - 1;
        // Input shorter than two characters, or not ending in a digit from 1 to 4, only has v
        // turned into ü.
        if (last < 1 || spell.charAt(last) < '1' || spell.charAt(last) > '4') {
            return spell.replace('v', 'ü');
        }
        int tone = spell.charAt(last) - '1';
        String s = spell.substring(0, last).replace('v', 'ü');
        // The mark goes on 'a' first, else on 'e', else on the o of "ou", else on the last letter
        // found among the map's values. So "gui4" marks the i and "lv4" the ü.
        int pos = s.indexOf('a') >= 0 ? s.indexOf('a') : s.indexOf('e') >= 0 ? s.indexOf('e') : s.indexOf("ou");
        for (int i = s.length() - 1; pos < 0 && i >= 0; i--) {
            if (vowelMap.containsValue(String.valueOf(s.charAt(i)))) {
                pos = i;
            }
        }
        if (pos < 0) {
            return s;
        }
        // The combining mark is placed after the chosen vowel and NFC composes the pair, so
        // "zhuang1" becomes "zhuāng". A syllable with no vowel just loses its digit.
        return Normalizer.normalize(s.substring(0, pos + 1) + "\u0304\u0301\u030C\u0300".charAt(tone), Normalizer.Form.NFC)
                + s.substring(pos + 1);
    }

}
