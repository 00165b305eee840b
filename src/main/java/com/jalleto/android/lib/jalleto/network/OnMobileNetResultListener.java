/*
 * Callback for MobileNetwork.connect, receiving either the parsed GMobileResult or an exception.
 */
package com.jalleto.android.lib.jalleto.network;

public interface OnMobileNetResultListener {
    void success(GMobileResult resultClient);

    void error(Exception e);
}
