/*
 * Builds a configurable grid menu: entries come from every JSON file in an assets folder, or from
 * setMenuList, and are shown in a RecyclerView grid with badges and click handling. The init block
 * reads the styled attributes, merges the JSON into menuList, sets a GridLayoutManager, then posts
 * doMenuInitCallback after 200 ms. That call copies menuList into showList, either sorted by name
 * or transformed on a background thread by menuInitCallback, and fillAdapter displays it. The
 * nested Adapter keeps a reference to showList and reads the size, color and click callback
 * through lambdas, so later changes only need notifyDataSetChanged. Default clicks start class or
 * scheme intents, at most one every 1.5 seconds per adapter.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseGridMenuBinding
import com.jalleto.android.gt.base.databinding.ViewBaseGridMenuItemBinding
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.system.entity.MenuType

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * 这是一个可以配置化显示的功能菜单阵列view（九宫格）
 *
 *
 * 菜单配置
 * 以下参数可在xml布局文件中配置
 *
 *  <declare-styleable name="GridMenuView">
 *      <attr name="columnNum" format="integer" />
 *      <attr name="imgSize" format="dimension" />
 *      <attr name="labelSize" format="dimension" />
 *      <attr name="labelColor" format="color" />
 *      <attr name="configAssets" format="string" />
 * </declare-styleable>
 *
 * [columnNum] 每行显示图标数
 * [imgSize] 每列图标大小（尺寸值，未设置时保持默认大小）
 * [labelSize] 每列标签文字大小（尺寸值，未设置时保持默认大小）
 * [labelColor] 每列标签文字颜色（支持状态色）
 * [configAssets] 默认菜单配置文件路径（路径下所有json文件将被合并加载）
 *
 *
 * 拓展方法
 * 以下以扩展方法进行参数和方法的补充
 *
 * 代码方式可追加覆盖配置菜单列表 [menuList] [setMenuList]
 * 点击事件的自定义处理
 * @sample setCustomClickCallback
 * 列表显示前，菜单的过渡处理（增删改查等排序，组合处理）
 * @sample setMenuInitCallback
 * 动态添加设置角标
 * @sample setMenuCountCallback
 * @sample calculateMenuCount
 *
 *
 * @Description:     功能菜单阵列view
 */
class GridMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IMenuCountCallback {

    // 总菜单列表（动态部分，后期扩展可在[initMenuList]中追加即可）
    private val menuList = CopyOnWriteArrayList<MenuInfo>()

    // 实际展示列表
    private val showList = ArrayList<MenuInfo>()


    /**
     * Created on the first fillAdapter call; once it is non-null, later calls only notify it of
     * changes.
     */
    private var adapter: Adapter? = null

    // 自定义点击回调方法（传入默认点击事件，由外部决定是否执行）
    private var customClickCallback: ((menuInfo: MenuInfo, doDefaultClick: () -> Unit) -> Unit)? =  null

    // 菜单列表初始化回调方法，可以在这里对菜单显示进行排序或过滤显示
    private var menuInitCallback: ((list: List<MenuInfo>) -> List<MenuInfo>)? = null

    // 菜单角标数计算回调
    private var menuCountCallback: ((menuInfo: MenuInfo) -> Int)? = null

    /**
     * Bound to the main looper, so posted rebuilds run on the UI thread whichever thread calls
     * setMenuList.
     */
    private val menuHandler = Handler(Looper.getMainLooper())

    private val binding: ViewBaseGridMenuBinding













    // 以下为xml配置参数属性

    private val imgSize: Float
    /**
     * Holds -1f when the attribute is unset; the Adapter compares against -1f to keep the layout's
     * default size.
     */
    private val labelSize: Float
    /**
     * Stays null when labelColor is not set in XML, and the Adapter then leaves the text color
     * alone.
     */
    private val labelColor: ColorStateList?

    init {
        // 控件数据初始化
        binding = ViewBaseGridMenuBinding.inflate(LayoutInflater.from(context))
        // The binding is inflated without a parent, so the full-size layout params are supplied
        // here.
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // 读取配置文件
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GridMenuView)
        // Falls back to 3 icons per row.
        val columnNum = ta.getInt(R.styleable.GridMenuView_columnNum, 3)
        val configAssets = ta.getString(R.styleable.GridMenuView_configAssets)
        imgSize = ta.getDimension(R.styleable.GridMenuView_imgSize, -1f)
        labelSize = ta.getDimension(R.styleable.GridMenuView_labelSize, -1f)
        labelColor = ta.getColorStateList(R.styleable.GridMenuView_labelColor)
        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        ta.recycle()
        // 将动态菜单放入菜单列表集中进行处理
        initMenuList(configAssets)
        // 菜单显示列表适配器设置
        binding.recyclerView.layoutManager = GridLayoutManager(context, columnNum)
        // The field is read when this task runs, so a menuInitCallback set shortly after
        // construction, within the 200 ms, still applies to the first build.
        menuHandler.postDelayed({
            doMenuInitCallback()
        }, 200)
    }

    /****************************** 与外部交互部分 ***********************************/

    /**
     * 获取菜单列表
     */
    fun getMenuList(): List<MenuInfo> {
        // Returns the backing list itself, not a copy.
        return menuList
    }

    /**
     * 重置菜单列表，如果动态菜单不能处理，可通过此方法循环自行添加菜单项，在重置刷新
     */
    fun setMenuList(menuList: List<MenuInfo>) {
        // The new entries appear only after the posted rebuild. Each call posts another rebuild
        // without removing earlier ones, so rapid calls rebuild several times.
        this.menuList.clear()
        this.menuList.addAll(menuList)
        menuHandler.postDelayed({
            doMenuInitCallback()
        }, 200)
    }

    /**
     * 使用方法引用的方式点击事件自定义化处理，[doDefaultClick]方法如果不执行，则不执行默认点击事件，为null表示默认处理
     */
    fun setCustomClickCallback(customClickCallback: ((
        menuInfo: MenuInfo,
        doDefaultClick: () -> Unit
    ) -> Unit)?) {
        this.customClickCallback = customClickCallback
    }


    /**
     * 在菜单列表显示前，对菜单显示列表进行优化处理，支持增删改查，复杂分组处理，过滤，排序等操作，函数异步执行（请注意不要直接操作menuList它是加载到此view中的源数据）
     */
    fun setMenuInitCallback(callback: (list: List<MenuInfo>) -> List<MenuInfo>) {
        // Only stored; it takes effect on the next doMenuInitCallback, from the init post or
        // setMenuList.
        menuInitCallback = callback
    }

    /**
     * 为各个菜单设置角标（懒加载，设置后不会立即执行，等调用[calculateMenuCount]时一次性计算并回调赋值角标）
     */
    fun setMenuCountCallback(callback: (menuInfo: MenuInfo) -> Int) {
        // Only stored; it is handed out later through getMenuCountFun.
        this.menuCountCallback = callback
    }

    @Deprecated("废弃：请使用内联方法calculateMenuCount")
    /**
     * 设置角标计算回调，并计算所有可见菜单项的角标
     * @param callback 判断该菜单是否保留当前角标，返回true使用菜单现有角标，false则为-1
     * @param totalResult 计算总结果
     */
    fun refreshMenuInThread(callback: (menuInfo: MenuInfo) -> Boolean, totalResult: (result: Int) -> Unit) {
        // Turns the yes/no predicate into a count function: true keeps the item's current badge,
        // false gives -1, which the Adapter hides because only counts above 0 are shown.
        menuCountCallback = {
            if (callback(it)) {it.badge} else {-1}
        }
        calculateMenuCount ({
            totalResult(it)
        }, this)
    }

    /**
     * 支持自定义过滤，添加，修改
     */
    private fun initMenuList(configAssets: String?) {
        // A null or empty path leaves menuList empty until setMenuList is called.
        if (TextUtils.isEmpty(configAssets)) {
            return
        }

        val assetManager = context.assets
        // The returned names are relative to configAssets and are joined with "/" below. Entries
        // are appended in the order the asset manager lists them.
        val files: Array<String> = assetManager.list(configAssets!!) ?: return

        // 循环合并assets目录下json文件中的所有显示项
        files.forEach { fileName ->
            val jsonString =
                AssetsUtils.read2String(context, configAssets + "/" + fileName, "utf-8") ?: return@forEach
            // A file that is not a JSON array is skipped after its stack trace is printed; the
            // other files are still merged.
            val jsonMenuList = try {
                JSONArray(jsonString)
            } catch (e: Exception) {
                e.printStackTrace()
                return@forEach
            }
            val count = jsonMenuList.length()
            for (i in 0 until count) {
                // optJSONObject returns null for a non-object element; such elements are skipped.
                val objItem = jsonMenuList.optJSONObject(i) ?: continue
                // 数据赋值
                val menuInfo = jsonObject2MenuInfo(objItem)
                // 加入列表，后边在进行循环
                menuList.add(menuInfo)
            }
        }
    }

    /**
     * The result always replaces the whole of showList, so repeated calls never duplicate entries.
     */
    private fun doMenuInitCallback() {
        // 优化自定义的属性（例如分组显示等）
        if (menuInitCallback != null) {
            // The custom transform runs off the main thread. Its result replaces showList and
            // refreshes the grid; a failure is shown as a toast with the exception message.
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<MenuInfo>>() {
                override fun doInBackground(vararg params: Void?): List<MenuInfo> {
                    // Receives the live menuList. Being copy-on-write, it can be iterated safely
                    // while setMenuList replaces its contents.
                    return menuInitCallback!!.invoke(menuList)
                }
            }, {result ->
                // 处理结果
                showList.clear()
                showList.addAll(result)
                // 刷新数据
                fillAdapter()
            }, {
                ToastUtils.showShortToast(context, it.message)
            })
        } else {
            // 处理结果
            showList.clear()
            showList.addAll(menuList)
            // 如果只有一项，则不需要排序
            if (showList.size > 1) {
                // Sorted by name in natural string order, e.g. names "b", "a", "c" become "a",
                // "b", "c".
                showList.sortBy {
                    it.name
                }
            }
            // 刷新数据
            fillAdapter()
        }
    }

    /**
     * optString gives an empty string for missing keys and optInt gives 0, so an incomplete object
     * still produces a MenuInfo.
     */
    private fun jsonObject2MenuInfo(objItem: JSONObject): MenuInfo {
        val name = objItem.optString("name")
        val alias = objItem.optString("alias")
        val res = objItem.optString("res")
        val badge = objItem.optInt("badge", 0)
        val typeCode = objItem.optString("type")
        val type = MenuType.getTypeByCode(typeCode)
        val intentStr = objItem.optString("intent")
        val request = objItem.optString("request")

        // 设置本地默认路径
        var resId = AppUtils.getResourcesIdByName(context, res, "mipmap")
        // 0 means no mipmap matched the name. If the drawable lookup also fails, resId stays 0.
        if(resId == 0){
            // 如果本地未找到，则尝试查找drawable
            resId = AppUtils.getResourcesIdByName(context, res, "drawable")
        }
        return MenuInfo(
            name,
            alias,
            resId,
            badge,
            type,
            intentStr,
            request
        )
    }

    // 菜单显示列表适配器设置
    private fun fillAdapter() {
        // The Adapter receives showList itself, so the clear and addAll in doMenuInitCallback
        // followed by notifyDataSetChanged are enough to update the display.
        if (adapter == null) {
            /**
             * 各个item项的显示和点击处理
             */
            adapter = Adapter(
                context,
                showList,
                getImageSize = {imgSize},
                getLabelSize = {labelSize},
                getLabelColor = {labelColor},
                clickCallback = {customClickCallback}
            )
            binding.recyclerView.adapter = adapter
        } else {
            // 刷新数据
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * 需要计算数值的界面角标更新
     */
    override fun getMenuCountFun(): ((menuInfo: MenuInfo) -> Int)? {
        // Null until setMenuCountCallback or refreshMenuInThread stores a function.
        return menuCountCallback
    }

    override fun getVisibleMenuList(): List<MenuInfo> {
        // Returns showList itself, in display order after any init callback.
        return showList
    }

    override fun refreshDataView(menu: MenuInfo, count: Int) {
        // 更新角标后重新刷新界面
        menu.badge = count
        // Writes the count into the shared MenuInfo, then redraws the whole grid for each single
        // update.
        fillAdapter()
    }


    /**
     * 显示项的数据适配类
     */
    class Adapter(
        var context: Context,
        var infoList: List<MenuInfo>,
        var getImageSize: () -> Float,
        var getLabelSize: () -> Float,
        var getLabelColor: () -> ColorStateList?,
        var clickCallback: () -> ((menuInfo: MenuInfo, doDefaultClick: () -> Unit) -> Unit)?
        ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: ViewBaseGridMenuItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * Inflated without a parent, so the item takes default layout params.
             */
            return Holder(ViewBaseGridMenuItemBinding.inflate(LayoutInflater.from(this.context)))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) { // 绑定数据
            val menuInfo = infoList[position]
            // 显示图标 如果是url类型，则使用Glide处理
            if (menuInfo.resUrl != null) {
                // A non-null resUrl is loaded by Glide; otherwise the local resource id is used.
                Glide.with(context)
                    .load(Uri.parse(menuInfo.resUrl))
                    .into(holder.binding.imgShow)
            } else {
                holder.binding.imgShow.setImageResource(menuInfo.resId)
            }
            // 显示标签
            holder.binding.tvShow.text = menuInfo.alias
            // 图标字体大小及颜色替换
            val inputLabelSize = getLabelSize()
            // The attribute is read as pixels, but the textSize setter takes sp, hence the px2sp
            // conversion.
            if (inputLabelSize != -1f) {
                // 字体大小，如果设置数据，则象素转换后进行转换，未设置初始大小不需要操作
                holder.binding.tvShow.textSize = SizeUtils.px2sp(context, inputLabelSize)
            }
            // 图标大小替换
            val inputImageSize = getImageSize()
            // Width and height are both set to the value, so the icon is square.
            if (inputImageSize != -1f) {
                val layoutParams = holder.binding.imgShow.layoutParams
                layoutParams.width = inputImageSize.toInt()
                layoutParams.height = inputImageSize.toInt()
                holder.binding.imgShow.layoutParams = layoutParams
            }
            // 字体颜色设置
            val inputLabelColor = getLabelColor()
            if (inputLabelColor != null) {
            // 字体颜色，如果设置数据则替换，未设置不需要操作
                holder.binding.tvShow.setTextColor(inputLabelColor)
            }
            // 显示角标
            if (menuInfo.badge > 0) {
                // Only positive counts show a badge, e.g. 5 shows "5" and 120 shows "99+". A count
                // of 0 or -1 hides the badge view.
                holder.binding.tvBadge.visibility = View.VISIBLE
                holder.binding.tvBadge.text =
                    if (menuInfo.badge > 99) "99+" else "" + menuInfo.badge
            } else {
                holder.binding.tvBadge.visibility = View.GONE
            }

            // 显示项的点击创建及回调
            holder.itemView.setOnClickListener {
                // An empty intent only shows a toast; neither the custom nor the default handler
                // runs.
                if (TextUtils.isEmpty(menuInfo.intent)) {
                    // 未配置参数时进行提示
                    ToastUtils.showShortToast(context, R.string.base_grid_menu_no_intent)
                } else {
                    // 外部自定义点击事件，如果有外部自定义事件，则执行外部事件，如果无外部事件，则执行当前类内部的方法。
                    val customCallback = clickCallback()
                    // clickCallback reads the view's current field at click time, so a callback
                    // set after binding still takes effect without rebinding.
                    if (customCallback != null) {
                        // 传入默认点击事件，由外部决定是否执行
                        customCallback(menuInfo) {
                            doDefaultClick(menuInfo)
                        }
                    } else {
                        // 执行默认点击事件
                        doDefaultClick(menuInfo)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return infoList.size
        }

        /**
         * 默认点击事件
         */
        fun doDefaultClick(menuInfo: MenuInfo?) {
            // The non-null assertion throws if null is passed.
            when (menuInfo!!.type) {
                MenuType.NONE -> ToastUtils.showShortToast(context, R.string.base_grid_menu_type_none)
                MenuType.CLASS -> {
                    val clazz = try {
                        // intent must be a fully qualified class name; if it cannot be loaded, a
                        // toast shows the name and nothing starts.
                        Class.forName(menuInfo.intent)
                    } catch (e: Exception) {
                        ToastUtils.showShortToast(context,
                            R.string.base_grid_menu_class_not_find,
                            menuInfo.intent)
                        return
                    }

                    val intent = Intent(context, clazz)
                    // NEW_TASK is added because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startIntent(intent)
                }
                // URL entries only show the address; nothing is opened.
                MenuType.URL ->
                    // 网页类型仅提示地址
                    ToastUtils.showShortToast(context, menuInfo.intent)
                MenuType.SCHEME -> {
                    val actionIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(menuInfo.intent))
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startIntent(actionIntent)
                }
            }
        }

        private fun startIntent(intent: Intent) {
            // The throttle is checked only here, so the toasts for NONE, URL and a missing class
            // are never limited, and a failed class lookup does not use up the window.
            if (!isCanClick) {
                return
            }
            // A failed start, such as no app handling the intent, shows a toast instead of
            // crashing.
            try { // 防止应用未安装时崩溃
                context.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showShortToast(context, R.string.base_grid_menu_activity_not_find)
            }
        }

        /**
         * 点击限制，指定一段时间内只能有一次点击事件
         */

        private var lastClickTime: Long = -1
        /**
         * Reading this property changes state: when it returns true, it also records the time.
         * Example: a click at 10000 ms passes, one at 11000 ms (gap 1000) is refused, one at 11600
         * ms (gap 1600) passes. The initial -1 lets the first click through.
         */
        private val isCanClick: Boolean
            get() {
                val currentClickTime = System.currentTimeMillis()
                val spaceTime = currentClickTime - lastClickTime
                if (spaceTime > 1500) {
                    lastClickTime = currentClickTime
                    return true
                }
                return false
            }
    }
}
