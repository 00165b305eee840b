/*
 * Callback handed the MotionEvent once a single tap is confirmed.
 */
package com.jalleto.android.core.esri.callback;

import android.view.MotionEvent;

public interface OnMapSingleTapListener {

    void onSingleTapConfirmed(MotionEvent motionEvent);
}
