/*
 * Shows a photo uploader for the spot held by PatternSpotReportActivity. Editing is disabled when
 * either the activity's isNotEdit or the spot's surveyLock is set. Each photo change is passed
 * back to the activity's map. The host reads photos through getSavePicData for saving and
 * getCommitPicData for committing. Only the commit path enforces at least one photo, and only
 * while required is true.
 */
package com.jalleto.android.app.survey.year

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.survey.GeneralSurveyRequest
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.MultimediaUtils
import com.jalleto.android.app.survey.databinding.FragmentPatternSpotReport3Binding

class PatternSpotReport3Fragment : AppFragment(){
    private var binding: FragmentPatternSpotReport3Binding? = null
    private var isNotEdit = false
    /**
     * Defaults to true, so a commit needs a photo until setRequired(false) is called.
     */
    private var required = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = FragmentPatternSpotReport3Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spotInfo = (activity as? PatternSpotReportActivity)?.spotInfo
        isNotEdit = (activity as? PatternSpotReportActivity)?.isNotEdit == true ||
                spotInfo?.surveyLock == true
        binding?.uploaderPic?.setAddable(!isNotEdit)
        binding?.uploaderPic?.setDeletable(!isNotEdit)
        // user and the binding are force-unwrapped, so both must exist here. A missing spot id is
        // passed as "".
        MultimediaUtils.initPictureUploader(getExecuteIntent(), user!!,
            ModelInfo.GD_NDBG, binding?.uploaderPic!!, spotInfo?.id?:"",
            getModelObject(GeneralSurveyRequest::class.java),
            getModelObject(MultimediaSurveyDao::class.java),
            spotInfo?.geometry) { }
        binding?.uploaderPic?.setMultimediaChangedCallback { list ->
            (activity as? PatternSpotReportActivity)?.refreshPicToMap(list)
        }
    }

    override fun onShow(data: Bundle?, extra: Any?, isFirst: Boolean) {
        super.onShow(data, extra, isFirst)
    }

    /**
     * Safe to call before the view exists: the flag is always stored, but the uploader's label and
     * required state only change if binding is already set.
     */
    fun setRequired(required:Boolean) {
        this.required = required
        binding?.uploaderPic?.setRequired(required)
        if (required) {
            binding?.uploaderPic?.setLabel("照片（最少一张）")
        } else {
            binding?.uploaderPic?.setLabel("照片")
        }
    }

    fun initPicData(picList: List<MultimediaSurveyInfo>) {
        binding?.uploaderPic?.setData(picList)
    }

    fun clearPicData() {
        binding?.uploaderPic?.setData(emptyList())
    }

    fun getSavePicData(): List<MultimediaSurveyInfo> {
        val picList: MutableList<MultimediaSurveyInfo> = ArrayList()
        // If getData throws, an empty list is used instead. Every item is cast to
        // MultimediaSurveyInfo, so any other type throws ClassCastException.
        val list = try {binding?.uploaderPic?.getData()}catch (e:Exception){ emptyList() }
        for (i in list!!) {
            picList.add(i as MultimediaSurveyInfo)
        }
        return picList
    }

    fun getCommitPicData(): List<MultimediaSurveyInfo> {
        val picList: MutableList<MultimediaSurveyInfo> = ArrayList()
        val list = try {binding?.uploaderPic?.getData()}catch (e:Exception){ emptyList() }
        for (i in list!!) {
            picList.add(i as MultimediaSurveyInfo)
        }
        // With required true and no photos, this throws with a user-facing message. With required
        // false, an empty list is returned.
        if (picList.size < 1 && required) {
            throw RuntimeException("请至少拍摄一张照片")
        }
        return picList
    }



}
