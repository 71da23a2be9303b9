/*
 * Forwards meta-state normalisation, modifier checks and the Ctrl test straight to the matching
 * platform KeyEvent methods, each as a static pass-through that adds no logic of its own.
 */
package com.cyvorio.rc.commons.xutils;

import android.view.KeyEvent;

class KeyEventCompatHoneycomb
{
	public static int normalizeMetaState(int metaState)
	{
		return KeyEvent.normalizeMetaState(metaState);
	}

	public static boolean metaStateHasModifiers(int metaState, int modifiers)
	{
		return KeyEvent.metaStateHasModifiers(metaState, modifiers);
	}

	public static boolean metaStateHasNoModifiers(int metaState)
	{
		return KeyEvent.metaStateHasNoModifiers(metaState);
	}

	public static boolean isCtrlPressed(KeyEvent event)
	{
		return event.isCtrlPressed();
	}
}
