/*
 * Shows the stored history of one patrol task. Records for up to three levels are shown on
 * switchable tabs, each with photos, videos and a map. onCreate checks the task id and sets up the
 * two media grids, then syncData loads the records on a background thread. On the main thread,
 * syncData sorts the records into provinceTask, cityTask and countryTask and calls initView.
 * initView shows the first tab the user may see and passes its record to initViewData.
 * initViewData fills the shared photo and video lists behind both adapters and restarts the map;
 * when the map loads, initLayerData highlights the task features and places a marker for each
 * photo.
 */
package com.jalleto.android.app.land.zhej.patrol.history

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TTaskFile
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.coord.GeometryJsonUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.NavBarView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.widget.PageUtils

class History2Activity : AppActivity() {

    companion object {
        private const val TAG = "History2Activity"
    }

    /**
     * Holds the three level tabs; selectView is called with whichever tab's record is currently
     * shown.
     */
    private val viewSelect = ViewManager4Selector()

    /**
     * Main task record from getTaskRecordDetail. It is written on the background thread and
     * checked in initView; its businessId selects the level records.
     */
    private var info: TTask? = null
    /**
     * The three level records are filled in syncData from taskLevel 2, 1 and 0. A null record
     * hides its tab in initView.
     */
    private var countryTask: TTask? = null
    private var cityTask: TTask? = null
    private var provinceTask: TTask? = null
    /**
     * Both adapters are built once, on the first initViewData call, and reused with
     * notifyDataSetChanged on later tab switches.
     */
    private var adapter: Adapter? = null
    private var adapter2: Adapter? = null

    /**
     * Geometry features of the task, replaced as a whole in syncData. initLayerData uses them for
     * zoom and highlight, and initView uses them for the address field.
     */
    private var featureList = ArrayList<TaskFeature>()
    private var taskList = ArrayList<TTask>()

    /**
     * Photo files of the selected tab; adapter keeps this exact list, so it is cleared and
     * refilled in place rather than reassigned. initLayerData also reads it for markers.
     */
    private val multimediaList1 = ArrayList<TTaskFile>()
    /**
     * Video files (fileType "1") of the selected tab, shared the same way with adapter2.
     */
    private val multimediaList2 = ArrayList<TTaskFile>()

    private var dict: Dict? = null
    /**
     * Set in initView to the address of the last feature in featureList and shown in fvAddress.
     */
    private var address: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_history2)

        // A missing taskId ends the screen at once, before any view or network setup.
        val taskId = intent.getStringExtra("taskId")
        if (taskId == null) {
            ToastUtils.showShortToast(mContext, "无效的任务编号")
            finish()
            return
        }

        dict = MapView.getDict(mapConfig)

        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener {
            finish()
        }

        // Nested scrolling is turned off, and the layout managers below refuse vertical scrolling.
        // As a result, the grids never scroll on their own and move only with the page around
        // them.
        findViewById<RecyclerView>(R.id.rlPhoto).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rlVideo).isNestedScrollingEnabled = false

        // Photos and videos are each laid out in four columns.
        findViewById<RecyclerView>(R.id.rlPhoto).layoutManager =
            object : GridLayoutManager(mContext, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        findViewById<RecyclerView>(R.id.rlVideo).layoutManager =
            object : GridLayoutManager(mContext, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        // initView runs only if syncData reaches its success path with at least one record of
        // level 0, 1 or 2. Every other outcome finishes the screen or leaves it waiting on the
        // retry dialog.
        syncData(taskId) {
            initView()
        }
    }

    /**
     * Runs on every initViewData call, so each tab switch registers the load callback again and
     * calls create again.
     */
    private fun initMap() {

        findViewById<MapView>(R.id.mapView).setOnMapLoaded {
            // The map can finish loading after the activity has started finishing, so no overlays
            // are drawn then.
            if (isFinishing) {
                return@setOnMapLoaded
            }

            initLayerData()
        }

        findViewById<MapView>(R.id.mapView).create(this)

        //隐藏定位、查询等控件
        findViewById<MapView>(R.id.mapView).uiManager.addWidget(
            GpsRefreshWidget(findViewById<MapView>(R.id.mapView)), true
        )
        findViewById<MapView>(R.id.mapView).uiManager.getSearchWidget()?.setShowHistory(true)
        findViewById<MapView>(R.id.mapView).uiManager.getSearchWidget()?.setVisible(false)
        findViewById<MapView>(R.id.mapView).tools?.isFirstLocation(false)

        findViewById<MapView>(R.id.mapView).setMaxScale(2200.0f)
        findViewById<MapView>(R.id.mapView).uiManager.removeAllWidget()

        (findViewById<MapView>(R.id.mapView).uiManager.getWidget(
            "browse_full"
        ) as? BrowseFullScreenWidget)?.apply {
            // The full-screen browse widget, if present, zooms out to the envelope of the
            // application's region geometry instead of its own default extent.
            setCustomFullEnvelopeCallback {
                AppApplication.getRegionGeometry().envelope
            }
        }
    }

    /**
     * Draws the task for the currently selected tab. Features are buffered for the zoom target and
     * highlighted unbuffered. Then photo markers are redrawn from multimediaList1 as it stands
     * when the map finishes loading.
     */
    private fun initLayerData() {
        if (isFinishing) {
            return
        }

        val layer = findViewById<MapView>(R.id.mapView)?.map?.createOverlay("LAYER_RECORD")
        layer?.zIndex = 1

        val toHighLightGeometryList: MutableList<Geometry> = mutableListOf()
        val mutableList: MutableList<Geometry> = mutableListOf()
        var address = ""

        for (i in featureList.indices) {
            val geometry = GeometryJsonUtils.geoJson2Geometry(featureList[i].geometry)
            // Each geometry is buffered by 0.001 only for the zoom target, so the view includes a
            // margin around the features. The highlight at the bottom uses the plain geometries.
            toHighLightGeometryList.add(
                GeometryUtils.buffer(
                    geometry,
                    0.001
                )
            )
            mutableList.add(geometry)
            // Built from the province-, county- and town-level name fields of the feature
            // properties.
            val tmpAddress = "${featureList[i].properties?.smc}${featureList[i].properties?.xmc}${featureList[i].properties?.xzmc}"
            if (!address.contains(tmpAddress)) {
                address += tmpAddress
            } else {
                address = tmpAddress
            }

        }

        // With no features, the map keeps its current view and nothing is highlighted. initView
        // normally prevents this by finishing when featureList is empty.
        if (toHighLightGeometryList.isNotEmpty()) {
            findViewById<MapView>(R.id.mapView)?.tools?.centerAndZoomAt(*toHighLightGeometryList.toTypedArray())
            findViewById<MapView>(R.id.mapView)?.tools?.highlightGeometry(*mutableList.toTypedArray())
        }

        // Both layers are cleared, so a tab switch shows only the markers of that tab's photos.
        layer?.clearMarker()
        findViewById<MapView>(R.id.mapView)?.map?.createOverlay("PHOTO_MARKER")?.clearMarker()
        // One marker per photo, placed at the photo's x/y and rotated by its angle. Video files
        // never get markers.
        for (i in multimediaList1.indices) {
            addMapMark(
                ConvertUtils.objectToDouble(multimediaList1[i].x),
                ConvertUtils.objectToDouble(multimediaList1[i].y),
                ConvertUtils.objectToDouble(multimediaList1[i].angle)
            )
        }
    }

    /**
     * Adds a single photo marker to the PHOTO_MARKER overlay, which sits above LAYER_RECORD
     * (zIndex 2 over 1). The icon bitmap is decoded again for every marker.
     */
    private fun addMapMark(x: Double, y: Double, angle: Double) {
        val markOverlayPhoto = findViewById<MapView>(R.id.mapView)?.map?.createOverlay("PHOTO_MARKER")
        markOverlayPhoto?.zIndex = 2
        val style =
            PicturePointStyle(
                BitmapDrawable(
                    resources,
                    BitmapFactory.decodeResource(resources, R.drawable.icon_pos)
                )
            )
        val point = Point(x, y)
        // The icon is drawn 40 wide and 64 high, and its angle is the photo's shooting angle
        // passed in.
        style.height = 64.0
        style.width = 40.0
        style.angle = angle
        markOverlayPhoto?.addMarker(PointMarker(point, style))
    }

    /**
     * Pads the nav bar by the status bar height so its content sits below the status bar.
     */
    override fun immersionLayoutInit(statusBarHeight: Int) {
        super.immersionLayoutInit(statusBarHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(statusBarHeight)
    }

    /**
     * Makes three requests in a fixed order: the task detail, then its coordinates, then the level
     * records keyed by the detail's businessId. The third depends on the first. On failure, a
     * dialog offers a retry, which calls syncData again with the same callback, or finishes the
     * screen.
     */
    private fun syncData(taskId: String, callback: () -> Unit) {
        // Without a logged-in user the method returns before the progress dialog, so callback
        // never runs and the screen stays open and empty.
        val user = user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
            override fun doInBackground(vararg p0: Void?): List<TTask> {
                info = getModelObject(PatrolRequest::class.java).getTaskRecordDetail(user, taskId)
                val featureList = getModelObject(PatrolRequest::class.java).getTaskCoordinates(user, taskId)
                // The result is copied into the existing list, so featureList keeps the same
                // object.
                this@History2Activity.featureList.clear()
                this@History2Activity.featureList.addAll(featureList)
                // If the detail request returned null, businessId is passed as null here; the
                // result decides the outcome.
                return getModelObject(PatrolRequest::class.java).getTaskRecordDetail2(user, info?.businessId)
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            if (result.isEmpty()) {
                ToastUtils.showShortToast(mContext, "无历史记录")
                finish()
                return@doInThread
            }
            taskList.clear()
            taskList.addAll(result)
            val b = Bundle()
            b.putString("address", address)
            for (i in result.indices) {
                // When several records share a level, the last one in the result wins. Records
                // with any level other than 0, 1 or 2 are ignored.
                when (result[i].taskLevel) {
                    0 -> {
                        provinceTask = result[i]
                    }

                    1 -> {
                        cityTask = result[i]
                    }

                    2 -> {
                        countryTask = result[i]
                    }
                }
            }
            // A non-empty result can still hold no usable level. For example, a single record with
            // taskLevel 3 ends here with the same message as an empty result.
            if (provinceTask == null && cityTask == null && countryTask == null) {
                ToastUtils.showShortToast(mContext, "无历史记录")
                finish()
                return@doInThread
            }
            callback.invoke()
        }, { e ->
            DialogUtils.cancelProgressDialog()
            // The error message is shown both as a toast and inside the retry dialog.
            ToastUtils.showShortToast(mContext, e.message)
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "${e.message}，是否重新同步？",
                arrayOf(
                    "确认",
                    "取消"
                ),
                arrayOf(DialogInterface.OnClickListener { dialog, which ->
                    syncData(taskId, callback)
                }, DialogInterface.OnClickListener { dialog, which ->
                    ToastUtils.showShortToast(mContext, "未查询到任务数据，不能进行操作")
                    finish()
                })
            )
        })
    }

    /**
     * Runs once after a successful sync. It checks the loaded data, decides which tabs are
     * visible, shows the first visible one and wires the tab clicks.
     */
    private fun initView() {
        if (isFinishing) {
            return
        }

        if (info == null) {
            ToastUtils.showShortToast(mContext, "未查询到任务信息")
            finish()
            return
        }

        if (featureList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "未查询到任务图斑信息")
            finish()
            return
        }

        // Same user check as syncData. Here it returns without finishing the screen.
        val user = user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }

        viewSelect.addView(
            findViewById<LinearLayout>(R.id.tvProvince),
            findViewById<LinearLayout>(R.id.tvCity),
            findViewById<LinearLayout>(R.id.tvCountry)
        )

        // Worked example: a county user sees neither the province nor the city tab, so only the
        // country tab shows, provided countryTask is set. A user who is neither city nor county
        // sees every tab whose record exists.
        if (provinceTask == null || user.isCityUser(ModelInfo.GD_FLH) || user.isCountyUser(ModelInfo.GD_FLH)) {
            findViewById<LinearLayout>(R.id.tvProvince).visibility = View.GONE
        }
        if (cityTask == null || user.isCountyUser(ModelInfo.GD_FLH)) {
            findViewById<LinearLayout>(R.id.tvCity).visibility = View.GONE
        }
        if (countryTask == null) {
            findViewById<LinearLayout>(R.id.tvCountry).visibility = View.GONE
        }

        // The first visible tab in province, city, country order is selected and loaded. If all
        // three are hidden, no record is shown and the media grids stay unset.
        if (findViewById<LinearLayout>(R.id.tvProvince).visibility == View.VISIBLE) {
            initViewData(provinceTask)
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvProvince))
        } else if (findViewById<LinearLayout>(R.id.tvCity).visibility == View.VISIBLE) {
            initViewData(cityTask)
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvCity))
        } else if (findViewById<LinearLayout>(R.id.tvCountry).visibility == View.VISIBLE) {
            initViewData(countryTask)
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvCountry))
        }

        // Each pass overwrites address, so only the last feature's address is kept.
        for (i in featureList.indices) {
            address = featureList[i].getAddress()
        }

        findViewById<FieldView>(R.id.fvAddress).setValue(address)

        findViewById<LinearLayout>(R.id.tvProvince).setOnClickListener {
            // These click checks use getUserLevel, separate from the isCityUser/isCountyUser
            // checks that hide the tabs. Level 1 or 2 may not open the province tab; level 2 may
            // not open the city tab.
            if (this@History2Activity.user?.getUserLevel(ModelInfo.GD_FLH) == 1 || this@History2Activity.user?.getUserLevel(ModelInfo.GD_FLH) == 2) {
                ToastUtils.showShortToast(mContext, "权限不够")
                return@setOnClickListener
            }
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvProvince))
            initViewData(provinceTask)
        }
        findViewById<LinearLayout>(R.id.tvCity).setOnClickListener {
            if (this@History2Activity.user?.getUserLevel(ModelInfo.GD_FLH) == 2) {
                ToastUtils.showShortToast(mContext, "权限不够")
                return@setOnClickListener
            }
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvCity))
            initViewData(cityTask)
        }
        findViewById<LinearLayout>(R.id.tvCountry).setOnClickListener {
            viewSelect.selectView(findViewById<LinearLayout>(R.id.tvCountry))
            initViewData(countryTask)
        }
    }

    /**
     * Fills the name, reply, photo and video sections from one level record, then restarts the map
     * so markers follow the new photos. A null record clears the text fields and both lists.
     */
    private fun initViewData(info: TTask?) {

        findViewById<FieldView>(R.id.fvName).setValue(info?.directorName ?: "")
        findViewById<FieldView>(R.id.fvReply).setValue(info?.taskReply ?: "")

        // A missing file list counts as empty, so the media lists, adapters, video section and map
        // are cleared rather than keeping what the previous tab set.
        val multimediaList = info?.ttaskFiles ?: emptyList()

        // These locals shadow the fields. Files are split into them first and then copied into the
        // shared lists the adapters hold.
        val multimediaList1 = ArrayList<TTaskFile>()
        val multimediaList2 = ArrayList<TTaskFile>()

        for (i in multimediaList.indices) {
            // Only fileType "1" counts as video. Any other value, including null, goes to the
            // photo list; for example, types "0", "2" and null all land in multimediaList1.
            if ("1" == multimediaList[i].fileType) {
                multimediaList2.add(multimediaList[i])
            } else {
                multimediaList1.add(multimediaList[i])
            }
        }

        this.multimediaList1.clear()
        this.multimediaList1.addAll(multimediaList1)
        // The photo list must be refilled before fillAdapter1, because notifyDataSetChanged
        // redraws from that same list.
        fillAdapter1()

        this.multimediaList2.clear()
        this.multimediaList2.addAll(multimediaList2)
        fillAdapter2()

        // The video grid, its label and its divider are hidden together when the record has no
        // videos, and shown again when a later tab has some.
        if (multimediaList2.isEmpty()) {
            findViewById<RecyclerView>(R.id.rlVideo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tvLabelVideo).visibility = View.GONE
            findViewById<View>(R.id.viewLabelVideo).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rlVideo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tvLabelVideo).visibility = View.VISIBLE
            findViewById<View>(R.id.viewLabelVideo).visibility = View.VISIBLE
        }

        // Called last, so initLayerData sees the multimediaList1 just filled for this tab.
        initMap()
    }

    private fun fillAdapter1() {
        if (adapter == null) {
            // On a photo click, every current photo is turned into a Uri so the viewer can page
            // through all of them, starting at the tapped position.
            adapter = Adapter(mContext, multimediaList1) { pos, _ ->
                val uriList = ArrayList<Uri>()
                for (i in multimediaList1.indices) {
                    uriList.add(Uri.parse(multimediaList1[i].fileOss))
                }
                PageUtils.startPictureDisplay(mContext, uriList, pos)
            }
            findViewById<RecyclerView>(R.id.rlPhoto).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun fillAdapter2() {
        if (adapter2 == null) {
            // On a video click, the position is ignored and only the tapped file's fileOss is
            // played.
            adapter2 = Adapter(mContext, multimediaList2) { pos, annex ->
                PageUtils.startVideoPlayer(mContext, "", Uri.parse(annex.fileOss))
            }
            findViewById<RecyclerView>(R.id.rlVideo).adapter = adapter2
        } else {
            adapter2?.notifyDataSetChanged()
        }
    }

    /**
     * Shows TTaskFile items as grid tiles from the item_list_photo layout. For each tile it picks
     * a preview image, a loaded image or a frame pulled from an mp4, and reports taps through
     * clickItem with the position and file.
     */
    class Adapter(
        var context: Context, var showList: List<TTaskFile>,
        var clickItem: (Int, TTaskFile) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        /**
         * Holds only the item view; child views are looked up on every bind.
         */
        class Holder constructor(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_list_photo, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Clears the tag on a recycled tile first, so a frame still loading for an earlier
            // video at this view no longer matches and is dropped.
            holder.itemView.findViewById<ImageView>(R.id.img).setTag(R.id.imgShow, null)
            if (position >= showList.size) {
                holder.itemView.findViewById<RelativeLayout>(R.id.layoutContent).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.imgAddVideo).visibility =
                    View.VISIBLE
                return
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.layoutContent).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgAddVideo).visibility =
                    View.GONE
            }
            // The shared item layout also has upload-status and delete controls; history tiles
            // always keep them hidden but still take up their space.
            holder.itemView.findViewById<RelativeLayout>(R.id.rlUploadStatus).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imgDelete).visibility =
                View.INVISIBLE

            val data: TTaskFile = showList[position]
            // A tile counts as a video when fileOss contains "mp4" anywhere; then the play overlay
            // shows.
            holder.itemView.findViewById<RelativeLayout>(R.id.rlVideoStart).visibility =
                if (data.fileOss?.contains("mp4") == true) View.VISIBLE else View.GONE

            // A non-empty preview URL is always used first. Without one, an mp4 gets a frame
            // pulled from the video itself, and anything else loads fileOss directly.
            if (TextUtils.isEmpty(data.fileOssPreview)) {
                if (data.fileOss?.contains("mp4") == true) {
                    loadOnlineMp4(holder.itemView.findViewById(R.id.img), data.fileOss)
                } else {
                    GlideUtils.loadImage(
                        holder.itemView.findViewById(R.id.img),
                        data.fileOss
                    )
                }
            } else {
                GlideUtils.loadImage(
                    holder.itemView.findViewById(R.id.img),
                    data.fileOssPreview
                )
            }

            // Captures position and data at bind time, so the tap reports the item bound to this
            // tile.
            holder.itemView.findViewById<ImageView>(R.id.img).setOnClickListener {
                clickItem.invoke(position, data)
            }
        }

        /**
         * Tags the view with the video Uri and then reads a frame on a background thread. The
         * result is applied only if the tag still matches, so recycled tiles do not show another
         * item's frame.
         */
        private fun loadOnlineMp4(imageView: ImageView, path: String?) {
            if (path == null) return
            val uri = Uri.parse(path)
            imageView.setTag(R.id.imgShow, uri)
            ThreadRunUtils.doInThread(object :
                ThreadRunUtils.DoInBackground<Void, Void, Bitmap?>() {
                override fun doInBackground(vararg params: Void): Bitmap? {
                    val media = MediaMetadataRetriever()
                    try {
                        // Opens the remote video by URL with no extra request headers, and release
                        // in finally frees the retriever even if opening or reading fails.
                        media.setDataSource(uri.toString(), mapOf())
                        return media.getFrameAtTime()
                    } finally {
                        media.release()
                    }
                }
            }, {
                // only apply the frame if the view still shows this video
                if (imageView.getTag(R.id.imgShow) == uri && it != null) {
                    try {
                        // The frame is circle-cropped, then given 6-pixel rounded corners before
                        // it is shown.
                        Glide.with(imageView.context).load(it)
                            .apply(
                                RequestOptions.circleCropTransform()
                                    .transform(RoundedCorners(6))
                            )
                            .into(imageView)
                    } catch (e: Exception) {

                    }
                }
            }, {
                it.printStackTrace()
            })
        }

        private fun changeFileUploadStatus(
            img: RelativeLayout?, fileType: String?,
            annexList: List<Annex>, position: Int, mediaPath: String?
        ) {
            val photoList = mutableListOf<Annex>()
            for (i in annexList.indices) {
                if (fileType == annexList[i].fileType) {
                    photoList.add(annexList[i])
                }
            }
            img?.isSelected = photoList[position].filePath != mediaPath
            img?.visibility = if (photoList[position].fileOss.contains("oss")) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        /**
         * Counts the shared list, so the count follows each clear and refill done in initViewData.
         */
        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
