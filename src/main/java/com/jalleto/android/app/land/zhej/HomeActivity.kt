/*
 * Home screen that wires its UI, a background daemon and a pending-task badge together. onCreate
 * sets a logout menu on the nav bar, asks for background location on Android 10 and later, starts
 * the SystemService daemon and copies two bundled map images into the map folder. onResume and
 * every patrol screen that returns RESULT_OK run refreshData, which fetches the task count off the
 * main thread and updates the badge. Logout reverses the startup work: it stops the daemon, clears
 * the application's user info and finishes the screen.
 */
package com.jalleto.android.app.land.zhej

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.service.SystemService
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.list.PatrolList2Activity
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.app.land.zhej.tif.popup.TaskDetailRemarkInfoPopup
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.service.DaemonUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.NavBarView
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

import java.io.File

/**
 * 首页(废弃的首页)
 */
@Deprecated(message = "废弃的首页")
class HomeActivity : AppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<NavBarView>(R.id.navBarView).setRightMenu(arrayListOf(
                MenuInfo("退出", -1) {
                    // Only the positive button stops the daemon, clears the user and finishes; the
                    // negative button just dismisses the dialog.
                    AlertDialog.Builder(this@HomeActivity)
                            .setTitle("提示")
                            .setMessage("确定退出登录")
                            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                            .setPositiveButton("确定") { dialog, which ->
                                dialog.dismiss()
                                //停止定位服务
                                DaemonUtils.stopService(mContext, SystemService::class.java)
                                //退出时清空用户信息
                                (application as AppApplication).userInfo = null
                                finish()
                            }
                            .create().show()
                }
        ))
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener {}
        // Background location permission exists only from API 29 (Q), so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermission(object : OnCheckPermissionListener {
                override fun permissionGranted() {
                }

                override fun permissionDenied() {
                }
            }, "android.permission.ACCESS_BACKGROUND_LOCATION")
        }
        // The daemon started here is the one the logout action stops.
        DaemonUtils.startService(mContext, SystemService::class.java)
        checkMapImage()
    }

    /**
     * Each image is copied only when its target file is absent, so an existing file in the map
     * folder is never overwritten.
     */
    private fun checkMapImage() {
        var file = File(AppPath.getAppMapFolder(mContext), "影像图.png")
        if (!file.exists()) {
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/影像图.png", file)
        }
        file = File(AppPath.getAppMapFolder(mContext), "电子地图.png")
        if (!file.exists()) {
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/电子地图.png", file)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume keeps the badge current after returning from any screen, not
        // only from the patrol screens below.
        initMyTaskCount()
    }

    private fun initMyTaskCount() {
        refreshData()
    }

    /**
     * 巡查打卡
     */
    fun goCheckClick(view: View) {
        // The badge is refreshed only on RESULT_OK; other results leave it to the next onResume.
        getExecuteIntent()
                .startActivity(Intent(mContext, PatrolList2Activity::class.java)) { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK)
                        refreshData()
                }
    }

    fun gotoPatrolTifClick(view: View) {
        getExecuteIntent()
                .startActivity(Intent(mContext, PatrolTifList2Activity::class.java)) { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK)
                        refreshData()
                }
    }

    fun goNonFarmTask(view: View) {
    }

    fun goToTestMap(view: View) {
        //抽象一个提示的弹出框
        val popupRecord = TaskDetailRemarkInfoPopup(this)
        popupRecord.showAtCenter(view)
    }

    /**
     * The badge is hidden when the count is 0, and otherwise shown with the count capped at "99+":
     * 7 shows "7", 150 shows "99+".
     */
    private fun refreshData() {
        queryData({ myTaskCount ->
            //待处理农非建议数提示
            if (myTaskCount == 0) {
                findViewById<TextView>(R.id.tvSizeHcSb).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvSizeHcSb).visibility = View.VISIBLE
            }
            if (myTaskCount > 99) {
                findViewById<TextView>(R.id.tvSizeHcSb).text = "99+"
            } else {
                findViewById<TextView>(R.id.tvSizeHcSb).text = "" + myTaskCount
            }
        }, { exception -> ToastUtils.showShortToast(mContext, exception.message ?: "") })
    }

    private fun queryData(callback: (Int) -> Unit, error: (Exception) -> Unit) {
        // With no logged-in user the callback gets 0 at once, which hides the badge after the
        // toast, and no request is made.
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(0)
            return
        }
        // The count is read in the background with the current user; the result goes to callback,
        // and a failure is printed and passed to error, which toasts its message.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Int>() {
            override fun doInBackground(vararg params: Void): Int {
                return getModelObject(PatrolRequest::class.java).getCheckTaskCount(user)
            }
        }, { callback(it) }, { it.printStackTrace();error(it) })
    }

    companion object
}
