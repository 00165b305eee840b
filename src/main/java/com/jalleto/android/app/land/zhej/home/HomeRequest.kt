/*
 * Declares the per-user home data operations: loading notices, all center menu entries and the
 * whole home configuration, and saving a custom center menu list.
 */
package com.jalleto.android.app.land.zhej.home

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.gt.base.system.entity.NoticeInfo
import org.json.JSONException

interface HomeRequest {
    /**
     * 加载通知信息
     * @param user UserInfo
     * @return List<NoticeInfo>
     */
    fun queryNoticeConfig(user: UserInfo): List<NoticeInfo>?

    @Throws(JSONException::class)
    fun queryAllCenterConfig(user: UserInfo): List<CenterMenuInfo>?

    @Throws(JSONException::class)
    fun queryHomeConfig(user: UserInfo): HomeInfo?

    fun saveCustomCenterConfig(user: UserInfo, centerList: List<CenterMenuInfo>)
}
