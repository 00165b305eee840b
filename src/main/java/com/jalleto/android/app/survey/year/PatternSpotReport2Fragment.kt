/*
 * Drives the second page of a pattern-spot survey report form: it binds a layout of form fields,
 * wires change callbacks that keep the three land-use entries and their percentage shares
 * consistent, and converts between the form and YearReportInfo. The host PatternSpotReportActivity
 * supplies the edit mode, lock flag, find-task flag and server data, so those paths only take
 * effect when the fragment sits in that activity. Dictionary lists and the region tree are loaded
 * in the background and cached in fields, so later lookups reuse them. initReportData fills the
 * form, clearReportData resets it, getSaveReportData reads it back without checks, and
 * getCommitReportData validates the shares before reading.
 */
package com.jalleto.android.app.survey.year

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionSelectInfo
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.databinding.FragmentPatternSpotReport2Binding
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
 * Keeps no report values of its own beyond the binding and caches; the report lives in the bound
 * form fields and is read back from them on save or commit.
 */
class PatternSpotReport2Fragment : AppFragment() {
    /**
     * Null until onCreateView inflates the layout; access goes through safe calls, except the
     * selector setup, which uses binding!! after a null check.
     */
    var binding: FragmentPatternSpotReport2Binding? = null
    /**
     * Map configuration dictionary resolved in onCreate; when it is null, dictionary loads yield
     * an empty list.
     */
    private var dict: Dict? = null
    /**
     * Region tree cached after the first successful load, so syncRegionData can answer later calls
     * at once.
     */
    private var regionData: TreeNodeHelper<RegionInfo>? = null
    /**
     * Dictionary lists keyed by dict type string; only a non-empty list counts as a cache hit.
     */
    private val dictDataMap = HashMap<String, List<DictInfo>>()

    /**
     * Resolves the dictionary and starts loading the land-type and task-sub-type lists early, so
     * that later selectors and callbacks can find them in dictDataMap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dict = MapView.getDict(getString(R.string.base_map_config))
        // 预加载地类和任务类型字典
        syncDictData("dict_type_land_type")
        syncDictData("dict_type_task_sub_type")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = FragmentPatternSpotReport2Binding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Sets up edit mode, defaults, selectors and the callbacks that link fields together; each
     * callback captures isNotEdit and spotInfo as read here, so later changes on the activity are
     * not seen by them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form is read-only when the activity says so or when the spot's surveyLock is true;
        // any other host falls back to editable.
        val isNotEdit = (activity as? PatternSpotReportActivity)?.isNotEdit ?: false
        val spotInfo = (activity as? PatternSpotReportActivity)?.spotInfo
        if (isNotEdit || spotInfo?.surveyLock == true) {
            // 初始化不可编辑
            initNotEdit()
        } else {
            //调查人员
            binding?.fieldProofPersonnel?.setValue(user?.username)
            // 调查日期默认取当前日期
            binding?.fieldDateSurvey?.setValue(DateUtils.getStringByFormat(DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss")))
        }

        // 设置调查地类“1”默认100%
        binding?.fieldLandUsePctShh?.setValue("100")

        // 初始化选择器
        if (activity != null && binding != null) {
            // The activity!! calls rely on the null check above; these fields get plain bottom
            // selectors, while the three land-use fields below get searchable ones.
            ViewInitUtils.initBottomOptionSelector(
                executeIntent.getActivity()!!, *arrayOf(
                    binding!!.fieldSimilarProofMark,
                    binding!!.fieldIdentifySeparateLayers,
                    binding!!.fieldLandUseElaboration,
                    binding!!.fieldPlantAttr,
                    binding!!.fieldLandMarkShh,
                )
            )
            ViewInitUtils.initBottomOptionSelectorWithSearch(
                executeIntent.getActivity()!!, *arrayOf(
                    binding!!.fieldLandUseShh,
                    binding!!.fieldLandUseShh2,
                    binding!!.fieldLandUseShh3
                )
            )
            // 发现图斑任务需要多选择任务类型和行政区划
            if ((activity as? PatternSpotReportActivity)?.isFind == true) {
                // 加载行政区划信息
                syncRegionData(dict) { data ->
                    if (activity != null && activity?.isFinishing != true) {
                        // Runs once the region tree arrives, possibly later, so it rechecks that
                        // the activity still exists and is not finishing before touching the
                        // views.
                        ViewInitUtils.initRegionOptionSelector(
                            executeIntent.getActivity()!!,
                            binding!!.fieldRegion,
                            data
                        )
                        binding?.fieldRegion?.visibility = View.VISIBLE
                    }
                }
                // Same guard for the task-sub-type list; the loaded list itself is not passed to
                // the selector here.
                syncDictData("dict_type_task_sub_type") { data ->
                    if (activity != null && activity?.isFinishing != true) {
                        ViewInitUtils.initBottomOptionSelector(
                            executeIntent.getActivity()!!,
                            *arrayOf(binding!!.fieldTaskSubType)
                        )
                        binding?.fieldTaskSubType?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Caps share 1 at 100 and toggles its editability. Example: typing 120 resets it to "100"
        // with a toast. Entering exactly 100 clears shares 2 and 3, and share 1 stays editable
        // only when editing is allowed and a second land type with a non-empty alias is chosen.
        binding?.fieldLandUsePctShh?.setValueChangedCallback {
            val number = ConvertUtils.objectToInt(it?.toString())
            if (number > 100) {
                binding?.fieldLandUsePctShh?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            } else if (number == 100) {
                // 如果第一个地类占比为100，则清空第二、三个地类占比
                binding?.fieldLandUsePctShh?.setEditable(
                    !isNotEdit && spotInfo?.surveyLock != true && !binding?.fieldLandUseShh2?.getAliasWithoutThrows().isNullOrEmpty()
                )
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            } else {
                // Any value below 100 restores normal editability, which is still blocked in
                // read-only or locked mode.
                binding?.fieldLandUsePctShh?.setEditable(!isNotEdit && spotInfo?.surveyLock != true)
            }
        }
        // Shares 2 and 3 only get the upper cap; their sum with share 1 is checked in
        // getCommitReportData.
        binding?.fieldLandUsePctShh2?.setValueChangedCallback {
            val number = ConvertUtils.objectToInt(it?.toString())
            if (number > 100) {
                binding?.fieldLandUsePctShh2?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            }
        }
        binding?.fieldLandUsePctShh3?.setValueChangedCallback {
            val number = ConvertUtils.objectToInt(it?.toString())
            if (number > 100) {
                binding?.fieldLandUsePctShh3?.setValue("100")
                ToastUtils.showShortToast(mContext, "占比不能大于100")
            }
        }
        //是否有证明材料,根据选择”是“或”否“控制举证编号 信息备注 是否显示
        binding?.fieldWhetherProof?.setOptions(optionWhetherProof)
        // Toggles the proof-number and note fields and sets whether the host activity requires
        // photos.
        binding?.fieldWhetherProof?.setValueChangedCallback {
            val activity = activity as? PatternSpotReportActivity
            // Compared against the displayed option text, which matches the first entry of
            // optionWhetherProof.
            if ("是" == it?.toString()) {
                // 有证明材料时隐藏“举证编号 信息备注”，照片必填
                binding?.fieldSimilarProofMark?.visibility = View.GONE
                binding?.fieldInformationNote?.visibility = View.GONE
                // Hidden fields are skipped by the save and commit readers, which return empty
                // strings for them.
                activity?.setPicRequired(true)

            } else {
                // 无证明材料时显示“举证编号 信息备注”，照片非必填
                binding?.fieldSimilarProofMark?.visibility = View.VISIBLE
                binding?.fieldInformationNote?.visibility = View.VISIBLE
                activity?.setPicRequired(false)
            }
        }
        // Choosing any option whose text contains 推土区 forces land type 1 to the fixed 推土区 value at
        // 100% along with its national-standard code, and locks both fields; any other choice
        // clears those three values.
        binding?.fieldIdentifySeparateLayers?.setValueChangedCallback {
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
                // 可编辑且图斑未锁定时，恢复可编辑
                if (!isNotEdit && spotInfo?.surveyLock != true) {
                    // Editability is restored only when editing is allowed, so read-only or locked
                    // forms stay locked.
                    binding?.fieldLandUseShh?.setEditable(true)
                    binding?.fieldLandUsePctShh?.setEditable(true)
                }
            }
        }
        // Picking the 空 option empties land type 1, its national-standard code and shares 2 and 3;
        // any other value is handed, with this fragment, to PatternSpotReport2DictAliasCallback
        // once the land-type list is available.
        binding?.fieldLandUseShh?.setValueChangedCallback {
            if (it?.toString() == "空") {
                binding?.fieldLandUseShh?.setValue("")
                binding?.fieldLandUseGb?.setValue("")
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            } else {
                syncDictData("dict_type_land_type", PatternSpotReport2DictAliasCallback(this, it.toString()))
            }
        }
        // Picking 空 for land type 2 collapses the form to one land type: share 1 becomes 100 and
        // locked, type and share 2 and 3 are emptied, and type and share 3 are hidden, so commit
        // counts share 3 as 0.
        binding?.fieldLandUseShh2?.setValueChangedCallback {
            if (it?.toString() == "空") {
                //二地类
                binding?.fieldLandUsePctShh?.setValue("100")
                binding?.fieldLandUsePctShh?.setEditable(false)
                binding?.fieldLandUseShh2?.setValue("")
                binding?.fieldLandUsePctShh2?.setValue("")
                binding?.fieldLandUseShh3?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
                binding?.fieldLandUseShh3?.visibility = View.GONE
                binding?.fieldLandUsePctShh3?.visibility = View.GONE
            } else if (!it.isNullOrEmpty()) {
                // A real second type makes share 1 editable again unless the form is read-only or
                // locked, then passes the value to PatternSpotReport2LandUseShhCallback along with
                // the land-type list.
                binding?.fieldLandUsePctShh?.setEditable(!isNotEdit && spotInfo?.surveyLock != true)
                syncDictData("dict_type_land_type", PatternSpotReport2LandUseShhCallback(this, it.toString()))
            }

        }
        // Only clears type 3 and its share; visibility is left as it is.
        binding?.fieldLandUseShh3?.setValueChangedCallback {
            if (it?.toString() == "空") {
                //三地类
                binding?.fieldLandUseShh3?.setValue("")
                binding?.fieldLandUsePctShh3?.setValue("")
            }
        }

        /**
         * 监听
         * Land_Use_Shh2上海地类代码改变的回调
         */
        binding?.fieldLandUseShh2?.setCodeChangedCallback {
            // Looks the new code up among land-type entries by code or alias and swaps the
            // task-sub-type options. For the three listed names, only the two named entries
            // remain; otherwise those two are removed. The options are built from the land-type
            // list.
            it?.toString()?.let { code ->
                syncDictData("dict_type_land_type") { list ->
                    val quxiaoyinji = queryDictByCode(code, list)
                    val quxiaoyinjiValue = quxiaoyinji?.dictName
                    if (quxiaoyinjiValue == "撤销银碁" || quxiaoyinjiValue == "撤销印记" || quxiaoyinjiValue == "项目红线") {
                        binding?.fieldTaskSubType?.setOptions(
                            DictInfo.getOptionByDictList(
                                list.filter { info: DictInfo ->
                                    info.dictName == "卫片执法巡查核实图斑" || info.dictName == "日常变更调查核实图斑"
                                }
                            )
                        )
                    } else {
                        binding?.fieldTaskSubType?.setOptions(
                            DictInfo.getOptionByDictList(
                                list.filter { info: DictInfo ->
                                    !(info.dictName == "卫片执法巡查核实图斑" || info.dictName == "日常变更调查核实图斑")
                                }
                            )
                        )
                    }
                }
            }
        }
        /**
         * 监听
         * Land_Use_Shh上海地类代码改变的回调
         */
        binding?.fieldLandUseShh?.setCodeChangedCallback {
            // Same filtering, driven by land type 1 and keyed on a single name; whichever of this
            // callback and the land-type-2 callback runs last decides the task-sub-type options.
            it?.toString()?.let { code ->
                syncDictData("dict_type_land_type") { list ->
                    val quxiaoyinji = queryDictByCode(code, list)
                    val quxiaoyinjiValue = quxiaoyinji?.dictName
                    if (quxiaoyinjiValue == "耕地|耕园（恢复）") {
                        binding?.fieldTaskSubType?.setOptions(
                            DictInfo.getOptionByDictList(
                                list.filter { info: DictInfo ->
                                    info.dictName == "卫片执法巡查核实图斑" || info.dictName == "日常变更调查核实图斑"
                                }
                            )
                        )
                    } else {
                        binding?.fieldTaskSubType?.setOptions(
                            DictInfo.getOptionByDictList(
                                list.filter { info: DictInfo ->
                                    info.dictName != "卫片执法巡查核实图斑" && info.dictName != "日常变更调查核实图斑"
                                }
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * For find tasks, shows the region and task-sub-type fields each time the page is shown, even
     * if their loads have not finished yet.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // With any other host, visibility is left unchanged.
        val activity = activity as? PatternSpotReportActivity ?: return
        if (activity.isFind) {
            binding?.fieldRegion?.visibility = View.VISIBLE
            binding?.fieldTaskSubType?.visibility = View.VISIBLE
        }
    }

    /**
     * 填充数据
     */
    fun initReportData(info: YearReportInfo) {
        // 去除全角括号及其后的内容
        var landUseElaboration = info.landUseElaboration
        // Strips the full-width bracket suffix that the save paths append, so "X（Y）" becomes "X"
        // before it goes back into the selector.
        val indexOf = landUseElaboration?.indexOf("（")
        if (indexOf != -1) {
            landUseElaboration = landUseElaboration?.substring(0, indexOf!!)
        }
        var plantAttr = info.plantAttr
        val indexOf2 = plantAttr?.indexOf("（")
        if (indexOf2 != -1) {
            plantAttr = plantAttr?.substring(0, indexOf2!!)
        }
        // 加载行政区划信息
        syncRegionData(dict) { regionData ->
            ViewInitUtils.initRegionValue(binding?.fieldRegion, info.regionCode, regionData)
        }
        // The region value is set asynchronously once the cached or freshly loaded tree is
        // available, while this field and those below are set immediately.
        binding?.fieldTaskSubType?.setValue(info.taskSubType)
        binding?.fieldWhetherProof?.setValue(info.whetherProof)
        binding?.fieldSimilarProofMark?.setValue(info.similarProofMark)
        binding?.fieldInformationNote?.setValue(info.informationNote)
        // An empty separate-layer value is shown as "否".
        binding?.fieldIdentifySeparateLayers?.setValue(if (TextUtils.isEmpty(info.identifySeparateLayers)) {
            "否"
        } else {
            info.identifySeparateLayers
        })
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
        // The form field fieldRemark maps to info.fieldRemarks.
        binding?.fieldRemark?.setValue(info.fieldRemarks)

        // 不可编辑或图斑已锁定时，调查人员和调查日期取服务端数据
        val isNotEdit = (activity as? PatternSpotReportActivity)?.isNotEdit ?: false
        val spotInfo = (activity as? PatternSpotReportActivity)?.spotInfo
        // In read-only or locked mode, personnel and survey date come from the activity's
        // serviceData instead of the current user and date set in onViewCreated; the date is
        // formatted as yyyy-MM-dd HH:mm:ss.
        if (isNotEdit || spotInfo?.surveyLock == true) {
            // 调查人员
            val serviceInfo = (activity as? PatternSpotReportActivity)?.serviceData?.info
            binding?.fieldProofPersonnel?.setValue(serviceInfo?.proofPersonnel)
            binding?.fieldDateSurvey?.setValue(DateUtils.getStringByFormat(serviceInfo?.dateSurvey, "yyyy-MM-dd HH:mm:ss"))
        }
    }

    /**
     * 清空填充的数据
     */
    fun clearReportData() {
        binding?.fieldRegion?.setValue("") //行政区划
        binding?.fieldTaskSubType?.setValue("") //任务类型
        // Unlike the other fields, the proof flag resets to "是" rather than to empty.
        binding?.fieldWhetherProof?.setValue("是") //是否有证明材料
        binding?.fieldSimilarProofMark?.setValue("") //举证编号
        binding?.fieldInformationNote?.setValue("") //信息备注
        binding?.fieldIdentifySeparateLayers?.setValue("") //单独图层标识
        binding?.fieldLandUseShh?.setValue("") //地类1
        binding?.fieldLandUseShh2?.setValue("") //地类2
        binding?.fieldLandUseShh3?.setValue("") //地类3
        binding?.fieldLandUsePctShh?.setValue("") //地类1占比
        binding?.fieldLandUsePctShh2?.setValue("") //地类2占比
        binding?.fieldLandUsePctShh3?.setValue("") //地类3占比
        binding?.fieldLandUseGb?.setValue("") // 调查地类国标
        binding?.fieldSpecialChangeExplain?.setValue("")//特殊变化说明
        binding?.fieldLandUseElaboration?.setValue("")//内溢内嵌
        binding?.fieldPlantAttr?.setValue("")//种植属性
        binding?.fieldLandMarkShh?.setValue("")//宗地地类标识
        binding?.fieldLineLandWidth?.setValue("") //线状地物宽度
        binding?.fieldRemark?.setValue("") //备注
    }

    /**
     * 获取保存数据
     */
    fun getSaveReportData(): YearReportInfo {
        // Reads the form without validation. Each field contributes its text only when visible and
        // an empty string otherwise, through the WithoutThrows getters. Land types store their
        // alias. Elaboration and plant attribute store "value（alias）", so value A with alias B
        // gives "A（B）", which initReportData strips back to "A". Personnel is the current user and
        // the date is the current time.
        val activity = activity as? PatternSpotReportActivity
        // 图斑的行政区划前缀
        val areaPreCode = activity?.spotInfo?.areaPreCode
        // 如果当前为发现图斑任务，则获取选择后的行政区划
        val regionCode = if (binding?.fieldRegion?.isVisible == true) (binding?.fieldRegion?.getTag() as? RegionSelectInfo)?.region?.code ?: "" else ""
        // 任务类型
        val taskSubType = if (binding?.fieldTaskSubType?.isVisible == true) binding?.fieldTaskSubType?.getValueWithoutThrows()?.toString() ?: "" else ""
        //是否有证明材料
        val whetherProof = if (binding?.fieldWhetherProof?.isVisible == true) binding?.fieldWhetherProof?.getValueWithoutThrows()?.toString() ?: "" else ""
        // 举证编号
        val similarProofMark = if (binding?.fieldSimilarProofMark?.isVisible == true) binding?.fieldSimilarProofMark?.getValueWithoutThrows()?.toString() ?: "" else ""
        //信息备注
        val informationNote = if (binding?.fieldInformationNote?.isVisible == true) binding?.fieldInformationNote?.getValueWithoutThrows()?.toString() ?: "" else ""
        //单独图层标识
        val identifySeparateLayers = if (binding?.fieldIdentifySeparateLayers?.isVisible == true) binding?.fieldIdentifySeparateLayers?.getValueWithoutThrows()?.toString() ?: "" else ""
        //调查地类
        val landUseShh = if (binding?.fieldLandUseShh?.isVisible == true) binding?.fieldLandUseShh?.getAliasWithoutThrows()?.toString() ?: "" else ""
        //调查地类2（上海）
        val landUseShh2 = if (binding?.fieldLandUseShh2?.isVisible == true) binding?.fieldLandUseShh2?.getAliasWithoutThrows()?.toString() ?: "" else ""
        //调查地类3（上海）
        val landUseShh3 = if (binding?.fieldLandUseShh3?.isVisible == true) binding?.fieldLandUseShh3?.getAliasWithoutThrows()?.toString() ?: "" else ""
        //2、调查地类1占比
        val landUsePctShh = if (binding?.fieldLandUsePctShh?.isVisible == true) binding?.fieldLandUsePctShh?.getValueWithoutThrows()?.toString() ?: "" else ""
        //2、调查地类2占比
        val landUsePctShh2 = if (binding?.fieldLandUsePctShh2?.isVisible == true) binding?.fieldLandUsePctShh2?.getValueWithoutThrows()?.toString() ?: "" else ""
        //2、调查地类3占比
        val landUsePctShh3 = if (binding?.fieldLandUsePctShh3?.isVisible == true) binding?.fieldLandUsePctShh3?.getValueWithoutThrows()?.toString() ?: "" else ""
        //调查地类国标
        val landUseGb = if (binding?.fieldLandUseGb?.isVisible == true) binding?.fieldLandUseGb?.getValueWithoutThrows()?.toString() ?: "" else ""
        //特殊变化说明
        val specialChangeExplain = if (binding?.fieldSpecialChangeExplain?.isVisible == true) binding?.fieldSpecialChangeExplain?.getValueWithoutThrows()?.toString() ?: "" else ""
        //内溢内嵌
        val landUseElaboration = if (binding?.fieldLandUseElaboration?.isVisible == true) (binding?.fieldLandUseElaboration?.getValueWithoutThrows()?.toString() ?: "") + "（${binding?.fieldLandUseElaboration?.getAliasWithoutThrows()?.toString() ?: ""}）" else ""
        //种植属性
        val plantAttr = if (binding?.fieldPlantAttr?.isVisible == true) (binding?.fieldPlantAttr?.getValueWithoutThrows()?.toString() ?: "") + "（${binding?.fieldPlantAttr?.getAliasWithoutThrows()?.toString() ?: ""}）" else ""
        //宗地地类标识
        val landMarkShh = if (binding?.fieldLandMarkShh?.isVisible == true) binding?.fieldLandMarkShh?.getValueWithoutThrows()?.toString() ?: "" else ""
        //线状地物宽度
        val lineLandWidth = if (binding?.fieldLineLandWidth?.isVisible == true) binding?.fieldLineLandWidth?.getValueWithoutThrows()?.toString() ?: "" else ""
        //备注
        val fieldRemarks = if (binding?.fieldRemark?.isVisible == true) binding?.fieldRemark?.getValueWithoutThrows()?.toString() ?: "" else ""
        //调查人员
        val proofPersonnel = user?.username
        // 调查日期默认取当前日期
        val dateSurvey = Date()
        // The lock state is copied from the spot; missing spot info counts as unlocked.
        val surveyLock = activity?.spotInfo?.surveyLock == true
        // The first argument is passed as null, and the argument order must match the
        // YearReportInfo constructor.
        return YearReportInfo(
            null, areaPreCode, regionCode, taskSubType, whetherProof, similarProofMark, informationNote,
            identifySeparateLayers, landUseShh, landUseShh2, landUseShh3, landUsePctShh, landUsePctShh2,
            landUsePctShh3, landUseGb, specialChangeExplain, landUseElaboration, plantAttr, landMarkShh,
            lineLandWidth, fieldRemarks, proofPersonnel, dateSurvey, surveyLock
        )
    }

    /**
     * 获取提交数据并校验
     */
    fun getCommitReportData(): YearReportInfo {
        // 验证地类占比百分比是否正确
        val pct1 = ConvertUtils.objectToInt(binding?.fieldLandUsePctShh?.getValueWithoutThrows()?.toString())
        // Hidden shares count as 0, while share 1 is read even if hidden.
        val pct2 = if (binding?.fieldLandUsePctShh2?.isVisible == true) ConvertUtils.objectToInt(binding?.fieldLandUsePctShh2?.getValueWithoutThrows()?.toString()) else 0
        // A positive share with no chosen type is rejected with a specific message; this check
        // runs outside the try block, so that message reaches the caller.
        if (pct2 > 0 && binding?.fieldLandUseShh2?.getValue()?.toString() == "") throw RuntimeException("请选择调查地类2（上海）")
        val pct3 = if (binding?.fieldLandUsePctShh3?.isVisible == true) ConvertUtils.objectToInt(binding?.fieldLandUsePctShh3?.getValueWithoutThrows()?.toString()) else 0
        if (pct3 > 0 && binding?.fieldLandUseShh3?.getValue()?.toString() == "") throw RuntimeException("请选择调查地类3（上海）")
        // Example: 70 + 30 + 0 passes; 70 + 20 + 0 = 90 throws.
        if (pct1 + pct2 + pct3 != 100) {
            throw RuntimeException("地类占比总和必须等于100")
        }
        // Any exception raised in this block, including the region check below, is rethrown as the
        // single generic required-fields message.
        try {
            val activity = activity as? PatternSpotReportActivity
            // 图斑的行政区划前缀
            val areaPreCode = activity?.spotInfo?.areaPreCode
            // 如果当前为发现图斑任务，则获取选择后的行政区划
            val regionCode = if (binding?.fieldRegion?.isVisible == true) {
                // The region code comes from the RegionSelectInfo held in the field's tag; if no
                // tag is present, the code is "".
                val code = (binding?.fieldRegion?.getTag() as? RegionSelectInfo)?.region?.code ?: ""
                if (TextUtils.isEmpty(code)) {
                    throw RuntimeException("请选择行政区划")
                }
                code
            } else ""
            // 任务类型
            val taskSubType = if (binding?.fieldTaskSubType?.isVisible == true) binding?.fieldTaskSubType?.getValue()?.toString() ?: "" else ""
            // 是否有证明材料
            val whetherProof = if (binding?.fieldWhetherProof?.isVisible == true) binding?.fieldWhetherProof?.getValue()?.toString() ?: "" else ""
            // 举证编号
            val similarProofMark = if (binding?.fieldSimilarProofMark?.isVisible == true) binding?.fieldSimilarProofMark?.getValue()?.toString() ?: "" else ""
            //信息备注
            val informationNote = if (binding?.fieldInformationNote?.isVisible == true) binding?.fieldInformationNote?.getValue()?.toString() ?: "" else ""
            //单独图层标识
            val identifySeparateLayers = if (binding?.fieldIdentifySeparateLayers?.isVisible == true) binding?.fieldIdentifySeparateLayers?.getValue()?.toString() ?: "" else ""
            //调查地类（先读取代码值以校验是否已填写）
            val landUseShh = if (binding?.fieldLandUseShh?.isVisible == true) {
                // The alias, not the code, is what gets stored; it may be null here because no
                // empty default is applied.
                binding?.fieldLandUseShh?.getValue()?.toString()
                binding?.fieldLandUseShh?.getAliasWithoutThrows()?.toString()
            } else ""
            //调查地类2（上海）
            val landUseShh2 = if (binding?.fieldLandUseShh2?.isVisible == true) {
                // Same pattern for land type 2: the getValue result is discarded and the alias is
                // kept.
                binding?.fieldLandUseShh2?.getValue()?.toString()
                binding?.fieldLandUseShh2?.getAliasWithoutThrows()?.toString()
            } else ""
            //调查地类3（上海）
            val landUseShh3 = if (binding?.fieldLandUseShh3?.isVisible == true) {
                // Same pattern for land type 3.
                binding?.fieldLandUseShh3?.getValue()?.toString()
                binding?.fieldLandUseShh3?.getAliasWithoutThrows()?.toString()
            } else ""
            //2、调查地类1占比
            val landUsePctShh = if (binding?.fieldLandUsePctShh?.isVisible == true) binding?.fieldLandUsePctShh?.getValue()?.toString() ?: "" else ""
            //2、调查地类2占比
            val landUsePctShh2 = if (binding?.fieldLandUsePctShh2?.isVisible == true) binding?.fieldLandUsePctShh2?.getValue()?.toString() ?: "" else ""
            //2、调查地类3占比
            val landUsePctShh3 = if (binding?.fieldLandUsePctShh3?.isVisible == true) binding?.fieldLandUsePctShh3?.getValue()?.toString() ?: "" else ""
            //调查地类国标
            val landUseGb = if (binding?.fieldLandUseGb?.isVisible == true) binding?.fieldLandUseGb?.getValue()?.toString() ?: "" else ""
            //特殊变化说明
            val specialChangeExplain = if (binding?.fieldSpecialChangeExplain?.isVisible == true) binding?.fieldSpecialChangeExplain?.getValue()?.toString() ?: "" else ""
            //内溢内嵌
            val landUseElaboration = if (binding?.fieldLandUseElaboration?.isVisible == true) "${binding?.fieldLandUseElaboration?.getValue()?.toString()}（${binding?.fieldLandUseElaboration?.getAliasWithoutThrows()?.toString()}）" else ""
            //种植属性
            val plantAttr = if (binding?.fieldPlantAttr?.isVisible == true) "${binding?.fieldPlantAttr?.getValue()?.toString()}（${binding?.fieldPlantAttr?.getAliasWithoutThrows()?.toString()}）" else ""
            //宗地地类标识
            val landMarkShh = if (binding?.fieldLandMarkShh?.isVisible == true) binding?.fieldLandMarkShh?.getValue()?.toString() ?: "" else ""
            //线状地物宽度
            val lineLandWidth = if (binding?.fieldLineLandWidth?.isVisible == true) binding?.fieldLineLandWidth?.getValue()?.toString() ?: "" else ""
            //备注
            val fieldRemarks = if (binding?.fieldRemark?.isVisible == true) binding?.fieldRemark?.getValue()?.toString() ?: "" else ""
            //调查人员
            val proofPersonnel = user?.username
            // 调查日期默认取当前日期
            val dateSurvey = Date()
            val surveyLock = activity?.spotInfo?.surveyLock == true
            // Built the same way as in getSaveReportData, except that values come from getValue.
            return YearReportInfo(
                null, areaPreCode, regionCode, taskSubType, whetherProof, similarProofMark, informationNote,
                identifySeparateLayers, landUseShh, landUseShh2, landUseShh3, landUsePctShh, landUsePctShh2,
                landUsePctShh3, landUseGb, specialChangeExplain, landUseElaboration, plantAttr, landMarkShh,
                lineLandWidth, fieldRemarks, proofPersonnel, dateSurvey, surveyLock
            )
        } catch (e: Exception) {
            // The caught exception's own message is dropped; only the generic message is thrown.
            throw RuntimeException("请完成必填项的填写")
        }
    }

    /**
     * Puts the form into read-only mode: each listed field is made non-editable and its hint
     * cleared, so empty fields show no prompt text.
     */
    private fun initNotEdit() {
        binding?.fieldRegion?.setEditable(false)                 // 行政区划
        binding?.fieldTaskSubType?.setEditable(false)                 // 任务类型
        binding?.fieldWhetherProof?.setEditable(false)                 // 是否有证明材料
        binding?.fieldSimilarProofMark?.setEditable(false)              //举证编号
        binding?.fieldInformationNote?.setEditable(false)               // 信息备注
        binding?.fieldIdentifySeparateLayers?.setEditable(false)               // 单独图层标识
        binding?.fieldLandUseShh?.setEditable(false)                     // 调查地类
        binding?.fieldLandUsePctShh?.setEditable(false)                     // 调查地类1 占比
        binding?.fieldLandUseShh2?.setEditable(false)                     // 调查地类2
        binding?.fieldLandUsePctShh2?.setEditable(false)                     // 调查地类2 占比
        binding?.fieldLandUseShh3?.setEditable(false)                     // 调查地类3
        binding?.fieldLandUsePctShh3?.setEditable(false)                     // 调查地类3 占比
        binding?.fieldLandUseGb?.setEditable(false)                 //调查地类国标
        binding?.fieldSpecialChangeExplain?.setEditable(false)                 //特殊变化说明
        binding?.fieldLandUseElaboration?.setEditable(false)                 //内溢内嵌
        binding?.fieldPlantAttr?.setEditable(false)                 //种植属性
        binding?.fieldLandMarkShh?.setEditable(false)                 //宗地地类标识
        binding?.fieldLineLandWidth?.setEditable(false)                 //线状地物宽度
        binding?.fieldProofPersonnel?.setEditable(false)                 //调查人员
        binding?.fieldDateSurvey?.setEditable(false)                 //调查日期
        binding?.fieldRemark?.setEditable(false)                 //备注
        //设置hint
        binding?.fieldRegion?.setHint("")                 // 行政区划
        binding?.fieldTaskSubType?.setHint("")                 // 任务类型
        binding?.fieldWhetherProof?.setHint("")                 // 是否有证明材料
        binding?.fieldSimilarProofMark?.setHint("")              //举证编号
        binding?.fieldInformationNote?.setHint("")               // 信息备注
        binding?.fieldIdentifySeparateLayers?.setHint("")               // 单独图层标识
        binding?.fieldLandUseShh?.setHint("")                     // 调查地类
        binding?.fieldLandUsePctShh?.setHint("")                    // 调查地类1占比
        binding?.fieldLandUseShh2?.setHint("")                     // 调查地类2
        binding?.fieldLandUsePctShh2?.setHint("")                     // 调查地类2占比
        binding?.fieldLandUseShh3?.setHint("")                     // 调查地类3
        binding?.fieldLandUsePctShh3?.setHint("")                     // 调查地类3占比
        binding?.fieldLandUseGb?.setHint("")                 //调查地类国标
        binding?.fieldSpecialChangeExplain?.setHint("")                 //特殊变化说明
        binding?.fieldLandUseElaboration?.setHint("")                 //内溢内嵌
        binding?.fieldPlantAttr?.setHint("")                 //种植属性
        binding?.fieldLandMarkShh?.setHint("")                 //宗地地类标识
        binding?.fieldLineLandWidth?.setHint("")                 //线状地物宽度
        binding?.fieldProofPersonnel?.setHint("")                 //调查人员
        binding?.fieldDateSurvey?.setHint("")                 //调查日期
        binding?.fieldRemark?.setHint("")                 //备注
    }

    /**
     * 加载字典数据并缓存
     */
    private fun syncDictData(dictType: String, callback: ((List<DictInfo>) -> Unit)? = null) {
        // Returns a cached list immediately; otherwise loads it through dict on a background task
        // and stores the result. An empty cached list counts as a miss, so a type that loads empty
        // is fetched again on every call. A call made while a load is still running starts another
        // load.
        val dictList = dictDataMap[dictType]
        if (dictList?.isNotEmpty() == true) {
            callback?.invoke(dictList)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<DictInfo>>() {
            override fun doInBackground(vararg param: Void?): List<DictInfo> {
                // A null dict yields an empty list rather than an error.
                return dict?.getDictList(dictType) ?: listOf()
            }

        }, { result ->
            dictDataMap[dictType] = result
            // The callback, if one is given, receives the freshly stored list.
            callback?.invoke(result)
        }, {
            // Load failures are only printed; the callback is not called and nothing is cached.
            it.printStackTrace()
        })
    }

    /**
     * 加载行政区划数据并缓存
     */
    private fun syncRegionData(dict: Dict?, callback: (data: TreeNodeHelper<RegionInfo>) -> Unit) {
        // A cached tree skips the load, and the callback then runs synchronously within this call.
        regionData?.let {
            callback.invoke(it)
            return
        }
        // The task receives the dict parameter passed to this method.
        ThreadRunUtils.doInThread(PatternSpotReport2SyncRegionTask(dict), {
            // Only a successful load is cached; failures are printed without calling back.
            regionData = it
            callback.invoke(it)
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 按字典代码或别名查找字典项
     */
    fun queryDictByCode(code: String?, dictList: List<DictInfo>): DictInfo? {
        // Returns the first entry whose code or alias equals the given value; a null code matches
        // only entries whose code or alias is null.
        for (info in dictList) {
            if (code == info.dictCode || code == info.dictAlias) {
                return info
            }
        }
        // Returns null when nothing matches, which the code-change callbacks treat like any
        // unlisted name, taking their else branch.
        return null
    }

    // 是否有证明材料
    private val optionWhetherProof = arrayListOf(Option("是", "1"), Option("否", "0"))

    // 1、简易养殖
    val optionLandMark1 = arrayListOf(
        Option("空", ""),
        Option("简易养殖", "JYYZ"),
        Option("简易晒场", "JYSC"),
    )

    // 2、看护用房
    val optionLandMark2 = arrayListOf(
        Option("空", ""),
        Option("看护用房", "KHYF"),
    )

    // 3、休憩林地
    val optionLandMark3 = arrayListOf(
        Option("空", ""),
        Option("休憩林地", "XQLD"),
    )
}
