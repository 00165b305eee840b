/*
 * Callback handed a raw touch MotionEvent, answering with a boolean.
 */
package com.jalleto.android.core.esri.callback;

import android.view.MotionEvent;

public interface OnMapTouchListener {

    boolean onTouch(MotionEvent motionEvent);
}
