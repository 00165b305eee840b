/*
 * Third step of the daily spot report, holding the photo uploader inside DailySpotReportActivity.
 * onViewCreated reads the activity's spot info, makes the uploader read-only when editing is off
 * or the survey is locked, wires uploading through MultimediaUtils, and passes every gallery
 * change back to the activity's map. The activity then fills, clears or reads the photos through
 * the public methods. Reading for save never checks the minimum count, while reading for commit
 * enforces it.
 */
package com.jalleto.android.app.survey.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.survey.GeneralSurveyRequest
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.MultimediaUtils
import com.jalleto.android.app.survey.databinding.FragmentDailySpotReport3Binding

/** 日常巡检：上报第3步：上报照片 */
class DailySpotReport3Fragment : AppFragment() {
    /**
     * Set in onCreateView; every use goes through safe calls.
     */
    private var binding: FragmentDailySpotReport3Binding? = null
    /**
     * Starts true, so commit demands a photo until setRequired(false) is called.
     */
    private var required = true
    private var isNotEdit = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDailySpotReport3Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? DailySpotReportActivity
        val info = activity?.spotInfo
        // Parsed as (isNotEdit ?: false) || locked, so a locked survey forces read-only even
        // without the activity.
        isNotEdit = activity?.isNotEdit ?: false || info?.surveyLock == true
        binding?.uploaderPic?.setAddable(!isNotEdit)
        binding?.uploaderPic?.setDeletable(!isNotEdit)
        // Binds uploads to this spot's id and geometry under GD_RCDC; a missing spot gives an
        // empty id.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            user!!,
            ModelInfo.GD_RCDC,
            binding?.uploaderPic!!,
            info?.id ?: "",
            getModelObject(GeneralSurveyRequest::class.java),
            getModelObject(MultimediaSurveyDao::class.java),
            info?.geometry,
        ) {
        }
        // Each gallery change is handed to the activity's refreshPicToMap.
        binding?.uploaderPic?.setMultimediaChangedCallback { gallery ->
            (this@DailySpotReport3Fragment.activity as? DailySpotReportActivity)?.refreshPicToMap(gallery)
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
    }

    /** 设置是否必填 */
    fun setRequired(required: Boolean) {
        // Stored for getCommitPicData's check; the label switches to mention the one-photo
        // minimum.
        this.required = required
        binding?.uploaderPic?.setRequired(required)
        if (required) binding?.uploaderPic?.setLabel("照片（最少一张）")
        else binding?.uploaderPic?.setLabel("照片")
    }

    /** 初始化图片信息 */
    fun initPicData(picList: List<MultimediaSurveyInfo>) {
        binding?.uploaderPic?.setData(picList)
    }

    /** 清空数据 */
    fun clearPicData() {
        binding?.uploaderPic?.setData(emptyList())
    }

    /** 获取图片信息用于保存 */
    fun getSavePicData(): List<MultimediaSurveyInfo> {
        val list = ArrayList<MultimediaSurveyInfo>()
        // A getData failure is swallowed and treated as no photos.
        val data = try {
            binding?.uploaderPic?.getData()
        } catch (e: Exception) {
            emptyList()
        }
        // Each element is cast, so a non-MultimediaSurveyInfo entry throws ClassCastException.
        val it: Iterator<Any?> = data!!.iterator()
        while (it.hasNext()) {
            list.add(it.next() as MultimediaSurveyInfo)
        }
        return list
    }

    /** 获取图片信息用于上报 */
    fun getCommitPicData(): List<MultimediaSurveyInfo> {
        val list = ArrayList<MultimediaSurveyInfo>()
        val data = try {
            binding?.uploaderPic?.getData()
        } catch (e: Exception) {
            emptyList()
        }
        val it: Iterator<Any?> = data!!.iterator()
        while (it.hasNext()) {
            list.add(it.next() as MultimediaSurveyInfo)
        }
        // Only this commit path rejects an empty list, with a user-facing message.
        if (list.size < 1 && required) throw RuntimeException("请至少拍摄一张照片")
        return list
    }
}
