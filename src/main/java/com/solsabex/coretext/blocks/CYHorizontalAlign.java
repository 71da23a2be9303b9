/*
 * Horizontal placement of a laid-out line within the page width.
 */
package com.solsabex.coretext.blocks;

public enum CYHorizontalAlign {
    LEFT, CENTER, RIGHT
}
