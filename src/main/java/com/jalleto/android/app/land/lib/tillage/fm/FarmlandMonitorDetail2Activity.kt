/*
 * Shows a farmland monitoring task's details. This covers the fixed spot fields, the before and
 * after attachment images, and two record fragments (national and province) that two tabs switch
 * between. The user's level for the GD_YNJC model decides which tab and fragment are active, and
 * whose record is saved as a draft or submitted. onCacheDataInit runs syncData on a worker thread,
 * which builds recordCountry and recordProvince from task fields, queried file lists, a rejection
 * record and the draft JSON; its callback then pushes them into the fragments. onCacheDataGet
 * writes the active record as JSON with a saveTime, getSavedRecordInfo reads that format back, and
 * clickCommit validates the active record and submits it once the attachments have uploaded.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskFarmMonitorDetail2Binding
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager
import com.jalleto.android.lib.widget.PageUtils
import java.text.DecimalFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 耕地及永久基本农田保护情况监测2--任务上报详情Activity
 */
class FarmlandMonitorDetail2Activity : BaseTaskDetailActivity<FarmlandMonitorTask>() {
    /**
     * Created in onCreateDetailView; the non-null assertions in later callbacks rely on that
     * having run first.
     */
    private var detailBinding: ViewTaskFarmMonitorDetail2Binding? = null
    /**
     * Single-selection group over tvCountry and tvProvince; onCacheDataInit reads its selectView
     * to choose whose pictures go to the map.
     */
    private val viewManager4Selector = ViewManager4Selector()
    /**
     * Filled by syncData on the worker thread and read in its success callback.
     */
    private var recordCountry: FarmlandRecordInfo? = null
    /**
     * Set only when the task has an id or a newer province draft is found; while null, an uploaded
     * task hides the province tab.
     */
    private var recordProvince: FarmlandRecordInfo? = null

    private var fragmentManager: FragmentManager? = null
    /**
     * Formats areas with one or two decimals, e.g. 3.456 becomes "3.46" and 12.0 becomes "12.0".
     */
    private val dfArea = DecimalFormat("0.0#")

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        // Built from executeIntent before the fragments are added, so both record fragments can
        // live in frameLayout and be switched by class.
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)

        detailBinding = ViewTaskFarmMonitorDetail2Binding.inflate(inflater)

        // 初始上报记录页面
        fragmentManager?.addList(listOf(FarmlandMonitorDetailFragment1(), FarmlandMonitorDetailFragment2()), R.id.frameLayout)
        // Province starts selected here, but onTaskInfoInit later reselects a tab according to the
        // user's level.
        viewManager4Selector.addView(detailBinding!!.tvCountry, detailBinding!!.tvProvince)
        viewManager4Selector.selectView(detailBinding!!.tvProvince)
        // Clicking the already selected tab does nothing; otherwise the tab is selected and its
        // fragment shown, country to Fragment1 and province to Fragment2.
        val listener = View.OnClickListener { view: View ->
            if (viewManager4Selector.selectView === view) return@OnClickListener
            viewManager4Selector.selectView(view)
            if (view === detailBinding!!.tvCountry) {
                fragmentManager?.showFragment(FarmlandMonitorDetailFragment1::class.java)
            } else {
                fragmentManager?.showFragment(FarmlandMonitorDetailFragment2::class.java)
            }
        }
        detailBinding!!.tvCountry.setOnClickListener(listener)
        detailBinding!!.tvProvince.setOnClickListener(listener)

        // Only the list setup happens here; adapters are attached in onTaskInfoInit and only when
        // the matching URL is non-empty.
        initUploaderRecyclerView(detailBinding?.recyclerViewFileB)
        initUploaderRecyclerView(detailBinding?.recyclerViewFileA)
        return detailBinding!!.root
    }

    /**
     * Uploaded tasks skip draft caching; a null task counts as not uploaded.
     */
    override fun isNotSaveCacheData(): Boolean =
        this.info?.isUpload ?: false


    /**
     * Level 0 users get the tab bar with the province record active; all other users get the
     * report title and only the national record.
     */
    override fun onTaskInfoInit(info: FarmlandMonitorTask) {
        val userLevel0 = user?.getUserLevel(ModelInfo.GD_YNJC) == 0
        if (userLevel0) {
            detailBinding?.tvTitleReport?.visibility = View.GONE
            detailBinding?.layoutTable?.visibility = View.VISIBLE
            viewManager4Selector.selectView(detailBinding?.tvProvince)
            fragmentManager?.showFragment(FarmlandMonitorDetailFragment2::class.java)
        } else {
            detailBinding?.tvTitleReport?.visibility = View.VISIBLE
            detailBinding?.layoutTable?.visibility = View.GONE
            viewManager4Selector.selectView(detailBinding?.tvCountry)
            fragmentManager?.showFragment(FarmlandMonitorDetailFragment1::class.java)
        }

        // 填充表单
        detailBinding?.fieldTbbh?.setValue(info.tbbh)
        detailBinding?.fieldXmc?.setValue(info.xmc)
        detailBinding?.fieldTbwz?.setValue(info.tbwz)
        detailBinding?.fieldYplx?.setValue(info.yplx)
        // tbmj is shown through dfArea, so 3.456 appears as 3.46.
        detailBinding?.fieldTbmj?.setValue(dfArea.format(info.tbmj))
        detailBinding?.fieldQsx?.setValue(info.qsx)
        detailBinding?.fieldQfbl?.setValue(info.qfbl)
        detailBinding?.fieldHsx?.setValue(info.hsx)
        detailBinding?.fieldHfbl?.setValue(info.hfbl)
        // The before image (qsxUrl) fills recyclerViewFileB; a null or empty URL hides the list.
        if (TextUtils.isEmpty(info.qsxUrl)) {
            detailBinding?.recyclerViewFileB?.visibility = View.GONE
        } else {
            detailBinding?.recyclerViewFileB?.visibility = View.VISIBLE
            // 显示文件附件
            val fileList: MutableList<MultimediaAnnexInfo> = ArrayList()
            // The single URL is used as both paths of one attachment with zeroed coordinates,
            // giving the adapter one item to show.
            fileList.add(MultimediaAnnexInfo(info.qsxUrl, info.qsxUrl, "0", "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null, "", "", 0, "", "", null))
            // Only the second callback acts. It opens the picture viewer with a one-item list, and
            // nothing happens when the full URI is null.
            detailBinding?.recyclerViewFileB?.adapter = MultimediaAnnexAdapter(mContext, fileList, { }, { multimediaAnnexInfo, position ->
                val pictureList = ArrayList<Uri>()
                val fullUri = multimediaAnnexInfo.getFullUri()
                if (fullUri != null) {
                    pictureList.add(fullUri)
                    PageUtils.startPictureDisplay(mContext, pictureList, position)
                }
            }, { }, true)
        }
        // Same handling as above for the after image hsxUrl in recyclerViewFileA.
        if (TextUtils.isEmpty(info.hsxUrl)) {
            detailBinding?.recyclerViewFileA?.visibility = View.GONE
        } else {
            detailBinding?.recyclerViewFileA?.visibility = View.VISIBLE
            // 显示文件附件
            val fileList: MutableList<MultimediaAnnexInfo> = ArrayList()
            fileList.add(MultimediaAnnexInfo(info.hsxUrl, info.hsxUrl, "0", "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null, "", "", 0, "", "", null))
            detailBinding?.recyclerViewFileA?.adapter = MultimediaAnnexAdapter(mContext, fileList, { }, { multimediaAnnexInfo, position ->
                val pictureList = ArrayList<Uri>()
                val fullUri = multimediaAnnexInfo.getFullUri()
                if (fullUri != null) {
                    pictureList.add(fullUri)
                    PageUtils.startPictureDisplay(mContext, pictureList, position)
                }
            }, { }, true)
        }
    }

    /**
     * The callback runs only when syncData's background work succeeds; on failure the fragments
     * are not filled and only an error toast appears.
     */
    override fun onCacheDataInit(data: String?) {
        syncData(data) {
            // 填充国家级和省级上报内容界面
            fragmentManager?.getFragment(FarmlandMonitorDetailFragment1::class.java)?.initData(recordCountry)
            fragmentManager?.getFragment(FarmlandMonitorDetailFragment2::class.java)?.initData(recordProvince)
            // An uploaded task without a province record hides the province tab and falls back to
            // the national fragment.
            if (recordProvince == null) {
                val info = info
                if (info?.isUpload == true) {
                    detailBinding!!.tvProvince.visibility = View.GONE
                    viewManager4Selector.selectView(detailBinding!!.tvCountry)
                    fragmentManager?.showFragment(FarmlandMonitorDetailFragment1::class.java)
                }
            }
            // 显示储存的附件数据
            if (viewManager4Selector.selectView === detailBinding!!.tvProvince) {
                refreshMapPicture(recordProvince?.getPictureMultiList() ?: listOf())
            } else {
                refreshMapPicture(recordCountry?.getPictureMultiList() ?: listOf())
            }
        }
    }

    /**
     * True when reportStatus is "2"; syncData then loads the rejection record for county users.
     */
    private val isBackTask: Boolean
        get() {
            val info = info
            return "2" == info?.reportStatus
        }

    // 同步草稿箱数据与服务器数据
    private fun syncData(data: String?, callback: () -> Unit) {
        // Stops with a toast when no user is logged in. Otherwise all queries run on a worker
        // thread; the progress dialog is dismissed either way, and callback runs only on success.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在同步数据信息...")
        // 防止阻塞主线程
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            @Throws(JSONException::class)
            override fun doInBackground(vararg params: Void?) {
                // 国家级查询本地数据
                recordCountry = FarmlandRecordInfo(
                    info?.rdlx,
                    info?.sfsj,
                    info?.sjmj?.let { dfArea.format(it) },
                    info?.qksm,
                    info?.pzwh,
                    info?.xtbsj
                )
                // The national record starts from the task's own fields and gets the files queried
                // by tbbh.
                val multiList = getModelObject(FarmlandMonitorRequest::class.java).queryFileList(user, info?.tbbh ?: "")
                recordCountry?.multimedia?.addAll(multiList)
                // 省级查询本地数据
                if (!TextUtils.isEmpty(info?.id)) {
                    // The province record exists only for tasks with a non-empty id; its files are
                    // queried by that id.
                    recordProvince = FarmlandRecordInfo(
                        info?.srdlx,
                        info?.ssfsj,
                        info?.ssjmj?.let { dfArea.format(it) },
                        info?.sqkms,
                        info?.spzwh,
                        info?.stbsj
                    )
                    val multiListProvince = getModelObject(FarmlandMonitorRequest::class.java).queryFileList(user, info?.id ?: "")
                    recordProvince?.multimedia?.addAll(multiListProvince)
                }

                // County users may have the national record replaced first by rejection data and
                // then by a newer draft. Province users compare only the draft with the province
                // record, and any other user never applies the draft.
                val isCountyUser = user?.isCountyUser(ModelInfo.GD_YNJC) == true
                if (isCountyUser) {
                    // 国家级查询回退数据
                    if (isBackTask) {
                        // Rejection lookup is by tbbh; a missing record leaves the task-built
                        // national record in place.
                        val rejection = getModelObject(FarmlandMonitorRequest::class.java).queryBackDetail(user, info?.tbbh ?: "")
                        if (rejection == null) {
                            ToastUtils.showShortToast(mContext, "未查询到退回记录")
                        } else {
                            // A found rejection replaces the national record, including the
                            // reportTime that the draft comparison below uses, and takes the files
                            // queried by the rejection's historyId.
                            recordCountry = FarmlandRecordInfo(
                                rejection.rdlx,
                                rejection.sfsj,
                                dfArea.format(rejection.sjmj),
                                rejection.qksm,
                                rejection.pzwh,
                                rejection.reportTime,
                                rejection.files
                            )
                            // 查询上报记录的文件附件
                            val multiListRecord = getModelObject(FarmlandMonitorRequest::class.java).queryFileList(user, rejection.historyId ?: "")
                            recordCountry?.multimedia?.addAll(multiListRecord)
                        }
                    }
                    // Returning ends only the background work; the success callback still runs
                    // with the records built so far.
                    if (null == data) return
                    // 国家级比对本地数据和服务器数据的更新时间
                    val jsonObject = JSONObject(data)
                    val saveTime = DateUtils.getDateByFormat(jsonObject.optString("saveTime"), "yyyy-MM-dd HH:mm:ss")
                    // Each branch compares against its own record's reportTime, so the draft
                    // replaces a record only when it is newer than that record's time. If there
                    // is no record time, any parsed draft time wins, because the fallback is 0.
                    if (saveTime != null && saveTime.time > (recordCountry?.reportTime?.time ?: 0L)) {
                        recordCountry = getSavedRecordInfo(jsonObject)
                    }
                } else if (user?.isProvinceUser(ModelInfo.GD_YNJC) == true) {
                    if (null == data) return
                    // 省级比对本地数据和服务器数据的更新时间
                    val jsonObject = JSONObject(data)
                    val saveTime = DateUtils.getDateByFormat(jsonObject.optString("saveTime"), "yyyy-MM-dd HH:mm:ss")
                    // A province draft replaces recordProvince under the same
                    // newer-than-reportTime rule as the national branch.
                    if (saveTime != null && saveTime.time > (recordProvince?.reportTime?.time ?: 0L)) {
                        recordProvince = getSavedRecordInfo(jsonObject)
                    }
                }
            }
        }, { _: Unit? ->
            DialogUtils.cancelProgressDialog()
            // Fragment filling happens here, after the dialog is dismissed, because it touches
            // views.
            callback()
        }) { e: Exception ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "查询任务详情记录失败")
        }
    }

    /**
     * Returns null for uploaded tasks, or when the active fragment yields no record; no draft
     * content is produced then.
     */
    override fun onCacheDataGet(): String? {
        if (info?.isUpload == true) return null
        var record: FarmlandRecordInfo?
        val userLevel0 = user?.getUserLevel(ModelInfo.GD_YNJC) == 0
        // The fragment is chosen by the same level 0 rule as onTaskInfoInit and clickCommit, so a
        // draft belongs to the record the user edits.
        if (userLevel0) {
            record = fragmentManager?.getFragment(FarmlandMonitorDetailFragment2::class.java)?.getRecordData()
        } else {
            record = fragmentManager?.getFragment(FarmlandMonitorDetailFragment1::class.java)?.getRecordData()
        }
        if (record == null) {
            return null
        }
        val jsonObject = JSONObject()
        jsonObject.put("rdlx", record.rdlx)
        jsonObject.put("sfsj", record.sfsj)
        jsonObject.put("sjmj", record.sjmj)
        jsonObject.put("qksm", record.qksm)
        jsonObject.put("pzwh", record.pzwh)
        // Stamped with the current time in the same pattern syncData parses, so the next load can
        // compare it with reportTime.
        jsonObject.put("saveTime", DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss"))
        // Attachments go under "multimedia", one of the four arrays getSavedRecordInfo merges
        // back.
        val multimedia = JSONArray()
        for (info in record.multimedia) {
            multimedia.put(info.toJson())
        }
        jsonObject.put("multimedia", multimedia)
        return jsonObject.toString()
    }


    /**
     * Merges attachments from picture, video, file and multimedia, in that order, into one list,
     * and treats a missing array as empty. Missing text keys become empty strings through
     * optString. The parsed saveTime becomes the record's reportTime.
     */
    private fun getSavedRecordInfo(jsonObject: JSONObject): FarmlandRecordInfo {
        var jsonArray: JSONArray?
        var i: Int
        val fileList = ArrayList<MultimediaAnnexInfo>()
        jsonArray = jsonObject.optJSONArray("picture")
        if (jsonArray == null) jsonArray = JSONArray()
        i = 0
        while (i < jsonArray.length()) {
            fileList.add(MultimediaAnnexInfo.fromJson(jsonArray.optJSONObject(i)))
            i++
        }
        jsonArray = jsonObject.optJSONArray("video")
        if (jsonArray == null) jsonArray = JSONArray()
        i = 0
        while (i < jsonArray.length()) {
            fileList.add(MultimediaAnnexInfo.fromJson(jsonArray.optJSONObject(i)))
            i++
        }
        jsonArray = jsonObject.optJSONArray("file")
        if (jsonArray == null) jsonArray = JSONArray()
        i = 0
        while (i < jsonArray.length()) {
            fileList.add(MultimediaAnnexInfo.fromJson(jsonArray.optJSONObject(i)))
            i++
        }
        jsonArray = jsonObject.optJSONArray("multimedia")
        if (jsonArray == null) jsonArray = JSONArray()
        i = 0
        while (i < jsonArray.length()) {
            fileList.add(MultimediaAnnexInfo.fromJson(jsonArray.optJSONObject(i)))
            i++
        }
        return FarmlandRecordInfo(
            jsonObject.optString("rdlx"),
            jsonObject.optString("sfsj"),
            jsonObject.optString("sjmj"),
            jsonObject.optString("qksm"),
            jsonObject.optString("pzwh"),
            DateUtils.getDateByFormat(jsonObject.optString("saveTime"), "yyyy-MM-dd HH:mm:ss"),
            fileList
        )
    }

    /**
     * Writes the draft through saveCacheData on a worker thread; on failure the exception message
     * is shown.
     */
    internal fun clickSave() {
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在保存数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                saveCacheData()
            }
        }, { _: Unit? ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存成功")
        }) { e: Exception ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, e.message)
        }
    }

    /**
     * Checks run in order: the active record by level, area against tbmj, the dictionary code, the
     * required fields, then the picture count. Any failure toasts and returns before uploading.
     */
    internal fun clickCommit() {
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        val data: FarmlandRecordInfo?
        val view: View?
        val userLevel0 = user?.getUserLevel(ModelInfo.GD_YNJC) == 0
        if (userLevel0) {
            data = fragmentManager?.getFragment(FarmlandMonitorDetailFragment2::class.java)?.getRecordData()
            view = fragmentManager?.getFragment(FarmlandMonitorDetailFragment2::class.java)?.view
        } else {
            data = fragmentManager?.getFragment(FarmlandMonitorDetailFragment1::class.java)?.getRecordData()
            view = fragmentManager?.getFragment(FarmlandMonitorDetailFragment1::class.java)?.view
        }
        if (data == null) return
        // The uploaders are looked up in the active fragment's view; the non-null assertions below
        // expect all three there.
        val uploaderPic = view?.findViewById<UploaderView>(R.id.uploaderPic)
        val uploaderVideo = view?.findViewById<UploaderView>(R.id.uploaderVideo)
        val uploaderPdf = view?.findViewById<UploaderView>(R.id.uploaderPdf)
        // 核对部分涉及面积
        if ("是" == data.sfsj) {
            if (ConvertUtils.objectToDouble(data.sjmj) >= ConvertUtils.objectToDouble(info?.tbmj)) {
                ToastUtils.showShortToast(mContext, "涉及面积需小于图斑面积")
                return
            }
        } else if ("否" == data.sfsj) {
            // With "否" the area must equal tbmj as rounded by dfArea, e.g. tbmj 3.456 needs an
            // entered area of 3.46.
            if (ConvertUtils.objectToDouble(data.sjmj) != ConvertUtils.objectToDouble(dfArea.format(info?.tbmj))) {
                ToastUtils.showShortToast(mContext, "涉及面积需等于图斑面积")
                return
            }
        } else {
            ToastUtils.showShortToast(mContext, "请选择是否部分涉及")
            return
        }
        // 验证
        val dict = MapView.getDict("GMobile.db")
        // Turns the displayed type name into its code from the farmland_monitor_type dictionary;
        // without a dictionary or a match, the name is kept.
        val rdlx = dict?.getDictCodeByName("farmland_monitor_type", data.rdlx) ?: data.rdlx
        data.rdlx = rdlx
        if (TextUtils.isEmpty(data.rdlx)) {
            ToastUtils.showShortToast(mContext, "请选择认定类型")
            return
        }
        if (TextUtils.isEmpty(data.sfsj)) {
            ToastUtils.showShortToast(mContext, "请选择是否涉及")
            return
        }
        if (TextUtils.isEmpty(data.sjmj)) {
            ToastUtils.showShortToast(mContext, "请输入涉及面积")
            return
        }
        if (TextUtils.isEmpty(data.qksm)) {
            ToastUtils.showShortToast(mContext, "请输入实地情况描述")
            return
        }
        // Only rdlx "10" requires pzwh.
        if ("10" == data.rdlx && TextUtils.isEmpty(data.pzwh)) {
            ToastUtils.showShortToast(mContext, "请输入批准文号")
            return
        }

        // Counts the record's pictures, not the uploader contents; fewer than three blocks
        // submission.
        if(data.getPictureMultiList().size < 3){
            ToastUtils.showShortToast(mContext, "请至少拍摄三张照片!")
            return
        }

        //提交
        MultimediaUtils.checkUploadAndShowProgress(executeIntent, {
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                @Throws(JSONException::class)
                override fun doInBackground(vararg params: Void?) {
                    // Cleared first so the submitted attachments are exactly the uploaders'
                    // current lists, not earlier record entries.
                    data.multimedia.clear()
                    data.multimedia.addAll(MultimediaUtils.getMultimediaList(uploaderPic!!))
                    data.multimedia.addAll(MultimediaUtils.getMultimediaList(uploaderVideo!!))
                    data.multimedia.addAll(MultimediaUtils.getMultimediaList(uploaderPdf!!))
                    // 提交到服务器上
                    val modelObject = getModelObject(FarmlandMonitorRequest::class.java)
                    // Sends the task and the record fields, including rdlx already converted to
                    // its code, with the rebuilt attachment list.
                    modelObject.updateRecord(user, info!!, data.rdlx, data.sfsj, data.sjmj, data.qksm, data.pzwh, data.multimedia)
                }
            }, { _: Unit? ->
                DialogUtils.cancelProgressDialog()
                // Success returns RESULT_OK, deletes the draft and finishes; a failure keeps the
                // draft and shows the exception message.
                setResult(RESULT_OK)
                deleteCacheData()
                ToastUtils.showShortToast(mContext, "提交成功")
                finish()
            }) { e: Exception ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, e.message)
            }
        }, uploaderPic!!, uploaderVideo!!, uploaderPdf!!)
    }
}
