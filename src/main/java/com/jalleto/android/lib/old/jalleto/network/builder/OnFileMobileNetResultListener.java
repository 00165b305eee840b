/*
 * Callback pair for a file-writing network call: a String-to-String map on success, or the
 * exception on failure.
 */
package com.jalleto.android.lib.old.jalleto.network.builder;

import java.util.Map;

/**
 * 移动网络写文件完成监听
 */
public interface OnFileMobileNetResultListener {
    void success(Map<String, String> resultFileUrlMaps);

    void error(Exception e);
}
