/*
 * A themed username or password field, set up from XML attributes when it is inflated. The
 * constructor reads the theme and type, inflates the matching layout, then sets the icon, label,
 * hint and input type for the chosen type. setPasswordShow applies only to password fields and
 * switches on an eye icon that toggles masking. setValue and getValue read and write the inner
 * EditText.
 */
package com.jalleto.android.gt.base.login

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseLoginInputBinding
import com.jalleto.android.gt.base.databinding.ViewBaseLoginSimpleDarkInputBinding

/**
 * 登录输入框
 */
class LoginInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        /**用户名输入框*/
        const val TYPE_USERNAME = 0
        /**密码输入框*/
        const val TYPE_PASSWORD = 1
    }
    /**主题*/
    private val loginTheme: ThemeType
    /**类型*/
    private val type: Int
    private val binding: ViewBaseLoginInputBinding
    /**密码显示*/
    private var isShowPassword = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginInputView)
        val themeCode = typedArray.getString(R.styleable.LoginInputView_loginTheme) ?: ""
        loginTheme = ThemeType.getTypeByCode(themeCode)
        // The attribute defaults to 0, so a field with no type behaves as a username field.
        type = typedArray.getInt(R.styleable.LoginInputView_type, 0)
        typedArray.recycle()

        binding = if(loginTheme == ThemeType.SIMPLE_DARK){
            //皮肤：simple_dark
            ViewBaseLoginSimpleDarkInputBinding.inflate(LayoutInflater.from(context)).let {
                // Same trick as the button: the dark layout has to carry the ids that
                // ViewBaseLoginInputBinding expects.
                ViewBaseLoginInputBinding.bind(it.root)
            }
        }else {
            //普通皮肤
            ViewBaseLoginInputBinding.inflate(LayoutInflater.from(context))
        }

        //添加布局
        addView(binding.root,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
        //设置默认参数
        when (type) {
            TYPE_USERNAME -> {
                binding.imgShow.setImageResource(R.mipmap.ic_base_login_input_username)
                binding.tvShow.setText(R.string.base_login_input_hide_username)
                binding.etShow.setHint(
                    if(loginTheme == ThemeType.SIMPLE_DARK){
                        R.string.base_login_input_hide_username2
                    }else{
                        R.string.base_login_input_hide_username
                    }
                )
            }
            TYPE_PASSWORD -> {
                binding.imgShow.setImageResource(R.mipmap.ic_base_login_input_password)
                binding.tvShow.setText(R.string.base_login_input_hide_password)
                // Password fields start masked, so text stays hidden until the eye toggles it.
                binding.etShow.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.etShow.setHint(
                    if(loginTheme == ThemeType.SIMPLE_DARK){
                        R.string.base_login_input_hide_password2
                    }else{
                        R.string.base_login_input_hide_password
                    }
                )
            }
        }
    }

    /**密码显示，点击眼睛控制密码的显示隐藏，默认关闭*/
    fun setPasswordShow(isPasswordShow: Boolean) {
        // Has no effect on username fields.
        if (type != TYPE_PASSWORD) return
        // With false, the field is forced back to masked input and the eye is hidden. The listener
        // set by an earlier true call stays attached.
        if (!isPasswordShow) {
            //密文输入
            binding.etShow.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.imgEye.visibility = View.GONE
        } else {
            //显示眼睛控制
            binding.imgEye.visibility = View.VISIBLE
            binding.imgEye.setOnClickListener {
                // isShowPassword starts false, so the first tap reveals the text and the second
                // masks it again. The flag is kept across calls to this method.
                isShowPassword = !isShowPassword
                if (isShowPassword) {
                    //显示密码
                    binding.imgEye.setImageResource(
                        if(loginTheme == ThemeType.SIMPLE_DARK){
                            R.mipmap.ic_base_login_input_password_show_white
                        }else{
                            R.mipmap.ic_base_login_input_password_show
                        }
                    )
                    // Dropping the password variation leaves plain text, which shows the
                    // characters.
                    binding.etShow.inputType = InputType.TYPE_CLASS_TEXT
                } else {
                    //隐藏密码
                    binding.imgEye.setImageResource(
                        if(loginTheme == ThemeType.SIMPLE_DARK){
                            R.mipmap.ic_base_login_input_password_hide_white
                        }else{
                            R.mipmap.ic_base_login_input_password_hide
                        }
                    )
                    binding.etShow.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        }
    }

    /**设置输入的值*/
    fun setValue(value: CharSequence) {
        binding.etShow.setText(value)
    }

    /**获取输入的值*/
    fun getValue(): CharSequence {
        // This is the EditText's current text, read at call time.
        return binding.etShow.text
    }
}
