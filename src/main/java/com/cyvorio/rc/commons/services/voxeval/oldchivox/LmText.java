/*
 * Mutable pair of a text and its weight, with the weight kept as a string.
 */
package com.cyvorio.rc.commons.services.voxeval.oldchivox;

/**
 * 参考答案中的一条文本及其权重
 */
public class LmText {
    public String text;
    public String weight;

    public LmText(String text, String weight) {
        this.text = text;
        this.weight = weight;
    }
}
