/*
 * Callback handed the raw MotionEvent of a double tap.
 */
package com.jalleto.android.core.esri.callback;

import android.view.MotionEvent;

public interface OnMapDoubleTapListener {

    void onDoubleTap(MotionEvent motionEvent);
}
