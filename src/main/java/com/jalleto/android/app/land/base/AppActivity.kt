/*
 * Base activity that starts SystemService (when isStartService allows) and GPS location on
 * creation and again on each resume. It reaches the app-wide user, map config and model objects by
 * casting the application to AppApplication. It also wraps confirm/cancel dialogs and runs three
 * background jobs through ThreadRunUtils: feature lookup by featid, multimedia query, and
 * module-use logging. Each job has a background step, a success callback and an error callback. A
 * progress dialog shown before a job is cancelled in both callbacks, and a failed feature or
 * multimedia query can offer a dialog that calls the same method again. stopSystemService stops
 * GPS and the services.
 */
package com.jalleto.android.app.land.base

import android.content.DialogInterface
import android.os.Bundle
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.base.request.MessageLogRequest
import com.jalleto.android.app.land.base.request.MobileRequest
import com.jalleto.android.app.land.base.service.SystemService
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.service.DaemonUtils
import com.jalleto.android.frame.device.GApplicationInfo
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.Query
import com.jalleto.android.gt.base.map.query.QueryParams
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.esri.GMapView
import com.jalleto.android.lib.jalleto.GActivity

/**
 * 自定义AppActivity，进行App中服务的初始化和停止
 * app会在Activity中启动service，抽象到该类中，并增加其他一些常用方法的构建
 *
 *
 * 主要功能：1.启动SystemService和GPS定位
 * 2.activity中实现一些常用方法的封装
 */
abstract class AppActivity : GActivity() {

    override fun isImmersionLayout(): Boolean {
        return true
    }


    override fun onNewVersionProcess(applicationInfo: GApplicationInfo?): Boolean {
        //返回boolean类型 表示自定义版本更新提示显示（true） 还是系统默认的显示（false）
        //自定义版本更新升级
        return true
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.WHITE
    }

    /**
     * 是否后台运行service
     */
    open fun isRunService(): Boolean {
        return true
    }

    open fun isCheckUpdate(): Boolean {
        return false
    }

    /**
     * Controls whether SystemService is started in both onCreate and onResume. It returns true
     * unless a subclass overrides it.
     */
    open fun isStartService(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 地图在线服务的相对地址跟随服务器设置中的地图服务（gmap）
        GMapView.SERVER_URL = BaseRequest.getServerConfig(BaseRequest.SERVER_NAME_GMAP).getUrl("")
        // super.onCreate runs only after GMapView.SERVER_URL has been assigned, so the map service
        // URL is already set for whatever the base class creates.
        super.onCreate(savedInstanceState)
        if (isStartService()) {
            DaemonUtils.startNormalService(applicationContext, SystemService::class.java)
        }
        // isStarted is checked first, so startNormal is only called when location is not already
        // running.
        if (!GpsLocation.getInstance(applicationContext).isStarted) {
            GpsLocation.getInstance(applicationContext).startNormal()
        }
        // The toast is only a reminder; creation goes on whether or not location is enabled on the
        // device.
        if (!SystemUtils.isOpenGps(mContext)) {
            ToastUtils.showShortToast(mContext, "请检测手机定位是否开启")
        }
    }

    override fun onResume() {
        super.onResume()
        // These checks repeat onCreate's, so coming back to the activity after stopSystemService,
        // or after the service has stopped, starts both again.
        if (isStartService()) {
            DaemonUtils.startNormalService(applicationContext, SystemService::class.java)
        }
        if (!GpsLocation.getInstance(applicationContext).isStarted) {
            GpsLocation.getInstance(applicationContext).startNormal()
        }

    }

    /**
     * Stops GPS first, then SystemService, then every daemon service. Nothing here blocks the next
     * onResume from starting them again.
     */
    fun stopSystemService() {
        GpsLocation.getInstance(applicationContext).stopNormal()
        DaemonUtils.stopNormalService(applicationContext, SystemService::class.java)
        DaemonUtils.stopAllService(applicationContext)
    }

    companion object {
        /**
         * Because it lives in the companion object, one value starting at 0 is shared by every
         * AppActivity.
         */
        var currentBadge = 0
    }

    /**
     * Throws ClassCastException if the application is not an AppApplication. The same holds for
     * mapConfig and getModelObject.
     */
    val user: UserInfo?
        get() = (application as AppApplication).userInfo

    val mapConfig: String
        get() = (application as AppApplication).mapConfig

    fun <T> getModelObject(cls: Class<T>): T {
        return (application as AppApplication).getModelObject(cls)
    }

    fun showDialog(
        message: CharSequence,
        okListener: DialogInterface.OnClickListener
    ) {
        // Shows two buttons, confirm then cancel, but passes only okListener in the listener
        // array.
        DialogUtils.showTitleMessageDialog(
            this, getString(R.string.base_dialog_title), message,
            arrayOf<CharSequence>(
                getString(R.string.base_dialog_confirm),
                getString(R.string.base_dialog_cancel)
            ), arrayOf(okListener)
        )
    }

    fun showDialog(
        message: CharSequence,
        okListener: DialogInterface.OnClickListener,
        errorListener: DialogInterface.OnClickListener
    ) {
        // The listeners are passed in the same order as the button labels: okListener for confirm,
        // errorListener for cancel.
        DialogUtils.showTitleMessageDialog(
            this, getString(R.string.base_dialog_title), message,
            arrayOf<CharSequence>(
                getString(R.string.base_dialog_confirm),
                getString(R.string.base_dialog_cancel)
            ), arrayOf(okListener, errorListener)
        )
    }

    /**
     * 根据图形外键查询
     */
    fun queryFeatureByFeatid(tableName: String, featid: String, callback: (feature: Feature?) -> Unit) {
        // The progress dialog opened here is cancelled in both the success branch and the error
        // branch.
        DialogUtils.showProgressDialog(this, "正在查询图形...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, Feature?>() {
            override fun doInBackground(vararg params: Void?): Feature? {
                val query: Query? = MapView.getQuery(mapConfig, BaseRequest.getServerConfig("gmap").getUrl(""))
                // If no Query can be built, null goes to the success callback rather than to the
                // error path, so callers must handle a null feature.
                if (query == null) {
                    return null
                }
                val queryParams = QueryParams(tableName, arrayListOf<String>(featid))
                val features = query.query(queryParams).featureList
                    // Only the first matching feature is used; an empty result gives null.
                    return if (features.isNotEmpty()) features[0] else null
            }
        }, {
            result : Feature? ->
                DialogUtils.cancelProgressDialog()
                callback.invoke(result)
        }, {
            error: Exception ->
                DialogUtils.cancelProgressDialog()
                // Confirming calls queryFeatureByFeatid again with the same arguments. That opens
                // a new progress dialog, and a repeated failure offers another retry.
                DialogUtils.showTitleMessageDialog(
                    this, "消息",
                    error.message + "，是否重新查询？",
                    DialogInterface.OnClickListener { dialog, which ->
                        queryFeatureByFeatid(tableName, featid, callback)
                    })
        })
    }

    /**
     * 多媒体信息查询
     */
    fun queryMultimedia(forId: String, callback: (medias: List<MultimediaInfo?>) -> Unit) {
        queryMultimedia(forId, callback, true)
    }

    fun queryMultimedia(
        forId: String,
        callback: (medias: List<MultimediaInfo?>) -> Unit,
        showDialog: Boolean
    ) {
        // showDialog decides both whether a progress dialog is shown and how an error is reported.
        if (showDialog) DialogUtils.showProgressDialog(
            this,
            getString(R.string.base_dialog_sync_multimedia)
        )
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, List<MultimediaInfo?>>() {
            override fun doInBackground(vararg params: Void?): List<MultimediaInfo?> {
                return getModelObject(MobileRequest::class.java).queryFile(forId)
            }
        }, {
            result ->
                if (showDialog) DialogUtils.cancelProgressDialog()
                callback.invoke(result)
            }, {
            e ->
                if (showDialog) {
                    DialogUtils.cancelProgressDialog()
                    // The retry calls the two-argument overload, which always shows dialogs. Only
                    // the visible mode ever retries.
                    DialogUtils.showTitleMessageDialog(
                        this,
                        getString(R.string.base_dialog_message),
                        getString(R.string.base_dialog_sync_error, e.message),
                        DialogInterface.OnClickListener { dialog, which ->
                            queryMultimedia(forId, callback)
                        })
                } else {
                    // In silent mode a failure only shows a toast of the message and offers no
                    // retry.
                    ToastUtils.showShortToast(this.applicationContext, e.message)
                }
        })
    }

    /**
     * 记录自定义模块使用
     * @param model
     */
    fun logUse4Model(model: String) {
        // The user is read once, before the thread starts, and captured, so the background step
        // uses this value even if the application's user changes later.
        val userInfo = user
        if (userInfo == null) {
            ToastUtils.showShortToast(applicationContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // If the activity is already finishing by the time the job runs, the log call is
                // skipped.
                if (isFinishing) return null
                getModelObject(MessageLogRequest::class.java).logUse4Model(userInfo, model)
                return null
            }
        }, { _ -> }, {
            // The success result is ignored, and a failure only prints its stack trace, so the
            // user never sees it.
            exception ->
            exception.printStackTrace()
        })
    }

}
