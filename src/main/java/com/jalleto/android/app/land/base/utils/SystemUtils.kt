/*
 * Collects system helpers: checking whether any location provider is on, opening location
 * settings, routing a URL string to the right screen, and seeding the app's SQLite and map files
 * from assets. openActivity tests its cases in order and returns true once a case has matched, or
 * false when none does. copyAssetsFiles uses a stored integer in the sqlite cache to decide when
 * the bundled databases must be copied again.
 */
package com.jalleto.android.app.land.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import com.jalleto.android.app.land.base.popup.MapBottomToMapDialog
import com.jalleto.android.app.land.web.WebViewActivity
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import java.io.File

object SystemUtils {

    /**
     * 判断GPS是否打开
     *
     * @param context
     * @return true GPS开启  false GPS关闭
     */
    fun isOpenGps(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider being enabled counts as location on, so Wi-Fi or cell positioning alone
        // returns true.
        return gps || network
    }

    /**
     * 打开系统定位设置页面
     *
     * @param exe
     */
    fun openGpsSetting(exe: IExecuteManager) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        exe.startActivity(intent)
    }

    fun openActivity(exe: IExecuteManager, url: String, callback: ((Int, data: Intent?) -> Unit)? = null): Boolean {
        // The scan route is matched before the generic jalleto prefix so that camera permission is
        // requested first. A denied permission does nothing, but the method still returns true.
        if ("jalleto://zhj.land.com/home/scan" == url) {
            exe.checkPermission(object : OnCheckPermissionListener {

                override fun permissionGranted() {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Limiting the intent to this app's package means the ACTION_VIEW resolves
                    // only to this app's own components.
                    intent.setPackage(AppUtils.getAppPackageName(exe.applicationContext))
                    exe.startActivity(intent)
                }

                override fun permissionDenied() {}

            }, Manifest.permission.CAMERA)
            return true
        } else if (url.startsWith("scheme") || url.startsWith("jalleto")) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage(AppUtils.getAppPackageName(exe.applicationContext))
            // The result code and data from the started screen are passed to callback, which may
            // be null.
            exe.startActivity(intent) { resultCode, data ->
                callback?.invoke(resultCode,data)
            }
            return true
        } else if (url.startsWith("http")) {
            // Matches both http and https links, which open in the in-app web view.
            WebViewActivity.openUrl(exe, url)
            return true
        } else if (url.startsWith("ope://")) {
            val openUrl = url.replace("ope://", "")
            if (openUrl == "third_party_map") {
                MapBottomToMapDialog(exe.activity as Activity).showBottom()
                return true
            }  else if (openUrl == "take_picture") {
                exe.checkPermission(object : OnCheckPermissionListener {
                    override fun permissionGranted() {
                        // Launched only after camera permission is granted; a denial does nothing,
                        // yet true is still returned.
                        val it = Intent("android.media.action.IMAGE_CAPTURE")
                        it.putExtra("android.media.action.STILL_IMAGE_CAMERA", true)
                        exe.startActivity(it)
                    }

                    override fun permissionDenied() {}

                }, Manifest.permission.CAMERA)
                return true
            }
        }
        return false
    }

    private const val KEY_SAVED_DB_VERSION = "saved_db_version"
    /**
     * Compared with the stored value in copyAssetsFiles; changing it makes the next call copy both
     * databases from assets again.
     */
    private const val DB_VERSION = 15

    /**
     * 复制资产文件
     */
    fun copyAssetsFiles(context: Context) {
        val dbFolder: File = AppPath.getAppSqliteFolder(context)
        val dbFile = File(dbFolder, "GMobile.db")
        // With no main database yet, the database and the whole map asset folder are copied;
        // otherwise only the two map images are restored if missing.
        if (!dbFile.exists()) {
            AssetsUtils.copyAssetsFile(context, "jalleto/db/GMobile.db", dbFile)
            AssetsUtils.copyAssetsFiles(
                context,
                "jalleto/map",
                AppPath.getAppProjectFolder(context)
            )
        } else {
            checkMapImage(context)
        }
        val dbTifFile = File(dbFolder, "GMobile_tif.db")
        if (!dbTifFile.exists()) {
            AssetsUtils.copyAssetsFile(context, "jalleto/db/GMobile_tif.db", dbTifFile)
        }
        val savedDbVersion =
            DataCacheUtils.getSqliteCache().readInt(KEY_SAVED_DB_VERSION, 0)
        // A fresh install reads the default 0, so this block also runs right after the first copy.
        // The new version is saved only after both copies.
        if (savedDbVersion != DB_VERSION) {
            AssetsUtils.copyAssetsFile(context, "jalleto/db/GMobile.db", dbFile)
            AssetsUtils.copyAssetsFile(context, "jalleto/db/GMobile_tif.db", dbTifFile)
            DataCacheUtils.getSqliteCache().writeInt(KEY_SAVED_DB_VERSION, DB_VERSION)
        }
    }

    /**
     * 检查专题地图文件
     */
    private fun checkMapImage(context: Context) {
        // Each image is copied only when its file is absent, so existing files are left in place.
        val yxMapFile = File(AppPath.getAppMapFolder(context), "影像图.png")
        if (!yxMapFile.exists()) {
            AssetsUtils.copyAssetsFile(context, "jalleto/map/影像图.png", yxMapFile)
        }
        val dzMapFile = File(AppPath.getAppMapFolder(context), "电子地图.png")
        if (!dzMapFile.exists()) {
            AssetsUtils.copyAssetsFile(context, "jalleto/map/电子地图.png", dzMapFile)
        }
    }
}
