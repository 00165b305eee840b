/*
 * Signs a user in with a phone number, an image captcha and an SMS code, and can skip the form
 * when a stored session is still valid. onCreate sets up the screen, reads the cached
 * privacy-policy flag and wires every click and text listener. Each network call runs through
 * ThreadRunUtils.doInThread as a background step plus a success callback and a failure callback;
 * the send-code and login calls show a progress dialog that those callbacks close. A successful
 * login caches the username, puts the returned UserInfo on the application, then calls gotoHome.
 * gotoHome asks for location and storage permissions before it opens Home3Activity and closes this
 * screen.
 */
package com.jalleto.android.app.land.zhej.login

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.UserRequest
import com.jalleto.android.app.land.base.utils.PgyerUtils
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.app.land.web.WebViewActivity
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.home.Home3Activity
import com.jalleto.android.app.land.zhej.setting.ServerSettingActivity
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.Base64Utils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.RegexUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

import java.util.Date

class Login2Activity : AppActivity() {
    /**
     * resetWebSetting compares the stored number with this value, so raising it makes the next
     * launch clear the preference key and store the new number once.
     */
    private val WEB_SETTING_VERSION = 1
    private val KEY_SAVED_WEB_SETTING_VERSION = "saved_web_setting_version"

    /**
     * CACHE_KEY_POLICY_CHECK holds the privacy-policy checkbox state in the SQLite cache. Of the
     * two saved-credential keys, only KEY_SAVED_USERNAME is written here, after a successful
     * login.
     */
    companion object {
        const val KEY_SAVED_USERNAME = "saved_username"
        const val KEY_SAVED_PASSWORD = "saved_password"

        const val CACHE_KEY_POLICY_CHECK = "cache_key_policy_check"
    }

    override fun isStartService(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login3)

        //高德定位SDK隐私政策展示设置
        AMapLocationClient.updatePrivacyShow(application, true, true)
        //高德定位SDK隐私政策同意设置
        AMapLocationClient.updatePrivacyAgree(application, true)

        // The label is built from HTML so that only the policy name, taken from a string resource,
        // gets the accent colour.
        findViewById<TextView>(R.id.tvPolicyCheck).setText(Html.fromHtml("同意<font color=#57E9CF>${getString(R.string.proj_name_policy)}</font>"))
        //重置WebView设置
        resetWebSetting()
        //获取隐私政策缓存
        val readBoolean = DataCacheUtils.getSqliteCache().readBoolean(CACHE_KEY_POLICY_CHECK, false)
        //设置隐私政策勾选状态
        findViewById<ImageView>(R.id.imgPolicyCheck).isSelected = readBoolean
        // Whenever an edit leaves the phone field at exactly 11 characters, a new image captcha is
        // fetched without the regex check the buttons use, so deleting and retyping the last digit
        // fetches again.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val phoneNumberTxt = s?.toString()
                if (phoneNumberTxt!=null && phoneNumberTxt.length == 11) {
                    queryImgCode(phoneNumberTxt)
                }
            }

        })
        //判断原账号是否在有效期内,有效期内自动登录
        var token = user
        //如果Token存在并未过期则直接进入首页
        if (token != null && Date().time - token?.tokenTime?.time!! < token?.periodTimeMill!!) {
            //账号结尾不能带空格
            var showToast = token.username?.endsWith(" ") == true
            // This runs only when the stored session has not expired: now minus tokenTime must be
            // below periodTimeMill, e.g. a token from 10 minutes ago with a one-hour period
            // passes. Even then a username ending in a space, or a policy that is not yet agreed,
            // shows a toast and keeps the form open.
            if (showToast)
                ToastUtils.showShortToast(mContext, "账号结尾不能带空格！")
            else if (readBoolean)
                gotoHome()
            else {
                ToastUtils.showShortToast(mContext, "请先阅读并同意隐私策略！")
            }
        }

        // Opens the privacy-policy page in WebViewActivity with that title.
        findViewById<TextView>(R.id.tvPolicyCheck).setOnClickListener {
            WebViewActivity.openUrl(executeIntent, "https://gtkjcx.zjzwfw.gov.cn/yszc/", "隐私政策")
        }
        // Each toggle is written to the cache at once, because the login button reads the cache
        // and not this view.
        findViewById<ImageView>(R.id.imgPolicyCheck).setOnClickListener {
            it.isSelected = !it.isSelected
            DataCacheUtils.getSqliteCache().writeBoolean(CACHE_KEY_POLICY_CHECK, it.isSelected)
        }
        //检测权限
        checkPermission(
            object : OnCheckPermissionListener {
                // Once storage access is granted, the phone field is filled with the stored user's
                // username and an update check starts; its second callback passes what it receives
                // to hintAndDownloadNewVersion.
                override fun permissionGranted() {
                    try {
                        val usernameTxt = user?.username
                        findViewById<EditText>(R.id.etPhone).setText(usernameTxt)

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    PgyerUtils.checkUpdate(executeIntent, {}, {
                        PgyerUtils.hintAndDownloadNewVersion(executeIntent, it)})
                }

                // Refusing storage access closes the login screen.
                override fun permissionDenied() {
                    finish()
                }
            }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

        // OnNoMultiClickListener absorbs rapid repeat taps. The number must be non-empty and pass
        // isMobileSimple, and the SMS is sent only after READ_PHONE_STATE is granted; a refusal
        // does nothing.
        findViewById<TextView>(R.id.tvSendCode).setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                val phoneNumberTxt = findViewById<EditText>(R.id.etPhone).getText().toString()
                if (TextUtils.isEmpty(phoneNumberTxt)) {
                    ToastUtils.showShortToast(mContext, "手机号不能为空！")
                    return
                }
                if (!RegexUtils.isMobileSimple(phoneNumberTxt)) {
                    ToastUtils.showShortToast(mContext, "请输入正确的手机号！")
                    return
                }
                checkPermission(object : OnCheckPermissionListener {
                    override fun permissionGranted() {
                        //发送手机验证码
                        sendSms(phoneNumberTxt)
                    }

                    override fun permissionDenied() {

                    }
                }, READ_PHONE_STATE)
            }
        })
        //点击登录按钮
        findViewById<TextView>(R.id.buttonLogin).setOnClickListener {
            // The flag is read again here instead of reusing the value read at creation, since the
            // checkbox may have been toggled since then.
            var readBoolean = DataCacheUtils.getSqliteCache().readBoolean(CACHE_KEY_POLICY_CHECK, false)
            if (!readBoolean) {
                ToastUtils.showShortToast(mContext, "请先阅读并同意隐私策略！")
                return@setOnClickListener
            }
            val phoneNumberTxt = findViewById<EditText>(R.id.etPhone).getText().toString()
            var imgCode = findViewById<EditText>(R.id.etImgCode).getText().toString()
            val codeTxt = findViewById<EditText>(R.id.etCode).getText().toString()
            // The phone number, image captcha and SMS code are all required; any one left blank
            // stops the login with a single toast.
            if (TextUtils.isEmpty(phoneNumberTxt) || TextUtils.isEmpty(imgCode) || TextUtils.isEmpty(codeTxt)) {
                ToastUtils.showShortToast(mContext, "手机号、图形验证码、验证码不能为空！")
                return@setOnClickListener
            }
            if (phoneNumberTxt.endsWith(" ")) {
                ToastUtils.showShortToast(mContext, "手机号结尾不能带空格！")
                return@setOnClickListener
            }
            if (phoneNumberTxt.endsWith(" ")) {
                ToastUtils.showShortToast(mContext, "手机号结尾不能带空格！")
                return@setOnClickListener
            }
            // Login runs only after READ_PHONE_STATE is granted; the SMS code is passed as login's
            // password argument.
            checkPermission(object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    login(phoneNumberTxt, imgCode, codeTxt)
                }

                override fun permissionDenied() {

                }
            }, READ_PHONE_STATE)
        }
        //点击设置按钮
        findViewById<ImageView>(R.id.imgSetting).setOnClickListener(View.OnClickListener { //检测权限
            checkPermission(
                object : OnCheckPermissionListener {
                    // After ServerSettingActivity returns RESULT_OK, FieldView.DATABASE_DEFAULT is
                    // assigned mapConfig again so the changed settings are used.
                    override fun permissionGranted() {
                        val intent = Intent(mContext, ServerSettingActivity::class.java)
                        executeIntent.startActivity(intent) { resultCode, data ->
                            if (resultCode == Activity.RESULT_OK) FieldView.DATABASE_DEFAULT =
                                mapConfig
                        }
                    }

                    override fun permissionDenied() {}
                }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
            )
        })
        //点击获取图形验证码
        findViewById<ImageView>(R.id.imgCode).setOnClickListener(object : OnNoMultiClickListener() {
            // Tapping the captcha image refreshes it, with the same empty and format checks as the
            // send-code button.
            override fun onNoMultiClick(v: View) {
                val phoneNumberTxt = findViewById<EditText>(R.id.etPhone).getText().toString()
                if (TextUtils.isEmpty(phoneNumberTxt)) {
                    ToastUtils.showShortToast(mContext, "手机号不能为空！")
                    return
                }
                if (!RegexUtils.isMobileSimple(phoneNumberTxt)) {
                    ToastUtils.showShortToast(mContext, "请输入正确的手机号！")
                    return
                }
                checkPermission(object : OnCheckPermissionListener {
                    override fun permissionGranted() {
                        //获取图形验证码
                        queryImgCode(phoneNumberTxt)
                    }

                    override fun permissionDenied() {

                    }
                }, READ_PHONE_STATE)
            }
        })
    }

    /**
     * The background call returns the captcha as Base64 text. Success decodes it and shows the
     * bitmap in imgCode, a null result leaves the current image in place, and failure closes any
     * progress dialog and shows the error message.
     */
    internal fun queryImgCode(phoneNumberTxt: String) {

        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
                override fun doInBackground(vararg params: Void): String {
                    return getModelObject(UserRequest::class.java).queryImgCode(phoneNumberTxt)
                }
            },
            { result ->
                if (result != null) {
                    // The whole decoded byte array, from offset 0 to its size, is turned into the
                    // bitmap.
                    var base64 = Base64Utils.decode(result, "UTF-8")
                    val imageBitmap = BitmapFactory.decodeByteArray(base64, 0, base64.size)
                    findViewById<ImageView>(R.id.imgCode).setImageBitmap(imageBitmap)
                }
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
            }
        )
    }

    /**
     * 发送短信
     *
     * @param username 账号
     */
    internal fun sendSms(username: CharSequence) {
        // A trailing space is rejected before any dialog or request, so the progress dialog is
        // shown only when a request really starts.
        if (username.toString().endsWith(" ")) {
            ToastUtils.showShortToast(mContext, "账号结尾不能带空格！")
            return
        }
        DialogUtils.showProgressDialog(this, "正在登录验证...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
                override fun doInBackground(vararg params: Void): Boolean {
                    return getModelObject(UserRequest::class.java).sendSms(username.toString())
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, R.string.app_send_sms_success)
                //获取验证码倒计时
                addTextTime()
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
            }
        )
    }

    //获取验证码倒计时
    private fun addTextTime() {
        // A 60-second timer ticks once a second. Each tick shows the whole seconds left and keeps
        // the button disabled, e.g. 45300 ms left shows 45, and finishing restores the label and
        // enables the button.
        object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvSendCode).text = "${millisUntilFinished / 1000}秒后重新获取"
                findViewById<TextView>(R.id.tvSendCode).isEnabled = false
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendCode).text = "获取验证码"
                findViewById<TextView>(R.id.tvSendCode).isEnabled = true
            }
        }.start()
    }

    /**
     * 登录
     *
     * @param username 账号
     * @param imgCode 图形验证码
     * @param password 密码
     */
    internal fun login(username: CharSequence, imgCode: CharSequence, password: CharSequence) {
        // Same trailing-space rule as sendSms, checked before the progress dialog opens.
        if (username.toString().endsWith(" ")) {
            ToastUtils.showShortToast(mContext, "账号结尾不能带空格！")
            return
        }
        DialogUtils.showProgressDialog(this, "正在登录验证...")
        // On success the username is cached and UserInfo is stored on AppApplication before
        // gotoHome, so the home screen can read both. On failure only the dialog is closed and the
        // message shown.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, UserInfo>() {
                // The three form values go to login2 as strings in the order username, image
                // captcha, SMS code.
                override fun doInBackground(vararg params: Void): UserInfo {
                    return getModelObject(UserRequest::class.java)
                        .login2(username.toString(), imgCode.toString(), password.toString())
                }
            },
            { result ->
                DataCacheUtils.getSqliteCache().writeStr(KEY_SAVED_USERNAME, username.toString())

                (application as AppApplication).userInfo = result

                ToastUtils.showShortToast(mContext, R.string.app_login_success)
                DialogUtils.cancelProgressDialog()

                //跳转到首页
                gotoHome()
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
            }
        )
    }

    /**
     * 跳转到首页
     */
    private fun gotoHome() {
        //检测权限
        val perms = arrayListOf(
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION,
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE
        )
        // All four permissions must be granted. Then the database default is set from mapConfig,
        // asset files are copied, Home3Activity is started and this screen finishes; the result
        // callback also finishes on RESULT_CANCELED. A refusal leaves the user on the login
        // screen.
        checkPermission(
            object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    FieldView.DATABASE_DEFAULT = mapConfig
                    SystemUtils.copyAssetsFiles(mContext)
                    val intent = Intent(mContext, Home3Activity::class.java)
                    executeIntent.startActivity(intent) { resultCode, data ->
                        if (resultCode == Activity.RESULT_CANCELED) finish()
                    }
                    finish()
                }

                override fun permissionDenied() {

                }
            }, *perms.toTypedArray()
        )
    }

    /**
     * 重置WebView的设置
     */
    private fun resetWebSetting() {
        // A missing entry reads as 0, which differs from WEB_SETTING_VERSION, so a first launch
        // also takes the reset path. The key is removed from shared preferences through SPUtils
        // while the new number goes to the SQLite cache, so later launches skip the block until
        // the constant changes.
        val webSettingVersion =
            DataCacheUtils.getSqliteCache().readInt(KEY_SAVED_WEB_SETTING_VERSION, 0)
        if (webSettingVersion != WEB_SETTING_VERSION) {
            SPUtils.removePrefKey(
                mContext,
                KEY_SAVED_WEB_SETTING_VERSION
            )
            DataCacheUtils.getSqliteCache().writeInt(KEY_SAVED_WEB_SETTING_VERSION, WEB_SETTING_VERSION)
        }
    }
}
