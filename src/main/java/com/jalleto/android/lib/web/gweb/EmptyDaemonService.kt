/*
 * A bindable WorkService whose work hooks do nothing: binding calls the base onBind, then returns
 * a new WorkBinder that wraps this service.
 */
package com.jalleto.android.lib.web.gweb

import android.content.Intent
import android.os.IBinder

import com.jalleto.android.core.service.WorkBinder
import com.jalleto.android.core.service.WorkService

/**
 * <pre>
 * 描    述：空后台 异步工作module
 *
 *</pre>
 */
class EmptyDaemonService : WorkService() {
    /**
     * The base onBind still runs, but a fresh WorkBinder replaces its result.
     */
    override fun onBind(intent: Intent?): IBinder {
        super.onBind(intent)
        return WorkBinder(this)
    }

    override fun startWork(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun stopWork(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun onServiceKilled(rootIntent: Intent?) {
    }
}
