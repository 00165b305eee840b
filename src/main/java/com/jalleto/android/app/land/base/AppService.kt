/*
 * Timer-service base giving subclasses the user and model objects from AppApplication. It leaves
 * the killed-service callback empty.
 */
package com.jalleto.android.app.land.base

import android.content.Intent
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.core.service.WorkTimerService

abstract class AppService : WorkTimerService() {
    override fun onServiceKilled(rootIntent: Intent?) {

    }

    val user: UserInfo?
        get() = (application as AppApplication).userInfo

    fun <T> getModelObject(cls: Class<T>): T {
        return (application as AppApplication).getModelObject(cls)
    }
}
