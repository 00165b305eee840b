/*
 * Shows notices in an auto-flipping ViewFlipper, grouped into pages of a fixed number of rows
 * taken from the number attribute. setData builds every page at once, pads the last page with
 * invisible rows and sizes the flipper to the measured height of the first page. resume and pause
 * start and stop the flipping. Tapping a row passes its NoticeInfo to the callback set with
 * setItemClickCallback. Each row's time label describes the notice time relative to the current
 * time, in days, hours or minutes, and is computed when the row is built.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseNoticeBinding
import com.jalleto.android.gt.base.databinding.ViewBaseNoticeParentBinding
import com.jalleto.android.gt.base.databinding.ViewBaseNotificeItemBinding
import com.jalleto.android.gt.base.system.entity.NoticeInfo
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class NoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding = ViewBaseNoticeBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * 每组显示的通知数量
     */
    private var number = 1
    /**
     * 显示内容的背景
     */
    private val itemBackground: Drawable?
    /**
     * 点击的回调监听
     */
    private var itemClickCallback: ((NoticeInfo) -> Unit)? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NoticeView)
        number = ta.getInt(R.styleable.NoticeView_number, 1)
        val timeInterval = ta.getInt(R.styleable.NoticeView_timeInterval, MIN_TIME_INTERVAL)
        itemBackground = ta.getDrawable(R.styleable.NoticeView_android_background)
        ta.recycle()

        // A group size of zero or less is clamped to 1, so setData never divides by zero.
        if (number <= 0) {
            number = 1
        }
        // Intervals below MIN_TIME_INTERVAL are raised to it; for example, 1000 becomes 3000 ms.
        val interval = if (timeInterval < MIN_TIME_INTERVAL) {
            MIN_TIME_INTERVAL
        } else {
            timeInterval
        }

        addView(binding.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))

        binding.viewFlipper.flipInterval = interval
    }

    /**
     * 设置每一条的点击事件监听
     * @param callback 点击监听
     */
    fun setItemClickCallback(callback: (NoticeInfo) -> Unit) {
        // The callback is read at tap time, so it can be set before or after setData.
        itemClickCallback = callback
    }

    /**
     * 加载通知信息
     * @param dataList 通知信息列表
     */
    fun setData(dataList: List<NoticeInfo>) {
        // Old pages are removed first, so an empty list leaves the flipper empty.
        binding.viewFlipper.removeAllViews()
        if (dataList.isEmpty()) {
            return
        }
        // The page count is the ceiling of size divided by number; for example, 5 notices with
        // number 2 give 3 pages.
        val size = if (dataList.size % number == 0) {
            dataList.size / number
        } else {
            dataList.size / number + 1
        }

        var parentHeight = 0
        var childHeight = 0
        for (j in 0 until size) {
            val parent = getParentView()
            for (i in 0 until number) {
                val index = j * number + i
                // Slots past the end of the list are filled with blank rows so the last page keeps
                // the same layout. In the example above, the third page holds notice index 4 and
                // one blank row.
                if (index >= dataList.size) {
                    // i == number - 1 marks the bottom row of a page, whose separator is hidden.
                    val child = getItemView(null, i == number - 1)
                    parent.layoutShow.addView(child.root)
                } else {
                    val noticeInfo = dataList[index]
                    val child = getItemView(noticeInfo, i == number - 1)
                    if (childHeight == 0) {
                        childHeight = SizeUtils.getMeasuredHeight(child.root)
                    }
                    parent.layoutShow.addView(child.root)

                    child.root.setOnClickListener {
                        itemClickCallback?.invoke(noticeInfo)
                    }
                }
            }
            if (itemBackground != null) {
                parent.root.background = itemBackground
            }
            binding.viewFlipper.addView(
                parent.root, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
            // Only the first page is measured, and its height is used for every page.
            if (parentHeight == 0) {
                parentHeight = SizeUtils.getMeasuredHeight(parent.root)
            }
        }

        // The flipper's height is fixed to that measured page height.
        val vfParams = binding.viewFlipper.layoutParams
        vfParams.height = parentHeight
        binding.viewFlipper.layoutParams = vfParams
        if (itemBackground != null) {
            binding.viewFlipper.background = itemBackground
        }
    }

    /**
     * 恢复继续播放
     */
    fun resume() {
        // isAutoStart is set so that flipping starts again when the view is reattached to a
        // window; pause clears it so a paused view stays still.
        binding.viewFlipper.isAutoStart = true
        binding.viewFlipper.startFlipping()
    }

    /**
     * 暂停播放
     */
    fun pause() {
        binding.viewFlipper.stopFlipping()
        binding.viewFlipper.isAutoStart = false
    }

    private fun getParentView(): ViewBaseNoticeParentBinding {
        return ViewBaseNoticeParentBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * A null info gives a row that is invisible but still takes up space. The row's tag holds the
     * info, or null.
     */
    private fun getItemView(info: NoticeInfo?, hideSeparator: Boolean): ViewBaseNotificeItemBinding {
        val binding = ViewBaseNotificeItemBinding.inflate(LayoutInflater.from(context))
        if (info == null) {
            binding.layoutContent.visibility = View.INVISIBLE
        } else {
            binding.tvShow1.text = info.noticeTitle
            val noticeTime = info.noticeTime
            // A notice with no time hides the time label.
            if (noticeTime == null) {
                binding.tvShow2.visibility = View.GONE
            } else {
                binding.tvShow2.visibility = View.VISIBLE
                binding.tvShow2.text = getDateDescription(noticeTime)
            }
        }

        if (hideSeparator) {
            binding.viewSeparator.visibility = View.GONE
        }
        binding.root.tag = info

        return binding
    }

    /**
     * 计算距离当前的时间信息
     *
     * @param date 计算日期
     * @return 与当前时间差的描述文字
     */
    private fun getDateDescription(date: Date): String {
        // Both calendars use the default time zone; today is set to the current moment.
        val today = Calendar.getInstance()
        val target = Calendar.getInstance()
        target.time = date
        today.time = Date()

        // A positive offset is labelled as past and a negative one as future. The code narrows
        // from days to hours to minutes while each offset is zero, and when all are zero it
        // returns the "just now" text.
        val dayNum = DateUtils.getOffsetDateNum(today.timeInMillis, target.timeInMillis)
        return if (dayNum == 0) {
            //同天则显示小时数
            val hoursNum = DateUtils.getOffsetHourNum(today.timeInMillis, target.timeInMillis)
            if (hoursNum > 0) {
                "${abs(hoursNum)}小时前"
            } else if (hoursNum < 0) {
                "${abs(hoursNum)}小时后"
            } else {
                //0则显示具体的分钟数
                val minutesNum = DateUtils.getOffsetMinutesNum(today.timeInMillis, target.timeInMillis)
                if (minutesNum > 0) {
                    "${minutesNum}分钟前"
                } else if (minutesNum < 0) {
                    "${abs(minutesNum)}分钟后"
                } else {
                    "刚刚"
                }
            }
        } else {
            //不同天则显示天数
            if (dayNum > 0) {
                "${abs(dayNum)}天前"
            } else {
                "${abs(dayNum)}天后"
            }
        }
    }

    companion object {
        /**
         * 滚动的最小时间(毫秒)
         */
        const val MIN_TIME_INTERVAL = 3000
    }
}
