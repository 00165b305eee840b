/*
 * Builds the home page from one HomeInfo and one weather reading. Each is kept in a field, so data
 * that arrives before the view exists is drawn in onViewCreated and data that arrives later is
 * drawn at once. Every fill rebuilds its views from scratch. While the fragment is resumed, the
 * visit counts are re-read from Home3Activity every second, and badge counts for the home apps are
 * computed on a worker by calling methods found through reflection.
 */
package com.jalleto.android.app.land.zhej.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.AmapWeatherInfo
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.databinding.FragmentHomeHomeNewBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHome3HomeMenuItemCenterBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHome3HomeMenuItemTopBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeCardBigBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeCardItem1ShowBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeCardItem2ShowBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeCardItemNoneBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeLogInfoItemBinding
import com.jalleto.android.app.land.zhej.more.MoreMenuActivity
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.bean.AddressInfo
import com.jalleto.android.lib.base.BaseActivity
import com.stx.xhb.androidx.entity.BaseBannerInfo
import org.json.JSONObject

/**
 * 首页页面——新的首页
 * Banner, top menus, the home apps (centre menus, at most ROW_NUM*COL_NUM-1 plus "更多"), notices,
 * visit counts and cards, all from the home config that Home3Activity hands over in refreshHome.
 */
class Home3FragmentNew : AppFragment() {
    /**
     * Set only in onCreateView; refreshHome and refreshWeather test it to choose between drawing
     * now and leaving the value for onViewCreated.
     */
    private var binding: FragmentHomeHomeNewBinding? = null
    private var homeInfo: HomeInfo? = null
    /**
     * The first value is the region text and the second is the weather and temperature line.
     */
    private var weatherText: Pair<String, String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeHomeNewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Without layout params there is nothing to resize, so the spacer keeps its size.
        val layoutParams = binding?.viewImmersion?.layoutParams ?: return
        layoutParams.height = barHeight
        binding?.viewImmersion?.layoutParams = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.xBanner?.apply {
            loadImage { _, model, page, _ ->
                GlideUtils.loadImageResource(page as ImageView, (model as BaseBannerInfo).xBannerUrl.toString())
            }
            // The click casts to HomeBannerInfo while image loading only needs BaseBannerInfo, so
            // every banner item must be a HomeBannerInfo for clicks to work.
            setOnItemClickListener { _, model, _, _ -> openUrl((model as HomeBannerInfo).url) }
        }
        //通知
        user?.let { binding?.noticeView?.setData(getModelObject(HomeRequest::class.java).queryNoticeConfig(it) ?: listOf()) }
        homeInfo?.let { fillHome(it) }
        weatherText?.let { showWeather(it) }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        // Counts and badges are refreshed on every show, not only when new home data arrives.
        refreshLogInfo()
        refreshBadge()
    }

    /**
     * 刷新主页配置（缓存一次，网络一次）
     */
    fun refreshHome(homeInfo: HomeInfo) {
        this.homeInfo = homeInfo
        // This can be called more than once, and each call replaces every menu and card, so
        // repeated calls do not stack views.
        if (binding != null) fillHome(homeInfo)
    }

    /**
     * 刷新天气
     */
    fun refreshWeather(address: AddressInfo?, weatherInfo: AmapWeatherInfo) {
        // The located district takes precedence over the weather city, and with neither the region
        // is empty. Weather "晴" at "25" gives "晴 25℃", while missing values leave only " ℃".
        val region = address?.district ?: weatherInfo.city ?: ""
        weatherText = Pair(region, "${weatherInfo.weather ?: ""} ${weatherInfo.temperature ?: ""}℃")
        if (binding != null) showWeather(weatherText!!)
    }

    private fun showWeather(text: Pair<String, String>) {
        binding?.tvShowRegion?.text = text.first
        binding?.tvShowWeather?.text = text.second
    }

    private fun fillHome(homeInfo: HomeInfo) {
        // refreshBadge reads the field homeInfo, which already holds this object on both paths
        // that call fillHome.
        binding?.xBanner?.setBannerData(homeInfo.bannerList)
        initTopMenu(homeInfo.topList)
        initCenterMenu(homeInfo.centerList)
        initCards(homeInfo.cardList)
        refreshLogInfo()
        refreshBadge()
    }

    /**
     * 顶部菜单：一行平分
     */
    private fun initTopMenu(topList: List<TopMenuInfo>) {
        binding?.layoutMenuTop?.apply {
            removeAllViews()
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 splits the row evenly, so four items get a quarter each.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            topList.forEach { item ->
                val bd = ViewHome3HomeMenuItemTopBinding.inflate(LayoutInflater.from(mContext))
                GlideUtils.loadImageResource(bd.imgShow, item.icon)
                bd.tvShow.text = item.name
                bd.root.setOnClickListener { openUrl(item.url) }
                addView(bd.root, params)
            }
        }
    }

    /**
     * 首页应用：ROW_NUM行COL_NUM列，最后一格是“更多”
     */
    private fun initCenterMenu(centerList: List<CenterMenuInfo>) {
        // Entries whose url is "none" or "" are dropped, and so is any "more" entry, because the
        // last slot always holds the built-in 更多 tile; an entry with a null url is kept. With 2
        // rows of 5, at most 9 apps are shown.
        val showList = centerList.filter { it.url != "none" && it.url != "" && it.code != "more" }
            .take(Home3Activity.ROW_NUM * Home3Activity.COL_NUM - 1)
        binding?.layoutMenuCenter?.apply {
            removeAllViews()
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            for (i in 0 until Home3Activity.ROW_NUM) {
                val row = LinearLayout(mContext)
                row.orientation = LinearLayout.HORIZONTAL
                addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                for (j in 0 until Home3Activity.COL_NUM) {
                    // Slots are numbered row by row: with 5 columns, row 1, column 2 is slot 7.
                    val index = i * Home3Activity.COL_NUM + j
                    val bd = ViewHome3HomeMenuItemCenterBinding.inflate(LayoutInflater.from(mContext))
                    bd.viewShow.visibility = if (i == 0) View.GONE else View.VISIBLE
                    bd.tvBadge.visibility = View.GONE
                    when {
                        // showList never holds more than the slot count minus one, so this branch
                        // cannot reach the last slot, and the 更多 tile always gets it.
                        index < showList.size -> {
                            val item = showList[index]
                            // The item keeps this tile's badge view, and refreshBadge later writes
                            // counts to these same item objects.
                            item.tvBadge = bd.tvBadge
                            item.badge = item.badge
                            GlideUtils.loadImageResource(bd.imgShow, item.icon ?: "")
                            // "<->" in a name marks a line break on the tile, so "A<->B" shows A
                            // above B.
                            bd.tvShow.text = (item.name ?: "").replace("<->", "\n")
                            bd.root.setOnClickListener { clickCenterMenu(item) }
                        }
                        index == Home3Activity.ROW_NUM * Home3Activity.COL_NUM - 1 -> {
                            bd.imgShow.setImageResource(R.mipmap.ic_home_new_farmland_more)
                            bd.tvShow.text = "更多"
                            bd.root.setOnClickListener {
                                // Only an OK result from MoreMenuActivity rereads the apps; any
                                // other result keeps the current tiles.
                                executeIntent.startActivity(Intent(mContext, MoreMenuActivity::class.java)) { code, _ ->
                                    if (code == Activity.RESULT_OK) reloadCenterMenu()
                                }
                            }
                        }
                        else -> bd.root.visibility = View.INVISIBLE
                    }
                    // Every slot is added, including invisible ones, which still take their share
                    // of the width, so a partly filled row keeps the same column widths.
                    row.addView(bd.root, params)
                }
            }
        }
    }

    private fun clickCenterMenu(item: CenterMenuInfo) {
        // When checkPermission is set, the user must exist and hold the right for the item's code.
        // A missing user also blocks the item, because null is not true. The toast shows the name
        // with "<->" removed.
        if (item.checkPermission && user?.hasSys(item.code ?: "") != true) {
            ToastUtils.showShortToast(mContext, "“${(item.name ?: "").replace("<->", "")}”暂未开通")
            return
        }
        openUrl(item.url)
    }

    /**
     * 更多页面保存后，重新读取本地的首页应用
     */
    private fun reloadCenterMenu() {
        val userInfo = user ?: return
        // The local query runs on a worker, and its result is dropped when it is null or the view
        // is gone.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<CenterMenuInfo>>() {
            override fun doInBackground(vararg params: Void?): List<CenterMenuInfo> =
                getModelObject(HomeSqliteDao::class.java).queryCenterMenu(userInfo, false)
        }, { list ->
            if (list == null || binding == null) return@doInThread
            // The list is stored back into homeInfo so later badge refreshes count it. If no
            // homeInfo is held, the tiles are still redrawn.
            homeInfo?.centerList = list
            initCenterMenu(list)
            refreshBadge()
        }, { it.printStackTrace() })
    }

    /**
     * 卡片：每张卡片按column列排子项
     */
    private fun initCards(cardList: List<HomeCardInfo>) {
        binding?.layoutCard?.apply {
            removeAllViews()
            cardList.forEach { card ->
                val bd = ViewHomeCardBigBinding.inflate(LayoutInflater.from(mContext), this, false)
                bd.tvTitle.text = card.title
                bd.tvSubTitle.text = card.subTitle
                GlideUtils.loadImageResource(bd.imgShow, card.icon)
                // GridLayoutManager needs a span count of at least 1, so a column value of 0 or
                // less is treated as 1.
                val column = if (card.column < 1) 1 else card.column
                // The grid reports no vertical scroll, so the card's list does not scroll by
                // itself.
                bd.recyclerView.layoutManager = object : GridLayoutManager(mContext, column) {
                    override fun canScrollVertically(): Boolean = false
                }
                bd.recyclerView.adapter = CardAdapter(card.child.filterNotNull(), column)
                addView(bd.root)
            }
        }
    }

    private inner class CardAdapter(val list: List<JSONObject>, val column: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * An empty list still yields one row, which is the placeholder.
         */
        override fun getItemCount(): Int = if (list.isEmpty()) 1 else list.size

        /**
         * The view type is 0 for the placeholder and the column count otherwise: 1 picks the
         * Item1Show layout, and any larger count, such as 3, picks the Item2Show layout.
         */
        override fun getItemViewType(position: Int): Int = if (list.isEmpty()) 0 else column

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = when (viewType) {
                0 -> ViewHomeCardItemNoneBinding.inflate(inflater, parent, false).root
                1 -> ViewHomeCardItem1ShowBinding.inflate(inflater, parent, false).root
                else -> ViewHomeCardItem2ShowBinding.inflate(inflater, parent, false).root
            }
            return object : RecyclerView.ViewHolder(root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (list.isEmpty()) return
            val item = list[position]
            // This binding must match the layout chosen in onCreateViewHolder, and it does because
            // both decide on column == 1.
            val views = if (column == 1) ViewHomeCardItem1ShowBinding.bind(holder.itemView).let {
                arrayOf(it.imgShow, it.tvShow1, it.tvShow2, it.tvShow3)
            } else ViewHomeCardItem2ShowBinding.bind(holder.itemView).let {
                arrayOf(it.imgShow, it.tvShow1, it.tvShow2, it.tvShow3)
            }
            GlideUtils.loadImageResource(views[0] as ImageView, item.optString("icon"))
            // 名称、数值、单位
            arrayOf("name", "value", "unit").forEachIndexed { i, key ->
                val tv = views[i + 1] as android.widget.TextView
                tv.text = item.optString(key)
                // A missing key gives an empty string, which hides that text view.
                tv.visibility = if (tv.text.isEmpty()) View.GONE else View.VISIBLE
            }
            // An item without a url still gets a click listener, but openUrl ignores the empty
            // string it receives.
            holder.itemView.setOnClickListener { openUrl(item.optString("url")) }
        }
    }

    /**
     * 访问统计（Home3Activity定时刷新countOptionList，这里每秒读一次）
     */
    private fun refreshLogInfo() {
        val optionList = (activity as? Home3Activity)?.countOptionList ?: return
        binding?.layoutLogInfo?.apply {
            // Views are rebuilt only when the option count changes. With 3 options and 3 children
            // only the texts are rewritten, so the once-a-second poll does not inflate new views.
            if (childCount != optionList.size) {
                removeAllViews()
                optionList.forEach { _ ->
                    val bd = ViewHomeLogInfoItemBinding.inflate(LayoutInflater.from(mContext))
                    addView(bd.root, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
            optionList.forEachIndexed { i, option ->
                val bd = ViewHomeLogInfoItemBinding.bind(getChildAt(i))
                bd.tvName.text = option.name
                bd.tvNumber.text = option.value
            }
        }
    }

    private val logInfoRefresher = object : Runnable {
        override fun run() {
            refreshLogInfo()
            // The runnable re-posts itself for one refresh per second, and onPause removes the
            // pending post, which ends the chain.
            binding?.layoutLogInfo?.postDelayed(this, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.layoutLogInfo?.post(logInfoRefresher)
    }

    override fun onPause() {
        super.onPause()
        binding?.layoutLogInfo?.removeCallbacks(logInfoRefresher)
    }

    /**
     * 角标：request为"Bean.method"，method的参数为UserInfo，返回数量
     */
    private fun refreshBadge() {
        val centerList = homeInfo?.centerList ?: return
        val userInfo = user ?: return
        val reader = (activity?.application as? AppApplication)?.getModelReader() ?: return
        ThreadRunUtils.doInThread({ }, object : ThreadRunUtils.DoInBackground<Void, Any, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                for (info in centerList) {
                    // request must split into exactly two parts: "dao.countTodo" calls countTodo
                    // on the bean named dao, while "a.b.c" or a value with no dot is skipped.
                    val split = info.request?.split(".") ?: continue
                    if (split.size != 2) continue
                    try {
                        val bean = reader.getBean(split[0]) ?: continue
                        // getMethod finds only public methods that take a single UserInfo. Errors
                        // for one entry are printed and the loop moves on to the next.
                        val method = bean.javaClass.getMethod(split[1], UserInfo::class.java)
                        // Each count is sent together with its item, so the progress callback
                        // knows which item to update.
                        publishProgress(info, ConvertUtils.objectToInt(method.invoke(bean, userInfo)?.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, { values ->
            if (values.size != 2) return@doInThread
            val info = values[0] as? CenterMenuInfo ?: return@doInThread
            // A result that is not an Int becomes 0.
            info.badge = (values[1] as? Int) ?: 0
        }, { }, { it.printStackTrace() })
    }

    private fun openUrl(url: String?) {
        // Null, empty and "none" all mean no destination; menus, banners and cards all pass
        // through this check.
        if (url.isNullOrEmpty() || url == "none") return
        SystemUtils.openActivity(executeIntent, url)
    }
}
