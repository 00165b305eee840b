/*
 * Background service that keeps GPS tracking running for its lifetime and registers two timers,
 * the user heartbeat and the GPS upload. onCreate starts GpsLocation in normal mode and onDestroy
 * stops it, each after the superclass call.
 */
package com.jalleto.android.app.land.base.service

import com.jalleto.android.app.land.base.AppService
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.request.MessageLogRequest
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.service.ITimer

/**
 * 本地服务后台服务
 */
class SystemService : AppService() {

    override fun onCreate() {
        super.onCreate()
        //加载当前位置监听
        GpsLocation.getInstance(mContext).startNormal()
    }

    override fun onDestroy() {
        super.onDestroy()
        GpsLocation.getInstance(mContext).stopNormal()
    }

    override fun initTimerList(): List<ITimer> {
        return arrayListOf<ITimer>(
                //在线用户心跳
                UserHeatTimer(mContext, getModelObject(MessageLogRequest::class.java), { user }),
                //轨迹上传
                GpsUploadTimer(mContext, getModelObject(GeneralRequest::class.java), { user },
                        { ToastUtils.showShortToast(mContext, it) })
        )
    }

}
