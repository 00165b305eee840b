/*
 * Shows an editable form of server settings built from configList, saves it, exports it as a QR
 * code, or replaces it from a scanned one. onCreate fills configList with initConfigData(null),
 * then initServerLayout turns each entry into a titled group of FieldViews once layoutShow has a
 * measured size. Each field writes its edits straight into the matching item of configList, so
 * clickSave and clickQRCode both read that shared list rather than the views. The scan menu opens
 * the scanner with request code 17, and onActivityResult parses the returned text into configList
 * and rebuilds the form; initConfigData must always run before initServerLayout.
 */
package com.jalleto.android.app.land.zhej.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.ServerConfigInfo
import com.jalleto.android.app.land.base.utils.GsonUtils
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.frame.device.GApplicationInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.TitleView
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import android.widget.LinearLayout
import com.jalleto.android.gt.base.view.ButtonView
import com.jalleto.android.gt.base.view.NavBarView

// 界面控件（原kotlinx.android.synthetic.main.activity_base_setting_server.*）
private val ServerSettingActivity.navBarView get() = findViewById<NavBarView>(R.id.navBarView)
/**
 * Each of these getters, like navBarView, calls findViewById on every access without caching, so
 * they return views only after setContentView has run.
 */
private val ServerSettingActivity.layoutShow get() = findViewById<LinearLayout>(R.id.layoutShow)
private val ServerSettingActivity.btnSave get() = findViewById<ButtonView>(R.id.btnSave)
private val ServerSettingActivity.btnQRCode get() = findViewById<ButtonView>(R.id.btnQRCode)

/**
 * 服务设置界面
 * */
class ServerSettingActivity : AppActivity() {

    // Working list shared by the form, save and QR export; FieldView callbacks change its items in
    // place, and initConfigData clears and refills it.
    private val configList = ArrayList<ServerConfigInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_setting_server)

        navBarView.setOnLeftClickListener {
            finish()
        }
        navBarView.setRightMenu(arrayListOf(MenuInfo("扫码",R.drawable.selector_base_setting_top_qr){
            gotoScan()
        }))

        // Runs before the layout step because initServerLayout builds every view from configList.
        initConfigData(null)

        layoutShow.run {
            // An unmeasured view reports 0×0, so building waits for the first layout pass that
            // gives either side a size; the listener then removes itself, so each call builds the
            // form once.
            if (this.measuredWidth == 0 && this.measuredHeight == 0) {
                this.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (this@run.measuredWidth > 0 || this@run.measuredHeight > 0) {
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            initServerLayout()
                        }
                    }
                })
            } else {
                // Already measured, so the form is built right away.
                initServerLayout()
            }
        }

        btnSave.setOnClickListener {
            clickSave()
        }
        btnQRCode.setOnClickListener {
            clickQRCode()
        }
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Passes the status bar height that the base class received on to the nav bar.
        navBarView.setImmersionHeight(barHeight)
    }

    /**
     * 设置数据
     * @param configJson 配置json数据
     * */
    private fun initConfigData(configJson: String?) {
        // Parsed first, so text that is no settings list (it throws) leaves configList as it was;
        // a server the list doesn't name (every one for "[]") gets its bundled entry.
        val list = BaseRequest.getServerConfigList(configJson)
        configList.clear()
        // Copies: typed values stay in the form until 保存, off the bundled server objects that
        // every request reads.
        configList.addAll(GsonUtils.listFormJson(GsonUtils.toJson(list)!!, GsonUtils.genericType<List<ServerConfigInfo>>()))
    }

    /**
     * 生成服务地址布局
     * */
    fun initServerLayout() {
        // Removes the previous views first, so a rebuild after a scan replaces the form instead of
        // appending a second copy.
        layoutShow.removeAllViews()
        val configViewList = ArrayList<FieldView>()
        // Each group adds its alias title, a separator1, its items with a separator2 between
        // neighbours, and a closing separator1; a group with 3 items gives title, sep1, field,
        // sep2, field, sep2, field, sep1.
        configList.forEach {
            layoutShow.addView(TitleView(mContext).apply {
                setLabel(it.alias)
            })
            layoutShow.addView(
                LayoutInflater.from(mContext).inflate(
                    R.layout.view_base_setting_server_separator1, null
                )
            )
            // A group whose list is null shows only its title and the two separator1 views.
            it.list?.forEachIndexed { index, serverItemInfo ->
                if (index != 0) {
                    layoutShow.addView(
                        LayoutInflater.from(mContext).inflate(
                            R.layout.view_base_setting_server_separator2, null
                        )
                    )
                }
                val fieldView = FieldView(mContext).apply {
                    setLabel(serverItemInfo.name!!)
                    setValue(serverItemInfo.value)
                }
                layoutShow.addView(fieldView)
                configViewList.add(fieldView)
                // The callback captures this item of configList, so saving or exporting sees the
                // edit; a null value is stored as an empty string.
                fieldView.setValueChangedCallback {
                    serverItemInfo.value = it?.toString() ?: ""
                }
            }
            layoutShow.addView(
                LayoutInflater.from(mContext).inflate(
                    R.layout.view_base_setting_server_separator1, null
                )
            )
        }
    }

    /**
     * 保存点击
     * */
    private fun clickSave() {
        // Saves whatever configList holds now, including values edited in the fields, then closes
        // the screen with RESULT_OK so the caller picks up the new servers.
        BaseRequest.saveServerConfigList(configList)
        ToastUtils.showShortToast(mContext, R.string.base_setting_server_save_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 点击二维码
     * */
    private fun clickQRCode() {
        startActivity(Intent(mContext, ServerQRCodeActivity::class.java).apply {
            // Sends the current configList, including unsaved edits, as JSON under the key
            // "content".
            putExtra("content", GsonUtils.toJson(configList))
        })
    }

    /**
     * 前往扫码界面
     * */
    private fun gotoScan(){
        // The scanner opens only once CAMERA is granted; the denial handler is empty, so a refusal
        // leaves the screen as it is.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                // Request code 17 must match the check in onActivityResult, or the scan result is
                // ignored.
                startActivityForResult(
                    Intent(mContext, ServerQRScanActivity::class.java), 17
                )
            }

            override fun permissionDenied() {
            }
        }, Manifest.permission.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // Without a "result" string in the returned Intent, nothing changes.
                it.getStringExtra("result")?.run {
                    // If parsing the scanned text throws, the form and configList are left as
                    // they were.
                    try {
                        initConfigData(this)
                    } catch (e: Exception) {
                        ToastUtils.showShortToast(mContext, R.string.base_setting_server_scan_error)
                        return
                    }
                    // Same measured-size check as in onCreate: the form is rebuilt at once if
                    // layoutShow already has a size, otherwise after its next layout pass.
                    layoutShow.run {
                        if (this.measuredWidth == 0 && this.measuredHeight == 0) {
                            this.viewTreeObserver.addOnGlobalLayoutListener(object :
                                ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (this@run.measuredWidth > 0 || this@run.measuredHeight > 0) {
                                        this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        initServerLayout()
                                    }
                                }
                            })
                        } else {
                            initServerLayout()
                        }
                    }
                }
            }
        }
    }

    // Fixed answers to two AppActivity hooks for this screen: false here and true for
    // onNewVersionProcess.
    override fun isStartService(): Boolean {
        return false
    }

    override fun onNewVersionProcess(applicationInfo: GApplicationInfo?): Boolean {
        return true
    }

}
