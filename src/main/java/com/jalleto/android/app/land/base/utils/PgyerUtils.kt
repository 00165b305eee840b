/*
 * Wraps the Pgyer SDK for update checks. init must run first with the application. checkUpdate
 * turns each SDK reply into one of its two callbacks, and hintAndDownloadNewVersion shows the
 * result as a dialog that hands the download address to another app through ACTION_VIEW.
 */
package com.jalleto.android.app.land.base.utils

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.lib.base.IExecuteManager
import com.pgyer.pgyersdk.PgyerSDKManager
import com.pgyer.pgyersdk.callback.CheckoutVersionCallBack
import com.pgyer.pgyersdk.model.CheckSoftModel

/**
 * 蒲公英（Pgyer）版本更新
 */
object PgyerUtils {

    /**
     * 初始化蒲公英SDK
     */
    fun init(application: Application) {
        PgyerSDKManager.Init().setContext(application).start()
    }

    /**
     * 检测软件更新
     *
     * @param noUpdate  没有新版本（或检测失败）
     * @param hasUpdate 有新版本
     */
    fun checkUpdate(exe: IExecuteManager, noUpdate: () -> Unit, hasUpdate: (AppVersionInfo) -> Unit) {
        PgyerSDKManager.checkSoftwareUpdate(exe.activity, object : CheckoutVersionCallBack {
            override fun onSuccess(model: CheckSoftModel) {
                if (model.isBuildHaveNewVersion) {
                    // The fields are passed by position, so their order must match
                    // AppVersionInfo's constructor.
                    hasUpdate(
                        AppVersionInfo(
                            model.buildVersionNo,
                            model.buildVersion,
                            model.buildUpdateDescription,
                            model.downloadURL,
                            model.isNeedForceUpdate
                        )
                    )
                } else {
                    noUpdate()
                }
            }

            override fun onFail(message: String) {
                LogUtils.e("PgyerUtils", "检测更新失败：$message")
                // A failed check is only logged and then reported as no update, so callers cannot
                // tell it apart from being up to date.
                noUpdate()
            }
        })
    }

    /**
     * 提示新版本，确认后打开下载地址；强制更新时不可取消，取消则关闭页面
     */
    fun hintAndDownloadNewVersion(exe: IExecuteManager, info: AppVersionInfo) {
        // Without an activity no dialog is shown and nothing happens.
        val activity = exe.activity ?: return
        DialogUtils.showTitleMessageDialog(
            activity, null, "发现新版本 ${info.versionName}", info.releaseNote,
            arrayOf<CharSequence>("立即更新", "稍后"),
            arrayOf(DialogInterface.OnClickListener { _, _ ->
                exe.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadURL)))
                // On a forced update both buttons finish the activity, so the user leaves this
                // page either way.
                if (info.isShouldForceToUpdate) activity.finish()
            }, DialogInterface.OnClickListener { _, _ ->
                if (info.isShouldForceToUpdate) activity.finish()
            }),
            !info.isShouldForceToUpdate
        )
    }
}
