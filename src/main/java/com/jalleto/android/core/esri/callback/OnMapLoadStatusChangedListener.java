/*
 * Extends the loaded callback with loading, not-loaded and failure callbacks, the last carrying a
 * RuntimeException.
 */
package com.jalleto.android.core.esri.callback;

public interface OnMapLoadStatusChangedListener extends OnMapLoadedListener {

    void mapLoading();

    void mapNotLoaded();

    void mapFailedToLoad(RuntimeException e);

}
