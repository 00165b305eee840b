/*
 * A complete login screen that composes two LoginInputViews and a login button, with the layout
 * chosen by theme. XML attributes set the logo, whether the password eye is shown and whether the
 * remember-password row appears. The remember flag lives in the SQLite-backed DataCacheUtils
 * cache: the constructor reads it, and tapping the row flips the row's selected state and writes
 * it back. setOnLoginClickListener hands the current username and password to the caller on each
 * tap.
 */
package com.jalleto.android.gt.base.login

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseLoginBinding
import com.jalleto.android.gt.base.databinding.ViewBaseLoginSimpleDarkBinding
import com.jalleto.android.gt.base.system.data.DataCacheUtils

/**
 * 登录界面
 */
class LoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object{
        /**sqlite缓存是否记住密码*/
        const val SP_KEY_LOGIN_REMEMBER_PASSWORD = "login_remember_password"
    }

    private val binding: ViewBaseLoginBinding

    init {
        //获取自定义参数
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.LoginView)
        val themeCode = typedArray.getString(R.styleable.LoginView_loginTheme) ?: ""
        val loginTheme = ThemeType.getTypeByCode(themeCode)

        // -1 marks an absent logo attribute, which keeps the layout's own image.
        val logoRes = typedArray.getResourceId(R.styleable.LoginView_logo,-1)
        val canRemember = typedArray.getBoolean(R.styleable.LoginView_canRemember,false)
        val passwordShow = typedArray.getBoolean(R.styleable.LoginView_passwordShow,false)
        typedArray.recycle()

        binding = if(loginTheme == ThemeType.SIMPLE_DARK){
            //皮肤：simple_dark
            ViewBaseLoginSimpleDarkBinding.inflate(LayoutInflater.from(context)).let {
                ViewBaseLoginBinding.bind(it.root)
            }
        }else {
            //普通皮肤
            ViewBaseLoginBinding.inflate(LayoutInflater.from(context))
        }

        //添加布局
        addView(binding.root,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        //设置参数
        if(logoRes!=-1)binding.imgLogo.setImageResource(logoRes)
        // Passes the XML flag on to the password field.
        binding.inputPassword.setPasswordShow(passwordShow)
        binding.layoutRememberPassword.visibility = if(canRemember) View.VISIBLE else View.GONE
        // The cache is read and the click handler wired only when the row is shown.
        if(canRemember){
            //记住密码
            //设置记住密码
            val isRememberPassword = DataCacheUtils.getSqliteCache().readBoolean(SP_KEY_LOGIN_REMEMBER_PASSWORD,false)
            binding.layoutRememberPassword.isSelected = isRememberPassword
            binding.layoutRememberPassword.setOnClickListener { clickRememberPassword() }
        }
    }

    /**设置用户名*/
    fun setUsername(username:CharSequence){
        binding.inputUsername.setValue(username)
    }
    /**设置密码*/
    fun setPassword(password:CharSequence){
        binding.inputPassword.setValue(password)
    }
    /**是否记住密码*/
    fun isRememberPassword() = DataCacheUtils.getSqliteCache().readBoolean(SP_KEY_LOGIN_REMEMBER_PASSWORD,false)

    /**登录点击*/
    fun setOnLoginClickListener(clickListener:(username:CharSequence,password:CharSequence)->Unit){
        // The values are read on each tap, so they reflect whatever is typed at that moment.
        binding.buttonLogin.setOnClickListener {
            clickListener(binding.inputUsername.getValue(),binding.inputPassword.getValue())
        }
    }

    //region 点击事件

    //记住密码修改
    private fun clickRememberPassword(){
        // The row is toggled first and its new state is persisted, so the cache always holds the
        // displayed value.
        binding.layoutRememberPassword.isSelected = !binding.layoutRememberPassword.isSelected
        DataCacheUtils.getSqliteCache().writeBoolean(SP_KEY_LOGIN_REMEMBER_PASSWORD,binding.layoutRememberPassword.isSelected)
    }

    //endregion
}
