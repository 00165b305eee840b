package com.jalleto.android.lib.base.security;

/**
 * 指纹验证实现接口
 */
public interface IFingerprint {
    /**
     * 是否有指纹硬件
     *
     * @return
     */
    boolean hasHardware();

    /**
     * 是否具有录入的指纹
     *
     * @return
     */
    boolean hasEnrolled();

    /**
     * 识别指纹
     *
     * @param callback
     */
    void authenticate(FingerprintCallback callback);
}
