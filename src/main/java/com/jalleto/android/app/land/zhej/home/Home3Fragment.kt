/*
 * Builds a home screen fragment with a row of top menu tiles, a grid of center menu tiles and a
 * notice view, all filled from static lists held in the companion object. Each tile carries its
 * HomeMenuInfo as its view tag, so one shared click listener reads the tag and starts the activity
 * class it names. Each time the fragment is shown, refreshBadge runs on a background thread. It
 * calls a count method for each center item, looked up by name through the application's model
 * reader, and hands each result back to set that item's badge. Center tiles must exist before
 * counts arrive, because building a tile is what stores its badge view on the shared HomeMenuInfo.
 */
package com.jalleto.android.app.land.zhej.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.lib.tillage.fm.FarmlandMonitorListActivity
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.databinding.FragmentHomeHomeBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHome3HomeMenuItemCenterBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHome3HomeMenuItemTopBinding
import com.jalleto.android.app.land.zhej.patrol.list.PatrolList2Activity
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import java.util.Date

/**
 * 首页页面——旧的首页
 */
@Deprecated(message = "废弃啦，又")
class Home3Fragment : AppFragment() {
    /**
     * Nullable, and every access uses safe calls, so view work done before onCreateView does
     * nothing.
     */
    private var binding: FragmentHomeHomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Returning when the immersion view or its layout params are missing is what lets the next
        // line's non-null assertion hold.
        if (null == binding?.viewImmersion?.layoutParams) return
        val layoutParams = binding?.viewImmersion?.layoutParams!!
        // The spacer takes the status bar height so the content below it starts under the bar, and
        // reassigning layoutParams makes the view lay out again.
        layoutParams.height = barHeight
        binding?.viewImmersion?.layoutParams = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTopMenu()
        initBottomMenu()
        initNoticeView()
        initXBannerView()
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // Badge counts are requested on every show, not only the first, whatever isFirst says.
        refreshBadge()
        activity?.let {
            // The status bar style is set only when the host activity is a BaseActivity that is
            // not finishing; return@let leaves just the let block.
            if (!it.isFinishing) {
                if (it !is BaseActivity) {
                    return@let
                }
                it.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
            }
        }
    }

    /**
     * 初始话顶部菜单
     */
    private fun initTopMenu() {
        binding?.layoutMenuTop?.apply {
            // Clearing first means a repeated call replaces the tiles instead of adding a second
            // set.
            removeAllViews()
            // A width of zero with weight 1 gives each tile an equal share of the row width.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            for (item in topMenuList) {
                val view = getMenuTopItemView(item)
                view.tag = item
                addView(view, params)
                view.setOnClickListener(menuClickListener)
            }
        }
    }

    /**
     * 初始话中部菜单
     */
    private fun initBottomMenu() {
        binding?.layoutMenuCenter?.apply {
            removeAllViews()
            // This is a ceiling division into rows of five: with 8 items, 8 % 5 = 3, so count = 8
            // / 5 + 1 = 2; with 5 items it is 1, and with 0 items it is 0.
            val count = if (centerMenuList.size % 5 == 0) (centerMenuList.size / 5) else (centerMenuList.size / 5 + 1)
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            val paramsRow = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            for (i in 0 until count) {
                val layout = LinearLayout(mContext)
                layout.orientation = LinearLayout.HORIZONTAL
                addView(layout, paramsRow)
                // Every row always gets five cells, so tiles in a short last row keep the same
                // width as tiles in full rows.
                for (j in 0 until 5) {
                    val index = i * 5 + j
                    val view = if (index < centerMenuList.size) {
                        val item = centerMenuList[index]
                        // isTop is true only for the first row, which hides viewShow in those
                        // tiles.
                        val itemView = getMenuCenterItemView(item, (i == 0))
                        itemView.tag = item
                        itemView.setOnClickListener(menuClickListener)
                        itemView
                    } else {
                        // Past the end of the list, a blank View fills the cell: with 8 items, row
                        // 1 holds indices 5–7 as tiles, and indices 8 and 9 are blank.
                        View(mContext)
                    }
                    layout.addView(view, params)
                }
            }
        }
    }

    /**
     * 初始化通知主页
     */
    private fun initNoticeView() {
        binding?.noticeView?.apply {
            val list = ArrayList<HomeNoticeInfo>()
            // The notice list gets six entries with the same text, each stamped with the current
            // time.
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            list.add(HomeNoticeInfo("您收到一个初次举证的任务", Date()))
            setData(list)
        }
    }

    private fun initXBannerView() {
    }

    private fun getMenuTopItemView(info: HomeMenuInfo): View {
        val binding = ViewHome3HomeMenuItemTopBinding.inflate(LayoutInflater.from(mContext))
        binding.imgShow.setImageResource(info.icon)
        binding.tvShow.text = info.name
        return binding.root
    }

    private fun getMenuCenterItemView(info: HomeMenuInfo, isTop: Boolean): View {
        val binding = ViewHome3HomeMenuItemCenterBinding.inflate(LayoutInflater.from(mContext))
        binding.imgShow.setImageResource(info.icon)
        binding.tvShow.text = info.name
        binding.viewShow.visibility = if (isTop) View.GONE else View.VISIBLE
        // The HomeMenuInfo lives in a static list, so this keeps a reference to the badge view of
        // the most recently built tile for later badge updates.
        info.tvBadge = binding.tvBadge
        return binding.root
    }

    /**
     * Tiles whose clazz is null do nothing on click, which covers every top tile and most center
     * tiles; a tag that is not a HomeMenuInfo is ignored.
     */
    private val menuClickListener: View.OnClickListener = View.OnClickListener {
        (it.tag as? HomeMenuInfo)?.apply {
            val clazz = this.clazz
            if (null != clazz) {
                executeIntent.startActivity(Intent(mContext, clazz))
            }
        }
    }

    private fun refreshBadge() {
        ThreadRunUtils.doInThread({

        }, object : ThreadRunUtils.DoInBackground<Void, Any, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // With no user, no counts are requested at all.
                val user = user ?: return
                for (info in centerMenuList) {
                    val req = info.request
                    // Only items with a request string are counted; in the static list, only the
                    // first center item has one.
                    if (req.isNullOrEmpty()) continue
                    // "Bean.method": bean name in the model reader, then the count method taking UserInfo
                    val split = req.split(".")
                    // A request must split into exactly two parts:
                    // "PatrolRequest.getCheckTaskCount" gives the bean and method names, while
                    // "a.b.c" gives three parts and is skipped.
                    if (split.size != 2) continue
                    // The item is skipped when the fragment has no activity, the application is
                    // not an AppApplication, or the reader has no such bean.
                    val reader = (activity?.application as? AppApplication)?.getModelReader() ?: continue
                    val bean = reader.getBean(split[0]) ?: continue
                    try {
                        // getMethod finds only a public method with a single UserInfo parameter; a
                        // missing method or a failing call is caught and printed, and the loop
                        // moves on to the next item.
                        val method = bean.javaClass.getMethod(split[1], UserInfo::class.java)
                        // Each count is sent as the pair (info, value), and the result goes
                        // through toString before ConvertUtils converts it to an int.
                        publishProgress(info, ConvertUtils.objectToInt(method.invoke(bean, user)?.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, { values ->
            if (values.size != 2) return@doInThread
            val info = values[0] as? HomeMenuInfo ?: return@doInThread
            // A count that is not an Int sets the badge to 0.
            info.badge = (values[1] as? Int) ?: 0
        }, {

        }, { e ->
            e.printStackTrace()
        }, *arrayOf())
    }

    companion object {
        /**
         * Both lists are static, so they are built once when the class loads and shared by every
         * instance; only topMenuList is visible outside the class.
         */
        val topMenuList: ArrayList<HomeMenuInfo> = ArrayList()
        private val centerMenuList: ArrayList<HomeMenuInfo> = ArrayList()

        init {
            // None of the four top tiles has a class or a request, so they open nothing and never
            // get a badge.
            topMenuList.add(HomeMenuInfo("scan", "扫一扫", "", R.mipmap.ic_home_home_menu_top_scan, null, null))
            topMenuList.add(HomeMenuInfo("phone", "拍一拍", "", R.mipmap.ic_home_home_menu_top_phone, null, null))
            topMenuList.add(HomeMenuInfo("look", "看一看", "", R.mipmap.ic_home_home_menu_top_look, null, null))
            topMenuList.add(HomeMenuInfo("go", "走一走", "", R.mipmap.ic_home_home_menu_top_go, null, null))

            // Only this entry has a request string, so only its badge is filled; the three entries
            // with a class open that activity, and the five entries with an empty code and no
            // class only display.
            centerMenuList.add(HomeMenuInfo(ModelInfo.GD_FLH.code, ModelInfo.GD_FLH.alias, "", R.mipmap.ic_home_new_no_food_report, PatrolList2Activity::class.java, "PatrolRequest.getCheckTaskCount"))
            centerMenuList.add(HomeMenuInfo(ModelInfo.GD_YNJC.code, ModelInfo.GD_YNJC.alias, "", R.mipmap.ic_home_new_no_farming_report, FarmlandMonitorListActivity::class.java, null))
            centerMenuList.add(HomeMenuInfo(ModelInfo.YX_BHTB.code, ModelInfo.YX_BHTB.alias, "", R.mipmap.ic_home_new_remote_sensing, PatrolTifList2Activity::class.java, null))
            centerMenuList.add(HomeMenuInfo("", "违建清查", "", R.mipmap.ic_home_new_illegal_check, null, null))
            centerMenuList.add(HomeMenuInfo("", "卫片执法", "", R.mipmap.ic_home_new_illegal_enforcement, null, null))
            centerMenuList.add(HomeMenuInfo("", "样品采集", "", R.mipmap.ic_home_new_farmland_collect, null, null))
            centerMenuList.add(HomeMenuInfo("", "我的小程序", "", R.mipmap.ic_home_new_farmland_applet, null, null))
            centerMenuList.add(HomeMenuInfo("", "更多", "", R.mipmap.ic_home_new_farmland_more, null, null))
        }
    }
}
