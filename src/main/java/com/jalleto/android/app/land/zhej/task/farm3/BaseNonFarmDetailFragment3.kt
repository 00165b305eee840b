/*
 * Shows one record, supplied by a subclass through currentData, as a mostly read-only detail page:
 * area figures, completion date, remark, reporter details and several groups of picture, video and
 * PDF attachments. onCreateView inflates the binding, onViewCreated sets up the attachment
 * uploaders and the date selector, and onShow fills the views from the record once per fragment
 * instance. getSavedData and getReportData later read back only the main picture and video
 * uploaders. Most work assumes the host is NonFarmDetailActivity3 and stops quietly when it is
 * not.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskNonFarm3DetailRecordBinding
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

/**
 * Subclasses provide the record and its editability. Every view access goes through the binding
 * created in onCreateView.
 */
abstract class BaseNonFarmDetailFragment3 : AppFragment() {
    private var isInitializing: Boolean = false
    /**
     * Assigned in onCreateView and never cleared here. The non-null assertions elsewhere therefore
     * require the view to have been created first.
     */
    private var binding: FragmentTaskNonFarm3DetailRecordBinding? = null
    /**
     * Formats areas to exactly two decimals, so 12.3456 is shown as "12.35" and 3 as "3.00".
     */
    private val dfArea = DecimalFormat("0.00")

    /**
     * Read by onShow to fill the views and changed in place by getSavedData. While it is null,
     * onShow leaves the views empty.
     */
    abstract val currentData: NonFarmRecordInfo3?
    abstract val isCanEditable: Boolean
    abstract val level: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentTaskNonFarm3DetailRecordBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With any other host, or one that is finishing, neither the uploaders nor the date
        // selector are set up. Later uploader calls then work on unconfigured widgets.
        val activity = activity as? NonFarmDetailActivity3 ?: return
        if (activity.isFinishing) return
        initMultimedia()
        // Uses no lower bound (null) and an upper bound of the last day of the current year, so
        // the completion date cannot be set past this year.
        ViewInitUtils.initDateSelector(
            activity,
            "yyyy-MM-dd",
            null,
            getLastDayOfYear(),
            binding!!.fieldZgwcsj
        )
    }

    private fun initMultimedia() {
        // Each change to the main picture list is forwarded to the host activity. A detached
        // fragment (activity not NonFarmDetailActivity3) drops the change.
        binding?.uploaderPic?.setMultimediaChangedCallback { multimediaList ->
            val activity = activity as? NonFarmDetailActivity3 ?: return@setMultimediaChangedCallback
            activity.refreshMapPicture2(multimediaList)
        }
        // Kept so the watermark lambda can read the current address when each photo is taken, not
        // when the uploader is configured.
        val gpsLocation = GpsLocation.getInstance(mContext)
        // Only the main picture uploader gets the task geometry and a custom watermark. The
        // watermark is pinned to the top-end corner and lists longitude, latitude, altitude,
        // compass direction, the current minute and the address, or an empty address when none is
        // known. The lambda asserts gpsPoint is non-null.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderPic!!,
            getModelObject(GeneralRequest::class.java),
            (activity as? NonFarmDetailActivity3)?.info?.getTaskGeometry(),
            CaptureImageConfig().setCustomWatermarkFun { gpsPoint, cameraAzimuth, _ ->
                WatermarkInfo().setPositionType(WatermarkInfo.PositionType.TOP_END).setContentList(arrayListOf(
                    "经度：${gpsPoint!!.longitude}",
                    "纬度：${gpsPoint.latitude}",
                    "海拔：${gpsPoint.altitude} 米",
                    "方位角：${getAngleName(cameraAzimuth)} ",
                    "时间：${DateUtils.getStringByFormat("yyyy-MM-dd HH:mm")}",
                    "地址：${gpsLocation.address?.address ?: ""}"
                ))
            },
            "1"
        ) { }
        // The main video uploader gets no geometry or watermark (both null), only its own trailing
        // type argument.
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderVideo!!,
            getModelObject(GeneralRequest::class.java),
            null,
            null,
            "2"
        ) { }
        // The before-disposal, wsyd and blxz picture and video uploaders use the short overload,
        // with no geometry, watermark or type argument.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderBeforeDisposePic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderBeforeDisposeVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderWsydPic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderWsydVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderBlxzPic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderBlxzVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }
        // These five PDF uploaders take no completion lambda. onShow fills and reveals each one
        // only when the record holds files for it.
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderZgdwFile!!,
            getModelObject(GeneralRequest::class.java)
        )
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderWsydFile!!,
            getModelObject(GeneralRequest::class.java)
        )
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderBlxzF!!,
            getModelObject(GeneralRequest::class.java)
        )
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderZrbhFile!!,
            getModelObject(GeneralRequest::class.java)
        )
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            binding?.uploaderJcphFile!!,
            getModelObject(GeneralRequest::class.java)
        )
    }

    /**
     * Keeps the current year and time of day and moves only the month and day. Any date in 2024
     * becomes 31 December 2024 at the same clock time.
     */
    private fun getLastDayOfYear(): Date {
        val c = Calendar.getInstance()
        // In the Gregorian calendar the maximum MONTH is 11 (December), whose 31 days match the
        // DAY_OF_MONTH maximum set next. The result is therefore always a valid date.
        c.set(Calendar.MONTH, c.getMaximum(Calendar.MONTH))
        c.set(Calendar.DAY_OF_MONTH, c.getMaximum(Calendar.DAY_OF_MONTH))
        return c.time
    }

    /**
     * Gates the one-time fill in onShow. It is a field separate from the isFirst parameter, which
     * that method does not read. It is only cleared when currentData is non-null, so an early call
     * with no record still lets a later call fill the views.
     */
    private var isFirst = true
    /**
     * The read-only locking after the fill block runs on every call, even after the views have
     * been filled.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        val activity = activity as? NonFarmDetailActivity3 ?: return
        if (activity.isFinishing) return
        currentData?.let {
            if (this.isFirst) {
                this.isFirst = false
                isInitializing = true

                // For a comma-separated yplx each listed code only reveals extra sections and
                // hides nothing. "5,4" shows layoutImgCheck2 plus the four extra area fields and
                // the split line.
                if (activity.info?.yplx?.contains(",") == true) {
                    activity.info?.yplx?.split(",")?.forEach {
                        when (it) {
                            "5" -> {
                                binding?.layoutImgCheck2?.visibility = View.VISIBLE
                            }
                            "3" -> {
                                binding?.layoutImgCheck3?.visibility = View.VISIBLE
                            }
                            "4" -> {
                                binding?.fieldDcyjmj?.visibility = View.VISIBLE
                                binding?.fieldBlyjmj?.visibility = View.VISIBLE
                                binding?.fieldQzhfgdmj?.visibility = View.VISIBLE
                                binding?.fieldZyyjjbntkdzrbhdmj?.visibility = View.VISIBLE
                                binding?.viewSplitline?.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // A single code behaves differently for "4". It hides the nine standard area
                    // fields, shows only three of the extra ones, and keeps zyyjjbntkdzrbhd and
                    // the split line hidden. Any other value changes no visibility.
                    when (activity.info?.yplx) {
                        "5" -> {
                            binding?.layoutImgCheck2?.visibility = View.VISIBLE
                        }
                        "3" -> {
                            binding?.layoutImgCheck3?.visibility = View.VISIBLE
                        }
                        "4" -> {
                            binding?.fieldSjmj?.visibility = View.GONE
                            binding?.fieldStmj?.visibility = View.GONE
                            binding?.fieldHdmj?.visibility = View.GONE
                            binding?.fieldSjYjmj?.visibility = View.GONE
                            binding?.fieldWsydmj?.visibility = View.GONE
                            binding?.fieldWsydYjjbntmj?.visibility = View.GONE
                            binding?.fieldBlxzmj?.visibility = View.GONE
                            binding?.fieldBlxzYjjbntmj?.visibility = View.GONE
                            binding?.fieldLsjcmj?.visibility = View.GONE

                            binding?.fieldDcyjmj?.visibility = View.VISIBLE
                            binding?.fieldBlyjmj?.visibility = View.VISIBLE
                            binding?.fieldQzhfgdmj?.visibility = View.VISIBLE
                            binding?.fieldZyyjjbntkdzrbhdmj?.visibility = View.GONE
                            binding?.viewSplitline?.visibility = View.GONE
                        }
                    }
                }

                // A single value such as "2" selects one option. Anything else, including "1,3",
                // falls to the split below. "1,3" selects options 1 and 3, and a null czfa selects
                // nothing.
                when (it.czfa) {
                    "1" -> {
                        binding?.imgCheck1?.isSelected = true
                        // A chosen option is marked both by the selected state and by the hint
                        // text colour.
                        binding?.tvCheck1?.setTextColor(resources.getColor(R.color.base_hint_text))
                    }
                    "2" -> {
                        binding?.imgCheck2?.isSelected = true
                        binding?.tvCheck2?.setTextColor(resources.getColor(R.color.base_hint_text))
                    }
                    "3" -> {
                        binding?.imgCheck3?.isSelected = true
                        binding?.tvCheck3?.setTextColor(resources.getColor(R.color.base_hint_text))
                    }
                    else -> {
                        // Unknown items in the list are ignored.
                        it.czfa?.split(",")?.forEach {item ->
                            when (item) {
                                "1" -> {
                                    binding?.imgCheck1?.isSelected = true
                                    binding?.tvCheck1?.setTextColor(resources.getColor(R.color.base_hint_text))
                                }
                                "2" -> {
                                    binding?.imgCheck2?.isSelected = true
                                    binding?.tvCheck2?.setTextColor(resources.getColor(R.color.base_hint_text))
                                }
                                "3" -> {
                                    binding?.imgCheck3?.isSelected = true
                                    binding?.tvCheck3?.setTextColor(resources.getColor(R.color.base_hint_text))
                                }
                            }
                        }
                    }
                }

                // All thirteen area fields are filled even when the yplx handling above hid some
                // of them.
                binding?.fieldSjmj?.setValue(dfArea.format(it.hfgdmj))
                binding?.fieldStmj?.setValue(dfArea.format(it.hfgdStmj))
                binding?.fieldHdmj?.setValue(dfArea.format(it.hfgdHdmj))
                binding?.fieldSjYjmj?.setValue(dfArea.format(it.hfgdYjjbntmj))
                binding?.fieldWsydmj?.setValue(dfArea.format(it.wsydsxmj))
                binding?.fieldWsydYjjbntmj?.setValue(dfArea.format(it.wsydYjjbntmj))
                binding?.fieldBlxzmj?.setValue(dfArea.format(it.blxzmj))
                binding?.fieldBlxzYjjbntmj?.setValue(dfArea.format(it.blxzYjjbntmj))
                binding?.fieldLsjcmj?.setValue(dfArea.format(it.bcgdmj))

                binding?.fieldDcyjmj?.setValue(dfArea.format(it.dcyjjbntmj))
                binding?.fieldBlyjmj?.setValue(dfArea.format(it.dcBlyjjbntmj))
                binding?.fieldQzhfgdmj?.setValue(dfArea.format(it.dcHfgdmj))
                binding?.fieldZyyjjbntkdzrbhdmj?.setValue(dfArea.format(it.zyyjjbntkdzrbhdmj))

                // Dates are shown with day precision only, so any time of day in zgwcsj or tbsj is
                // dropped.
                binding?.fieldZgwcsj?.setValue(DateUtils.getStringByFormat(it.zgwcsj, "yyyy-MM-dd"))
                // A literal "null" string in the record is treated as an empty remark. The record
                // itself is updated, not just the displayed text.
                it.bz = if (it.bz == "null") "" else it.bz
                binding?.fieldRemark?.setValue(it.bz)

                binding?.fieldReportPerson?.setValue(it.pcTbr)
                binding?.fieldReportTime?.setValue(DateUtils.getStringByFormat(it.tbsj, "yyyy-MM-dd"))
                binding?.fieldReportPersonPhone?.setValue(it.tbr)

                // The main picture and video uploaders are always filled. The other groups below
                // are filled conditionally.
                binding?.uploaderPic?.setData(it.getPicFile())
                binding?.uploaderVideo?.setData(it.getVideoFile())

                // Each extra attachment group is filled and made visible only when the record has
                // files for it and the user's GD_FNH level is not 2. Otherwise the uploader keeps
                // whatever visibility the layout gives it.
                if (it.getBeforeDisposePFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2
                    && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderBeforeDisposePic?.setData(it.getBeforeDisposePFile())
                    binding?.uploaderBeforeDisposePic?.visibility = View.VISIBLE
                }
                if (it.getBeforeDisposeVFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2
                    && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderBeforeDisposeVideo?.setData(it.getBeforeDisposeVFile())
                    binding?.uploaderBeforeDisposeVideo?.visibility = View.VISIBLE
                }
                if (it.getWsydPFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2
                    && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderWsydPic?.setData(it.getWsydPFile())
                    binding?.uploaderWsydPic?.visibility = View.VISIBLE
                }
                if (it.getWsydVFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2
                    && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderWsydVideo?.setData(it.getWsydVFile())
                    binding?.uploaderWsydVideo?.visibility = View.VISIBLE
                }
                if (it.getBlxzPFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderBlxzPic?.setData(it.getBlxzPFile())
                    binding?.uploaderBlxzPic?.visibility = View.VISIBLE
                }
                if (it.getBlxzVFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderBlxzVideo?.setData(it.getBlxzVFile())
                    binding?.uploaderBlxzVideo?.visibility = View.VISIBLE
                }

                if (it.getZgdwFFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderZgdwFile?.setData(it.getZgdwFFile())
                    binding?.uploaderZgdwFile?.visibility = View.VISIBLE
                }
                if (it.getWsydFFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderWsydFile?.setData(it.getWsydFFile())
                    binding?.uploaderWsydFile?.visibility = View.VISIBLE
                }
                if (it.getBlxzFFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderBlxzF?.setData(it.getBlxzFFile())
                    binding?.uploaderBlxzF?.visibility = View.VISIBLE
                }
                if (it.getZrbhFFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderZrbhFile?.setData(it.getZrbhFFile())
                    binding?.uploaderZrbhFile?.visibility = View.VISIBLE
                }
                if (it.getJcphFFile().isNotEmpty() && user?.getUserLevel(ModelInfo.GD_FNH) != 2) {
                    binding?.uploaderJcphFile?.setData(it.getJcphFFile())
                    binding?.uploaderJcphFile?.visibility = View.VISIBLE
                }
            }
        }
        // The area, completion date and remark fields are read-only regardless of isCanEditable,
        // and are locked again on every onShow.
        binding!!.fieldSjmj.setEditable(false)
        binding!!.fieldStmj.setEditable(false)
        binding!!.fieldHdmj.setEditable(false)
        binding!!.fieldSjYjmj.setEditable(false)
        binding!!.fieldWsydmj.setEditable(false)
        binding!!.fieldWsydYjjbntmj.setEditable(false)
        binding!!.fieldBlxzmj.setEditable(false)
        binding!!.fieldBlxzYjjbntmj.setEditable(false)
        binding!!.fieldLsjcmj.setEditable(false)
        binding!!.fieldDcyjmj.setEditable(false)
        binding!!.fieldBlyjmj.setEditable(false)
        binding!!.fieldQzhfgdmj.setEditable(false)
        binding!!.fieldZyyjjbntkdzrbhdmj.setEditable(false)
        binding!!.fieldZgwcsj.setEditable(false)
        binding!!.fieldRemark.setEditable(false)
        // When editing is not allowed, the report section appears and the main picture and video
        // uploaders stop accepting additions or deletions. The other uploaders are not touched
        // here.
        if (!isCanEditable) {
            binding?.layoutReportContent?.visibility = View.VISIBLE
            binding?.uploaderPic?.setAddable(false)
            binding?.uploaderPic?.setDeletable(false)
            binding?.uploaderVideo?.setAddable(false)
            binding?.uploaderVideo?.setDeletable(false)
        }
    }

    /**
     * Returns the same object as currentData after rewriting its files, or null when there is no
     * record.
     */
    fun getSavedData(): NonFarmRecordInfo3? {
        val data = currentData
        data?.let {
            // Files are replaced, not merged, so the record's files keep only what the main
            // picture and video uploaders currently hold. Attachments in the other groups are not
            // added back.
            it.files.clear()
            it.files.addAll(MultimediaUtils.getMultimediaList(binding?.uploaderPic!!))
            it.files.addAll(MultimediaUtils.getMultimediaList(binding?.uploaderVideo!!))
        }
        return data
    }

    /**
     * Returns a new list built from the same two uploaders, without changing currentData.
     */
    fun getReportData(): ArrayList<MultimediaAnnexInfo> {
        val report = ArrayList<MultimediaAnnexInfo>()
        report.addAll(MultimediaUtils.getMultimediaList(binding?.uploaderPic!!))
        report.addAll(MultimediaUtils.getMultimediaList(binding?.uploaderVideo!!))
        return report
    }

    /**
     * 角度转方向
     */
    private fun getAngleName(cameraAzimuth: Float): String {
        // Adding 720 before the modulo brings azimuths as low as -720 into 0 to 360. For example
        // -45 becomes 675 % 360 = 315.
        val angle = (cameraAzimuth + 360 * 2) % 360
        var name = ""
        // The east/west and south/north tests overlap, so diagonals get two direction words. At
        // 315 the west word and then the north word are added.
        if (angle > 22.5 && angle < 157.5) {
            name += getString(com.jalleto.android.app.land.base.R.string.lib_page_activity_compass_east)
        } else if (angle > 202.5 && angle < 337.5) {
            name += getString(com.jalleto.android.app.land.base.R.string.lib_page_activity_compass_west)
        }
        // Bounds are strict. At exactly 22.5 neither east nor west is added, and the north test
        // still matches because 22.5 < 67.5.
        if (angle > 112.5 && angle < 247.5) {
            name += getString(com.jalleto.android.app.land.base.R.string.lib_page_activity_compass_south)
        } else if (angle < 67.5 || angle > 292.5) {
            name += getString(com.jalleto.android.app.land.base.R.string.lib_page_activity_compass_north)
        }
        // The angle is truncated, not rounded, so 315.9 is shown as 315°.
        return "$name ${angle.toInt()}°"
    }
}
