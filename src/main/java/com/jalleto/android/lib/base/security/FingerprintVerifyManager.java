/*
 * Picks a fingerprint implementation for the running system and forwards calls to it. The Builder
 * takes the execute manager from a BaseActivity or BaseFragment plus the result callback. The
 * constructor chooses FingerprintAndroidP when VersionUtils.hasPie() holds, otherwise
 * FingerprintAndroidM when hasMarshmallow() holds, and leaves fingerprint null on older systems.
 */
package com.jalleto.android.lib.base.security;

import android.content.Context;

import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.R;

/**
 * 指纹验证类
 */
public class FingerprintVerifyManager {
    private Context context;
    private IFingerprint fingerprint;
    private Builder builder;

    private FingerprintVerifyManager(Builder builder) {
        this.builder = builder;
        this.context = builder.executeManager.getApplicationContext();
        // 根据系统版本调用不同能力实现指纹验证
        if (VersionUtils.hasPie()) {
            fingerprint = new FingerprintAndroidP(builder.executeManager);
        } else if (VersionUtils.hasMarshmallow()) {
            fingerprint = new FingerprintAndroidM(builder.executeManager);
        }
    }

    /**
     * With no implementation selected this returns false without asking the system; hasEnrolled
     * below does the same.
     */
    public boolean hasHardware() {
        return fingerprint != null && fingerprint.hasHardware();
    }

    public boolean hasEnrolled() {
        return fingerprint != null && fingerprint.hasEnrolled();
    }

    public void authenticate() {
        // Without an implementation the caller still gets one result: an error with the
        // not-supported text, delivered synchronously.
        if (fingerprint == null) {
            builder.callback.error(context.getString(R.string.lib_base_error_security_fingerprint_not_support));
            return;
        }
        fingerprint.authenticate(builder.callback);
    }


    public static class Builder {
        private IExecuteManager executeManager;
        private FingerprintCallback callback;

        /**
         * Both constructors store the callback as given; build hands this Builder to the manager,
         * which keeps reading the callback from it.
         */
        public Builder(BaseActivity baseActivity, FingerprintCallback callback) {
            this.executeManager = baseActivity.getExecuteIntent();
            this.callback = callback;
        }

        public Builder(BaseFragment baseFragment, FingerprintCallback callback) {
            this.executeManager = baseFragment.getExecuteIntent();
            this.callback = callback;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }

    }
}
