/*
 * Single-method callback interface, invoked through OnPiecesUpdated, holding no state.
 */
package com.cyvorio.rc.commons.services.card;

public interface PiecesInfoUpdateListener {
    void OnPiecesUpdated();
}
