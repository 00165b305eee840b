/*
 * Shows a task detail screen with up to three level tabs (tvCountry, tvCity, tvProvince), each
 * backed by its own fragment in frameDispose, and lets an editing user save a draft or submit one
 * level's record with pictures and videos. onCreateDetailView builds the views and fragment list,
 * and onTaskInfoInit chooses the available tabs from the user's level. onCacheDataInit fetches the
 * record on a background thread, merges a cached draft into the matching level and adjusts tab
 * visibility. onCacheDataGet and clickCommit both pick the fragment by the task level (0 →
 * Fragment3, 1 → Fragment2, 2 → Fragment1), matching the tab mapping in refreshAndShowFragment.
 * Editing, saving and submitting all depend on isRecordEdit.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodDetailBinding
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager
import org.json.JSONObject

class NonFoodDetailActivity : BaseTaskDetailActivity<NonFoodTaskInfo>() {

    /**
     * Assigned in onCreateDetailView; every later access uses ?. so calls made before inflation do
     * nothing, while the !! on the returned root relies on the assignment just above it.
     */
    private var detailBinding: ViewTaskNonFoodDetailBinding? = null
    /**
     * Holds the tab views registered in onTaskInfoInit and the current selection, which
     * refreshAndShowFragment reads to choose a fragment.
     */
    private val viewManager4Selector = ViewManager4Selector()
    private var fragmentManager: FragmentManager? = null

    /**
     * Per-level records filled in onCacheDataInit: country holds the record for level 2, city for
     * level 1 and province for level 0. They stay null when that level has no record.
     */
    var country: NonFoodRecordInfo? = null
    var city: NonFoodRecordInfo? = null
    var province: NonFoodRecordInfo? = null

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskNonFoodDetailBinding.inflate(inflater)
        // The three fragments share the frameDispose container, and only the one mapped to the
        // selected tab is shown at a time.
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        fragmentManager?.addList(
            listOf(
                NonFoodDetailFragment1(),
                NonFoodDetailFragment2(),
                NonFoodDetailFragment3(),
            ), R.id.frameDispose
        )
        // Each tab first updates the selection and then refreshes, because refreshAndShowFragment
        // reads the selection that was just set.
        detailBinding?.tvCountry?.setOnClickListener {
            viewManager4Selector.selectView(it)
            refreshAndShowFragment()
        }
        detailBinding?.tvCity?.setOnClickListener {
            viewManager4Selector.selectView(it)
            refreshAndShowFragment()
        }
        detailBinding?.tvProvince?.setOnClickListener {
            viewManager4Selector.selectView(it)
            refreshAndShowFragment()
        }
        // The success toast follows clickSave without checking any result, so it also appears when
        // onCacheDataGet yields null.
        detailBinding?.btnViewSave?.setOnClickListener {
            clickSave()
            ToastUtils.showShortToast(mContext, "保存成功")
        }
        detailBinding?.btnViewUpload?.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(view: View) {
                clickCommit()
            }
        })
        return detailBinding!!.root
    }

    /**
     * Hides the save and upload buttons for read-only records, fills the header fields and
     * registers one to three tabs depending on the user's level. For example, level 1 hides
     * tvProvince, registers tvCountry and tvCity and selects tvCity.
     */
    override fun onTaskInfoInit(info: NonFoodTaskInfo) {
        if (!isRecordEdit()) {
            detailBinding?.layoutButton?.visibility = View.GONE
        }


        detailBinding?.fieldName?.setValue(info.taskName)
        detailBinding?.fieldAddress?.setValue(info.getTextAddress())

        // 0 means province and 1 means city; any other value, including null when there is no
        // user, falls through to the county branch, which keeps only tvCountry.
        when (user?.getUserLevel(ModelInfo.GD_FLH)) {
            0 -> {//省级
                viewManager4Selector.addView(
                    detailBinding?.tvCountry,
                    detailBinding?.tvCity,
                    detailBinding?.tvProvince
                )
                viewManager4Selector.selectView(detailBinding?.tvProvince)
            }
            1 -> {//市级
                detailBinding?.tvProvince?.visibility = View.GONE
                viewManager4Selector.addView(detailBinding?.tvCountry, detailBinding?.tvCity)
                viewManager4Selector.selectView(detailBinding?.tvCity)
            }
            else -> {//县级
                detailBinding?.tvProvince?.visibility = View.GONE
                detailBinding?.tvCity?.visibility = View.GONE
                viewManager4Selector.addView(detailBinding?.tvCountry)
                viewManager4Selector.selectView(detailBinding?.tvCountry)
            }
        }
        refreshAndShowFragment()
    }

    /**
     * Cache persistence is turned off whenever the record is not editable.
     */
    override fun isNotSaveCacheData(): Boolean {
        return !isRecordEdit()
    }

    /**
     * data is the JSON draft produced earlier by onCacheDataGet. Everything runs inside the sync
     * callback, so the tabs are rebuilt only after the server record arrives, and onTaskInfoInit
     * is called again here.
     */
    override fun onCacheDataInit(data: String?) {
        syncDetailData { r ->
            if (this@NonFoodDetailActivity.info != null) onTaskInfoInit(this@NonFoodDetailActivity.info!!)
            // A draft is used only in edit mode and only if it is non-empty; a parse failure falls
            // back to null, so the server record is used as-is.
            val cacheRecord = if (!isRecordEdit() || data.isNullOrEmpty()) {
                null
            } else {
                try {
                    NonFoodRecordInfo(JSONObject(data))
                } catch (e: Exception) {
                    null
                }
            }
            val recordCountry = r?.country//县（市）县级
            val recordCity = r?.city//地市级
            val recordProvince = r?.province//省级
            // A draft replaces only the level whose taskLevel matches both the draft and the task;
            // the other two levels come from the server. For example, with a draft at level 1 and
            // the task at level 1, city becomes the draft while country and province come from r.
            // With a draft at level 1 but the task at level 0, all three come from r. A draft
            // level outside 0..2 matches no branch and leaves all three fields unchanged.
            if (cacheRecord == null) {
                country = recordCountry
                city = recordCity
                province = recordProvince
            } else {
                when (cacheRecord.taskLevel) {//统计层级
                    0 -> {//省级
                        if (this@NonFoodDetailActivity.info?.taskLevel == 0) {
                            province = cacheRecord
                        } else {
                            province = recordProvince
                        }
                        country = recordCountry
                        city = recordCity
                    }
                    1 -> {//市级
                        if (this@NonFoodDetailActivity.info?.taskLevel == 1) {
                            city = cacheRecord
                        } else {
                            city = recordCity
                        }
                        country = recordCountry
                        province = recordProvince
                    }
                    2 -> {//县（市）县级
                        if (this@NonFoodDetailActivity.info?.taskLevel == 2) {
                            country = cacheRecord
                        } else {
                            country = recordCountry
                        }
                        city = recordCity
                        province = recordProvince
                    }
                }
            }
            // In edit mode, the user's own level tab stays as onTaskInfoInit left it, and only
            // lower-level tabs are hidden when their record is null. The selection made in
            // onTaskInfoInit is kept.
            if (isRecordEdit()) {
                when (user?.getUserLevel(ModelInfo.GD_FLH)) {
                    0 -> {//省级
                        detailBinding?.tvCountry?.visibility =
                            if (country == null) View.GONE else View.VISIBLE
                        detailBinding?.tvCity?.visibility =
                            if (city == null) View.GONE else View.VISIBLE
                    }
                    1 -> {//市级
                        detailBinding?.tvCountry?.visibility =
                            if (country == null) View.GONE else View.VISIBLE
                    }
                    else -> {//县级
                    }
                }
                refreshAndShowFragment()
            } else {
                // In read-only mode, each tab for the user's level or below is hidden when its
                // record is null, and the selection moves to the highest level that is still
                // visible. For example, a level 0 user with only city and country records sees
                // tvProvince hidden and tvCity selected.
                when (user?.getUserLevel(ModelInfo.GD_FLH)) {
                    0 -> {//省级
                        detailBinding?.tvCountry?.visibility =
                            if (country == null) View.GONE else View.VISIBLE
                        detailBinding?.tvCity?.visibility =
                            if (city == null) View.GONE else View.VISIBLE
                        detailBinding?.tvProvince?.visibility =
                            if (province == null) View.GONE else View.VISIBLE
                        if (detailBinding?.tvProvince?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvProvince)
                        } else if (detailBinding?.tvCity?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvCity)
                        } else if (detailBinding?.tvCountry?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvCountry)
                        }
                    }
                    // For a level 1 user, tvCountry keeps the visibility set by onTaskInfoInit and
                    // is only a fallback selection.
                    1 -> {//市级
                        detailBinding?.tvCity?.visibility =
                            if (city == null) View.GONE else View.VISIBLE
                        if (detailBinding?.tvCity?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvCity)
                        } else if (detailBinding?.tvCountry?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvCountry)
                        }
                    }
                    else -> {//县级
                        detailBinding?.tvCountry?.visibility =
                            if (country == null) View.GONE else View.VISIBLE
                        if (detailBinding?.tvCountry?.visibility == View.VISIBLE) {
                            viewManager4Selector.selectView(detailBinding?.tvCountry)
                        }
                    }
                }
                // With no record at any level, the tables and the fragment container are hidden
                // instead of showing an empty fragment.
                if (country == null && city == null && province == null) {
                    detailBinding?.viewTable?.visibility = View.GONE
                    detailBinding?.layoutTable?.visibility = View.GONE
                    detailBinding?.viewDispose?.visibility = View.GONE
                    detailBinding?.frameDispose?.visibility = View.GONE
                } else {
                    refreshAndShowFragment()
                }
            }
        }
    }

    /**
     * Serialises the saved data of the fragment for the task's level. It returns null when the
     * record is not editable or the level is outside 0..2.
     */
    override fun onCacheDataGet(): String? {
        if (!isRecordEdit()) {
            return null
        }
        val taskLevel = info?.taskLevel
        when (taskLevel) {
            0 -> {//省级
                return fragmentManager
                    ?.getFragment(NonFoodDetailFragment3::class.java)
                    ?.getSavedData()?.toJson()?.toString()
            }
            1 -> {//市级
                return fragmentManager
                    ?.getFragment(NonFoodDetailFragment2::class.java)
                    ?.getSavedData()?.toJson()?.toString()
            }
            2 -> {//县（市）县级
                return fragmentManager
                    ?.getFragment(NonFoodDetailFragment1::class.java)
                    ?.getSavedData()?.toJson()?.toString()
            }
        }
        return null
    }

    /**
     * A record is editable only when taskState is "2" and the task level equals the user's level;
     * a missing info always yields false.
     */
    private fun isRecordEdit(): Boolean {
        val info = this.info ?: return false
        return info.taskState == "2"
                && info.taskLevel == user?.getUserLevel(ModelInfo.GD_FLH)
    }

    /**
     * Shows a progress dialog and queries the detail on a background thread. A missing businessId
     * becomes an empty string, and a missing task level falls back to the user's level. The dialog
     * is cancelled in both the result and error handlers.
     */
    private fun syncDetailData(callback: (NonFoodDetailInfo?) -> Unit) {
        DialogUtils.showProgressDialog(this, "正在同步填报数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, NonFoodDetailInfo?>() {
            override fun doInBackground(vararg params: Void): NonFoodDetailInfo? {
                // With no logged-in user the query is skipped and null is returned, which leads to
                // the finish branch below.
                val user = user ?: return null
                return getModelObject(NonFoodTaskRequest::class.java).queryDetail(
                    user,
                    info?.businessId ?: "",
                    info?.taskLevel ?: user.getUserLevel(ModelInfo.GD_FLH)
                )
            }
        }, { r ->
            DialogUtils.cancelProgressDialog()
            // A null result closes the screen without invoking the callback, so the merge and
            // visibility logic never runs.
            if (r == null) {
                finish()
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
                return@doInThread
            }
            callback(r)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            // On an exception the callback still runs with null as long as info exists, so the
            // screen falls back to the cached draft or shows no records.
            if (info != null) callback(null)
        })
    }

    /**
     * Maps the selected tab to its fragment: tvCountry → Fragment1, tvCity → Fragment2, tvProvince
     * → Fragment3. With no selection, or another view selected, the shown fragment stays
     * unchanged.
     */
    private fun refreshAndShowFragment() {
        val selectView = viewManager4Selector.getSelectView()
        if (selectView === detailBinding?.tvCountry) {
            fragmentManager?.showFragment(NonFoodDetailFragment1::class.java)
        } else if (selectView === detailBinding?.tvCity) {
            fragmentManager?.showFragment(NonFoodDetailFragment2::class.java)
        } else if (selectView === detailBinding?.tvProvince) {
            fragmentManager?.showFragment(NonFoodDetailFragment3::class.java)
        }
    }

    fun clickSave() {//保存
        saveCacheData()
    }

    /**
     * Collects the report data from the fragment for the task level, checks that pictures exist,
     * fills the files list and submits on a background thread. Any failed check before the upload
     * shows a toast or returns silently.
     */
    private fun clickCommit() {//提交
        if (!isRecordEdit()) {
            ToastUtils.showShortToast(mContext, "当前状态不可编辑提交")
            return
        }
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        // A null report, or a level outside 0..2, ends the submit without any message.
        val businessRecord = when (info?.taskLevel) {
            0 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment3::class.java)?.getReportData()
            }
            1 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment2::class.java)?.getReportData()
            }
            2 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment1::class.java)?.getReportData()
            }
            else -> null
        } ?: return
        val info = info ?: return
        // The uploaders are looked up inside the fragment's view, so they are null if that
        // fragment's view has not been created.
        val uploaderPic = when (info.taskLevel) {
            0 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment3::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderPic)
            }
            1 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment2::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderPic)
            }
            2 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment1::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderPic)
            }
            else -> null
        }
        val uploaderVideo = when (info.taskLevel) {
            0 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment3::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderVideo)
            }
            1 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment2::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderVideo)
            }
            2 -> {//统计层级 0 省级 1 地市级 2 县（市）
                fragmentManager?.getFragment(NonFoodDetailFragment1::class.java)
                    ?.view?.findViewById<UploaderView>(R.id.uploaderVideo)
            }
            else -> null
        }
        // The lambda builds the background submit task and starts it, and both uploaders are
        // passed along. The !! operators throw if either uploader was not found.
        MultimediaUtils.checkUploadAndShowProgress(
            executeIntent,
            {
                object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit?>() {
                    override fun doInBackground(vararg params: Void?) {
                        //检查上传数据
                        val uploaderPicData = uploaderPic?.getData()
                        // An empty picture list aborts the submit, and the error handler then
                        // shows "提交数据失败，请上传图片". A null list does not trigger this check.
                        if (uploaderPicData?.isEmpty() == true) {
                            throw RuntimeException("请上传图片")
                        }
                        //拼接数据
                        businessRecord.files.clear()
                        businessRecord.files.addAll(
                            MultimediaUtils.getMultimediaList(
                                uploaderPic!!
                            )
                        )
                        businessRecord.files.addAll(
                            MultimediaUtils.getMultimediaList(
                                uploaderVideo!!
                            )
                        )
                        //调用上传接口
                        getModelObject(NonFoodTaskRequest::class.java).submitTask(
                            user,
                            info,
                            businessRecord
                        )
                    }
                }.run { ThreadRunUtils.doInThread(this, { result ->
                    DialogUtils.cancelProgressDialog()
                    // On success the result is set and the cached draft is deleted before the
                    // screen finishes, so reopening the task loads only the server record.
                    setResult(RESULT_OK)
                    deleteCacheData()
                    ToastUtils.showShortToast(mContext, "提交成功")
                    finish()
                }, { e ->
                    DialogUtils.cancelProgressDialog()
                    e.printStackTrace()
                    // Failures are logged with the full stack trace; the toast appends the
                    // exception message only when it is non-empty.
                    CrashUtils.catchFileUploadException("提交数据失败，${e.stackTraceToString()}")
                    val msg = e.message
                    ToastUtils.showShortToast(
                        mContext,
                        if (TextUtils.isEmpty(msg)) "提交数据失败" else "提交数据失败，$msg"
                    )
                }) }
            },
            uploaderPic!!,
            uploaderVideo!!
        )
    }
}
