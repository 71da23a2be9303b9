/*
 * Declares an empty public class with no members or behaviour.
 */
package com.cyvorio.fs.xutils;

public class FSStyle {

}
