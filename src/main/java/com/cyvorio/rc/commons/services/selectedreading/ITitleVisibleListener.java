/*
 * Two no-argument callbacks: one for a title showing, one for it going away.
 */
package com.cyvorio.rc.commons.services.selectedreading;

public interface ITitleVisibleListener {
	void titleVisible();
	void titleGone();
}
