/*
 * Declares three integer match-type codes in a subclass of ConstUtils.
 */
package com.cyvorio.rc.commons.xutils;

public class EnConstUtils extends ConstUtils{
    public static final int EN_MATCH_TYPE_ORAL = 5;
    public static final int EN_MATCH_TYPE_RANK = 4;
    public static final int EN_MATCH_TYPE_ARTICLE_READING = 8;
}
