/*
 * Lets the user fill in and submit one patrol task's record. It loads the task's features from the
 * local PatrolSqliteDao, or from the server if none are cached, and centres the map on their
 * polygons. It then collects two radio choices, a text value, photos and videos. Form state lives
 * in featureList, pictureList and videoList, and onCacheDataGet and onCacheDataInit turn it into a
 * JSON draft and back, rebuilding the media adapters. Each background job runs through
 * ThreadRunUtils.doInThread behind a progress dialog, which both its success and error callbacks
 * cancel. Submitting uploads any media not yet uploaded, then sends the combined list; a failure
 * saves the draft again.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskIdDetailActivity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ActivityRecordUpload2ViewBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ActivityRecordUpload2ViewTopBinding
import com.jalleto.android.app.land.zhej.patrol.FeatureInfo
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.PatrolSqliteDao
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.app.land.zhej.patrol.history.History2Activity
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.widget.PageUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class RecordUpload2Activity : BaseTaskIdDetailActivity() {

    /**
     * Photo adapter, created on the first fillAdapterP call; while it is null, rlPhoto has no
     * adapter attached.
     */
    private var adapter: MultimediaAnnexAdapter? = null
    private var adapterV: MultimediaAnnexAdapter? = null
    private lateinit var bindingDetail: ActivityRecordUpload2ViewBinding
    /**
     * Filled on a background thread in syncData and read on the UI thread in onTaskInfoInit and
     * location, so a copy-on-write list is used.
     */
    private val featureList = CopyOnWriteArrayList<TaskFeature>()
    /**
     * Backs the photo adapter; every add or remove is followed by fillAdapterP, and clickCommit
     * refuses to submit with fewer than 3 entries.
     */
    private val pictureList = ArrayList<MultimediaAnnexInfo>()
    private val videoList = ArrayList<MultimediaAnnexInfo>()

    override fun onCreateCustomNavBarView(inflater: LayoutInflater): View {
        val binding = ActivityRecordUpload2ViewTopBinding.inflate(inflater)
        // County users cannot open the history page
        if (user?.run {
                isCountyUser(ModelInfo.GD_FLH)
            } ?: false) {
            binding.llRight.visibility = View.GONE
        }
        binding.llRight.setOnClickListener {
            // The history page opens only if syncAndCheckHistory finds a record this user's level
            // is allowed to see.
            syncAndCheckHistory {
                val intent = getExecuteIntent()
                intent.startActivity(Intent(mContext, History2Activity::class.java).apply {
                    putExtra("taskId", taskId)
                })
            }
        }
        return binding.root
    }

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        bindingDetail = ActivityRecordUpload2ViewBinding.inflate(inflater)
        initUploaderRecyclerView(bindingDetail.rlPhoto)
        initUploaderRecyclerView(bindingDetail.rlVideo)
        bindingDetail.fvAddress.setRightMenuClick(R.mipmap.ic_base_map_overlay_position) { location() }
        bindingDetail.btnViewSave.setOnClickListener {
            saveCacheData()
            ToastUtils.showShortToast(mContext, "保存成功")
        }
        bindingDetail.btnViewUpload.setOnClickListener { clickCommit() }
        return bindingDetail.root
    }

    override fun onTaskInfoInit(taskId: String) {
        // Each pass overwrites the same two fields, so with several features the last one's dkmc
        // and address are what stay on screen.
        syncData(taskId) {
            for (index in 0 until featureList.size) {
                bindingDetail.fvName.setValue(featureList[index].properties?.dkmc)
                bindingDetail.fvAddress.setValue(featureList[index].getAddress())
            }
            location()
        }
    }

    override fun onCacheDataGet(): String {
        val obj = JSONObject()
        obj.put("id", taskId ?: "")
        // Stores RadioButton view ids, not labels; onCacheDataInit passes them straight back to
        // check(), so a draft only matches this same layout.
        obj.put("value1Check", bindingDetail.rgRecover.checkedRadioButtonId)
        obj.put("value2", bindingDetail.etValue2.text.toString())
        obj.put("checked", bindingDetail.rgHas.checkedRadioButtonId)
        val picture = JSONArray()
        for (oneUpload in pictureList) {
            picture.put(oneUpload.toJson())
        }
        obj.put("picture", picture)
        val video = JSONArray()
        for (oneUpload in videoList) {
            video.put(oneUpload.toJson())
        }
        obj.put("video", video)
        return obj.toString()
    }

    override fun onCacheDataInit(data: String?) {
        if (data == null) {
            fillAdapterP()
            fillAdapterV()
            return
        }
        val obj = JSONObject(data)
        // A draft saved for another task is ignored and the form stays as it is.
        if (obj.optString("id") != taskId) return
        val value1Check = obj.optInt("value1Check")
        val value2 = obj.optString("value2")
        val checked = obj.optInt("checked")
        // A missing array becomes empty, so the matching list is still cleared and the adapter
        // shows nothing.
        val pArr = obj.optJSONArray("picture") ?: JSONArray()
        pictureList.clear()
        for (it in 0 until pArr.length()) {
            val item = MultimediaAnnexInfo.fromJson(pArr.optJSONObject(it))
            pictureList.add(item)
        }
        fillAdapterP()
        val vArr = obj.optJSONArray("video") ?: JSONArray()
        videoList.clear()
        for (it in 0 until vArr.length()) {
            val item = MultimediaAnnexInfo.fromJson(vArr.optJSONObject(it))
            videoList.add(item)
        }
        fillAdapterV()
        bindingDetail.rgRecover.check(value1Check)
        bindingDetail.etValue2.setText(value2)
        bindingDetail.rgHas.check(checked)
        // Called with the restored photos so the map side matches the photo list.
        refreshMapPicture(pictureList)
    }

    /**
     * Fetches the task's record detail, then the records for its businessId, and sorts them by
     * taskLevel 0, 1 and 2; callback runs only if a record remains that this user's level does not
     * exclude.
     */
    private fun syncAndCheckHistory(callback: () -> Unit) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在查询历史记录...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
                override fun doInBackground(vararg params: Void?): List<TTask> {
                    // Both requests run in sequence on the background thread, and the second
                    // depends on the businessId returned by the first.
                    val detail = getModelObject(PatrolRequest::class.java)
                        .getTaskRecordDetail(user, taskId)
                    return getModelObject(PatrolRequest::class.java)
                        .getTaskRecordDetail2(user, detail?.businessId)
                }
            }, { records ->
                DialogUtils.cancelProgressDialog()
                if (records.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                    return@doInThread
                }
                // 判断是否有历史记录
                var cityTaskRecord: TTask? = null
                var countyTaskRecord: TTask? = null
                var villageTaskRecord: TTask? = null
                // If several records share a level, the last one seen is kept; levels other than
                // 0, 1 and 2 are ignored.
                records.forEach {
                    when (it.taskLevel) {
                        0 -> cityTaskRecord = it
                        1 -> countyTaskRecord = it
                        2 -> villageTaskRecord = it
                    }
                }
                if (cityTaskRecord == null && countyTaskRecord == null && villageTaskRecord == null) {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                    return@doInThread
                }
                // Worked cases: a city user with only a level 0 record gets "no history", and so
                // does a county user with only a level 1 record. A user who is neither, with a
                // level 0 record, reaches callback. Any level 2 record always reaches callback.
                if ((cityTaskRecord == null || user.isCityUser(ModelInfo.GD_FLH) || user.isCountyUser(
                        ModelInfo.GD_FLH
                    ))
                    && (countyTaskRecord == null || user.isCountyUser(ModelInfo.GD_FLH))
                    && villageTaskRecord == null
                ) {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                    return@doInThread
                }
                callback()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
                // Confirm re-runs the whole query with the same callback; Cancel only shows a
                // toast and leaves the screen open.
                DialogUtils.showTitleMessageDialog(
                    this,
                    "消息",
                    "${e.message}，是否重新查询？",
                    arrayOf("确认", "取消"),
                    arrayOf(
                        DialogInterface.OnClickListener { _, _ ->
                            syncAndCheckHistory(callback)
                        },
                        DialogInterface.OnClickListener { _, _ ->
                            ToastUtils.showShortToast(mContext, "未查询到任务数据，不能进行操作")
                        }
                    )
                )
            }
        )
    }

    /**
     * Checks the login, then the photo count, and builds the report text before any network work
     * starts.
     */
    private fun clickCommit() {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        // Checked locally, so nothing is uploaded when there are only 0, 1 or 2 photos.
        if (pictureList.size < 3) {
            ToastUtils.showShortToast(mContext, "照片张数不得少于3张,请继续拍照")
            return
        }
        // Joins the label TextViews with the chosen values; for example, a selected rbPaddyField
        // yields 水田 in the first clause, and any other choice, including none, yields 旱地.
        val reportContainer = bindingDetail.tvValue1Start.text.toString() +
                (if (bindingDetail.rgRecover.checkedRadioButtonId == R.id.rbPaddyField) "水田" else "旱地") +
                "；" + bindingDetail.tvValue2Start.text.toString() +
                bindingDetail.etValue2.text.toString() +
                bindingDetail.tvValue2End.text.toString() + "；" +
                (if (bindingDetail.rgHas.checkedRadioButtonId == R.id.rbHas) "有" else "无") +
                bindingDetail.tvValue3.text

        DialogUtils.showProgressDialog(this, "正在上报")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Boolean?>() {
                // Uploads media one item at a time on the background thread before submitting, so
                // submitTask2 receives items already marked as uploaded where that step succeeded.
                override fun doInBackground(vararg params: Void?): Boolean? {
                    val generalRequest = getModelObject(GeneralRequest::class.java)
                    pictureList.forEach { it ->
                        if (!it.isUpload()) {
                            it.uploadInThread(user, generalRequest)
                        }
                    }
                    videoList.forEach {
                        if (!it.isUpload()) {
                            it.uploadInThread(user, generalRequest)
                        }
                    }
                    return getModelObject(PatrolRequest::class.java)
                        .submitTask2(
                            user,
                            taskId ?: "",
                            reportContainer,
                            ArrayList<MultimediaAnnexInfo>().run {
                                addAll(pictureList)
                                addAll(videoList)
                                this
                            }
                        )
                }
            }, {
                // The draft is deleted only on success; the error path saves it, so a failed
                // submission can be restored on the next open.
                deleteCacheData()
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "任务上报成功")
                setResult(RESULT_OK)
                finish()
            }, { e ->
                saveCacheData()
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, "任务上报失败，" + (e.message ?: ""))
            }
        )
    }

    /**
     * Does nothing before features are loaded; non-polygon geometries and null geometry_2 are
     * skipped, so centerAndDrawFeature may receive an empty list.
     */
    private fun location() {
        if (featureList.isEmpty()) {
            return
        }
        val geometryList = ArrayList<Polygon>()
        featureList.forEach { it ->
            it.geometry_2?.let {
                if (it is Polygon) geometryList.add(it)
            }
        }
        centerAndDrawFeature(geometryList)
    }

    /**
     * The first call creates the adapter and attaches it to rlPhoto; later calls only notify it,
     * which is why every list change calls this again.
     */
    private fun fillAdapterP() {
        if (adapter == null) {
            adapter = MultimediaAnnexAdapter(
                mContext,
                pictureList, {
                    // A new photo is shown at once, then its upload starts; the upload's callback
                    // refreshes the list again so the item's state can update.
                    clickAddPicture {
                        pictureList.add(it)
                        fillAdapterP()
                        it.startUploadPrev(
                            user,
                            getModelObject(GeneralRequest::class.java)
                        ) {
                            fillAdapterP()
                        }
                        refreshMapPicture(pictureList)
                    }
                }, { _, index ->
                    val items = ArrayList<Uri>()
                    for (i in 0 until pictureList.size) {
                        pictureList[i].getFullUri().let { items.add(it) }
                    }
                    PageUtils.startPictureDisplay(mContext, items, index)
                }, { item ->
                    deleteMultimedia(item) {
                        pictureList.remove(item)
                        fillAdapterP()
                        refreshMapPicture(pictureList)
                    }
                })
            bindingDetail.rlPhoto.setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Works the same way as fillAdapterP for videos, except that it never calls refreshMapPicture.
     */
    private fun fillAdapterV() {
        if (adapterV == null) {
            adapterV = MultimediaAnnexAdapter(
                mContext,
                videoList, {
                    clickAddVideo() {
                        videoList.add(it)
                        fillAdapterV()
                        it.startUploadPrev(
                            user,
                            getModelObject(GeneralRequest::class.java)
                        ) {
                            fillAdapterV()
                        }
                    }
                }, { item, index -> PageUtils.startVideoPlayer(mContext, "", item.getFullUri()) }, { item ->
                    deleteMultimedia(item) {
                        videoList.remove(item)
                        fillAdapterV()
                    }
                })
            bindingDetail.rlVideo.setAdapter(adapterV)
        } else {
            adapterV?.notifyDataSetChanged()
        }
    }

    /**
     * Fills featureList for the task, then runs callback on the UI thread; callback is skipped
     * when the user is null or the load fails.
     */
    private fun syncData(taskId: String, callback: () -> Unit) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit?>() {
                override fun doInBackground(vararg params: Void?) {
                    // Clearing first keeps a retry from piling features onto an earlier partial
                    // load.
                    featureList.clear()
                    // Use locally cached features first, otherwise fetch and cache them
                    val previews =
                        getModelObject(PatrolSqliteDao::class.java).queryFeatureList(taskId)
                    // Cached features are converted and used as they are; only an empty cache
                    // triggers the server request.
                    if (previews.isNotEmpty()) {
                        previews.forEach {
                            featureList.add(it.toFeature())
                        }
                    } else {
                        val obtain = getModelObject(PatrolRequest::class.java)
                            .getTaskCoordinates(user, taskId)
                        // The server's features are converted to FeatureInfo and stored, so the
                        // next opening of this task reads them locally.
                        val cacheFeature = ArrayList<FeatureInfo>()
                        obtain.forEach {
                            cacheFeature.add(FeatureInfo.fromFeature(it))
                        }
                        getModelObject(PatrolSqliteDao::class.java).createOrUpdateFeature(
                            cacheFeature
                        )
                        featureList.addAll(obtain)
                    }
                }
            }, {
                // Callback only runs after a successful load, so onTaskInfoInit never fills fields
                // from an unloaded list.
                DialogUtils.cancelProgressDialog()
                callback()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
                DialogUtils.showTitleMessageDialog(
                    this,
                    "消息",
                    "${e.message}，是否重新同步？",
                    arrayOf("确认", "取消"),
                    arrayOf(
                        DialogInterface.OnClickListener { _, _ ->
                            syncData(taskId, callback)
                        }, DialogInterface.OnClickListener { _, _ ->
                            ToastUtils.showShortToast(mContext, "未查询到任务数据，不能进行操作")
                            // Cancelling closes the screen, since the form depends on the task's
                            // features.
                            finish()
                        }
                    )
                )
            }
        )
    }
}
