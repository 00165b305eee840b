/*
 * Callback for MobileNetwork.connectOld, receiving either the GMobileResultOld reply or an
 * exception.
 */
package com.jalleto.android.lib.jalleto.network;

import com.jalleto.android.lib.old.jalleto.network.GMobileResultOld;

public interface OnMobileNetOldResultListener {
    void success(GMobileResultOld resultClient);

    void error(Exception e);
}
