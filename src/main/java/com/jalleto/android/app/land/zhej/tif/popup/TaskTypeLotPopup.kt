/*
 * A popup for choosing a year, a quarter and a batch number in three text fields, each with minus
 * and plus buttons. The constructor values fill the fields, and initField then gives each field a
 * watcher that clamps typed input to a range, plus buttons that step the value. The quarter is
 * kept as an index from 0 to 3 into quarterData, and the field shows the matching label. Pressing
 * OK reads the three fields back, passes them to callback with unparseable values as null, and
 * dismisses the popup.
 */
package com.jalleto.android.app.land.zhej.tif.popup

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskTypeLotBinding
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.AppPopup
import java.util.Calendar
import java.util.Date

@Deprecated("废弃")
class TaskTypeLotPopup(
    context: Context,
    var year: Int?,
    var quarter: Int?,
    var number: Int?,
    //回调
    var callback: (year: Int?,
                   quarter: Int?,
                   number: Int?) -> Unit
) : AppPopup(context) {
    /**
     * Assigned in onCreateView, so reading it before the view is created throws.
     */
    private lateinit var binding: PopPatrolTifTaskTypeLotBinding

    //季度数据
    private val quarterData = arrayListOf("第一季度", "第二季度", "第三季度", "第四季度")

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopPatrolTifTaskTypeLotBinding.inflate(inflater)

        // The initial texts are set before initField attaches the watchers, so an out-of-range
        // starting value is shown as it is and not clamped.
        binding.etYear.setText(if (year != null) year.toString() else "")
        binding.etQuarter.setText(if (quarter != null) {
            // A quarter index at or beyond quarterData.size shows an empty field. For example, 4
            // gives "".
            if (quarter!! < quarterData.size) {
                quarterData[quarter!!]
            } else {
                ""
            }
        } else {
            ""
        })
        binding.etNumber.setText(if (number != null) number.toString() else "")

        //初始化年
        ConvertUtils.objectToInt(DateUtils.getStringByFormat("yyyy")).also { CURRENT_YEAR ->
            initField(
                binding.etYear,
                binding.imgYearReduce,
                binding.imgYearAdd,
                0,
                CURRENT_YEAR,
                "年份不能太小",
                "年份不能大于当年",
                CURRENT_YEAR
            )
        }

        //初始化季度
        Date().also {
            // Calendar.MONTH is zero-based, so dividing by 3 gives the quarter index. For example,
            // May (4) gives 4 / 3 = 1, the second quarter.
            val CURRENT_MONTH = Calendar.getInstance().run {
                time = it
                val month = get(Calendar.MONTH)
                month / 3
            }

            // Because quarterData is passed, min, max and first here are indices into it, not
            // numbers shown in the field.
            initField(
                binding.etQuarter,
                binding.imgQuarterReduce,
                binding.imgQuarterAdd,
                0,
                quarterData.size-1,
                "不能小于第一季度",
                "不能大于第四季度",
                CURRENT_MONTH,
                quarterData
            )
        }


        //初始化批次
        initField(
            binding.etNumber,
            binding.imgNumberReduce,
            binding.imgNumberAdd,
            1,
            99,//最大99批次
            "批次不能小于1",
            "批次不能大于99",
            1
        )



        //点击空白 退出当前视图
        binding.viewShow.setBackgroundColor(Color.TRANSPARENT or (0x60 shl 6 * 4))
        // Tapping the backdrop dismisses the popup without calling callback.
        binding.viewShow.setOnClickListener { dismiss() }

        //点击清空
        binding.btnClear.setOnClickListener {
            // Empty text counts as invalid in every watcher, so the cleared fields stay empty and
            // are not reset to a bound.
            binding.etYear.setText("")
            binding.etQuarter.setText("")
            binding.etNumber.setText("")
        }

        //点击确定
        binding.btnOk.setOnClickListener {
            // A parse failure or a label missing from quarterData gives -1, which the callback
            // below turns into null.
            val year = ConvertUtils.objectToInt(binding.etYear.text.toString(),-1)
            val quarter = quarterData.indexOf(binding.etQuarter.text.toString())
            val number = ConvertUtils.objectToInt(binding.etNumber.text.toString(),-1)

            callback(if(year == -1) null else year,if(quarter == -1) null else quarter,if(number == -1) null else number)
            dismiss()
        }

        return binding.root
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onDestroy() {

    }

    /**
     * Without customData, min, max and first are the values themselves. With customData, they are
     * indices, and the field shows customData entries.
     */
    private fun initField(
        //数字展示文本
        etShow: EditText,
        //减号按钮
        reduce: ImageView,
        //加号按钮
        add: ImageView,
        //最小值  如果有传入的customData则该最小值表示下表
        min: Int,
        //最大值  如果有传入的customData则该最大值表示下表
        max: Int,
        //最小值提示文本
        minHint: String,
        //最大值提示文本
        maxHint: String,
        //初始化值  如果初始化有自定义数据customData 则对应使用下表 否则直接使用具体的值
        first: Int,
        //自定义数据
        customData: List<String> = emptyList()
    ) {
        etShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Calling setText here runs this watcher again. The clamped text is then within range,
            // so the second pass changes nothing. For example, typing 150 in the batch field shows
            // maxHint, sets "99", and the re-run stops.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val sNow = s.toString()
                    if (customData.isEmpty()) {
                        ConvertUtils.objectToInt(sNow,-1).also { sNowInt ->
                            sNowInt.let {
                                // Text that cannot be parsed, including a partly typed or empty
                                // value, is left alone.
                                if(it == -1){
                                    //输入的为无效数据
                                    return
                                }else if (it < min) {
                                    //小于最小值 直接设置最小值
                                    ToastUtils.showShortToast(context, minHint)
                                    etShow.setText("$min")
                                }else if (it > max) {
                                    //大于最大值 直接设置最大值
                                    ToastUtils.showShortToast(context, maxHint)
                                    etShow.setText("$max")
                                }
                            }
                        }
                    } else {
                        // In list mode, any text that is not exactly one of the labels is left
                        // untouched.
                        customData.indexOf(sNow).let {
                            if(it == -1){
                                //输入的为无效数据
                                return
                            }else if (it < min) {
                                //小于最小值 直接设置最小值
                                ToastUtils.showShortToast(context, minHint)
                                etShow.setText(customData[min])
                            }else if (it > max) {
                                //大于最大值 直接设置最大值
                                ToastUtils.showShortToast(context, maxHint)
                                etShow.setText(customData[max])
                            }
                        }
                    }
                }
            }
        })
        //减号点击事件
        reduce.setOnClickListener {
            // Numeric stepping does not check the bounds here. The watcher clamps the result, so
            // pressing minus on batch 1 writes "0", which the watcher resets to "1" with minHint.
            if (customData.isEmpty()) {
                ConvertUtils.objectToInt(etShow.text.toString(), -1).also {
                    if (it == -1) {
                        // Text that cannot be parsed is replaced with the field's first value, not
                        // stepped.
                        etShow.setText("$first")
                    } else {
                        etShow.setText("${it - 1}")
                    }
                }
            } else {
                customData.indexOf(etShow.text.toString()).let {
                    if (it == -1) {
                        // An unknown label is replaced with the label at index first.
                        etShow.setText(customData[first])
                    } else {
                        // List mode checks the lower bound itself, shows minHint and keeps the
                        // current label.
                        if (it - 1 < 0) {
                            ToastUtils.showShortToast(context,minHint)
                            return@setOnClickListener
                        } else {
                            etShow.setText(customData[it-1])
                        }
                    }
                }
            }
        }
        //加号点击事件
        add.setOnClickListener {
            if (customData.isEmpty()) {
                ConvertUtils.objectToInt(etShow.text.toString(), -1).also {
                    if (it == -1) {
                        etShow.setText("$first")
                    } else {
                        // Going past max, for example pressing plus on the current year, is undone
                        // by the watcher, which shows maxHint.
                        etShow.setText("${it + 1}")
                    }
                }
            } else {
                customData.indexOf(etShow.text.toString()).let {
                    if (it == -1) {
                        etShow.setText(customData[first])
                    } else {
                        // The upper bound is quarterData.size, so for the quarter field, plus on
                        // the fourth label shows maxHint and keeps the label.
                        if (it + 1 >= quarterData.size) {
                            ToastUtils.showShortToast(context,maxHint)
                            return@setOnClickListener
                        } else {
                            etShow.setText(customData[it+1])
                        }
                    }
                }
            }
        }
    }
}
