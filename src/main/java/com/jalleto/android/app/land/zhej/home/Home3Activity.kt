/*
 * Builds the home screen: a row of bottom tabs, each backed by a fragment, from a menu
 * configuration that is read from the local database and then from the network. onCreate starts
 * syncHomeConfig, whose callback passes each HomeInfo to refreshHomeInfo; that method filters the
 * items, gives each one a fragment class, attaches the fragments on the first pass and rebuilds
 * the bottom views, and tab clicks then show or add fragments by class. The current tab is
 * recorded only as the isSelected flag on the views in bottomViewList, and web tabs draw from a
 * fixed pool of nine fragment instances. Alongside this it syncs dictionaries and region data,
 * refreshes weather when the GPS address changes, and polls visitor statistics between onResume
 * and onPause.
 */
package com.jalleto.android.app.land.zhej.home

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.request.AmapRequest
import com.jalleto.android.app.land.base.request.AmapWeatherInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.request.HomeStatisticsInfo
import com.jalleto.android.app.land.base.request.MessageLogRequest
import com.jalleto.android.app.land.base.request.UserRequest
import com.jalleto.android.app.land.base.task.TaskSqliteDao
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.base.utils.PgyerUtils
import com.jalleto.android.app.land.web.WebSettingActivity
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.databinding.ActivityHome3Binding
import com.jalleto.android.app.land.zhej.databinding.ViewHome3BottomItemBinding
import com.jalleto.android.app.survey.GeneralSurveyRequest
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.broadcast.listen.ShakeObserver
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.HandlerTimingTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.bean.AddressInfo
import com.jalleto.android.core.gps.listener.OnAddressChangedListener
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.fragment.FragmentManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

import java.io.File

class Home3Activity : AppActivity(), ShakeObserver.OnShakeListener, OnAddressChangedListener {

    private lateinit var binding: ActivityHome3Binding
    private var fragmentManager: FragmentManager? = null
    /**
     * Native tab fragments keyed by the url a bottom item carries. The same instances are kept for
     * the activity's life, so an attached one can be found by identity with contains.
     */
    private val fragmentMap = mapOf<String, AppFragment>(
        "fragment-home" to Home3FragmentNew(),
        "fragment-mine" to Home3MineFragment(),
    )
    /**
     * Pool of web tab fragments, handed out in order to items whose url starts with fragment-web.
     * A configuration with more web items than the pool holds leaves the extra items without a
     * fragment class.
     */
    private val fragmentWebList =
        arrayListOf<AppFragment>(
            Home3Web1Fragment(),
            Home3Web2Fragment(),
            Home3Web3Fragment(),
            Home3Web4Fragment(),
            Home3Web5Fragment(),
            Home3Web6Fragment(),
            Home3Web7Fragment(),
            Home3Web8Fragment(),
            Home3Web9Fragment(),
            )
    private var shakeObserver: ShakeObserver? = null
    private var weatherInfo: AmapWeatherInfo? = null
    /**
     * Set while a weather request is pending and cleared in both the success and the error
     * callback, so only one request runs at a time.
     */
    private var isRefreshWeather = false//是否正在刷新天气
    /**
     * Bottom item bindings in display order. Their root views carry the HomeBottomInfo as tag and
     * the selection state as isSelected.
     */
    private val bottomViewList = arrayListOf<ViewHome3BottomItemBinding>()
    /**
     * Three counters updated in place by countRefreshTimer, in the order online, today and
     * history, with the values held as strings.
     */
    val countOptionList =
        arrayListOf(Option("在线人数", "0"), Option("今日访客", "0"), Option("历史访客", "0"))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHome3Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        CrashUtils.setUsername(user?.username ?: "")
        logUse()//记录使用
        // Created before syncHomeConfig is started, because its callback reads
        // fragmentManager.list and does nothing while the manager is null.
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        // 判断是否是调试模式
        if (applicationInfo.flags.and(ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            shakeObserver = ShakeObserver(mContext, this)
        // Background location is a separate runtime permission from Android 10 (Q) on. Refusing it
        // only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermissionNoHint(object : OnCheckPermissionListener {
                override fun permissionGranted() {}
                override fun permissionDenied() {
                    ToastUtils.showShortToast(mContext, "请设置始终允许定位，否则可能影响定位准确性")
                }
            }, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // 检测软件更新
        PgyerUtils.checkUpdate(executeIntent, { }, {
            PgyerUtils.hintAndDownloadNewVersion(executeIntent, it)
        })
        //同步网络配置
        syncHomeConfig { refreshHomeInfo(it) }
        //同步行政区信息
        AppApplication.syncRegionInfo(getModelObject(UserRequest::class.java))
        AppApplication.syncDictRegionData(getModelObject(GeneralRequest::class.java), getModelObject(
            TaskSqliteDao::class.java))
        // Runs synchronously on the calling thread before the dictionary sync starts.
        checkMapImage()
        //同步字典
        syncDictConfig()
        // Once registered, address updates reach addressChanged, which decides whether to request
        // weather.
        GpsLocation.getInstance(mContext).startNormal()
        GpsLocation.getInstance(mContext).addOnAddressChangedListener(this)

    }

    /**
     * Copies each bundled map image into the app map folder only when the target file is missing,
     * so a file already there is never overwritten.
     */
    private fun checkMapImage() {
        //预置影像图
        val imageFile = File(AppPath.getAppMapFolder(mContext), "影像图.png")
        if (!imageFile.exists())
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/影像图.png", imageFile)
        //预置电子地图
        val electronicFile = File(AppPath.getAppMapFolder(mContext), "电子地图.png")
        if (!electronicFile.exists())
            AssetsUtils.copyAssetsFile(mContext, "jalleto/map/电子地图.png", electronicFile)

    }

    /**
     * Runs in one background task: each dictionary group is fetched and saved into the dictionary
     * that MapView.getDict returns for base_map_config, and a null dictionary skips the save. An
     * exception stops the remaining groups and clearCache and goes to the printStackTrace
     * callback.
     */
    private fun syncDictConfig() {
        ThreadRunUtils.doInThread(object: ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                //行政区
                getModelObject(GeneralSurveyRequest::class.java).queryDictRegion().apply {
                    MapView.getDict(getString(R.string.base_map_config))?.saveDict(this)
                }
                //地类
                getModelObject(GeneralSurveyRequest::class.java).queryDictLandType().apply {
                    MapView.getDict(getString(R.string.base_map_config))?.saveDict(this)
                }
                //任务子类型
                getModelObject(GeneralSurveyRequest::class.java).queryDictTaskSubType().apply {
                    MapView.getDict(getString(R.string.base_map_config))?.saveDict(this)
                }
                //普通字典
                getModelObject(GeneralSurveyRequest::class.java).queryDictList(
                    arrayListOf(
                        "CLUE_TYPE",//线索类型
                        "CLUE_SUB_TYPE",//线索子类型
                        "PLANT_ATTR_CODE",//摘牌标志
                        "CASE_STATUS",//案件状态
                        "LAND_MARK_SHH",//地界标志
                        "TOWNS_VILLAGEL_CD",//乡镇村级
                        "SIMILAR_PROOF_MARK",//类似认定标志
                        "SPECIAL_CHANGE",//特殊性质变化类型
                        "TEMPORARY_LAND_USE_TYPE",//临时用地类型
                        "SPECIFIC_PROJECT_USE",//特定建设项目用
                        "ARABLE_LAND_SLOPE_GRADE",//耕地坡度等级
                        "IDENTIFY_SEPARATE_LAYERS",//认定过程中是否需要分层标志
                        "CHANGE_TYPE",//变更属性类型
                        "SUSPECTED_SPECIAL_LAYER",//疑是否专层
                        "NOT_CHANGE_TYPE",//未变更类型
                        "LAND_USE_ELABORATION",//“耕地”“其他农用地”利用细化标志
                    )
                ).apply {
                    MapView.getDict(getString(R.string.base_map_config))?.saveDict(this)
                }
                // Runs only after every group has been saved, so no cached entries from before the
                // sync are left behind.
                MapView.getDict(getString(R.string.base_map_config))?.clearCache()
            }
        },{ },{it.printStackTrace()})
    }

    /**
     * 刷新主页配置
     */
    private fun refreshHomeInfo(homeInfo: HomeInfo) {
        // The sync callbacks can arrive while the activity is finishing. An empty bottom list
        // leaves the existing tabs as they are.
        if (isFinishing) return
        if (homeInfo.bottomList.isEmpty()) return
        //1，过滤一张图菜单
        val bottomNewList = arrayListOf<HomeBottomInfo>()
        homeInfo.bottomList.forEach {
            // An on-map item is kept only when a user exists with the ONE_MAP system; its url is
            // rewritten, and a null url drops the item.
            if (it.code == "on-map") {
                user?.apply {
                    if (hasSys(ModelInfo.ONE_MAP.code)) {
                        it.url = getOneMapUrl(it.url ?: return@forEach)
                        bottomNewList.add(it)
                    }
                }
            } else {
                bottomNewList.add(it)
            }
        }

        //2，记录底部菜单的Fragment
        var fragmentNum = 0
        // Returns when the manager has been released in onDestroy.
        val currentFragmentList = fragmentManager?.list ?: return
        currentFragmentList.forEach {
            if (fragmentWebList.contains(it))
                fragmentNum++
        }
        val fragmentBottomList = arrayListOf<AppFragment>()
        bottomNewList.forEach {
            val oldFragment = getBottomExistFragment(it, currentFragmentList)
            // An item that already has an attached fragment reuses that fragment's class and adds
            // nothing to fragmentBottomList.
            if (null != oldFragment && oldFragment is AppFragment) {
                it.setFragment(oldFragment.javaClass)
            } else {
                // The web url is set on the pool fragment before it is attached. Once the pool is
                // used up, the item gets no fragment class.
                if (it.url?.startsWith("fragment-web") == true) {
                    if (fragmentNum < fragmentWebList.size) {
                        val fragment = fragmentWebList[fragmentNum]
                        (fragment as? IHomeWebFragment)?.setUrl(it.webUrl)
                        fragmentBottomList.add(fragment)
                        fragmentNum++
                        it.setFragment(fragment.javaClass)
                    }
                } else {
                    // A native url with no entry in fragmentMap skips the item, leaving it without
                    // a fragment class.
                    val fragment = fragmentMap[it.url] ?: return@forEach
                    fragmentBottomList.add(fragment)
                    it.setFragment(fragment.javaClass)
                }

            }
        }

        //绑定Fragment与底部菜单项
        if (currentFragmentList.isEmpty()) {
            try {
                fragmentManager?.addList(listOf(*fragmentBottomList.toTypedArray()), R.id.frameLayout)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Weather may have arrived before the home fragment existed, so the stored result is
        // pushed to it here.
        if (null != weatherInfo)
            fragmentManager?.getFragment(Home3FragmentNew::class.java)
                ?.refreshWeather(GpsLocation.getInstance(mContext).address, weatherInfo!!)

        // Deferred to a later handler message, so refreshHome runs after this method has finished
        // rebuilding the bottom views.
        getHandler().post { fragmentManager?.getFragment(Home3FragmentNew::class.java)?.refreshHome(homeInfo) }


        // 初始底部菜单信息
        initBottomViews(bottomNewList)
    }

    /**
     * 获取当前底部菜单项存在的Fragment
     */
    private fun getBottomExistFragment(item: HomeBottomInfo, currentList: List<Fragment>): Fragment? {
        // Web items match an attached IHomeWebFragment whose url equals item.webUrl. Native items
        // match only their own fragmentMap instance, so the loop returns it on the first pass when
        // it is attached. Example: fragment-mine returns the Home3MineFragment instance only if
        // currentList contains it.
        if (currentList.isEmpty()) return null
        if (item.url == null) return null
        var currentFragment: Fragment? = null
        for (it in currentList) {
            if (item.url?.startsWith("fragment-web") == true) {
                if (it !is IHomeWebFragment) continue
                if (it.getUrl() == item.webUrl) {
                    currentFragment = it
                    break
                }
            } else {
                // A non-web url with no entry in fragmentMap has no matching attached fragment.
                val mapFragment = fragmentMap[item.url] ?: return null
                if (!currentList.contains(mapFragment)) continue
                currentFragment = mapFragment
                break
            }
        }
        return currentFragment
    }

    private fun initBottomViews(bottomList: List<HomeBottomInfo>) {
        // 当前位置
        val currentTag = getSelectBottomMenu()
        binding.layoutBottom.removeAllViews()
        bottomViewList.clear()
        // 重新设置样式
        val indexLayoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        bottomList.forEach {
            val bindingItem = getBottomItemView(it)
            bindingItem.root.tag = it
            binding.layoutBottom.addView(bindingItem.root, indexLayoutParams)
            bottomViewList.add(bindingItem)

            bindingItem.root.setOnClickListener(clickListener)
        }

        // 恢复位置
        if (currentTag != null) {
            selectBottomMenu(currentTag)
        } else {
            if (bottomList.isNotEmpty())
                selectBottomMenu(bottomList[0])
        }

    }

    /**
     * Inflates one bottom item showing the unselected icon, with an empty string passed when icon
     * is null, and the item name.
     */
    private fun getBottomItemView(item: HomeBottomInfo): ViewHome3BottomItemBinding {
        val bindingItem = ViewHome3BottomItemBinding.inflate(LayoutInflater.from(mContext))
        bindingItem.apply {
            GlideUtils.loadImageResource(imgShow, item.icon ?: "")
            tvShow.text = item.name
        }
        return bindingItem
    }

    /**
     * Adds parameters only when the url already has an appKey query parameter, because they are
     * joined with "&" onto an existing query. Example: p?appKey=k becomes
     * p?appKey=k&version=0.01&doLocation=1&areaCode=… with the user's one-map fields. With no
     * user, no appKey or no permission info, the url is returned unchanged.
     */
    fun getOneMapUrl(url: String): String {
        var urlResult = url
        val userInfo = user ?: return urlResult
        val webUri = Uri.parse(url)
        webUri.getQueryParameter("appKey") ?: return urlResult
        val oneMapInfo =
            userInfo.getModelPermissionInfo(ModelInfo.ONE_MAP) ?: return urlResult
        urlResult =
            "$url&version=0.01&doLocation=1&areaCode=${oneMapInfo.areaCode}" +
                    "&queryUserName=${oneMapInfo.loginName}" +
                    "&userName=数智自然资源APP_${oneMapInfo.name}"
        return urlResult
    }

    /**
     * 定时刷新访问统计
     */
    private var countRefreshTimer: HandlerTimingTask<Void, Void>? =
        object : HandlerTimingTask<Void, Void>() {
            override fun doInBackground(params: Void?) {
                syncUseInfo {
                    if (isFinishing) return@syncUseInfo
                    // Writes only when the list still has its three fixed slots.
                    if (countOptionList.size == 3) {
                        countOptionList[0].value = it.totalOnline.toString()
                        countOptionList[1].value = it.totalToday.toString()
                        countOptionList[2].value = it.totalHistory.toString()
                    }
                }
            }

            // With no user it shows a toast and skips the request. On failure the callback gets
            // zeros, so the counters show "0" rather than keeping their last values.
            private fun syncUseInfo(callback: (info: HomeStatisticsInfo) -> Unit) {
                if (user == null) {
                    ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                    return
                }
                ThreadRunUtils.doInThread(object :
                    ThreadRunUtils.DoInBackground<Void, Void, HomeStatisticsInfo>() {
                    override fun doInBackground(vararg params: Void): HomeStatisticsInfo =
                        getModelObject(MessageLogRequest::class.java).queryStatistics()
                }, { callback.invoke(it) }, { callback.invoke(HomeStatisticsInfo(0, 0, 0)) })
            }

            override fun processingData(vararg params: Void?): Void? {
                return null
            }

            override fun runnableTimeInterval(): Long {
                return 10 * 1000
            }

            /**
             *@Return 启动时间间隔，单位：毫秒(ms)
             */
            override fun startTimeInterval(): Long {
                return 600
            }
        }


    // 系统按键处理
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While a web fragment from the pool is visible, every back press is consumed; the activity
        // finishes only when goBack reports true.
        if (keyCode == KeyEvent.KEYCODE_BACK) fragmentWebList.find { it.isVisible }?.apply {
            if (this is IHomeWebFragment) {
                goBack {
                    if (it) {
                        finish()
                    }
                }
            }
            return true
        }
        // Other keys, or a back press with no visible pool fragment, get the default handling.
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
        shakeObserver?.startWatch()
        // Polling and shake watching run only while the activity is in the foreground, since
        // onPause stops both.
        countRefreshTimer?.start()
    }

    override fun onPause() {
        super.onPause()
        countRefreshTimer?.stop()
        shakeObserver?.stopWatch()
    }

    /**
     * Removing the address listener and releasing fragmentManager makes the background callbacks
     * that are still pending reach only null-safe calls that do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        GpsLocation.getInstance(mContext).removeOnAddressChangedListener(this)
        stopSystemService()
        fragmentManager?.removeAll()
        fragmentManager?.destroy()
        fragmentManager = null
        fragmentWebList.clear()
        shakeObserver = null
        weatherInfo = null
        countRefreshTimer = null
    }

////////////////////////////////////////
    override fun onShake() {
        // 打开网页设置
        val intent = Intent(mContext, WebSettingActivity::class.java)
        startActivity(intent)
    }

    /**
     * Weather is requested when none is stored, when the district code changed, or when the stored
     * report time does not contain today's yyyy-MM-dd text.
     */
    override fun addressChanged(address: AddressInfo?) {
        if (null == address) return
        // 当日未刷新天气时，刷新天气
        val today = DateUtils.getStringByFormat("yyyy-MM-dd")
        if (null == weatherInfo || weatherInfo?.address?.adcode != address.adcode || weatherInfo?.reportTime?.contains(today) != true)
            refreshWeather(address)
    }

////////////////////////////////////////
    // 底部菜单点击事件
    private val clickListener = View.OnClickListener {
        // Views without a HomeBottomInfo tag are ignored, and clicking the tab that is already
        // selected does nothing.
        val tag = it.tag as? HomeBottomInfo ?: return@OnClickListener
        // 判断当前是否是当前选中
        val currentItem = getSelectBottomMenu()
        if (currentItem?.code != tag.code) {
            selectBottomMenu(tag)
            val fClazz = tag.fragmentClazz ?: return@OnClickListener
            // 显示需要显示的Fragment
            if (isFragmentExist(fClazz)) {
                fragmentManager?.showFragment(fClazz)
            } else {
                val f = getWebFragment(fClazz) ?: return@OnClickListener
                (f as? IHomeWebFragment)?.setUrl(tag.webUrl)
                fragmentManager?.add(f, R.id.frameLayout)
            }
        }
    }

    /**
     * Compares exact classes, which identifies a fragment because every pool and map fragment has
     * its own class.
     */
    private fun isFragmentExist(clazz: Class<out AppFragment>): Boolean {
        val fragmentList = fragmentManager?.list ?: return false
        fragmentList.forEach {
            if (it::class.java == clazz)
                return true
        }
        return false
    }

    private fun getWebFragment(clazz: Class<out AppFragment>): AppFragment? {
        fragmentWebList.forEach {
            if (it::class.java == clazz)
                return it
        }
        return null
    }

    /**
     * 切换当前选择
     */
    private fun selectBottomMenu(item: HomeBottomInfo) {
        bottomViewList.forEach {
            val bindingTag = it.root.tag as? HomeBottomInfo ?: return@forEach
            it.root.isSelected = bindingTag.code == item.code
            GlideUtils.loadImageResource(
                it.imgShow,
                if (bindingTag.code == item.code) bindingTag.iconS ?: "" else bindingTag.icon ?: ""
            )
        }
    }

    /**
     * 获取已选择的菜单信息
     */
    private fun getSelectBottomMenu(): HomeBottomInfo? {
        bottomViewList.forEach {
            if (it.root.isSelected)
                return it.root.tag as? HomeBottomInfo
        }
        return null
    }


    /**
     * 同步主页配置
     */
    private fun syncHomeConfig(callback: (homeInfo: HomeInfo) -> Unit) {
        val userInfo = user
        if (null == userInfo) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(
            { },
            object : ThreadRunUtils.DoInBackground<Void, HomeInfo, HomeInfo>() {
                override fun doInBackground(vararg params: Void?): HomeInfo {
                    try {
                        val userPermission = getModelObject(UserRequest::class.java).queryPermission()
                        // Permissions are updated before the menus are read, so the on-map filter
                        // in refreshHomeInfo checks the refreshed systems.
                        user?.setSysMap(userPermission)
                    } catch (e: Exception) {
                        ToastUtils.showShortToast(mContext, "同步用户权限失败")
                        e.printStackTrace()
                    }
                    // 从数据库中获取最后一次同步成功的配置
                    val bottomMenu = getModelObject(HomeSqliteDao::class.java).queryBottomMenu(userInfo)
                    val topMenu = getModelObject(HomeSqliteDao::class.java).queryTopMenu(userInfo)
                    val centerMenu = getModelObject(HomeSqliteDao::class.java).queryCenterMenu(userInfo, false)
                    val bannerMenu = getModelObject(HomeSqliteDao::class.java).queryBannerMenu(userInfo)
                    val cardMenu = getModelObject(HomeSqliteDao::class.java).queryCardMenu(userInfo)
                    publishProgress(HomeInfo(bottomMenu, topMenu, centerMenu, bannerMenu, cardMenu))

                    // 从网络中同步配置
                    val homeInfo = getModelObject(HomeRequest::class.java).queryHomeConfig(userInfo)!!
                    getModelObject(HomeSqliteDao::class.java).replaceBottomMenu(
                        userInfo,
                        homeInfo.bottomList
                    )
                    getModelObject(HomeSqliteDao::class.java).replaceTopMenu(
                        userInfo,
                        homeInfo.topList
                    )

                    // The center menu is not saved from the network result; it is read back from
                    // the database instead.
                    homeInfo.centerList = getModelObject(HomeSqliteDao::class.java).queryCenterMenu(userInfo, false)
                    getModelObject(HomeSqliteDao::class.java).replaceBannerMenu(
                        userInfo,
                        homeInfo.bannerList
                    )
                    getModelObject(HomeSqliteDao::class.java).replaceCardMenu(
                        userInfo,
                        homeInfo.cardList
                    )

                    return homeInfo
                }
            },
            { if (null != it && it.isNotEmpty()) callback.invoke(it[0]) },
            { if (null != it) callback.invoke(it) },
            { it.printStackTrace();ToastUtils.showShortToast(mContext, it.message) })

    }

    /**
     * 记录使用日志
     */
    private fun logUse() {
        // Skipped with a toast when no user is logged in. The request is also skipped if the
        // activity is already finishing when the background task runs.
        val userInfo = user
        if (userInfo == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                if (isFinishing) return null
                getModelObject(MessageLogRequest::class.java).logUse(userInfo, "APP_LOGIN")
                return null
            }
        }, { }, { it.printStackTrace() })
    }


    /**
     * After confirmation it clears the stored user, stops services, opens the login page and
     * finishes this activity.
     */
    fun logout() {
        DialogUtils.showTitleMessageDialog(this,
            "消息",
            "是否确认退出系统？") { _, _ ->
            (application as AppApplication).userInfo = null
            stopSystemService()
            // 回到登录页
            (application as AppApplication).gotoLoginPage()
            finish()
        }
    }

    /**
     * 刷新天气信息
     */
    private fun refreshWeather(address: AddressInfo) {
        // Calls made while a request is pending are dropped, even for a new address. A later
        // address change retries, because the stored adcode will not match. A null result keeps
        // the previous weather.
        if (isRefreshWeather) return
        isRefreshWeather = true
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void, Void, AmapWeatherInfo>() {
            override fun doInBackground(vararg params: Void?) = getModelObject(AmapRequest::class.java).queryWeather(address)
        }, {
            isRefreshWeather = false
            if(null == it) return@doInThread
            weatherInfo = it
            // 修改气温显示
            fragmentManager?.getFragment(Home3FragmentNew::class.java)?.refreshWeather(address, it)
        }, {
            isRefreshWeather = false
            it.printStackTrace()
        })
    }
    companion object {
        const val ROW_NUM = 2
        const val COL_NUM = 4
    }

}
