/*
 * Shows and collects one non-food record inside a NonFoodDetailActivity, with subclasses supplying
 * the level, the record to show and whether editing is allowed. onCreateView inflates the binding,
 * onViewCreated wires the picture and video uploaders to the activity, and onShow fills the fields
 * once from currentData and switches between the edit and read-only layouts. getSavedData and
 * getReportData both build a new NonFoodRecordInfo from the current field values and uploader
 * files. getReportData also requires at least three pictures.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskNonFoodDetailBinding
import com.jalleto.android.core.base.util.ToastUtils

abstract class BaseNonFoodDetailFragment : AppFragment() {
    /**
     * Set in onCreateView, so the later !! uses assume the view already exists.
     */
    private var binding: FragmentTaskNonFoodDetailBinding? = null

    abstract val level: Int
    abstract val currentData: NonFoodRecordInfo?
    abstract val isCanEditable: Boolean
    /**
     * Guards the one-time fill in onShow, which reads this field and not its own isFirst
     * parameter.
     */
    private var isFirst: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTaskNonFoodDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every setup path stops unless the host is a live NonFoodDetailActivity, because the
        // uploader callbacks cast activity to that type.
        val ctx = activity as? NonFoodDetailActivity ?: return
        if (ctx.isFinishing) return
        initMultimedia()
    }

    private fun initMultimedia() {
        // Each picture change is passed to the activity through refreshMapPicture2.
        binding?.uploaderPic?.setMultimediaChangedCallback {
            (activity as NonFoodDetailActivity).refreshMapPicture2(it)
        }
        // The picture uploader gets the task geometry from the activity's info, which may be null,
        // and its trailing lambda calls the activity's clickSave.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FLH,
            binding!!.uploaderPic,
            getModelObject(GeneralRequest::class.java),
            (activity as NonFoodDetailActivity).info?.getTaskGeometry()
        ) { (activity as NonFoodDetailActivity).clickSave() }
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FLH,
            binding!!.uploaderVideo,
            getModelObject(GeneralRequest::class.java)
        ) { }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        val ctx = activity as? NonFoodDetailActivity ?: return
        if (ctx.isFinishing) return

        // Fill the fields from the stored record only the first time the page is shown
        val currentData = currentData
        // After the first fill, later onShow calls keep the user's edits instead of reloading the
        // stored values.
        if (currentData != null && this.isFirst) {
            this.isFirst = false
            binding?.fieldResultContent?.setValue(currentData.taskReply)
            binding?.fieldResultType?.setValue(currentData.reportType)
            binding?.fieldValue?.setValue(currentData.hasGrown)
            binding?.fieldHasFacility?.setValue(currentData.hasWaterFacility)
            binding?.uploaderPic?.setData(currentData.pictureFile)
            binding?.uploaderVideo?.setData(currentData.videoFile)
        }

        // Edit mode shows the three input fields and hides the stored reply. Read-only mode shows
        // only the locked reply, and in both modes the add and delete settings of both uploaders
        // follow the flag.
        if (isCanEditable) {
            binding?.fieldResultType?.visibility = View.VISIBLE
            binding?.layoutValue?.visibility = View.VISIBLE
            binding?.fieldHasFacility?.visibility = View.VISIBLE
            binding?.fieldResultContent?.visibility = View.GONE
            binding?.uploaderPic?.setAddable(true)
            binding?.uploaderPic?.setDeletable(true)
            binding?.uploaderVideo?.setAddable(true)
            binding?.uploaderVideo?.setDeletable(true)
        } else {
            binding?.fieldResultType?.visibility = View.GONE
            binding?.layoutValue?.visibility = View.GONE
            binding?.fieldHasFacility?.visibility = View.GONE
            binding?.fieldResultContent?.visibility = View.VISIBLE
            binding?.fieldResultContent?.setEditable(false)
            binding?.uploaderPic?.setAddable(false)
            binding?.uploaderPic?.setDeletable(false)
            binding?.uploaderVideo?.setAddable(false)
            binding?.uploaderVideo?.setDeletable(false)
        }
    }

    fun getSavedData(): NonFoodRecordInfo {
        // Null values fall back to "旱地", an empty crop string and "无", so the template sentence
        // always has all three parts.
        val resultType = binding?.fieldResultType?.getValue()?.toString() ?: "旱地"
        val rzz = binding?.fieldValue?.getValue()?.toString() ?: ""
        val hasFacility = binding?.fieldHasFacility?.getValue()?.toString() ?: "无"
        NonFoodRecordInfo(level, "实地已恢复为" + resultType + "；实地已种植" + rzz + "等农作物；" + hasFacility + "农田水利配套设施。").let {
            // Pictures are added before videos, so files keeps that order.
            it.files.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderPic))
            it.files.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderVideo))
            return it
        }
    }

    fun getReportData(): NonFoodRecordInfo? {
        // With fewer than three pictures it shows a toast and returns null, so two photos give
        // null and callers must handle that.
        if (binding!!.uploaderPic.getData().size < 3) {
            ToastUtils.showShortToast(mContext, "照片张数不得少于3张,请继续拍照")
            return null
        }
        // From here on the steps match getSavedData.
        val resultType = binding?.fieldResultType?.getValue()?.toString() ?: "旱地"
        val rzz = binding?.fieldValue?.getValue()?.toString() ?: ""
        val hasFacility = binding?.fieldHasFacility?.getValue()?.toString() ?: "无"
        NonFoodRecordInfo(level, "实地已恢复为" + resultType + "；实地已种植" + rzz + "等农作物；" + hasFacility + "农田水利配套设施。").let {
            it.files.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderPic))
            it.files.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderVideo))
            return it
        }
    }

}
