/*
 * Lets the user either set a lock pattern or check a drawn pattern against the stored one. The
 * mode comes from a string extra that onCreate maps to Type, and the screen closes if the value is
 * unknown. In setting mode the pattern must be drawn twice the same way before the complete button
 * stores it under the "lib_web_pattern_password" preference key. In verify mode, drawing the
 * stored pattern ends the screen with RESULT_OK. The lock view reports each finished drawing to
 * onComplete, which reads type and firstSettingResult.
 */
package com.jalleto.android.lib.web.security

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RelativeLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.ActivityLibWebSecurityPatternBinding
import com.jalleto.android.lib.widget.view.TopMenuInfo

/**
 * @Desc 手势密码
 */
class PatternPasswordActivity : BaseActivity(), PatternLockViewListener {
    companion object {
        /** 打开类型（具体见 Type） */
        const val INTENT_KEY_TYPE = "type"
    }

    /** 数据绑定 */
    private lateinit var binding: ActivityLibWebSecurityPatternBinding

    /**
     * 第一次设置手势密码的结果
     */
    private var firstSettingResult: String? = null

    /** 打开类型 */
    private var type: Type? = null

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // The cast needs the placeholder view to sit in a RelativeLayout, otherwise it throws
        // ClassCastException.
        val params = binding.viewImmersion.layoutParams as RelativeLayout.LayoutParams
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLibWebSecurityPatternBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topLayout.setLeftMenu(
            TopMenuInfo(R.drawable.selector_lib_web_top_back) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        )

        // A missing extra becomes an empty code, which matches no Type, so it takes the null
        // branch below just like an unknown code.
        type = Type.getType(intent.getStringExtra(INTENT_KEY_TYPE) ?: "")

        if (type == null) {
            ToastUtils.showShortToast(mContext, R.string.lib_web_security_pattern_error_type)
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        when (type) {
            Type.SETTING -> {
                binding.layoutCommit.isVisible = true
                binding.tvHint.setText(R.string.lib_web_security_pattern_hint)
                binding.tvHintRed.setText(R.string.lib_web_security_pattern_hint_red)
                // Completion stays disabled until onComplete sees a second drawing that matches
                // the first.
                binding.commitComplete.isEnabled = false
            }
            Type.VERIFY -> {
                binding.topLayout.setTitle(getString(R.string.lib_web_security_pattern_unlock))
                binding.layoutCommit.isVisible = false
                binding.tvHintRed.isInvisible = true
                binding.tvHint.setText(R.string.lib_web_security_pattern_hint_draw)
                // 是否存在手势密码
                val patternPassword =
                    SPUtils.getPrefString(mContext, "lib_web_pattern_password", "")
                // Verify mode with no stored pattern cancels here, so onComplete never compares a
                // drawing against an empty stored value.
                if (TextUtils.isEmpty(patternPassword)) {
                    ToastUtils.showShortToast(
                        mContext,
                        R.string.lib_web_security_pattern_toast_no_setting
                    )
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    return
                }
            }
            // The null case already returned above, so this branch is not reached at runtime.
            null -> return
        }

        // 重设
        binding.commitRepaint.setOnClickListener {
            // Clearing firstSettingResult makes the next onComplete treat the drawing as a new
            // first attempt.
            binding.commitComplete.isEnabled = false
            firstSettingResult = null
            binding.patternLockView.clearPattern()
            binding.tvHint.setText(R.string.lib_web_security_pattern_hint)
            binding.tvHintRed.setText(R.string.lib_web_security_pattern_hint_red)
        }
        // 完成
        binding.commitComplete.setOnClickListener {
            // The button is only enabled after onComplete has seen two matching drawings, so
            // firstSettingResult holds the confirmed string written here, which verify mode later
            // compares against.
            ToastUtils.showShortToast(
                mContext,
                R.string.lib_web_security_pattern_toast_success_setting
            )
            // 记录手势密码
            SPUtils.setPrefString(
                mContext,
                "lib_web_pattern_password",
                firstSettingResult
            )
            setResult(Activity.RESULT_OK)
            finish()
        }
        // 添加手势监听
        binding.patternLockView.addPatternLockListener(this)
    }

    override fun onDestroy() {
        // This mirrors the addPatternLockListener call at the end of onCreate; binding is set
        // before any early finish, so it is already initialised here.
        super.onDestroy()
        // 移除手势监听
        binding.patternLockView.removePatternLockListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In setting mode, back cancels. In verify mode the key is consumed and nothing
            // happens, so the top back menu is the only way to leave without the right pattern.
            if (type != Type.VERIFY) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onComplete(pattern: MutableList<PatternLockView.Dot>?) {
        // A null dot list leaves all state unchanged.
        val result = patternResultToString(pattern) ?: return
        if (type == Type.SETTING) {
            if (firstSettingResult == null) {
                // 判断是否符合4个点的最低标准
                if (result.length < 4) {
                    // The check counts characters of the joined ids, which equals the dot count
                    // only while every id is a single digit; for example, dots 0, 4 and 8 give
                    // "048", length 3, and are rejected.
                    ToastUtils.showShortToast(mContext, R.string.lib_web_security_pattern_hint)
                    binding.patternLockView.clearPattern()
                    return
                }
                // The first valid drawing is kept and the view is cleared for the confirmation
                // drawing.
                firstSettingResult = result
                binding.patternLockView.clearPattern()
                binding.tvHint.setText(R.string.lib_web_security_pattern_hint_again)
            } else {
                // On a mismatch firstSettingResult is kept, so only the confirmation is retried;
                // the WRONG state shows until the clear posted for 1000 ms later runs.
                if (firstSettingResult != result) {
                    binding.tvHint.setText(R.string.lib_web_security_pattern_hint_again_e)
                    binding.patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG)
                    handler.postDelayed({ binding.patternLockView.clearPattern() }, 1000)
                    return
                }
                binding.tvHint.setText(R.string.lib_web_security_pattern_hint_complete)
                binding.commitComplete.isEnabled = true
            }
        } else if (type == Type.VERIFY) {
            // 判断是否匹配
            if (result == SPUtils.getPrefString(mContext, "lib_web_pattern_password", "")) {
                // The match is exact string equality, so the same dots drawn in a different order
                // fail.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                binding.tvHint.setText(R.string.lib_web_security_pattern_hint_draw_again)
                binding.patternLockView.clearPattern()
            }
        }
    }

    /**
     * 手势密码id转字符串
     */
    private fun patternResultToString(pattern: List<PatternLockView.Dot>?): String? {
        // Appends each dot id in drawing order with no separator, for example ids 2, 5, 8 become
        // "258".
        if (pattern == null) return null
        val sb = StringBuilder()
        for (dot in pattern) {
            sb.append(dot.id)
        }
        return sb.toString()
    }

    override fun isImmersionLayout() = true

    /**
     * The clear, progress and start callbacks are required by the listener interface and do
     * nothing here.
     */
    override fun onCleared() {

    }

    override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>?) {

    }

    override fun onStarted() {

    }

    /**
     * 打开类型
     * @property code String 类型标识
     */
    enum class Type(var code: String) {
        /** 设置手势密码 */
        SETTING("setting"),

        /** 验证手势密码 */
        VERIFY("check");

        companion object {
            /**
             * 根据code获取对应枚举值
             * @param code String 对应code
             * @return Type? 对应枚举值
             */
            fun getType(code: String): Type? {
                // This is a linear, case-sensitive search over all values: "setting" gives
                // SETTING, "check" gives VERIFY, and anything else gives null.
                values().forEach {
                    if (code == it.code) return it
                }
                return null
            }
        }
    }
}
