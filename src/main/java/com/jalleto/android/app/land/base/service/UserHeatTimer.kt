/*
 * Sends a heartbeat for the current user through MessageLogRequest.beatUse every 15000 ms (15 s)
 * and does nothing when getUser returns null. Exceptions from beatUse are not caught here.
 */
package com.jalleto.android.app.land.base.service

import android.content.Context
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.MessageLogRequest
import com.jalleto.android.core.service.SubWorkTimer

class UserHeatTimer(var context: Context, private var request: MessageLogRequest, private var getUser: () -> UserInfo?) :
        SubWorkTimer<Void, Unit>() {

    override fun getTimeInterval() = 15000L

    override fun isWaitResult() = true

    override fun doInBackground() {
        val info = getUser.invoke() ?: return
        request.beatUse(info)
    }

}
