/*
 * Single no-argument callback, mapLoaded, that passes no data.
 */
package com.jalleto.android.core.esri.callback;

public interface OnMapLoadedListener {

    void mapLoaded();
}
