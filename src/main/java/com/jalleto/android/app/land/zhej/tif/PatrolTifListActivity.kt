/*
 * Hosts a patrol task list fragment and a map fragment in one frame and switches between them from
 * the nav-bar menu, the back key or locationTask. The isShowMap flag records which one is showing,
 * and goBack closes the map before it finishes the activity with RESULT_OK. refreshData and
 * loadMoreData do their loading in the background, then replace or extend the shared taskList and
 * report success or failure through a callback. onCreate must run first because binding, rightMenu
 * and fragmentManager are lateinit.
 */
package com.jalleto.android.app.land.zhej.tif

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifListBinding
import com.jalleto.android.app.land.zhej.tif.map.PatrolTifMapFragment
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.lib.base.fragment.FragmentManager

@Deprecated("废弃")
class PatrolTifListActivity : AppActivity() {

    private lateinit var binding: ActivityPatrolTifListBinding
    /**
     * True while the map fragment is shown; each toggle flips it and then calls
     * changeRightMenuAndContent so the title, icon and fragment stay in step with it.
     */
    private var isShowMap = false//是否显示图像列表/地图
    private lateinit var rightMenu: MenuInfo//切换列表/地图菜单
    private lateinit var fragmentManager: FragmentManager

    /**
     * Starts at 1 and goes up by one after each successful loadMoreData; refreshData leaves it
     * unchanged.
     */
    private var page = 1

    /**
     * Public so other code can read it; refreshData replaces its contents and loadMoreData appends
     * to them.
     */
    val taskList: ArrayList<TifTaskInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener {
            goBack()
        }
        // Starts with the map icon since the flag starts false; the click handler flips the flag
        // and passes the clicked menu (it) on to be updated.
        rightMenu = MenuInfo("", R.mipmap.ic_base_task_list_map) {
            isShowMap = !isShowMap
            changeRightMenuAndContent(it, isShowMap)
        }
        binding.navBarView.setRightMenu(arrayListOf(rightMenu))

        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        fragmentManager.addList(
            listOf<AppFragment>(PatrolTifListFragment(), PatrolTifMapFragment()),
            R.id.frameLayout
        )
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes through goBack so an open map closes before the activity does;
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//back键
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun goBack() {
        if (isShowMap) {//显示图像地图，则先关闭地图
            isShowMap = false
            changeRightMenuAndContent(rightMenu, isShowMap)
        } else {
            // Hands the launching intent back unchanged as the result.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Switches to the map for one task; it sets the title and icon itself because
     * changeRightMenuAndContent calls showFragment without the task argument.
     */
    fun locationTask(info: TifTaskInfo) {
        isShowMap = true
        binding.navBarView.setTitle("图斑巡查地图")
        rightMenu.setResId(R.mipmap.ic_base_task_list_list)
        fragmentManager.showFragment(PatrolTifMapFragment::class.java, null, info)
    }

    fun refreshData(callback: (Boolean) -> Unit) {
        // With no logged-in user, the method fails at once with a toast and callback(false) and
        // never starts the background work.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<TifTaskInfo>>() {
                override fun doInBackground(vararg params: Void?): List<TifTaskInfo> {
                    return emptyList()
                }
            }, {
                // Clearing first makes a refresh replace the list rather than add to it.
                taskList.clear()
                taskList.addAll(it)
                callback(true)
            }, {
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()
                callback(false)
            }
        )
    }

    fun loadMoreData(callback: (Boolean) -> Unit) {
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<TifTaskInfo>>() {
                override fun doInBackground(vararg params: Void?): List<TifTaskInfo> {
                    return emptyList()
                }

            }, {
                // The page advances only on success, so a failed load leaves it where it was.
                page++
                taskList.addAll(it)
                callback(true)
            }, {
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()
                callback(false)
            })
    }

    /**
     * This parameter shadows the field of the same name; callers pass the field after changing it.
     */
    private fun changeRightMenuAndContent(menu: MenuInfo, isShowMap: Boolean) {
        if (isShowMap) {
            binding.navBarView.setTitle("图斑巡查地图")
            menu.setResId(R.mipmap.ic_base_task_list_list)
            fragmentManager.showFragment(PatrolTifMapFragment::class.java)
        } else {
            binding.navBarView.setTitle("图斑巡查任务")
            menu.setResId(R.mipmap.ic_base_task_list_map)
            fragmentManager.showFragment(PatrolTifListFragment::class.java)
        }
    }
}
