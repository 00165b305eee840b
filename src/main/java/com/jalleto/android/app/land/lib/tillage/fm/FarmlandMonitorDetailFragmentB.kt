/*
 * A farmland monitoring detail form for the host FarmlandMonitorDetail2Activity: it inflates a
 * view binding and, once the view exists, wires the field and upload callbacks using the
 * activity's info object. A set of field callbacks keeps sjmj consistent with info.tbmj according
 * to the sfsj choice. Save and upload clicks go back to the activity. initData fills the form from
 * a FarmlandRecordInfo, and getRecordData reads it back into a new one. The subclass's isEditable
 * decides, once per view creation, whether the form is locked or shows its action buttons.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskFarmMonitorDetial2Binding
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import java.text.DecimalFormat
import java.util.Date

abstract class FarmlandMonitorDetailFragmentB : AppFragment() {

    /**
     * Null until onCreateView runs; public so code outside the fragment can reach the same views.
     */
    var binding: FragmentTaskFarmMonitorDetial2Binding? = null
    /**
     * Keeps one or two decimals, e.g. 12 gives "12.0" and 3.456 gives "3.46".
     */
    private val dfArea = DecimalFormat("0.0#")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned root itself.
        binding = FragmentTaskFarmMonitorDetial2Binding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is wired when the host is gone or finishing.
        if (activity?.isFinishing == false && activity != null) {
            if (binding == null) {
                return
            }
            // Returns quietly if the host is another activity type or has no info, leaving every
            // callback unset and the buttons at their layout visibility.
            val detailActivity: FarmlandMonitorDetail2Activity =
                (activity as? FarmlandMonitorDetail2Activity) ?: return
            val info = detailActivity.info ?: return
            // Reformat the actual area once the field loses focus
            binding!!.fieldSjmj.setFocusChangeCallback { hasFocus: Boolean ->
                val `val`: String?
                try {
                    `val` = binding!!.fieldSjmj.getValue().toString()
                } catch (e: Exception) {
                    // A value that cannot be read makes this focus change a no-op.
                    return@setFocusChangeCallback
                }
                if (TextUtils.isEmpty(`val`)) {
                    return@setFocusChangeCallback
                }
                if (!hasFocus) {
                    // -1.0 is the fallback for unparsable text, so an actual entry of -1 is also
                    // left unformatted.
                    val value = ConvertUtils.objectToDouble(`val`, -1.0)
                    if (value == -1.0) {
                        return@setFocusChangeCallback
                    }
                    // Runs only on blur, e.g. "5" becomes "5.0".
                    binding!!.fieldSjmj.setValue(dfArea.format(value))
                }
            }
            ViewInitUtils.initOptionSelector(detailActivity, binding!!.fieldRdlx)
            initMultimedia()
            binding!!.fieldRdlx.setValueChangedCallback { s ->
                val isPzwh: Boolean = s != null && s.contains("建设用地")
                binding?.layoutPzwh?.visibility = if (isPzwh) View.VISIBLE else View.GONE
            }
            binding!!.btnViewSave.setOnClickListener { (activity as? FarmlandMonitorDetail2Activity)?.clickSave() }
            binding!!.btnViewUpload.setOnClickListener(object : OnNoMultiClickListener() {
                override fun onNoMultiClick(v: View?) {
                    (activity as? FarmlandMonitorDetail2Activity)?.clickCommit()
                }
            })

            // Only while sjmj is editable does switching sfsj to 否 overwrite sjmj with the
            // formatted tbmj.
            binding?.fieldSfsj?.setValueChangedCallback(block = { s ->
                if (binding?.fieldSjmj?.getEditable() != true) {
                    return@setValueChangedCallback
                }
                if (s == "否") {
                    binding?.fieldSjmj?.setValue(dfArea.format(info.tbmj))
                }
            })
            // Under 否 any sjmj that differs from the formatted tbmj is replaced and a toast is
            // shown; otherwise a value above tbmj only warns and is kept.
            binding?.fieldSjmj?.setValueChangedCallback(block = { s ->
                if (binding?.fieldSjmj?.getEditable() != true) {
                    return@setValueChangedCallback
                }
                val sfsj = try {
                    // A read failure counts as 是, so the value goes to the upper-bound check
                    // instead of being reset.
                    binding?.fieldSfsj?.getValue() ?: ""
                } catch (e: Exception) {
                    "是"
                }
                if (sfsj == "否") {
                    // Compares formatted strings, so with tbmj 12 the text "12.0" passes but "12"
                    // is rewritten. If setValue fires this callback again, this match ends the
                    // cycle.
                    if (dfArea.format(info.tbmj) == s.toString()) {
                        return@setValueChangedCallback
                    }
                    binding?.fieldSjmj?.setValue(dfArea.format(info.tbmj))
                    ToastUtils.showShortToast(mContext, "非部分涉及，面积为图斑面积")
                } else {
                    val tbmj = ConvertUtils.objectToDouble(info.tbmj)
                    if (ConvertUtils.objectToDouble(s) > tbmj) {
                        ToastUtils.showShortToast(mContext, "部分涉及时，面积不能大于图斑面积")
                    }
                }
            })

            // Read-only mode clears hints, disables the fields and the add and delete actions on
            // all three uploaders, and hides both buttons.
            if (!isEditable()) {
                binding?.fieldRdlx?.setHint("")
                binding?.fieldSjmj?.setHint("")
                binding?.fieldQksm?.setHint("")
                binding?.fieldRdlx?.setEditable(false)
                binding?.fieldSfsj?.setEditable(false)
                binding?.fieldSjmj?.setEditable(false)
                binding?.fieldQksm?.setEditable(false)
                binding?.fieldPzwh?.setEditable(false)
                binding?.uploaderPic?.setAddable(false)
                binding?.uploaderPic?.setDeletable(false)
                binding?.uploaderVideo?.setAddable(false)
                binding?.uploaderVideo?.setDeletable(false)
                binding?.uploaderPdf?.setAddable(false)
                binding?.uploaderPdf?.setDeletable(false)
                binding?.btnViewSave?.visibility = View.GONE
                binding?.btnViewUpload?.visibility = View.GONE
            } else {
                binding?.btnViewSave?.visibility = View.VISIBLE
                binding?.btnViewUpload?.visibility = View.VISIBLE
            }
        }
    }

    private fun initMultimedia() {
        // Every change to the picture list is pushed to the host so it can refresh its map
        // picture.
        binding?.uploaderPic?.setMultimediaChangedCallback { data: List<Multimedia> ->
            val detailActivity: FarmlandMonitorDetail2Activity =
                (activity as? FarmlandMonitorDetail2Activity) ?: return@setMultimediaChangedCallback
            detailActivity.refreshMapPicture2(data)
        }
        // All three uploaders share the ModelInfo.GD_YNJC model and the fragment's GeneralRequest
        // model object.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_YNJC,
            binding!!.uploaderPic,
            getModelObject(GeneralRequest::class.java)
        ) { _: MultimediaAnnexInfo -> }
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_YNJC,
            binding!!.uploaderVideo,
            getModelObject(GeneralRequest::class.java)
        ) { _: MultimediaAnnexInfo -> }
        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_YNJC,
            binding!!.uploaderPdf,
            getModelObject(GeneralRequest::class.java)
        )
    }

    /**
     * Safe calls make this a no-op before the view exists. A null record sets each field to null
     * and each uploader to an empty list.
     */
    fun initData(record: FarmlandRecordInfo?) {
        binding?.fieldRdlx?.setValue(record?.rdlx)
        binding?.fieldPzwh?.setValue(record?.pzwh)
        binding?.fieldSfsj?.setValue(record?.sfsj)
        binding?.fieldSjmj?.setValue(record?.sjmj)
        binding?.fieldQksm?.setValue(record?.qksm)
        binding?.uploaderPic?.setData(record?.getPictureMultiList() ?: emptyList())
        binding?.uploaderVideo?.setData(record?.getVideoMultiList() ?: emptyList())
        binding?.uploaderPdf?.setData(record?.getPdfMultiList() ?: emptyList())
    }

    /**
     * A field whose getValue throws yields "", and a missing binding yields null. The record is
     * stamped with the current time. Media is appended pictures first, then videos, then PDFs, and
     * those reads need the view to exist.
     */
    fun getRecordData(): FarmlandRecordInfo {
        val rdlx: String? = try {
            binding?.fieldRdlx?.getValue()?.toString()
        } catch (e: Exception) {
            ""
        }
        val sfsj: String? = try {
            binding?.fieldSfsj?.getValue()?.toString()
        } catch (e: Exception) {
            ""
        }
        val sjmj: String? = try {
            binding?.fieldSjmj?.getValue()?.toString()
        } catch (e: Exception) {
            ""
        }
        val qksm: String? = try {
            binding?.fieldQksm?.getValue()?.toString()
        } catch (e: Exception) {
            ""
        }
        val pzwh: String? = try {
            binding?.fieldPzwh?.getValue()?.toString()
        } catch (e: Exception) {
            ""
        }
        return FarmlandRecordInfo(rdlx, sfsj, sjmj, qksm, pzwh, Date()).apply {
            multimedia.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderPic))
            multimedia.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderVideo))
            multimedia.addAll(MultimediaUtils.getMultimediaList(binding!!.uploaderPdf))
        }
    }

    /**
     * Read once in onViewCreated, so changing the answer later has no effect until the view is
     * recreated.
     */
    abstract fun isEditable(): Boolean

}
