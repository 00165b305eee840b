/*
 * Starts photo capture on the record detail activity once the camera permission check succeeds,
 * and otherwise shows a short toast about missing permissions.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

internal class CameraPermissionListener(private val activity: RecordDetailActivity) :
    OnCheckPermissionListener {
    override fun permissionGranted() {
        activity.startTakePhoto()
    }

    override fun permissionDenied() {
        // Nothing is retried after a denial, so capture only begins when the check is run again.
        ToastUtils.showShortToast(activity.mContext, "缺少权限，请检查")
    }

}
