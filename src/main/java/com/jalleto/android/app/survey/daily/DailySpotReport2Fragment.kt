/*
 * Shows and collects one spot's daily survey report as a form inside DailySpotReportActivity. The
 * activity supplies the read-only flag, the spot record and the service data. onCreate resolves
 * the map dictionary and preloads the land type list. onViewCreated wires the selectors and the
 * value callbacks that keep the land use shares, types and related fields in step. The activity
 * fills the form with initReportData or resets it with clearReportData. It reads a record back
 * with getSaveReportData, which takes the fields as they are, or with getCommitReportData, which
 * checks them first. Dictionary lists and region data are cached in fields after their first
 * background load.
 */
package com.jalleto.android.app.survey.daily

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionSelectInfo
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.databinding.FragmentDailySpotReport2Binding
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import java.util.Date

/**
 * 点上日报填报Fragment
 */
class DailySpotReport2Fragment : AppFragment() {
    /**
     * Set in onCreateView. Most accesses go through ?., so a call made before inflation does
     * nothing. The selector setup in onViewCreated uses !! only after its own null check.
     */
    var binding: FragmentDailySpotReport2Binding? = null
    /**
     * Cached by syncRegionData after the first load finishes. It is reused both for building the
     * region selector and for restoring a saved region in initReportData.
     */
    private var regionData: TreeNodeHelper<RegionInfo>? = null//行政区数据
    /**
     * Keyed by dictionary type and filled by syncDictData. An empty list is stored too, but
     * syncDictData treats it as missing and loads that type again on the next call.
     */
    private val dictDataMap = HashMap<String, List<DictInfo>>()
    /**
     * Resolved from the map configuration in onCreate. When null, syncDictData loads an empty
     * list, and RegionDataTask receives null as it is.
     */
    private var dict: Dict? = null
    /**
     * The whether-proof callback compares the shown text "是", not the stored value "1".
     */
    private val optionWhetherProof = arrayListOf(Option("是", "1"), Option("否", "0"))
    internal val optionLandMark1 = arrayListOf(Option("空", ""), Option("简易养殖", "JYYZ"), Option("简易晒场", "JYSC"))
    internal val optionLandMark2 = arrayListOf(Option("空", ""), Option("看护用房", "KHYF"))
    internal val optionLandMark3 = arrayListOf(Option("空", ""), Option("休憩林地", "XQLD"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取地图配置
        val mapConfigName = getString(R.string.base_map_config)
        // Resolved before any view exists, because the preload of the land type list that follows
        // needs it. The preload fills dictDataMap, so the later code-changed callbacks usually
        // find the list already cached and answer at once.
        dict = MapView.getDict(mapConfigName)
        //加载地类代码数据字典
        syncDictData("dict_type_land_type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDailySpotReport2Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are read once here and captured by every callback below. A later change to
        // the activity's flag or spot record is not seen by these callbacks.
        val isNotEdit = (activity as? DailySpotReportActivity)?.isNotEdit ?: false
        val info = (activity as? DailySpotReportActivity)?.spotInfo
        //初始不可编辑状态
        if (isNotEdit || info?.surveyLock == true) {
            initNotEdit()
        } else {
            binding?.fieldProofPersonnel?.setValue(user?.username)
            binding?.fieldDateSurvey?.setValue(DateUtils.getStringByFormat(DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss")))
        }
        // This value is set before the first share's change callback is attached further down.
        binding?.fieldLandUsePctShh?.setValue("100");//占比默认为100%
        //组件赋值及加载
        if (activity != null && binding != null) {
            // These five fields get plain bottom option selectors.
            ViewInitUtils.initBottomOptionSelector(
                (activity as AppActivity),
                *arrayOf(
                    binding!!.fieldSimilarProofMark,
                    binding!!.fieldIdentifySeparateLayers,
                    binding!!.fieldLandUseElaboration,
                    binding!!.fieldPlantAttr,
                    binding!!.fieldLandMarkShh
                )
            )
            // These three land use type fields get selectors with search.
            ViewInitUtils.initBottomOptionSelectorWithSearch(
                (activity as AppActivity),
                *arrayOf(
                    binding!!.fieldLandUseShh,
                    binding!!.fieldLandUseShh2,
                    binding!!.fieldLandUseShh3
                )
            )
            //加载行政区下拉选择
            syncRegionData(dict) {
                // Region data can arrive after the screen is closing. Returning here skips
                // building a selector for a finishing activity.
                if (activity == null || activity?.isFinishing == true) return@syncRegionData
                ViewInitUtils.initRegionOptionSelector(
                    (activity as AppActivity),
                    binding!!.fieldRegion,
                    it
                )
                // The region field appears only when the activity's isFind is true. onShow applies
                // the same rule, because this callback may finish before or after the fragment is
                // shown.
                if ((activity as? DailySpotReportActivity)?.isFind() == true) {
                    binding?.fieldRegion?.visibility = View.VISIBLE
                }
            }
        }
        //占比大于100,自动置为100；等于100时清空调查地类2及调查地类3的占比
        binding?.fieldLandUsePctShh?.setValueChangedCallback {
            // Examples: entering "120" resets the field to "100" and shows a toast. Entering "100"
            // clears shares 2 and 3. In that case share 1 stays editable only when a second land
            // type is chosen and the form is editable, so with no second type the full share is
            // locked.
            val percentage = ConvertUtils.objectToInt(it?.toString())
            if (percentage > 100) {
                binding?.fieldLandUsePctShh?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            } else if (percentage == 100) {
                val landUseShh2 = binding?.fieldLandUseShh2?.getAliasWithoutThrows()
                if (!TextUtils.isEmpty(landUseShh2) && !isNotEdit && info?.surveyLock != true) {
                    binding?.fieldLandUsePctShh?.setEditable(true)
                } else {
                    binding?.fieldLandUsePctShh?.setEditable(false)
                }
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            } else {
                // Below 100, the first share's editability follows the form's read-only and lock
                // state.
                binding?.fieldLandUsePctShh?.setEditable(!isNotEdit && info?.surveyLock != true)
            }
        }
        //占比大于100,自动置为100
        binding?.fieldLandUsePctShh2?.setValueChangedCallback {
            // Share 2 only gets the cap of 100; unlike share 1, reaching 100 clears nothing.
            val percentage = ConvertUtils.objectToInt(it?.toString())
            if (percentage > 100) {
                binding?.fieldLandUsePctShh2?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            }
        }
        //占比大于100,自动置为100
        binding?.fieldLandUsePctShh3?.setValueChangedCallback {
            // Share 3 gets the same cap of 100 as share 2, with no other effect.
            val percentage = ConvertUtils.objectToInt(it?.toString())
            if (percentage > 100) {
                binding?.fieldLandUsePctShh3?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            }
        }
        //选“是”时隐藏“相似证明标识”及“资料备注”，并设置图片必填；否则显示并取消图片必填
        binding?.fieldWhetherProof?.setOptions(optionWhetherProof)
        // Choosing "是" hides the similar-proof mark and the information note. Because both save
        // methods write "" for hidden fields, those two values are dropped from the record. The
        // activity is also told whether photos are required.
        binding?.fieldWhetherProof?.setValueChangedCallback {
            if (it?.toString() == "是") {
                binding?.fieldSimilarProofMark?.visibility = View.GONE
                binding?.fieldInformationNote?.visibility = View.GONE
                (activity as? DailySpotReportActivity)?.setPicRequired(true)
            } else {
                binding?.fieldSimilarProofMark?.visibility = View.VISIBLE
                binding?.fieldInformationNote?.visibility = View.VISIBLE
                (activity as? DailySpotReportActivity)?.setPicRequired(false)
            }
        }
        //包含推土区时自动填写调查地类、占比及国标地类并禁止编辑，否则清空
        binding?.fieldIdentifySeparateLayers?.setValueChangedCallback {
            // Any value containing "推土区" fills the land use type, a 100 share and the Gb land
            // type, then locks the first two. Any other value, including "", clears those three
            // fields. They are unlocked again only when the form is editable.
            if (it?.toString()?.contains("推土区") == true) {
                binding?.fieldLandUseShh?.setValue("N-TTQ（推土区）")
                binding?.fieldLandUsePctShh?.setValue("100")
                binding?.fieldLandUseGb?.setValue("TTQ（推土区）")
                binding?.fieldLandUseShh?.setEditable(false)
                binding?.fieldLandUsePctShh?.setEditable(false)
            } else {
                binding?.fieldLandUseShh?.setValue("")
                binding?.fieldLandUsePctShh?.setValue("")
                binding?.fieldLandUseGb?.setValue("")
                if (!isNotEdit && info?.surveyLock != true) {
                    binding?.fieldLandUseShh?.setEditable(true)
                    binding?.fieldLandUsePctShh?.setEditable(true)
                }
            }
        }
        //调查地类选择“空”时，清空调查地类对应字段的值
        binding?.fieldLandUseShh?.setValueChangedCallback {
            // "空" is the empty option's label. Picking it clears the type, the Gb type and shares
            // 2 and 3. Any other value is handed to LandUseDictCallback with the land type list.
            if (it?.toString() == "空") {
                binding?.fieldLandUseShh?.setValue("")
                binding?.fieldLandUseGb?.setValue("")
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            } else {
                syncDictData("dict_type_land_type", LandUseDictCallback(this, it.toString()))
            }
        }
        //调查地类2选择“空”时，隐藏调查地类3，占比置为100且不可编辑
        binding?.fieldLandUseShh2?.setValueChangedCallback {
            // Picking "空" forces share 1 to 100 and makes it read-only. It also clears type 2,
            // type 3 and their shares, and hides type 3 and share 3. getCommitReportData then
            // counts share 3 as 0, and both save methods write "" for it.
            if (it?.toString() == "空") {
                binding?.fieldLandUsePctShh?.setValue("100")
                binding?.fieldLandUsePctShh?.setEditable(false)
                binding?.fieldLandUseShh2?.setValue("")
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUseShh3?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
                binding?.fieldLandUseShh3?.visibility = View.GONE
                binding?.fieldLandUsePctShh3?.visibility = View.GONE
            } else if (!TextUtils.isEmpty(it)) {
                // When a real second type is chosen, share 1 is unlocked again, but only for an
                // editable form.
                binding?.fieldLandUsePctShh?.setEditable(!isNotEdit && info?.surveyLock != true)
                syncDictData("dict_type_land_type", LandUseLevelCallback(this, it.toString()))
            }
        }
        //调查地类3为空 则清空调查地类对应字段的值
        binding?.fieldLandUseShh3?.setValueChangedCallback {
            // Type 3 and share 3 are cleared, unlike for type 2 they stay visible.
            if (it?.toString() == "空") {
                binding?.fieldLandUseShh3?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            }
        }
        //调查地类2改变时，同步其地类名称
        binding?.fieldLandUseShh2?.setCodeChangedCallback {
            // When no code is given, nothing is looked up. A code with no dictionary entry leaves
            // the displayed name unchanged, and so does a name already shown (setting it again
            // would call this callback again).
            val code = it?.toString() ?: return@setCodeChangedCallback
            // The land type list usually comes from the cache filled in onCreate, so this callback
            // normally runs at once.
            syncDictData("dict_type_land_type") { dictList ->
                val dictData = queryDictByCode(code, dictList) ?: return@syncDictData
                if (dictData.dictName == binding?.fieldLandUseShh2?.getAliasWithoutThrows()?.toString()) return@syncDictData
                binding?.fieldLandUseShh2?.setValue(dictData.dictName)
            }
        }
        //调查地类改变时，同步其地类名称
        binding?.fieldLandUseShh?.setCodeChangedCallback {
            // This callback follows the same rules as the code callback of the second land type
            // above. A null code stops here. A code with no dictionary match, or a name that is
            // already shown, leaves the field unchanged.
            val code = it?.toString() ?: return@setCodeChangedCallback
            syncDictData("dict_type_land_type") { dictList ->
                val dictData = queryDictByCode(code, dictList) ?: return@syncDictData
                if (dictData.dictName == binding?.fieldLandUseShh?.getAliasWithoutThrows()?.toString()) return@syncDictData
                binding?.fieldLandUseShh?.setValue(dictData.dictName)
            }
        }
    }

    /**
     * Region visibility is applied again on every show, because the activity's isFind can decide
     * it after the view was built.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // Outside DailySpotReportActivity nothing is done.
        val activity = activity as? DailySpotReportActivity ?: return
        if (activity.isFind()) {
            binding?.fieldRegion?.visibility = View.VISIBLE
        }
    }

    fun initReportData(info: DailyReportInfo) {
        // Saved values have the form "value（alias）", as built by the save methods. Everything from
        // the first full-width "（" onward is cut off, so "A（B）" becomes "A" before it reaches the
        // selector. A value with no "（" is kept whole.
        var landUseElaboration = info.landUseElaboration
        landUseElaboration?.let {
            val i = it.indexOf("（")
            if (i != -1) {
                landUseElaboration = it.substring(0, i)
            }
        }
        var plantAttr = info.plantAttr
        plantAttr?.let {
            val i = it.indexOf("（")
            if (i != -1) {
                plantAttr = it.substring(0, i)
            }
        }
        // The region is set only once the region tree is available. That can be after all the
        // fields below have been filled.
        syncRegionData(dict) {
            if (activity?.isFinishing == true) return@syncRegionData
            ViewInitUtils.initRegionValue(binding?.fieldRegion, info.regionCode, it)
        }
        binding?.fieldWhetherProof?.setValue(info.whetherProof)
        binding?.fieldSimilarProofMark?.setValue(info.similarProofMark)
        binding?.fieldInformationNote?.setValue(info.informationNote)
        // This field is set before the land use fields on purpose. Its callback clears the land
        // use type, share 1 and the Gb type, or overwrites them, so setting it afterwards would
        // wipe the loaded values. An empty value becomes "否".
        binding?.fieldIdentifySeparateLayers?.setValue(if (TextUtils.isEmpty(info.identifySeparateLayers)) "否" else info.identifySeparateLayers)
        // The three types are set before their shares because of the type 2 callback. A stored "空"
        // for type 2 would force share 1 to 100 and clear the shares, and setting the shares
        // afterwards puts the stored values back.
        binding?.fieldLandUseShh?.setValue(info.landUseShh)
        binding?.fieldLandUseShh2?.setValue(info.landUseShh2)
        binding?.fieldLandUseShh3?.setValue(info.landUseShh3)
        binding?.fieldLandUsePctShh?.setValue(info.landUsePctShh)
        binding?.fieldLandUsePctShh2?.setValue(info.landUsePctShh2)
        binding?.fieldLandUsePctShh3?.setValue(info.landUsePctShh3)
        binding?.fieldLandUseGb?.setValue(info.landUseGb)
        binding?.fieldSpecialChangeExplain?.setValue(info.specialChangeExplain)
        binding?.fieldLandUseElaboration?.setValue(landUseElaboration)
        binding?.fieldPlantAttr?.setValue(plantAttr)
        binding?.fieldLandMarkShh?.setValue(info.landMarkShh)
        binding?.fieldLineLandWidth?.setValue(info.lineLandWidth)
        binding?.fieldRemark?.setValue(info.fieldRemarks)

        // Only read-only or locked forms show personnel and survey date from the service data.
        // Editable forms keep the current user and time set in onViewCreated.
        val isNotEdit = (activity as? DailySpotReportActivity)?.isNotEdit ?: false
        val spotInfo = (activity as? DailySpotReportActivity)?.spotInfo
        if (isNotEdit || spotInfo?.surveyLock == true) {
            val serviceInfo = (activity as? DailySpotReportActivity)?.getServiceData()?.info;
            binding?.fieldProofPersonnel?.setValue(serviceInfo?.proofPersonnel)
            binding?.fieldDateSurvey?.setValue(DateUtils.getStringByFormat(serviceInfo?.dateSurvey, "yyyy-MM-dd HH:mm:ss"))
        }
    }

    fun clearReportData() {
        // Resets every field to empty except whether-proof.
        binding?.fieldRegion?.setValue("")
        // Reset to "是", so its callback hides the similar-proof mark and the information note and
        // marks photos as required.
        binding?.fieldWhetherProof?.setValue("是")
        binding?.fieldSimilarProofMark?.setValue("")
        binding?.fieldInformationNote?.setValue("")
        binding?.fieldIdentifySeparateLayers?.setValue("")
        binding?.fieldLandUseShh?.setValue("")
        binding?.fieldLandUseShh2?.setValue("")
        binding?.fieldLandUseShh3?.setValue("")
        binding?.fieldLandUsePctShh?.setValue("")
        binding?.fieldLandUsePctShh2?.setValue("")
        binding?.fieldLandUsePctShh3?.setValue("")
        binding?.fieldLandUseGb?.setValue("")
        binding?.fieldSpecialChangeExplain?.setValue("")
        binding?.fieldLandUseElaboration?.setValue("")
        binding?.fieldPlantAttr?.setValue("")
        binding?.fieldLandMarkShh?.setValue("")
        binding?.fieldLineLandWidth?.setValue("")
        binding?.fieldRemark?.setValue("")
    }

    /**
     * Takes the values as they are, with no checks, so that an incomplete report can still be
     * saved. A hidden field is written as "". The land use types are stored by alias, and most
     * other fields by value. The first argument of DailyReportInfo is null, and isTemporary
     * mirrors the spot's surveyLock.
     */
    fun getSaveReportData(): DailyReportInfo {
        val fieldId = (activity as? DailySpotReportActivity)?.spotInfo?.areaPreCode
        // The region code is read from the RegionSelectInfo kept in the region field's tag. When
        // there is no tag or no code, "" is used.
        val regionInfo = if (binding?.fieldRegion?.visibility == View.VISIBLE) {
            val data = binding?.fieldRegion?.tag as? RegionSelectInfo
            data?.region?.code ?: ""
        } else {
            ""
        }
        val whetherProof = if (binding?.fieldWhetherProof?.visibility == View.VISIBLE) {
            binding?.fieldWhetherProof?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val similarProofMark = if (binding?.fieldSimilarProofMark?.visibility == View.VISIBLE) {
            binding?.fieldSimilarProofMark?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val informationNote = if (binding?.fieldInformationNote?.visibility == View.VISIBLE) {
            binding?.fieldInformationNote?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val identifySeparateLayers = if (binding?.fieldIdentifySeparateLayers?.visibility == View.VISIBLE) {
            binding?.fieldIdentifySeparateLayers?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUseShh = if (binding?.fieldLandUseShh?.visibility == View.VISIBLE) {
            binding?.fieldLandUseShh?.getAliasWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUseShh2 = if (binding?.fieldLandUseShh2?.visibility == View.VISIBLE) {
            binding?.fieldLandUseShh2?.getAliasWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUseShh3 = if (binding?.fieldLandUseShh3?.visibility == View.VISIBLE) {
            binding?.fieldLandUseShh3?.getAliasWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUsePctShh = if (binding?.fieldLandUsePctShh?.visibility == View.VISIBLE) {
            binding?.fieldLandUsePctShh?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUsePctShh2 = if (binding?.fieldLandUsePctShh2?.visibility == View.VISIBLE) {
            binding?.fieldLandUsePctShh2?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUsePctShh3 = if (binding?.fieldLandUsePctShh3?.visibility == View.VISIBLE) {
            binding?.fieldLandUsePctShh3?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val landUseGb = if (binding?.fieldLandUseGb?.visibility == View.VISIBLE) {
            binding?.fieldLandUseGb?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val specialChangeExplain = if (binding?.fieldSpecialChangeExplain?.visibility == View.VISIBLE) {
            binding?.fieldSpecialChangeExplain?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        // Value and alias are joined as "value（alias）". For example, value "A" with alias "B"
        // gives "A（B）", and a missing part becomes "". initReportData later cuts this back to the
        // value.
        val landUseElaboration = if (binding?.fieldLandUseElaboration?.visibility == View.VISIBLE) {
            "${binding?.fieldLandUseElaboration?.getValueWithoutThrows()?.toString() ?: ""}（${binding?.fieldLandUseElaboration?.getAliasWithoutThrows()?.toString() ?: ""}）"
        } else {
            ""
        }
        val plantAttr = if (binding?.fieldPlantAttr?.visibility == View.VISIBLE) {
            "${binding?.fieldPlantAttr?.getValueWithoutThrows()?.toString() ?: ""}（${binding?.fieldPlantAttr?.getAliasWithoutThrows()?.toString() ?: ""}）"
        } else {
            ""
        }
        val landMarkShh = if (binding?.fieldLandMarkShh?.visibility == View.VISIBLE) {
            binding?.fieldLandMarkShh?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val lineLandWidth = if (binding?.fieldLineLandWidth?.visibility == View.VISIBLE) {
            binding?.fieldLineLandWidth?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        val remark = if (binding?.fieldRemark?.visibility == View.VISIBLE) {
            binding?.fieldRemark?.getValueWithoutThrows()?.toString() ?: ""
        } else {
            ""
        }
        // The current user name and the current time stamp the record.
        val fieldName = user?.username
        val operateTime = Date()
        val isTemporary = (activity as? DailySpotReportActivity)?.spotInfo?.surveyLock ?: false
        return DailyReportInfo(
            null,
            fieldId,
            regionInfo,
            whetherProof,
            similarProofMark,
            informationNote,
            identifySeparateLayers,
            landUseShh,
            landUseShh2,
            landUseShh3,
            landUsePctShh,
            landUsePctShh2,
            landUsePctShh3,
            landUseGb,
            specialChangeExplain,
            landUseElaboration,
            plantAttr,
            landMarkShh,
            lineLandWidth,
            remark,
            fieldName,
            operateTime,
            isTemporary
        )
    }

    /**
     * The shares are checked first, outside the try, so their own messages reach the caller. Share
     * 1 is always read, while a hidden share 2 or 3 counts as 0. Examples: 60 + 30 + 10 passes. 60
     * + 30 with share 3 hidden gives 90 and throws. A positive share 2 or 3 whose type is ""
     * throws a request to choose that type.
     */
    fun getCommitReportData(): DailyReportInfo {
        val landUsePct1 = binding?.fieldLandUsePctShh?.getValueWithoutThrows()?.toString()
        val pct1 = ConvertUtils.objectToInt(landUsePct1)
        val pct2 = if (binding?.fieldLandUsePctShh2?.visibility == View.VISIBLE) {
            ConvertUtils.objectToInt(binding?.fieldLandUsePctShh2?.getValueWithoutThrows()?.toString())
        } else {
            0
        }
        if (pct2 > 0) {
            val landUseType2 = binding?.fieldLandUseShh2?.getValue()?.toString()
            if (landUseType2 == "") {
                throw RuntimeException("请选择调查地类2（浙江）")
            }
        }
        val pct3 = if (binding?.fieldLandUsePctShh3?.visibility == View.VISIBLE) {
            ConvertUtils.objectToInt(binding?.fieldLandUsePctShh3?.getValueWithoutThrows()?.toString())
        } else {
            0
        }
        if (pct3 > 0) {
            val landUseType3 = binding?.fieldLandUseShh3?.getValue()?.toString()
            if (landUseType3 == "") {
                throw RuntimeException("请选择调查地类3（浙江）")
            }
        }
        if ((pct1 + pct2 + pct3) != 100) {
            throw RuntimeException("地类占比总和必须等于100")
        }
        // Inside this try, any exception becomes the single "请完成必填项的填写" message. That includes the
        // region message thrown below and any exception from a getValue call.
        try {
            val fieldId = (activity as? DailySpotReportActivity)?.spotInfo?.areaPreCode
            // When visible, the region is required, and an empty code throws.
            val regionInfo = if (binding?.fieldRegion?.visibility == View.VISIBLE) {
                val data = binding?.fieldRegion?.tag as? RegionSelectInfo
                val regionCode = data?.region?.code ?: ""
                if (TextUtils.isEmpty(regionCode)) {
                    throw RuntimeException("请选择行政区划")
                }
                regionCode
            } else {
                ""
            }
            val whetherProof = if (binding?.fieldWhetherProof?.visibility == View.VISIBLE) {
                binding?.fieldWhetherProof?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val similarProofMark = if (binding?.fieldSimilarProofMark?.visibility == View.VISIBLE) {
                binding?.fieldSimilarProofMark?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val informationNote = if (binding?.fieldInformationNote?.visibility == View.VISIBLE) {
                binding?.fieldInformationNote?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val identifySeparateLayers = if (binding?.fieldIdentifySeparateLayers?.visibility == View.VISIBLE) {
                binding?.fieldIdentifySeparateLayers?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val landUseShh = if (binding?.fieldLandUseShh?.visibility == View.VISIBLE) {
                //先读取value以触发必填校验
                binding?.fieldLandUseShh?.getValue()?.toString()
                binding?.fieldLandUseShh?.getAliasWithoutThrows()?.toString()
            } else {
                ""
            }
            val landUseShh2 = if (binding?.fieldLandUseShh2?.visibility == View.VISIBLE) {
                binding?.fieldLandUseShh2?.getValue()?.toString()
                binding?.fieldLandUseShh2?.getAliasWithoutThrows()?.toString()
            } else {
                ""
            }
            val landUseShh3 = if (binding?.fieldLandUseShh3?.visibility == View.VISIBLE) {
                binding?.fieldLandUseShh3?.getValue()?.toString()
                binding?.fieldLandUseShh3?.getAliasWithoutThrows()?.toString()
            } else {
                ""
            }
            val landUsePctShh = if (binding?.fieldLandUsePctShh?.visibility == View.VISIBLE) {
                binding?.fieldLandUsePctShh?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val landUsePctShh2 = if (binding?.fieldLandUsePctShh2?.visibility == View.VISIBLE) {
                binding?.fieldLandUsePctShh2?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val landUsePctShh3 = if (binding?.fieldLandUsePctShh3?.visibility == View.VISIBLE) {
                binding?.fieldLandUsePctShh3?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val landUseGb = if (binding?.fieldLandUseGb?.visibility == View.VISIBLE) {
                binding?.fieldLandUseGb?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val specialChangeExplain = if (binding?.fieldSpecialChangeExplain?.visibility == View.VISIBLE) {
                binding?.fieldSpecialChangeExplain?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            // The same "value（alias）" form as in getSaveReportData. Here the parts go into the
            // template without a "" fallback.
            val landUseElaboration = if (binding?.fieldLandUseElaboration?.visibility == View.VISIBLE) {
                "${binding?.fieldLandUseElaboration?.getValue()?.toString()}（${binding?.fieldLandUseElaboration?.getAliasWithoutThrows()?.toString()}）"
            } else {
                ""
            }
            val plantAttr = if (binding?.fieldPlantAttr?.visibility == View.VISIBLE) {
                "${binding?.fieldPlantAttr?.getValue()?.toString()}（${binding?.fieldPlantAttr?.getAliasWithoutThrows()?.toString()}）"
            } else {
                ""
            }
            val landMarkShh = if (binding?.fieldLandMarkShh?.visibility == View.VISIBLE) {
                binding?.fieldLandMarkShh?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val lineLandWidth = if (binding?.fieldLineLandWidth?.visibility == View.VISIBLE) {
                binding?.fieldLineLandWidth?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val remark = if (binding?.fieldRemark?.visibility == View.VISIBLE) {
                binding?.fieldRemark?.getValue()?.toString() ?: ""
            } else {
                ""
            }
            val fieldName = user?.username
            val operateTime = Date()
            // isTemporary mirrors the spot's surveyLock, as in getSaveReportData.
            val isTemporary = (activity as? DailySpotReportActivity)?.spotInfo?.surveyLock ?: false
            return DailyReportInfo(
                null,
                fieldId,
                regionInfo,
                whetherProof,
                similarProofMark,
                informationNote,
                identifySeparateLayers,
                landUseShh,
                landUseShh2,
                landUseShh3,
                landUsePctShh,
                landUsePctShh2,
                landUsePctShh3,
                landUseGb,
                specialChangeExplain,
                landUseElaboration,
                plantAttr,
                landMarkShh,
                lineLandWidth,
                remark,
                fieldName,
                operateTime,
                isTemporary
            )
        } catch (ex: Exception) {
            throw RuntimeException("请完成必填项的填写")
        }
    }


    /********************************************初始化函数start******************************************/

    /**
     * 设置非编辑状态下的组件属性
     */
    private fun initNotEdit() {
        // Every form field, personnel and survey date included, is made read-only and its hint is
        // blanked. This leaves no prompt text in a form that cannot be edited.
        binding?.fieldRegion?.setEditable(false)
        binding?.fieldWhetherProof?.setEditable(false)
        binding?.fieldSimilarProofMark?.setEditable(false)
        binding?.fieldInformationNote?.setEditable(false)
        binding?.fieldIdentifySeparateLayers?.setEditable(false)
        binding?.fieldLandUseShh?.setEditable(false)
        binding?.fieldLandUsePctShh?.setEditable(false)
        binding?.fieldLandUseShh2?.setEditable(false)
        binding?.fieldLandUsePctShh2?.setEditable(false)
        binding?.fieldLandUseShh3?.setEditable(false)
        binding?.fieldLandUsePctShh3?.setEditable(false)
        binding?.fieldLandUseGb?.setEditable(false)
        binding?.fieldSpecialChangeExplain?.setEditable(false)
        binding?.fieldLandUseElaboration?.setEditable(false)
        binding?.fieldPlantAttr?.setEditable(false)
        binding?.fieldLandMarkShh?.setEditable(false)
        binding?.fieldLineLandWidth?.setEditable(false)
        binding?.fieldProofPersonnel?.setEditable(false)
        binding?.fieldDateSurvey?.setEditable(false)
        binding?.fieldRemark?.setEditable(false)

        binding?.fieldRegion?.setHint("")
        binding?.fieldWhetherProof?.setHint("")
        binding?.fieldSimilarProofMark?.setHint("")
        binding?.fieldInformationNote?.setHint("")
        binding?.fieldIdentifySeparateLayers?.setHint("")
        binding?.fieldLandUseShh?.setHint("")
        binding?.fieldLandUsePctShh?.setHint("")
        binding?.fieldLandUseShh2?.setHint("")
        binding?.fieldLandUsePctShh2?.setHint("")
        binding?.fieldLandUseShh3?.setHint("")
        binding?.fieldLandUsePctShh3?.setHint("")
        binding?.fieldLandUseGb?.setHint("")
        binding?.fieldSpecialChangeExplain?.setHint("")
        binding?.fieldLandUseElaboration?.setHint("")
        binding?.fieldPlantAttr?.setHint("")
        binding?.fieldLandMarkShh?.setHint("")
        binding?.fieldLineLandWidth?.setHint("")
        binding?.fieldProofPersonnel?.setHint("")
        binding?.fieldDateSurvey?.setHint("")
        binding?.fieldRemark?.setHint("")
    }

    /********************************************初始化函数end******************************************/

    /**********************************工具函数start***********************************/
    /**
     * 按字典类型同步查询数据字典
     */
    private fun syncDictData(dictType: String, callback: ((List<DictInfo>) -> Unit)? = null) {
        // A cached non-empty list is handed to the callback at once, on the calling path.
        // Otherwise the list is loaded through ThreadRunUtils, cached under its type, and then
        // passed to the callback. A failure only prints the stack trace, and the callback is never
        // run. Calls made before the first load finishes each start their own load.
        val dictList = dictDataMap[dictType]
        if (!dictList.isNullOrEmpty()) {
            callback?.invoke(dictList)
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void?, Void?, List<DictInfo>>() {
                override fun doInBackground(vararg params: Void?): List<DictInfo> {
                    return dict?.getDictList(dictType) ?: emptyList()
                }
            },
            {
                dictDataMap[dictType] = it
                callback?.invoke(it)
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * 加载地域数据信息
     */
    private fun syncRegionData(dict: Dict?, callback: ((TreeNodeHelper<RegionInfo>) -> Unit)) {
        // Works the same way as syncDictData, but with one cached tree for all callers. If the
        // load fails, the stack trace is printed and the callback is not run, so the region
        // selector or the saved region is never set.
        val data = regionData
        if (data != null) {
            callback.invoke(data)
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void?, Void?, TreeNodeHelper<RegionInfo>>() {
                override fun doInBackground(vararg params: Void?): TreeNodeHelper<RegionInfo> {
                    return RegionDataTask(dict).doInBackground()
                }
            },
            {
                regionData = it
                callback.invoke(it)
            },
            {
                it.printStackTrace()
            })
    }

    /**
     * 按字典代码或别名查找字典项
     */
    fun queryDictByCode(code: String, dictList: List<DictInfo>): DictInfo? {
        // Returns the first item whose code or alias equals the given code, in list order. An
        // alias match on an earlier item wins over a code match on a later one. When nothing
        // matches, it returns null, and the callers then leave the field unchanged.
        for (item in dictList) {
            if (code == item.dictCode || code == item.dictAlias) {
                return item
            }
        }
        return null
    }

    /**********************************工具函数end***********************************/
}
