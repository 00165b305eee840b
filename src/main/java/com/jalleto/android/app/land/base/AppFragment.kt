/*
 * Fragment base that reads the user, map config and model objects from the host activity's
 * AppApplication. It forwards dialogs to the activity when that activity is an AppActivity.
 * Detached or non-AppApplication cases fall back: mapConfig to a string resource, user to null,
 * dialogs to nothing.
 */
package com.jalleto.android.app.land.base

import android.content.DialogInterface
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.lib.jalleto.GFragment

open class AppFragment : GFragment() {
    val mapConfig: String
        get() = ((activity?.getApplication()) as? AppApplication)?.mapConfig
            ?: getString(R.string.base_map_config)

    val user: UserInfo?
        get() = ((activity?.getApplication()) as? AppApplication)?.userInfo

    fun <T> getModelObject(cls: Class<T>): T {
        // The !! throws NullPointerException when the fragment has no activity or the application
        // is not an AppApplication.
        return ((activity?.getApplication()) as? AppApplication)?.getModelObject(cls)!!
    }

    fun showDialog(
        message: CharSequence,
        okListener: DialogInterface.OnClickListener
    ) {
        (activity as? AppActivity)?.showDialog(message, okListener)
    }

    fun showDialog(
        message: CharSequence,
        okListener: DialogInterface.OnClickListener,
        errorListener: DialogInterface.OnClickListener
    ) {
        (activity as? AppActivity)?.showDialog(message, okListener, errorListener)
    }
}
