/*
 * Shows a home screen whose menu entries come from a static list in the companion object, grouped
 * under collapsible headers, and opens an activity when an enabled entry is tapped. onCreate sets
 * each entry's enable flag from the current user's codes. It copies the entries into showMenuList
 * before initViews builds the views from that list, so this order matters. While the screen is
 * resumed, the app bar's scroll offset fades in a second top bar, and refreshBadge counts pending
 * items per entry on a background thread through reflective calls.
 */
package com.jalleto.android.app.land.zhej.home

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.UserRequest
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.databinding.ActivityHomeNewBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeNewChildrenBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeNewGroupBinding
import com.jalleto.android.app.land.zhej.patrol.list.PatrolList2Activity
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.google.android.material.appbar.AppBarLayout

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.abs

/**
 * 类描述：首页  废弃
 */
@Deprecated("废弃")
class HomeActivity : AppActivity(), AppBarLayout.OnOffsetChangedListener {
    /**
     * Inflated in onCreate; every other method reads it and assumes it is already set.
     */
    private lateinit var binding: ActivityHomeNewBinding
    /**
     * Read by initViews on the main thread and iterated by refreshBadge on a background thread; a
     * copy-on-write list lets that iteration run while the main thread clears or refills it.
     */
    private val showMenuList= CopyOnWriteArrayList<HomeMenuInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeNewBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        val nestedScrollViewLayoutParams = binding.nestedScrollView.layoutParams as CoordinatorLayout.LayoutParams
        // The negative top margin of dip_60 pulls the scroll view up so it overlaps the bottom of
        // the app bar.
        nestedScrollViewLayoutParams.topMargin =-(resources.getDimension(R.dimen.dip_60)).toInt()
        binding.nestedScrollView.layoutParams = nestedScrollViewLayoutParams
        binding.layoutBack.setOnClickListener {
            // On confirmation the app-wide user is cleared before the activity finishes.
            DialogUtils.showTitleMessageDialog(this, "消息", "是否确认退出系统？") { _, _->
                (application as AppApplication).userInfo = null
                finish()
            }
        }
        // Behaves exactly like layoutBack.
        binding.layoutBack2.setOnClickListener {
            DialogUtils.showTitleMessageDialog(this, "消息", "是否确认退出系统？") { _, _->
                (application as AppApplication).userInfo = null
                finish()
            }
        }
        //后台获取位置权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            checkPermission(object : OnCheckPermissionListener{
                override fun permissionGranted(){

                }
                override fun permissionDenied() {
                }
            }, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        //复制图片等地图文件
        checkMapImage()

        //获取当前账户区划
        AppApplication.syncRegionInfo(getModelObject(UserRequest::class.java))


        //初始化菜单数据
        val mUser = user
        // The menu list is static and shared by all instances, so enable flags set on one pass
        // stay on the same objects. Each pass therefore sets every flag afresh.
        showMenuList.clear()
        menuList.forEach {
            // A menu is enabled only if the current user has that code. With no user, no menu is
            // enabled.
            it.enable= mUser?.hasSys(it.code)==true
        }
        // The list holds the same objects as the static menuList, so later writes to tvBadge,
        // tvClick and badge land on the shared entries.
        showMenuList.addAll(menuList)
        //初始化页面
        initViews()
    }
    /**
     * Each image is copied from assets only when the target file is missing, so an existing file
     * is never overwritten on later launches.
     */
    private fun checkMapImage(){
        //复制影像图
        var imageFile = File(AppPath.getAppMapFolder(mContext), "影像图.png")
        if (!imageFile.exists()){
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/影像图.png", imageFile)
        }
        //复制电子地图
        imageFile = File(AppPath.getAppMapFolder(mContext), "电子地图.png")
        if (!imageFile.exists()){
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/电子地图.png", imageFile)
        }
    }
    override fun onResume() {
        super.onResume()
        // Registered only while resumed and paired with the removal in onPause, so offsets are not
        // handled in the background.
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // Counts are fetched again on every resume.
        refreshBadge()
    }

    override fun onPause() {
        super.onPause()
        binding.appBarLayout.removeOnOffsetChangedListener(this)
    }
    /**
     * 设置沉浸式时的布局参数
     *
     * @param statusBarHeight：状态栏高度
     */
    override fun immersionLayoutInit(statusBarHeight: Int){
        super.immersionLayoutInit(statusBarHeight)
        var layoutParams = binding.viewImmersion.layoutParams
        layoutParams.height = statusBarHeight
        binding.viewImmersion.layoutParams = layoutParams
        layoutParams = binding.viewImmersion2.layoutParams
        layoutParams.height = statusBarHeight
        binding.viewImmersion2.layoutParams = layoutParams
    }

    /**
     * Worked example with an app bar height of 300: offset -50 gives 50 < 100, so the bar is
     * hidden; offset -100 gives alpha (255*100/300+0.5) = 85; full collapse at -300 gives 255.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        //获取AppBarLayout高度，作为alpha计算的基准
        val alpha = binding.appBarLayout.height
        // The height is zero before layout; returning here avoids dividing by zero.
        if (alpha == 0)
            return
        //根据当位移的大小，动态的改变toolbar的alpha
        if (abs(verticalOffset) >= alpha / 3) {
            val color = Color.argb((255 * abs(verticalOffset * 1.0f / alpha) + 0.5f).toInt() , 44, 115, 251)
            binding.layoutTop2.visibility = View.VISIBLE
            binding.layoutTop2.setBackgroundColor(color)
        } else {
            binding.layoutTop2.visibility = View.GONE
        }
    }

    /**
     * A new group header is added whenever an entry's group differs from the previous one, so
     * groups A, A, B give two headers with two children and one child. A group that is not
     * adjacent gets a second header.
     */
    private fun initViews() {
        binding.layoutContent.removeAllViews()
        var group :String?=null
        var mBinding:ViewHomeNewGroupBinding?=null
        for (i in 0 until showMenuList.size) {
            val info = showMenuList[i]
            if(group==null || mBinding==null || group!=info.group){
                mBinding = getGroupViewBinding(info.group)
                binding.layoutContent.addView(mBinding.root)
                group = info.group
            }
            val viewBinding = getChildrenViewBinding(info)
            mBinding.layoutChildren.addView(viewBinding.root)
            // Only the header holding the final entry hides its viewInterval divider.
            if(i==showMenuList.size-1){//最后一个隐藏
                mBinding.viewInterval.visibility=View.GONE
            }
        }
    }

    private fun getGroupViewBinding(name:String): ViewHomeNewGroupBinding {
        val binding = ViewHomeNewGroupBinding.inflate(LayoutInflater.from(mContext))
        binding.tvGroupName.text=name
        // The children and the centre line are toggled together, and the arrow points up while
        // they are shown.
        binding.imgArrow.setOnClickListener{
            val show=binding.layoutChildren.visibility != View.VISIBLE
            binding.layoutChildren.visibility =if(show) View.VISIBLE else View.GONE
            binding.viewCenterLine.visibility =if(show) View.VISIBLE else View.GONE
            binding.imgArrow.setImageResource(if(show)R.mipmap.ic_home_new_arrow_up else R.mipmap.ic_home_new_arrow_down)
        }
        return binding
    }

    private fun getChildrenViewBinding(info: HomeMenuInfo):ViewHomeNewChildrenBinding {
        val binding = ViewHomeNewChildrenBinding.inflate(LayoutInflater.from(mContext))
        // The badge and click views are kept on the menu object so code holding the entry can
        // reach them later.
        info.tvBadge=binding.tvBadge
        info.tvClick=binding.tvChildrenClick
        // Entries the user lacks rights to stay visible but cannot be clicked.
        binding.tvChildrenClick.isEnabled=info.enable
        binding.tvChildrenName.text=info.name
        binding.imgShow.setImageResource(info.icon)
        // The tag lets one shared listener find which entry was tapped.
        binding.tvChildrenClick.tag=info
        binding.tvChildrenClick.setOnClickListener(clickListener)
        return binding
    }
    private val clickListener= View.OnClickListener { v->
        val menuInfo=v?.tag as? HomeMenuInfo ?: return@OnClickListener
        menuInfo.clazz?.let {
            executeIntent.startActivity(Intent(mContext,it))
        }
    }
    /**
     * The request string must have the form "Bean.method". For example,
     * "PatrolRequest.getCheckTaskCount" looks up the bean "PatrolRequest" in the model reader and
     * invokes its getCheckTaskCount(UserInfo). The result is converted to an int and published as
     * the pair (entry, count).
     */
    private fun refreshBadge() {
        ThreadRunUtils.doInThread({
            //刷新待办信息
        }, object : ThreadRunUtils.DoInBackground<Void, Any, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // With no user logged in, nothing is published.
                val mUser = user ?: return
                showMenuList.forEach { homeFunctionInfo ->
                    val request = homeFunctionInfo.request
                    if (request.isNullOrEmpty()) {
                        return@forEach
                    }
                    val reqMeta = request.split(".")
                    if (reqMeta.size != 2)
                        return@forEach
                    val bean = (application as AppApplication).getModelReader().getBean(reqMeta[0])
                        ?: return@forEach
                    // A failure in one entry is only printed, so the remaining entries are still
                    // processed.
                    try {
                        val getTaskMethod =
                            bean::class.java.getMethod(reqMeta[1], UserInfo::class.java)
                        val count = getTaskMethod.invoke(bean, mUser)
                        publishProgress(homeFunctionInfo, ConvertUtils.objectToInt(count?.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, { result->
            if (result.size != 2)
                // Only the two-value progress pairs published above are handled.
                return@doInThread
            val homeFunctionInfo = result[0] as? HomeMenuInfo ?: return@doInThread
            // If the count is not an Int, the badge is set to 0.
            homeFunctionInfo.badge = result[1] as? Int ?: 0
        }, { result->
            //                不处理
        }, { result ->
            result.printStackTrace()
        })
    }



    companion object {
        /**
         * Held once for all instances, so flags and view references set by one screen persist on
         * these objects.
         */
        private val menuList = arrayListOf<HomeMenuInfo>(
                HomeMenuInfo(ModelInfo.GD_FLH.code,ModelInfo.GD_FLH.alias, "耕地保护", R.mipmap.ic_home_new_no_food_report, PatrolList2Activity::class.java, "PatrolRequest.getCheckTaskCount"),
                HomeMenuInfo(ModelInfo.YX_BHTB.code,ModelInfo.YX_BHTB.alias, "遥感影像应用", R.mipmap.ic_home_new_remote_sensing, PatrolTifList2Activity::class.java, null),
                HomeMenuInfo("","违建清查", "违法违建", R.mipmap.ic_home_new_illegal_check, null, null),
                HomeMenuInfo("","卫片执法", "违法违建", R.mipmap.ic_home_new_illegal_enforcement, null, null),
                HomeMenuInfo("","样品采集", "耕地质量地球化学监测样品采集", R.mipmap.ic_home_new_farmland_collect, null, null)

        )
    }
}
