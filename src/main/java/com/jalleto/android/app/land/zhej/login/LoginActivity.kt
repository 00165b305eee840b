/*
 * Runs the login screen. It skips straight to the home screen when a user is already present, and
 * otherwise fills the form from the sqlite cache once storage permission is granted. Login calls
 * UserRequest on a background thread, caches the credentials, stores the UserInfo on the
 * application and then enters home. Entering home needs location and storage permission, sets
 * FieldView.DATABASE_DEFAULT from mapConfig, copies the bundled database and map assets, and then
 * starts HomeActivity. The settings icon opens ServerSettingActivity and reloads mapConfig when
 * that screen returns OK.
 */
package com.jalleto.android.app.land.zhej.login

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.UserRequest
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.home.HomeActivity
import com.jalleto.android.app.land.zhej.setting.ServerSettingActivity
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.login.LoginView
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

import java.io.File

@Deprecated("废弃")
class LoginActivity : AppActivity() {

    /**
     * Keys into DataCacheUtils.sqliteCache, written by login and read back when the form is
     * filled.
     */
    companion object {
        /**
         * 存储用户名
         */
        const val KEY_SAVED_USERNAME = "saved_username"
        /**
         * 存储用户密码
         */
        const val KEY_SAVED_PASSWORD = "saved_password"
    }


    /**
     * 数据库版本号，每次数据库更新都需要更改这里
     * 修改这里后不需要修改版本名称
     * 1.更新版本号
     * 2.修改assets中sqlite文件
     * 3.上传文件夹db、info,不需要上传files和file
     */
    private val DB_VERSION = 9

    // 存储数据库版本
    private val KEY_SAVED_DB_VERSION = "saved_db_version"

    /**
     * web配置参数版本号，每次更新需要清空保存的参数
     */
    private val WEB_SETTING_VERSION = 1

    // 存储web配置版本
    private val KEY_SAVED_WEB_SETTING_VERSION = "saved_web_setting_version"

    /**
     * resetWebSetting runs before the early return, so it happens even when the user goes directly
     * to home.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // 重置参数
        resetWebSetting()

        // With a non-null user, a name ending in a space (e.g. "admin ") shows a toast and falls
        // through to the normal form. Any other name, including a null one, goes home and returns
        // before any listeners are attached.
        user?.let {
            if (it.username?.endsWith(" ") == true) {
                ToastUtils.showShortToast(mContext, "账号结尾不能带空格！")
            } else {
                gotoHome()
                return
            }
        }

        // The form is filled only after storage permission is granted. Denying it closes the
        // screen.
        checkPermission(
            object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    findViewById<LoginView>(R.id.loginView).apply {
                        // A missing cached value leaves the field empty.
                        setUsername(DataCacheUtils.sqliteCache.readStr(KEY_SAVED_USERNAME) ?: "")
                        // The saved password is restored only when the view reports
                        // remember-password as checked.
                        if (isRememberPassword()) {
                            setPassword(
                                DataCacheUtils.sqliteCache.readStr(
                                    KEY_SAVED_PASSWORD
                                ) ?: ""
                            )
                        }
                    }
                }

                override fun permissionDenied() {
                    finish()
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // 登录
        findViewById<LoginView>(R.id.loginView).setOnLoginClickListener { username, password ->
            // 应用运行时需要的权限，权限通过后登录
            checkPermission(object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    // Login runs only after READ_PHONE_STATE is granted; a denial does nothing.
                    login(username, password)
                }

                override fun permissionDenied() {

                }
            }, Manifest.permission.READ_PHONE_STATE)
        }

        // 设置
        findViewById<ImageView>(R.id.imgSetting).setOnClickListener {
            checkPermission(object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    // Only RESULT_OK reloads mapConfig into FieldView.DATABASE_DEFAULT; any other
                    // result keeps the previous value.
                    executeIntent.startActivity(
                        Intent(this@LoginActivity.mContext, ServerSettingActivity::class.java)
                    ) { resultCode, _ ->
                        if (resultCode == RESULT_OK) {
                            // 服务器设置完成后重新初始化服务器地址
                            FieldView.DATABASE_DEFAULT = mapConfig
                        }
                    }
                }

                override fun permissionDenied() {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        }

    }

    /**
     * 登录
     */
    fun login(username: CharSequence, password: CharSequence) {
        // Only a trailing space is rejected here: "admin " fails while " admin" passes.
        if (username.toString().endsWith(" ")) {
            ToastUtils.showShortToast(mContext, "账号结尾不能带空格！")
            return
        }

        // Both the success and the error callbacks below cancel this dialog.
        DialogUtils.showProgressDialog(this, "正在登录验证...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, UserInfo?>() {
                // Runs off the main thread. The returned UserInfo goes to the second lambda, and
                // the third lambda shows the error's message.
                override fun doInBackground(vararg voids: Void?): UserInfo? {
                    // 请求服务器
                    return getModelObject(UserRequest::class.java).login(
                        username.toString(),
                        password.toString()
                    )
                }
            },
            { user ->
                // 缓存用户名
                DataCacheUtils.sqliteCache.writeStr(KEY_SAVED_USERNAME, username.toString())
                // 缓存密码
                if (findViewById<LoginView>(R.id.loginView).isRememberPassword()) {
                    DataCacheUtils.sqliteCache.writeStr(KEY_SAVED_PASSWORD, password.toString())
                }
                // 保存用户信息
                (application as AppApplication).userInfo = user
                // The dialog is cancelled before gotoHome, which may raise a permission prompt.
                ToastUtils.showShortToast(mContext, R.string.app_login_success)
                DialogUtils.cancelProgressDialog()

                gotoHome()

            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, ex.message)
            }
        )
    }

    /**
     * 进入首页
     */
    private fun gotoHome() {
        // Location and storage permission are required before home opens; a denial leaves the
        // current screen open.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                // 初始化服务器地址
                FieldView.DATABASE_DEFAULT = mapConfig

                // Runs synchronously before HomeActivity starts, so the database file is in place
                // when home opens.
                copyAssetsFiles()
                executeIntent.startActivity(
                    Intent(mContext, HomeActivity::class.java)
                ) { resultCode, _ ->
                    if (resultCode == RESULT_CANCELED) {
                        // 首页取消返回时关闭当前界面
                        finish()
                    }
                }
                // The login screen is finished right after home is started.
                finish()
            }

            override fun permissionDenied() {

            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * 拷贝Assets资源文件
     */
    private fun copyAssetsFiles() {
        // When the database file is missing, the database and the whole map asset folder are
        // copied. The map folder is copied only in this case.
        if (!File(AppPath.getAppSqliteFolder(mContext), "GMobile.db").exists()) {
            AssetsUtils.copyAssetsFile(
                mContext, "jalleto/db/GMobile.db",
                File(AppPath.getAppSqliteFolder(mContext), "GMobile.db")
            )
            AssetsUtils.copyAssetsFiles(
                mContext, "jalleto/map", AppPath.getAppProjectFolder(
                    mContext
                )
            )
        }
        // The stored version defaults to 0. For example, a stored 8 against DB_VERSION 9
        // overwrites the database and stores 9, but leaves the map files alone. On a fresh install
        // both blocks run.
        if (DataCacheUtils.sqliteCache.readInt(KEY_SAVED_DB_VERSION, 0) != DB_VERSION) {
            AssetsUtils.copyAssetsFile(
                mContext, "jalleto/db/GMobile.db",
                File(AppPath.getAppSqliteFolder(mContext), "GMobile.db")
            )
            DataCacheUtils.sqliteCache.writeInt(KEY_SAVED_DB_VERSION, DB_VERSION)
        }
    }

    /**
     * Answers the base activity's hook with false for this screen.
     */
    override fun isStartService(): Boolean {
        return false
    }

    /**
     * 重置web参数，先删除之前保存，然后更新保存的版本号
     */
    private fun resetWebSetting() {
        // With nothing stored, the default 0 differs from 1, so the first run removes the
        // preference key and then records version 1 in the sqlite cache. The version is kept in
        // the sqlite cache, while the removal targets SPUtils preferences.
        if (DataCacheUtils.sqliteCache.readInt(KEY_SAVED_WEB_SETTING_VERSION, 0)
            != WEB_SETTING_VERSION) {
            SPUtils.removePrefKey(mContext, KEY_SAVED_WEB_SETTING_VERSION)
            DataCacheUtils.sqliteCache.writeInt(KEY_SAVED_WEB_SETTING_VERSION, WEB_SETTING_VERSION)
        }
    }

}
