package com.cyvorio.rc.commons.player.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Strips pinyin tone marks, for example "lǜ" to "lü". The singleton is created lazily and not
 * synchronized.
 */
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
     * Null or empty input is returned as is. Each toned char is replaced everywhere in the string.
     * Later indexes stay valid because every replacement is one char long.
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

}
