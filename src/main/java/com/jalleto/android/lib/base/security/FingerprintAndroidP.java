/*
 * Runs fingerprint authentication through the platform BiometricPrompt, which draws its own
 * dialog, while the hardware and enrollment checks still go through FingerprintManagerCompat.
 * authenticate stores the callback, builds a prompt with a title, a description and a cancel
 * button, and starts it with a new CancellationSignal. Results arrive on the main executor at the
 * shared authenticationCallback, which forwards them to the stored callback.
 */
package com.jalleto.android.lib.base.security;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.R;

import java.util.concurrent.Executor;

/**
 * Android P指纹验证
 */
public class FingerprintAndroidP implements IFingerprint {
    private IExecuteManager executeManager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback;
    /**
     * Reads callback and cancellationSignal when invoked, so it serves the most recent
     * authenticate call.
     */
    private BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // The canceled code is dropped; other errors pass their message text to the callback
            // unchanged.
            if (callback != null && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                callback.error(errString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (callback != null){
                callback.success();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // One unmatched finger cancels the signal and ends the prompt, so each authenticate
            // call allows a single try.
            cancellationSignal.cancel();
            if (callback != null) {
                callback.failure();
            }
        }
    };

    /**
     * 由外部调用FingerprintVerifyManager来管理
     */
    FingerprintAndroidP(IExecuteManager executeManager) {
        this.executeManager = executeManager;
    }

    @Override
    public boolean hasHardware() {
        return FingerprintManagerCompat.from(executeManager.getApplicationContext()).isHardwareDetected();
    }

    @Override
    public boolean hasEnrolled() {
        return FingerprintManagerCompat.from(executeManager.getApplicationContext()).hasEnrolledFingerprints();
    }

    @Override
    public void authenticate(FingerprintCallback callback) {
        this.callback = callback;
        // The new signal is stored in the field within the same expression that starts the prompt,
        // so onAuthenticationFailed cancels exactly this attempt and never sees a null field.
        new BiometricPrompt.Builder(executeManager.getApplicationContext())
                .setTitle(getString(R.string.lib_base_error_security_fingerprint_title))
                .setDescription(getString(R.string.lib_base_error_security_fingerprint_content))
                .setNegativeButton(getString(R.string.core_base_cancel), new Executor() {
                    @Override
                    public void execute(Runnable command) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().authenticate(cancellationSignal = new CancellationSignal(), executeManager.getApplicationContext().getMainExecutor(), authenticationCallback);
    }

    private String getString(int resId) {
        return executeManager.getApplicationContext().getString(resId);
    }
}
