package com.jalleto.android.lib.base.security;

/**
 * 指纹验证回调
 */
public interface FingerprintCallback {
    /**
     * 验证通过
     */
    void success();

    /**
     * 验证失败
     */
    void failure();

    /**
     * 验证错误
     *
     * @param errString
     */
    void error(String errString);
}
