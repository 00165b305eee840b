/*
 * Receives a BaseFragment's save and restore bundles, and one activity result that matched neither
 * built-in request code.
 */
package com.jalleto.android.lib.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * 页面回调结果监听
 *
 */

public interface OnPageCallbackResultListener {
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
