/*
 * Builds the app's shared pickers and dialogs: a message dialog and a text-entry dialog that share
 * one stored Dialog, a platform date picker, year and date-time pickers from the pickerview
 * library, a value-entry dialog and a one-column options picker. Each method shows its UI right
 * away and hands the user's choice only to the callback passed in. The two custom dialogs close
 * any predecessor that is still showing, and they leave closing on confirm to the caller's
 * callback.
 */
package com.jalleto.android.app.land.base.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.DialogBaseTaskEditviewLayoutBinding
import com.jalleto.android.app.land.base.databinding.DialogBaseTaskHintMessageBinding
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.IExecuteManager
import java.util.Calendar
import java.util.Date

object CustomDialogUtils {
    /**
     * Holds the last dialog opened by showMessage or showEditViewDialog, so a later call can
     * dismiss it. The click handlers read this field when clicked rather than capturing their own
     * dialog.
     */
    private var dialog: Dialog? = null

    /**
     * 提示信息弹窗
     */
    fun showMessage(
        exe: IExecuteManager,
        title: CharSequence,
        content: String,
        confirmCallback: (dialog: Dialog) -> Unit,
        cancelCallback: ((dialog: Dialog) -> Unit)? = null
    ) {
        // Only one of these dialogs stays on screen: one that is still showing is closed before
        // the new one is built.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        val inflater = LayoutInflater.from(exe.applicationContext)
        val binding = DialogBaseTaskHintMessageBinding.inflate(inflater)
        binding.tvTitle.text = title
        binding.tvMessage.text = content

        // The dialog is built on the activity, while the layout above is inflated from the
        // application context.
        dialog = Dialog(exe.getActivity())
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setContentView(binding.root)
        val dialogWindow = dialog?.window
        dialogWindow?.setBackgroundDrawableResource(R.color.transparent)
        dialogWindow?.setGravity(Gravity.CENTER)
        val lp = dialogWindow?.attributes
        // The dialog takes the full screen width and its height wraps the content; the attributes
        // are written back so the change takes effect.
        lp?.width = ScreenUtils.getScreenWidth(exe.applicationContext)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        dialog?.show()

        // If a cancel callback is given, that callback alone decides whether to dismiss; if not,
        // the dialog is simply dismissed.
        binding.tvCancel.setOnClickListener {
            cancelCallback?.let {
                it(dialog!!)
            } ?: dialog?.dismiss()
        }
        // Confirm never dismisses here; the callback receives the dialog and must close it itself.
        binding.tvConfirm.setOnClickListener {
            confirmCallback(dialog!!)
        }
    }

    fun selectDate(
        activity: Activity,
        date: Date?,
        callback: (date: Date) -> Unit
    ) {
        selectDate(activity, date, null, null, callback)
    }

    fun selectDate(
        activity: Activity,
        date: Date?,
        minDate: Date?,
        maxDate: Date?,
        callback: (date: Date) -> Unit
    ) {
        // The calendar starts from the given date or from now and keeps that time of day, so the
        // picked date carries the same hours and minutes.
        val calendar = Calendar.getInstance()
        date?.let {
            calendar.time = date
        }
        val dialog = DatePickerDialog(
            activity,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                // DatePickerDialog gives a zero-based month, the same base that Calendar.MONTH
                // uses, so it is stored unchanged.
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                callback(calendar.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // The bounds are applied to the dialog's DatePicker as epoch milliseconds.
        minDate?.let {
            dialog.datePicker.minDate = it.time
        }
        maxDate?.let {
            dialog.datePicker.maxDate = it.time
        }
        dialog.show()
    }

    fun selectYear(
        activity: Activity,
        date: Date?,
        minDate: Date?,
        maxDate: Date?,
        callback: (date: Date) -> Unit
    ) {
        val curDate = Calendar.getInstance()
        date?.let {
            curDate.time = date
        }
        // A bound that is not given stays null and is passed to setRangDate as null.
        var leftDate: Calendar? = null
        var rightDate: Calendar? = null
        minDate?.let {
            leftDate = Calendar.getInstance()
            leftDate?.time = it
        }
        maxDate?.let {
            rightDate = Calendar.getInstance()
            rightDate?.time = it
        }


        // The type flags below show only the year column out of year, month, day, hour, minute and
        // second.
        val pvTime = TimePickerBuilder(activity) { date, v ->
            callback(date)
        }
            .setType(booleanArrayOf(true, false, false, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确认")
            .setTitleText("年份选择")
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setDate(curDate)
            .setRangDate(leftDate, rightDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(true)
            .isDialog(true)
            .build()
        pvTime.show()
    }

    fun selectDateTime(
        activity: Activity,
        date: Date?,
        minDate: Date?,
        callback: (date: Date) -> Unit
    ) {
        val curDate = Calendar.getInstance()
        date?.let {
            curDate.time = date
        }
        // Only a lower bound is set; setRangDate receives null as the upper bound.
        var leftDate: Calendar? = null
        minDate?.let {
            leftDate = Calendar.getInstance()
            leftDate?.time = it
        }

        // The type flags show year, month, day, hour and minute but no seconds column, and tapping
        // outside does not cancel.
        val pvTime = TimePickerBuilder(activity) { date, v ->
            callback(date)
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelText("取消")
            .setSubmitText("确认")
            .setTitleText("时间日期选择")
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setDate(curDate)
            .setRangDate(leftDate, null)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(true)
            .isDialog(false)
            .build()
        pvTime.show()
    }

    fun selectValue(
        activity: Activity,
        label: CharSequence,
        value: CharSequence?,
        callback: (value: CharSequence) -> Unit
    ) {
        val contentView = LayoutInflater.from(activity.applicationContext)
            .inflate(R.layout.dialog_base_select_value, null, false)

        // The field is filled with the current value, and its hint is built from the label through
        // the base_dialog_hint_select_value string.
        contentView.findViewById<FieldView>(R.id.fieldView)!!.setValue(value)
        contentView.findViewById<FieldView>(R.id.fieldView)!!
            .setHint(activity.applicationContext.getString(R.string.base_dialog_hint_select_value, label))
        // The field is read when the user confirms; a null value becomes an empty string, so the
        // callback always receives non-null text.
        DialogUtils.showTitleMessageDialog(activity, contentView, label, null) { _, _ ->
            val text = contentView.findViewById<FieldView>(R.id.fieldView)!!.getValue() ?: ""
            callback(text)
        }
    }

    fun selectOptions(
        activity: Activity,
        title: String,
        select: String?,
        dataList: List<String>,
        callback: (value: String?) -> Unit
    ) {
        // defIndex is -1 when select is null or not in dataList, because indexOf also returns -1
        // for a missing item; for duplicates the first match wins.
        val defIndex = if (select == null) {
            -1
        } else {
            dataList.indexOf(select)
        }

        // options1 is the chosen index into dataList; an index outside the list is caught and
        // passed to the callback as null.
        val pvOptions = OptionsPickerBuilder(activity) { options1, option2, options3, v ->
            val text = options1.let {
                try {
                    dataList[options1]
                } catch (ex: Exception) {
                    null
                }
            }
            callback(text)
        }
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleText(title)
            .setCyclic(false, false, false)
            .setSelectOptions(defIndex, 0, 0)
            .setOutSideCancelable(false)
            .isDialog(true)
            .isRestoreItem(true)
            .build<String>()

        pvOptions.setPicker(dataList)
        pvOptions.show()
    }

    fun showEditViewDialog(
        exe: IExecuteManager,
        remark: String,
        confirmCallback: (remark: String, dialog: Dialog) -> Unit,
        cancelCallback: ((dialog: Dialog) -> Unit)? = null
    ) {
        // This follows the same single-dialog rule as showMessage: a dialog that is still showing
        // is closed first.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        val inflater = LayoutInflater.from(exe.applicationContext)
        val binding = DialogBaseTaskEditviewLayoutBinding.inflate(inflater)
        binding.etRemark.setText(remark)

        dialog = Dialog(exe.getActivity())
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setContentView(binding.root)
        val dialogWindow = dialog?.window
        dialogWindow?.setBackgroundDrawableResource(R.color.transparent)
        dialogWindow?.setGravity(Gravity.CENTER)
        val lp = dialogWindow?.attributes
        lp?.width = ScreenUtils.getScreenWidth(exe.applicationContext)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        dialog?.show()

        // Cancel works as in showMessage: the optional callback decides, and otherwise the dialog
        // is dismissed.
        binding.tvCancel.setOnClickListener {
            cancelCallback?.let {
                it(dialog!!)
            } ?: dialog?.dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            val content = binding.etRemark.text.toString()
            // Only zero-length text is rejected; whitespace such as "  " passes and reaches the
            // callback.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast(
                    exe.applicationContext,
                    "请输入其他原因内容"
                )
                // Returning here leaves the dialog open so the user can type a reason.
                return@setOnClickListener
            }
            // The callback receives the text and the dialog and must dismiss the dialog itself.
            confirmCallback(content, dialog!!)
        }
    }
}
