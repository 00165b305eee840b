/*
 * Shows the detail screen for a NonFarmTaskInfo3 task, where a county-level user can fill in, save
 * and submit the county record. The task fields are shown read-only, and NonFarmDetail3Fragment1
 * holds the editable record. When cached data is initialised, the task is fetched again in the
 * background, the fields are filled, and countryRecord is rebuilt by merging the cached media
 * files into the server record. Saving stores the fragment's data in the cache. Committing uploads
 * the media first, then sends the report in the background, clears the cache and closes the
 * screen.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3DetailBinding
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager

import org.json.JSONObject

class NonFarmDetailActivity3 : BaseTaskDetailActivity<NonFarmTaskInfo3>() {

    /**
     * Stays null until onCreateDetailView runs, so every later use goes through safe calls.
     */
    private var detailBinding: ViewTaskNonFarm3DetailBinding? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Only tvCountry is ever registered with it, so it tracks that single tab's selected state.
     */
    private val viewManager4Selector = ViewManager4Selector()

    /**
     * Set only inside onCacheDataInit's sync callback, and clickCommit refuses to submit while it
     * is null.
     */
    var countryRecord: NonFarmRecordInfo3? = null //县级填报记录

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskNonFarm3DetailBinding.inflate(inflater)

        // Built from executeIntent and given exactly one fragment, placed in frameDispose, which
        // every getFragment call in this class looks up by class.
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        fragmentManager?.addList(
            listOf(NonFarmDetail3Fragment1()), R.id.frameDispose
        )

        // Re-selecting the county tab also re-shows the fragment, so tapping it brings that
        // fragment back into view.
        detailBinding?.tvCountry?.setOnClickListener {
            viewManager4Selector.selectView(it)
            refreshAndShowFragment()
        }

        detailBinding?.btnViewSave?.setOnClickListener {
            clickSave()
        }

        // Save uses a plain listener, but upload goes through OnNoMultiClickListener, so the
        // commit runs from onNoMultiClick.
        detailBinding?.btnViewUpload?.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View?) {
                clickCommit()
            }
        })

        // detailBinding was assigned at the start of this method, so the non-null assertion holds
        // here.
        return detailBinding!!.root
    }

    /**
     * Can run before the click handlers matter, because editability is read through isRecordEdit
     * each time rather than stored.
     */
    override fun onTaskInfoInit(info: NonFarmTaskInfo3) {
        //是否可编辑，若不可编辑隐藏填报按钮
        if (!isRecordEdit) {
            detailBinding?.layoutButton?.visibility = View.GONE
        }

        detailBinding?.run {
            fieldXmc.setValue(info.xmc)
            fieldXzmc.setValue(info.xzmc)
            fieldXmmc.setValue(info.xmmc)
            fieldXmwz.setValue(info.xmwz)
            fieldDl2.setValue(info.bgdcdlmc)
            fieldDl3.setValue(info.gtsddlmc)
            fieldDl3Property.setValue(info.gtsdzzsx)
            fieldYplx.setValue(info.yplx)
            fieldAreaZygd.setValue(df2.format(info.zygd))
            fieldAreaZyyn.setValue(df2.format(info.zyyn))
            fieldAreaZylgq.setValue(df2.format(info.zylgq))
            fieldZrdw.setValue(info.zrdw)
            fieldFssj.setValue(info.fssj)

            // When yplx is empty, both fields keep their default visibility and get no value. For
            // example, "2(x)" shows them, while "1(x)" hides them.
            if (!TextUtils.isEmpty(info.yplx)) {
                if (info.yplx!!.startsWith("2(")) {//以"2("开头才显示
                    fieldLstdlx.setValue(info.lstdlx)
                    fieldLstdkd.setValue(df2.format(info.lstdkd))
                } else {
                    fieldLstdlx.visibility = View.GONE
                    fieldLstdkd.visibility = View.GONE
                }
            }

            fieldSflxflh.setValue(info.sflxflh)
            fieldLxflhmj.setValue(df2.format(info.lxflhmj))
            fieldZzlx.setValue(info.zzlx)
            fieldSflgq.setValue(info.sflgq)
            fieldLgqzzlx.setValue(info.lgqzzlx)
            fieldBz.setValue(info.bz)

            //根据数据判断显示内容
            tvProvince.visibility = View.GONE

            viewManager4Selector.addView(tvCountry)//县级填报一直显示
            viewManager4Selector.selectView(tvCountry)

            // The three review blocks are checked on their own, so the shared check title appears
            // if any one of them has a reviewer name.
            if (!TextUtils.isEmpty(info.xshr)) {//有县级审核信息才显示
                tvTitleCheck.visibility = View.VISIBLE
                layoutCheckCountry.visibility = View.VISIBLE
                fieldXshr.setValue(info.xshr)
                fieldXshyj.setValue(info.xshyj)
                fieldXshsj.setValue(DateUtils.getStringByFormat(info.xshsj, "yyyy-MM-dd"))
            }
            if (!TextUtils.isEmpty(info.sshr)) {//有市级审核信息才显示
                tvTitleCheck.visibility = View.VISIBLE
                layoutCheckCity.visibility = View.VISIBLE
                fieldSshr.setValue(info.sshr)
                fieldSshyj.setValue(info.sshyj)
                fieldSshsj.setValue(DateUtils.getStringByFormat(info.sshsj, "yyyy-MM-dd"))
            }
            if (!TextUtils.isEmpty(info.sjshr)) {//有省级审核信息才显示
                tvTitleCheck.visibility = View.VISIBLE
                layoutCheckProvince.visibility = View.VISIBLE
                fieldSsshr.setValue(info.sjshr)
                fieldSsshyj.setValue(info.sjshyj)
                fieldSsshsj.setValue(DateUtils.getStringByFormat(info.sjshsj, "yyyy-MM-dd"))
            }
        }

        // Shows the fragment only after all fields are filled, so it appears on the finished
        // layout.
        refreshAndShowFragment()
    }

    /**
     * Turns caching off whenever the record cannot be edited, matching onCacheDataGet returning
     * null in that state.
     */
    override fun isNotSaveCacheData(): Boolean
        = !isRecordEdit

    /**
     * Ignores data until the server sync returns, so cached values are applied after
     * onTaskInfoInit and cannot be reset by it.
     */
    override fun onCacheDataInit(data: String?) {
        syncDetailData { info ->
            //先初始化任务信息
            if (info != null) {
                onTaskInfoInit(info)
            }
            //解析本地缓存的填报记录
            val countryRecordTemp =
                if (isRecordEdit && data != null && !TextUtils.isEmpty(data)) {//只有当前状态可编辑才赋值
                    try {
                        NonFarmRecordInfo3(JSONObject(data))
                    } catch (e: Exception) {
                        // JSON that fails to parse is treated like no cache, so the plain server
                        // record is used.
                        null
                    }
                } else null
            //初始化任务信息后再设置值，避免值被重置
            if (countryRecordTemp != null) {
                // The server record always becomes countryRecord. A cached record only replaces its
                // picture and video entries in the server record's file list. Its other fields are
                // not copied here.
                countryRecord = info?.countryRecord
                //合并缓存中的图片、视频信息
                countryRecord?.apply {
                    // Example: if the server files are [picture A, video B, other C] and the cache
                    // holds [picture D], the result is [C, D].
                    files.removeAll(getPicFile() + getVideoFile())
                    files.addAll(countryRecordTemp.files)
                }
            } else {
                countryRecord = info?.countryRecord
            }
        }
    }

    /**
     * 判断填报状态。本土-县级角色可编辑县级填报，否则不可编辑
     */
    private val isRecordEdit: Boolean
        get() {
            if (info == null) return false
            // Only status 0 or 2 can be edited; status 1, for example, returns false whatever the
            // user's level.
            if (info!!.status != 0 && info!!.status != 2) return false
            return user?.getUserLevel(ModelInfo.GD_FNH) == 2
        }

    /**
     * 同步填报信息
     */
    private fun syncDetailData(callback: (NonFarmTaskInfo3?) -> Unit) {
        // The dialog is closed on both the result path and the error path.
        DialogUtils.showProgressDialog(this, "正在同步填报数据...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void, Void, NonFarmTaskInfo3?>() {
            override fun doInBackground(vararg params: Void?): NonFarmTaskInfo3? {
                // Without a logged-in user this returns null, which goes to the not-found branch
                // and closes the screen.
                val user = this@NonFarmDetailActivity3.user ?: return null
                return getModelObject(NonFarmTaskRequest3::class.java).queryDetail(
                    user, info?.id ?: ""
                )
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            if (result == null) {
                // The toast uses mContext, so it still shows after finish is called.
                finish()
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else {
                callback(result)
            }
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            // On failure, callback receives null only if a task is already loaded. Then
            // countryRecord becomes null and the task fields are not refilled.
            if (info != null) {
                callback(null)
            }
        })
    }

    //刷新并显示界面1
    private fun refreshAndShowFragment() {
        fragmentManager?.showFragment(NonFarmDetail3Fragment1::class.java)
    }

    override fun onCacheDataGet(): String? {
        return if (isRecordEdit) {
            // Gives null when not editable, or when the fragment or its saved data is missing;
            // otherwise gives the saved data's toJson() output as a string.
            fragmentManager?.getFragment(NonFarmDetail3Fragment1::class.java)?.getSavedData()?.toJson()
                ?.toString()
        } else null
    }

    private fun clickSave() {
        // Saves and shows the toast without checking isRecordEdit, so whether anything is stored
        // depends on isNotSaveCacheData and onCacheDataGet.
        saveCacheData()
        ToastUtils.showShortToast(mContext, "保存成功")
    }

    /**
     * The checks run in order: editability, then user, then task, then record. Each failure shows
     * its own toast or just returns, and nothing is uploaded.
     */
    private fun clickCommit() {
        if (!isRecordEdit) {
            ToastUtils.showShortToast(mContext, "当前状态不可编辑提交")
            return
        }
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }

        val info = info ?: return

        var recordId: String? = ""
        if (countryRecord != null) {
            // The record id can still be null if the record has none, and it is passed on to
            // processTask as it is.
            recordId = countryRecord?.id
        } else {
            ToastUtils.showShortToast(mContext, "填报记录获取失败")
            return
        }

        //多媒体上传
        val executeIntent = executeIntent
        // Captures user, info and recordId so the background work uses the values checked above.
        val successCallback = {
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg params: Void?) {
                    val fragment =
                        fragmentManager?.getFragment(NonFarmDetail3Fragment1::class.java)
                    fragment?.getReportData()?.apply {
                        getModelObject(NonFarmTaskRequest3::class.java).processTask(
                            user,
                            info,
                            recordId,
                            this
                        )
                    }
                }
            }, { result ->
                DialogUtils.cancelProgressDialog()
                setResult(RESULT_OK)
                // Removes the cache so that a later visit does not merge old media into the
                // submitted record.
                deleteCacheData()
                ToastUtils.showShortToast(mContext, "提交成功")
                finish()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                // The screen stays open with the cache intact, so the user can try again.
                ToastUtils.showShortToast(mContext, e.message)
            })
        }

        // Both uploader views come from the fragment's layout through the ids uploaderPic and
        // uploaderVideo.
        val picView =
            fragmentManager?.getFragment(NonFarmDetail3Fragment1::class.java)?.view?.findViewById<UploaderView>(
                R.id.uploaderPic
            )!!
        val videoView =
            fragmentManager?.getFragment(NonFarmDetail3Fragment1::class.java)?.view?.findViewById<UploaderView>(
                R.id.uploaderVideo
            )!!
        // The report is sent only when this utility calls successCallback.
        MultimediaUtils.checkUploadAndShowProgress(executeIntent, successCallback, picView, videoView)
    }
}
