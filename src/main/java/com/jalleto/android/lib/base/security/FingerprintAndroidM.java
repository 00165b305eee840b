/*
 * Runs fingerprint authentication through FingerprintManagerCompat while showing its own dialog
 * with the prompt text. authenticate stores the caller's callback, shows the dialog, creates a
 * fresh CancellationSignal and starts the scan. The shared authenticationCallback then closes the
 * dialog, cancels that signal and reports success, failure or error. Dismissing the dialog while
 * the signal is still live cancels the scan and reports an error carrying the cancel text. The
 * dialog, cancellationSignal and callback fields are overwritten by each authenticate call, so
 * they describe only the latest attempt.
 */
package com.jalleto.android.lib.base.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.ScreenUtils;
import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.R;

/**
 * Android M指纹验证
 */
public class FingerprintAndroidM implements IFingerprint {
    /**
     * Supplies the application context, the host activity for the dialog, and the context used for
     * string lookups.
     */
    private IExecuteManager executeManager;
    private Dialog dialog;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback;
    /**
     * Shared by every attempt; it reads the fields when it is invoked, so it acts on whatever
     * dialog, signal and callback the most recent authenticate call stored.
     */
    private FingerprintManagerCompat.AuthenticationCallback authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Errors with the canceled code are dropped; any other error closes the dialog, stops
            // the scan and forwards the system's message text.
            if (callback != null && errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                callback.error(errString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (callback != null){
                callback.success();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }

            if (callback != null) {
                callback.failure();
            }
        }
    };

    /**
     * 由外部调用FingerprintVerifyManager来管理
     */
    FingerprintAndroidM(IExecuteManager executeManager) {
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
        View dialogView = LayoutInflater.from(executeManager.getApplicationContext()).inflate(R.layout.dialog_lib_base_security_fingerprint, null);

        // Landscape screens get a centered title/message dialog and other screens a bottom dialog;
        // in both only the third button is labelled, with the cancel text, and no button has a
        // listener of its own.
        dialog = ScreenUtils.isLandscape(executeManager.getApplicationContext()) ? DialogUtils.showTitleMessageDialog(executeManager.getActivity(), dialogView, getString(R.string.lib_base_error_security_fingerprint_title),
                getString(R.string.lib_base_error_security_fingerprint_message),
                new CharSequence[]{null, null, getString(R.string.core_base_cancel)},
                new DialogInterface.OnClickListener[]{null, null, null}, true) :
                DialogUtils.showTitleMessageBottomDialog(executeManager.getActivity(), dialogView, getString(R.string.lib_base_error_security_fingerprint_title),
                        getString(R.string.lib_base_error_security_fingerprint_message),
                        new CharSequence[]{null, null, getString(R.string.core_base_cancel)},
                        new DialogInterface.OnClickListener[]{null, null, null});
        cancellationSignal = new CancellationSignal();
        // The dismiss listener holds this attempt's signal rather than the field, so a later
        // authenticate call that replaces the field does not change which scan this dialog
        // cancels.
        final CancellationSignal signal = cancellationSignal;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Within this class only the authentication callbacks and this listener cancel the
                // signal, so an already canceled signal means the attempt was ended and nothing
                // more is reported.
                if (!signal.isCanceled()) {
                    signal.cancel();
                    if (FingerprintAndroidM.this.callback != null) {
                        FingerprintAndroidM.this.callback.error(getString(R.string.core_base_cancel));
                    }
                }
            }
        });
        // No crypto object and no flags are passed, so a success only means an enrolled finger
        // matched; the null handler leaves the callback thread to the library's default.
        FingerprintManagerCompat.from(executeManager.getApplicationContext()).authenticate(null, 0, cancellationSignal, authenticationCallback, null);
    }

    private String getString(int resId) {
        return executeManager.getApplicationContext().getString(resId);
    }
}
