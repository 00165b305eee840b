/*
 * Callback receiving a rotation angle as a boxed Double value.
 */
package com.jalleto.android.core.esri.callback;

public interface OnMapRotateListener {

    void onRotate(Double angle);
}
