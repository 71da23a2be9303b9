/*
 * Empty FSMultiInputInfo subclass; the upload service keeps its media list here.
 */
package com.cyvorio.rc.commons.csutom;

import com.cyvorio.fs.bean.FSMultiInputInfo;

public class CustomMutiInputInfo extends FSMultiInputInfo {
}
