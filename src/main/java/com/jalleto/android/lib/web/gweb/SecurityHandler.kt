/*
 * Serves web-page security requests. Fingerprint checks share one lazily built
 * FingerprintVerifyManager. Pattern-password requests launch PatternPasswordActivity or read and
 * remove a shared-preferences key. checkFingerprint gets its answer indirectly: it stores its
 * callback in the function field, and the manager's success and failure handlers reply through
 * whatever that field holds when they fire. With nothing enrolled, the user is sent to a settings
 * screen, and the check runs again on return.
 */
package com.jalleto.android.lib.web.gweb

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.provider.Settings

import com.jalleto.android.core.base.util.DeviceUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.bean.BrandType
import com.jalleto.android.lib.base.security.FingerprintCallback
import com.jalleto.android.lib.base.security.FingerprintVerifyManager
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import com.jalleto.android.lib.web.security.PatternPasswordActivity

/**
 * 安全
 *
 */
class SecurityHandler : BaseMultiHandler() {

    /**
     * Set only by checkFingerprint and never cleared; a later call replaces it, so results go to
     * the most recent caller.
     */
    private var function: HandlerCallback? = null
    private var fingerprintVerifyManager: FingerprintVerifyManager? = null

    /**
     * 是否有指纹硬件
     */
    fun hasFingerprint(data: String, function: HandlerCallback) {
        initFingerprint()
        callbackSuccess(function, (fingerprintVerifyManager?.hasHardware() ?: false).toString())
    }

    /**
     * 指纹校验
     */
    fun checkFingerprint(data: String, function: HandlerCallback) {
        initFingerprint()
        this.function = function
        // Only an explicit false shows the dialog; true, or a null manager (where authenticate is
        // then skipped), goes to the else branch.
        if (fingerprintVerifyManager?.hasEnrolled()==false) {
            DialogUtils.showTitleMessageDialog(executeManager?.activity, executeManager?.applicationContext?.getString(R.string.core_base_message), executeManager?.applicationContext?.getString(R.string.lib_web_dialog_security_fingerprint_none)) { _, _ ->
                gotoFingerprintSetting {
                    // Re-runs the whole check on return, so if still nothing is enrolled the
                    // dialog appears again.
                    checkFingerprint(data, function)
                }
            }
        } else {
            fingerprintVerifyManager?.authenticate()
        }
    }

    /**
     * 是否已设置密码
     */
    fun hasPatternPassword(data: String, function: HandlerCallback) {
        // Tests only that the key exists, not what is stored under it.
        callbackSuccess(function, SPUtils.hasKey(context, SP_KEY_PATTERN_PASSWORD).toString())
    }

    /**
     * 设置/修改密码
     */
    fun setPatternPassword(data: String, function: HandlerCallback) {
        val intent = Intent(context, PatternPasswordActivity::class.java)
        intent.putExtra("type", PatternPasswordActivity.Type.SETTING.code)
        // Always replies, "true" only for RESULT_OK; the returned Intent is ignored.
        executeManager?.startActivity(intent) { resultCode, data ->
            callbackSuccess(function, (Activity.RESULT_OK == resultCode).toString())
        }
    }

    /**
     * 校验/重置密码
     */
    fun checkPatternPassword(data: String, function: HandlerCallback) {
        val intent = Intent(context, PatternPasswordActivity::class.java)
        intent.putExtra("type", PatternPasswordActivity.Type.VERIFY.code)
        executeManager?.startActivity(intent) { resultCode, data ->
            callbackSuccess(function, (Activity.RESULT_OK == resultCode).toString())
        }
    }

    /**
     * 取消密码
     */
    fun deletePatternPassword(data: String, function: HandlerCallback) {
        SPUtils.removePrefKey(context, SP_KEY_PATTERN_PASSWORD)
        // Reports "true" even when no key existed.
        callbackSuccess(function, true.toString())
    }

    /**
     * 初始化参数
     */
    private fun initFingerprint() {
        // Built once, so the handlers below are registered once and read the function field rather
        // than a given request's callback.
        if (null != fingerprintVerifyManager) {
            return
        }
        // The !! operators throw NullPointerException if executeManager or its activity is null at
        // first use.
        fingerprintVerifyManager = FingerprintVerifyManager.Builder(executeManager!!.activity!!, object : FingerprintCallback {
            // Errors only show a toast; the page gets no reply.
            override fun error(msg: String) {
                ToastUtils.showShortToast(executeManager?.applicationContext, msg)
            }

            override fun success() {
                // Reads the field at call time, so a result before any checkFingerprint call, e.g.
                // after only hasFingerprint, sends nothing.
                if (null != function) {
                    callbackSuccess(function!!, "true")
                }
            }

            override fun failure() {
                if (null != function) {
                    callbackSuccess(function!!, "false")
                }
            }
        }).build()
    }

    /**
     * 进入指纹录入界面
     */
    private fun gotoFingerprintSetting(callback: () -> Unit) {
        val intent: Intent
        when (DeviceUtils.getBrandType()) {
            BrandType.HONOR, BrandType.HUA_WEI -> {
                intent = Intent()
                val cn = ComponentName("com.android.settings", "com.android.settings.fingerprint.FingerprintSettingsActivity")
                intent.action = Intent.ACTION_VIEW
                intent.component = cn
            }
            BrandType.XIAO_MI -> {
                intent = Intent()
                intent.component = ComponentName("com.android.settings", "com.android.settings.NewFingerprintActivity")
                intent.action = "android.settings.FINGERPRINT_SETUP"
            }
            BrandType.OPPO -> {
                intent = Intent()
                val cn = ComponentName("com.coloros.fingerprint", "com.coloros.fingerprint.FingerprintSettings")
                intent.action = Intent.ACTION_VIEW
                intent.component = cn
            }
            else -> {
                // ACTION_FINGERPRINT_ENROLL from API 28 (P) on; older versions open the security
                // settings.
                intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Intent(Settings.ACTION_FINGERPRINT_ENROLL)
                } else {
                    Intent(Settings.ACTION_SECURITY_SETTINGS)
                }
            }
        }
        // If launching the chosen screen throws, the general Settings screen opens instead; either
        // way callback runs on return regardless of result code.
        try {
            executeManager?.startActivity(intent) { resultCode, data ->
                callback()
            }
        } catch (e: Exception) {
            executeManager?.startActivity(Intent(Settings.ACTION_SETTINGS)) { resultCode, data ->
                callback()
            }
        }
    }

    /**
     * Key whose presence hasPatternPassword reports.
     */
    companion object {
        /**
         * 保存在SP里的图案密码
         */
        const val SP_KEY_PATTERN_PASSWORD = "lib_web_pattern_password"
    }
}
