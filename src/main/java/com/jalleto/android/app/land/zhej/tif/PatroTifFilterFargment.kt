/*
 * Date-range filter panel shown in a PatrolTifList2Activity drawer, which edits that activity's
 * otherMap in place. onShow copies the stored startTime and endTime into the two date fields, and
 * the fields are then changed through a date picker or emptied by cancel. clickConfirm writes them
 * back to the map, then has the activity refresh and close its right drawer.
 */
package com.jalleto.android.app.land.zhej.tif

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatroTifFilterBinding
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import java.util.Date

/**
 * 筛选抽屉
 */
class PatroTifFilterFargment : AppFragment() {
    private lateinit var binding: FragmentPatroTifFilterBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPatroTifFilterBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * 沉浸式顶部空间占位
     */
    override fun immersionLayoutInit(height: Int) {
        super.immersionLayoutInit(height)
        // Sets the placeholder view's height to the given top inset so the content starts below
        // it.
        val lp = binding.viewImmersion.layoutParams
        lp.height = height
        binding.viewImmersion.layoutParams = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTimeStart.setOnClickListener {
            // The picker opens at the date already shown, and the chosen date is written back in
            // the same yyyy-MM-dd format that clickConfirm parses.
            val date = DateUtils.getDateByFormat(binding.tvTimeStart.text.toString(), "yyyy-MM-dd")
            ViewInitUtils.showTimePick(activity as AppActivity, "yyyy-MM-dd", date,null,null) { date ->
                binding.tvTimeStart.text = DateUtils.getStringByFormat(date,"yyyy-MM-dd")
            }
        }
        binding.tvTimeEnd.setOnClickListener {
            val date = DateUtils.getDateByFormat(binding.tvTimeEnd.text.toString(), "yyyy-MM-dd")
            ViewInitUtils.showTimePick(activity as AppActivity, "yyyy-MM-dd", date,null,null) { date ->
                binding.tvTimeEnd.text = DateUtils.getStringByFormat(date,"yyyy-MM-dd")
            }
        }
        // Cancel only empties the fields; the map is left alone until confirm, where fields that
        // do not parse remove the filter.
        binding.layoutCancel.setOnClickListener {
            clickClear()
        }
        binding.layoutConfirm.setOnClickListener {
            clickConfirm()
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, firstTime: Boolean) {
        super.onShow(data, obj, firstTime)
        val activity = activity as? PatrolTifList2Activity ?: return
        val where = activity.otherMap
        // Stored values are epoch milliseconds (clickConfirm) and shown as date only; a missing
        // key leaves the field empty.
        binding.tvTimeStart.text = getDateStr(where["startTime"])
        binding.tvTimeEnd.text = getDateStr(where["endTime"])
    }

    /**
     * Returns null for a missing key; a value that is not a number makes toLong throw
     * NumberFormatException.
     */
    private fun getDateStr(dateTime: String?): String? {
        return if (dateTime == null) {
            null
        } else {
            DateUtils.getStringByFormat(Date(dateTime.toLong()), "yyyy-MM-dd")
        }
    }


    private fun clickConfirm() {
        val activity = activity as? PatrolTifList2Activity ?: return
        val where = activity.otherMap
        val dateStart = DateUtils.getDateByFormat(binding.tvTimeStart.text.toString(),"yyyy-MM-dd")
        val dateEnd = DateUtils.getDateByFormat(binding.tvTimeEnd.text.toString(),"yyyy-MM-dd")
        // If either field fails to parse, both keys are dropped, so this method never stores a
        // range with only one end.
        if (dateStart == null || dateEnd == null) {
            where.remove("startTime")
            where.remove("endTime")
        } else {
            // A start later than the end shows a toast and returns before the map changes, so the
            // list is not refreshed and the drawer stays open; equal dates pass.
            if (dateStart.time > dateEnd.time) {
                ToastUtils.showShortToast(mContext,"开始时间不能大于结束时间")
                return
            } else {
                where["startTime"] = dateStart.time.toString()
                where["endTime"] = dateEnd.time.toString()
            }

        }

        // Refresh runs after the map is updated so the list query sees the new range.
        activity.refresh()
        activity.closeDrawerRight()
    }

    private fun clickClear() {
        binding.tvTimeStart.text = ""
        binding.tvTimeEnd.text = ""
    }
}
