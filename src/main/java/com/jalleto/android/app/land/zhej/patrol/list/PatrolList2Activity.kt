/*
 * Hosts a patrol task screen whose three tabs (to-claim, to-verify, reported) and a task map all
 * share one fragment container, switched by class through FragmentManager. The tab strip and a
 * nav-bar right button are the inputs: tab clicks pick a list fragment, and the right button flips
 * isShowMap and swaps between the map and the list for the selected tab. The selected tab is never
 * stored as a number; it is read back from viewSelect's selected view as code 1, 2 or 3. Picking a
 * task can claim it in the background, then open the verify screen, and a successful upload moves
 * the screen to the reported tab. onCreate must run before any public method, since the lateinit
 * fields are set there.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.history.History2Activity
import com.jalleto.android.app.land.zhej.patrol.upload.RecordUpload2Activity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.NavBarView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager

/**
 * TODO:任务列表界面2
 */
class PatrolList2Activity : AppActivity() {
    /**
     * Shared mode flag read by goBack and setSelectTabId, flipped by the right menu and forced
     * true by locationTask.
     */
    private var isShowMap = false   //是否显示地图
    /**
     * Kept as a field so goBack and locationTask can change the icon outside the menu's own click
     * callback.
     */
    private lateinit var rightMenu: MenuInfo            //右上角菜单
    private lateinit var fragmentManager: FragmentManager   //fragment管理器
    /**
     * Holds the only record of the selected tab, which getSelectTabId and getMapTitleLabel derive
     * their values from.
     */
    private lateinit var viewSelect: ViewManager4Selector   //标签选中管理器


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patrol_list2)

        //设置返回事件
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener {
            goBack()
        }

        //右侧按钮
        rightMenu = MenuInfo("", R.mipmap.ic_patrol_top_right_map, { menu ->
            isShowMap = !isShowMap
            //切换标题右侧按钮和显示界面
            changeRightMenuAndContent(menu, isShowMap)
        })
        findViewById<NavBarView>(R.id.navBarView).setRightMenu(arrayListOf(rightMenu))
        //fragment管理操作
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        // All four fragments go into the same container, so showing the map fragment replaces
        // whichever list fragment was visible.
        fragmentManager.addList(
            listOf(
                SheltersFragment(),
                ForVerifyFragment(),
                AlreadyVerifyFragment(),
                MapMainFragment()
            ), R.id.fragmentContent
        )//1.新建fragment列表   2.存放fragment的布局id
        viewSelect = ViewManager4Selector()
        viewSelect.addView(
            findViewById<LinearLayout>(R.id.tvShelters),
            findViewById<LinearLayout>(R.id.tvForVerify),
            findViewById<LinearLayout>(R.id.tvAlreadyVerify)
        )
        // Selecting the first tab up front makes getSelectTabId return 1 before the user clicks
        // anything.
        viewSelect.selectView(findViewById<LinearLayout>(R.id.tvShelters))//默认选择待认领标签
        findViewById<LinearLayout>(R.id.tvShelters).setOnClickListener {
            Log.e(TAG, "Shelters")
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvShelters))
            fragmentManager.showFragment(SheltersFragment::class.java)//点击待认领显示待认领fragment
        }

        findViewById<LinearLayout>(R.id.tvForVerify).setOnClickListener {
            Log.e(TAG, "ForVerify")
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvForVerify))
            fragmentManager.showFragment(ForVerifyFragment::class.java)//点击待核查显示核查fragment
        }

        findViewById<LinearLayout>(R.id.tvAlreadyVerify).setOnClickListener {
            Log.e(TAG, "AlreadyVerify")
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvAlreadyVerify))
            fragmentManager.showFragment(AlreadyVerifyFragment::class.java)//点击已上报显示已上报fragment
        }
        //开启定位
        GpsLocation.getInstance(mContext).startNormal()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    /**
     * Back is routed through goBack, so in map mode the first press returns to the list instead of
     * closing the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                goBack();return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 返回事件
     * */
    private fun goBack() {
        // Example: if the user is on tab 2 in map mode, Back clears the flag and shows the tab 2
        // list fragment; a second Back finishes the activity.
        if (isShowMap) {//地图显示中则切回列表
            isShowMap = false
            changeRightMenuAndContent(rightMenu, isShowMap)
        } else {
            // The result carries the same intent that launched this activity.
            setResult(Activity.RESULT_OK, intent)//返回OK状态
            finish()
        }
    }

    /**
     * TODO 设置选中tab的id
     * @param tab tab定义值：1-待认领、2-待核查、3-已上报
     */
    fun setSelectTabId(tab: Int) {
        // Any code other than 2 or 3, including 1, falls to the else branch and selects the first
        // tab. In map mode only the title label changes and the map fragment stays shown.
        // selectView runs first in each branch because getMapTitleLabel reads the selection.
        when (tab) {
            2 -> {
                viewSelect.selectView(findViewById<LinearLayout>(R.id.tvForVerify))
                if (isShowMap) {
                    findViewById<NavBarView>(R.id.navBarView).setTitle("任务地图（${getMapTitleLabel()}）")
                    fragmentManager.showFragment(
                        MapMainFragment::class.java, null, true
                    )
                } else {
                    fragmentManager.showFragment(
                        ForVerifyFragment::class.java, null, true
                    )
                }
            }
            3 -> {
                viewSelect.selectView(findViewById<LinearLayout>(R.id.tvAlreadyVerify))
                if (isShowMap) {
                    findViewById<NavBarView>(R.id.navBarView).setTitle("任务地图（${getMapTitleLabel()}）")
                    fragmentManager.showFragment(
                        MapMainFragment::class.java, null, true
                    )
                } else {
                    fragmentManager.showFragment(
                        AlreadyVerifyFragment::class.java, null, true
                    )
                }
            }
            else -> {
                viewSelect.selectView(findViewById<LinearLayout>(R.id.tvShelters))
                if (isShowMap) {
                    findViewById<NavBarView>(R.id.navBarView).setTitle("任务地图（${getMapTitleLabel()}）")
                    fragmentManager.showFragment(
                        MapMainFragment::class.java, null, true
                    )
                } else {
                    fragmentManager.showFragment(
                        SheltersFragment::class.java, null, true
                    )
                }
            }
        }
    }

    /**
     * TODO 获取选中tab的id
     * @return        tab定义值：1-待认领、2-待核查、3-已上报
     */
    fun getSelectTabId(): Int {
        // Inverse of setSelectTabId: any view id other than the two checked ids maps to 1.
        var viewId = viewSelect.getSelectView().id
        return when (viewId) {
            R.id.tvForVerify -> 2
            R.id.tvAlreadyVerify -> 3
            else -> 1
        }
    }

    /**
     * TODO 根据任务ID定位任务地图
     * @param        taskId:任务ID
     */
    fun locationTask(taskId: String) {
        // Enters map mode directly instead of through changeRightMenuAndContent, so the title
        // carries no tab label and the task id is passed to the map fragment.
        isShowMap = true
        findViewById<NavBarView>(R.id.navBarView).setTitle("任务地图")
        rightMenu.setResId(R.mipmap.ic_patrol_top_right_list)//右上角切换为列表图标
        findViewById<LinearLayout>(R.id.layoutShow).visibility = View.GONE
        fragmentManager.showFragment(MapMainFragment::class.java, null, taskId)
    }

    /**
     * TODO 执行对应任务操作:任务详情或核查任务
     * @param        taskId:任务ID
     */
    fun gotoDetail(taskId: String) {
        // The action follows the tab the task was picked from. For example, tab 3 opens history,
        // and tab 1 asks for confirmation before claiming.
        var type = getSelectTabId()
        when (type) {
            2 -> {
                gotoCheck(taskId)//去任务核查界面
            }
            3 -> {
                gotoHistory(taskId)//去历史任务界面
            }
            else -> {//type=1或其它
                var title = "消息"
                var content = "是否确认认领并执行任务？"
                // Only the confirm button starts the claim; dismissing the dialog does nothing.
                DialogUtils.showTitleMessageDialog(this,title,content,DialogInterface.OnClickListener{_,_->
                    claimTaskAndDispose(taskId)//任务认领并执行方法
                })
            }
        }
    }

    /**
     * TODO 改变右侧按钮图标和内容信息: 列表<-->地图
     */
    private fun changeRightMenuAndContent(menu: MenuInfo, isShowMap: Boolean) {//0.右上角菜单 1.是否显示地图
        // Map mode hides layoutShow and swaps the icon to the list image, so the same button later
        // switches back.
        if (isShowMap) {//切换到地图
            findViewById<NavBarView>(R.id.navBarView).setTitle("任务地图（${getMapTitleLabel()}）")
            menu.setResId(R.mipmap.ic_patrol_top_right_list)
            findViewById<LinearLayout>(R.id.layoutShow).visibility = View.GONE
            fragmentManager.showFragment(MapMainFragment::class.java)//显示地图
        } else {//切换到列表
            findViewById<NavBarView>(R.id.navBarView).setTitle("任务列表")
            menu.setResId(R.mipmap.ic_patrol_top_right_map)
            findViewById<LinearLayout>(R.id.layoutShow).visibility = View.VISIBLE
            // Back in list mode, the fragment is chosen from the tab that was selected before the
            // map was shown.
            when (getSelectTabId()) {
                2 -> fragmentManager.showFragment(ForVerifyFragment::class.java)//显示待核查Fragment
                3 -> fragmentManager.showFragment(AlreadyVerifyFragment::class.java)//显示已上报Fragment
                else -> fragmentManager.showFragment(SheltersFragment::class.java)//显示待认领Fragment
            }
        }
    }

    /**
     * TODO 获取选中tab的显示Label
     * @return 选中tab的显示Label
     */
    private fun getMapTitleLabel(): String {
        // Same code-to-label mapping as getSelectTabId, with any unknown selection labelled as the
        // first tab.
        return when (getSelectTabId()) {
            2 -> "待核查"
            3 -> "已上报"
            else -> "待认领"
        }
    }

    /**
     * TODO 任务认领并执行
     * @param        taskId：任务id
     */
    private fun claimTaskAndDispose(taskId: String) {
        //准备工作
        var user = user
        // A missing user stops the claim before any progress dialog appears, so there is nothing
        // to cancel.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")//提示重新登录
            return//结束方法
        }
        //任务认领
        DialogUtils.showProgressDialog(this,"正在认领任务...")//dialog
        // claimTask runs off the main thread. The success callback and the error callback each
        // dismiss the progress dialog before doing anything else.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {//线程
            override fun doInBackground(vararg params: Void?) {
                getModelObject(PatrolRequest::class.java).claimTask(user, taskId)//getModelObject是公共方法
            }
        }, {
            DialogUtils.cancelProgressDialog()//认领完成，取消dialog
            //默认跳转到待核查列表
            setSelectTabId(2)//setSelectTabId跳转到待核查
            gotoCheck(taskId)
        }, {
            it.printStackTrace()//打印error日志
            ToastUtils.showShortToast(mContext, it.message)//上弹框
            DialogUtils.cancelProgressDialog()//取消dialog
            // Confirming the retry calls this method again with the same id. Each failure offers
            // another retry, with no count limit.
            DialogUtils.showTitleMessageDialog(this,"消息","${it.message}，是否重新认领任务？",DialogInterface.OnClickListener { dialog, which ->  claimTaskAndDispose(taskId)})
        })
    }
    /**
     * TODO 跳转到任务核查功能界面
     * @param        taskId：任务id
     */
    private fun gotoCheck(taskId: String) {
        var intent:Intent = Intent(mContext,RecordUpload2Activity::class.java)
        intent.putExtra("taskId",taskId)
        // Only RESULT_OK moves the screen to the reported tab; any other result code leaves the
        // current tab unchanged.
        executeIntent.startActivity(intent) { resultCode, data ->
            when (resultCode) {
                RESULT_OK -> {
                    setSelectTabId(3)//已上报
                }
            }
        }
    }
    /**
     * TODO 跳转到历史任务界面
     * @param        taskId：任务id
     */
    private fun gotoHistory(taskId: String) {
        var intent = Intent(mContext,History2Activity::class.java)
        intent.putExtra("taskId",taskId)
        // No result callback is registered, so returning from history does not change the selected
        // tab.
        executeIntent.startActivity(intent)
    }

    companion object {
        private const val TAG = "PatrolList2Activity"
    }
}
