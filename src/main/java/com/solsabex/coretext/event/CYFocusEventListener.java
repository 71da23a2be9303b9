package com.solsabex.coretext.event;

/**
 * Told when an editable gains or loses focus and when it is tapped.
 */
public interface CYFocusEventListener {
    /**
     * tabId is the editable's ICYEditable.getTabId.
     */
    void onFocusChange(boolean isFocused, int tabId);

    void onClick(int tabId);
}
