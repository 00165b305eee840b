/*
 * Callback for a request that yields a list of strings, reporting either that list or an
 * exception.
 */
package com.jalleto.android.lib.jalleto.network;

import java.util.List;

public interface OnFileMobileNetResultListener {
    void success(List<String> results);

    void error(Exception e);
}
