/*
 * Callback handed the raw MotionEvent of a long press.
 */
package com.jalleto.android.core.esri.callback;

import android.view.MotionEvent;

public interface OnMapLongPressListener {

	void onLongPress(MotionEvent point);
}
