/*
 * Stores a box whose corner coordinates are multiplied by an image's size to give pixel positions
 * and sizes, together with feedback text for that box.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * 解题思路上的点
 *
 */
public class Point implements Serializable,Cloneable {
	
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public int feedback;
	public boolean isWrong;//是否错过某个点
	public String knowName;//反馈标题
	public String reason;
	public String reasonEx;
	public String resultStr;//看解析时候使用
	
	/**
	 * The cast truncates toward zero: startX 0.2, endX 0.5 and imgWidth 1000 give 300.
	 */
	public int getWidth(float imgWidth) {
		return (int) ((endX - startX) * imgWidth);
	}

	public int getHeight(float imgHeight) {
		return (int) ((endY - startY) * imgHeight);
	}

	public int getXPoint(float imgWidth) {
		return (int) (startX * imgWidth);
	}

	public int getYPoint(float imgHeight) {
		return (int) (startY * imgHeight);
	}

	/**
	 * Width from the box's left edge to the image's right edge, e.g. startX 0.2 on 1000 gives 800.
	 */
	public int getFinalWidth(float imgWidth) {
		return (int) ((1.0 - startX) * imgWidth);
	}

	/**
	 * Shallow copy from Object.clone, so the strings are shared; returns null if cloning fails.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Object cloned = null;
        try {
        	cloned = super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return cloned;
	}
	
}
