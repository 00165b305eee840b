/*
 * Timer service on WorkTimerService that registers no timers of its own and binds clients through
 * a WorkBinder.
 */
package com.jalleto.android.lib.web.gweb

import android.content.Intent
import android.os.IBinder

import com.jalleto.android.core.service.ITimer
import com.jalleto.android.core.service.WorkBinder
import com.jalleto.android.core.service.WorkTimerService

/**
 * description：定时器服务
 */
class TimerDaemonService : WorkTimerService() {

    override fun onBind(intent: Intent?): IBinder? {
        super.onBind(intent)
        // super.onBind's return value is discarded; clients always get a new WorkBinder.
        return WorkBinder(this)
    }

    override fun initTimerList(): MutableList<ITimer> {
        return mutableListOf()
    }

    public override fun stopWork(intent: Intent?, flags: Int, startId: Int) {
        super.stopWork(intent, flags, startId)
    }

    /**
     * Does nothing when killed.
     */
    override fun onServiceKilled(rootIntent: Intent?) {

    }
}
