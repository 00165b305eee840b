/*
 * A self-inflating login button whose layout is picked by the loginTheme XML attribute. Clicks are
 * forwarded to the inner button.
 */
package com.jalleto.android.gt.base.login

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseLoginButtonBinding
import com.jalleto.android.gt.base.databinding.ViewBaseLoginSimpleDarkButtonBinding

/**
 * 登录按钮（单独）
 */
class LoginButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var binding:ViewBaseLoginButtonBinding

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginButtonView)
        // If the attribute is missing, the empty string falls through to NORMAL.
        val themeCode = typedArray.getString(R.styleable.LoginButtonView_loginTheme) ?: ""
        val theme = ThemeType.getTypeByCode(themeCode)
        typedArray.recycle()

        binding = if(theme == ThemeType.SIMPLE_DARK){
            //皮肤：simple_dark
            ViewBaseLoginSimpleDarkButtonBinding.inflate(LayoutInflater.from(context)).let {
                // The dark layout is bound through the normal binding class, so it must declare
                // the same view ids; the generated bind throws if one is missing.
                ViewBaseLoginButtonBinding.bind(it.root)
            }
        }else {
            //普通皮肤
            ViewBaseLoginButtonBinding.inflate(LayoutInflater.from(context))
        }

        //添加布局
        addView(binding.root,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
    }

    /**
     * The listener goes on the inner btnShow rather than on this layout, so only taps on that
     * button fire it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.btnShow.setOnClickListener(l)
    }
}
