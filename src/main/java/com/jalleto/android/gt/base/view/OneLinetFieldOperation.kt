/*
 * Builds a one-row field layout from ViewBaseFieldOneBinding and acts as the FieldOperation for
 * its FieldView: setters change the label, required mark, unit, hint, divider and value box, and
 * getters read them back. Values are shown as names but reported as codes: setValue maps
 * comma-separated codes to names with getNameByCode, and getValue maps the shown names back with
 * getCodeByName. initValueChangedListener forwards text, focus and clear-button events to the
 * FieldView callbacks. setEditable decides whether the box takes typing or opens a selector, and
 * clickArrow picks that selector: options come before dictType, and clickSelector alone is used
 * when neither is set.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOneBinding

/**
 * 单行样式操作对象
 */
internal class OneLinetFieldOperation(var fieldView: FieldView) : FieldOperation() {

    /**
     * Kept so clickArrow can show toasts without reaching through fieldView each time.
     */
    private val context: Context = fieldView.context
    /**
     * The binding is inflated without a parent, so the FieldView has to attach the view that
     * getRoot returns.
     */
    internal val binding: ViewBaseFieldOneBinding =
        ViewBaseFieldOneBinding.inflate(LayoutInflater.from(this.fieldView.context))
    /**
     * Read only by setRequired, so setIsPlaceholder must be called before setRequired to have any
     * effect.
     */
    private var isPlaceholder = false

    /**
     * 初始化值的改变监听器
     */
    override fun initValueChangedListener() {

        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every change, including setText calls from setValue, the clear icon and the
            // selectors. valueChangedCallback gets the shown names, and codeChangedCallback gets
            // their codes from getValue.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                run {
                    val text = binding.etValue.text
                    fieldView.valueChangedCallback?.invoke(text)
                    fieldView.codeChangedCallback?.invoke(getValue())
                    // This is the same clear-icon rule used in setCanCancel and setEditable: the
                    // icon shows only when cancel is allowed, the field is editable and the text
                    // is not empty.
                    if (isCanCancel && fieldView.isEditable()) {
                        binding.imgClear.visibility = if (!TextUtils.isEmpty(text)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else {
                        binding.imgClear.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Only focus events from etValue reach focusChangeCallback.
        binding.etValue.setOnFocusChangeListener { v, hasFocus ->
            if (v != binding.etValue) {
                return@setOnFocusChangeListener
            }
            fieldView.focusChangeCallback?.invoke(hasFocus)
        }
        binding.imgClear.setOnClickListener {
            // Clearing goes through setText, so the TextWatcher fires: the callbacks get the empty
            // text, and the icon hides itself.
            binding.etValue.setText("")
        }
    }

    /**
     * 设置右边菜单图标及点击事件
     *
     * @param rightRes Int           右边图标资源
     * @param callback () -> Unit    点击回调
     */
    override fun setRightMenuClick(rightRes: Int, callback: () -> Unit) {
        // This listener is replaced by clickArrow when setEditable runs on a selector field, and
        // removed when that field is made read-only.
        binding.imgArrow.visibility = View.VISIBLE
        binding.imgArrow.setImageResource(rightRes)
        binding.imgArrow.setOnClickListener {
            callback.invoke()
        }
    }

    override fun getRoot(): View {
        return binding.root
    }

    /**
     * 设置右边最小长度
     *
     * @param width Float    长度
     */
    override fun setRightMinWidth(width: Float) {
        // Negative widths clamp to 0, and fractions are cut off, so 12.7f becomes a minimum width
        // of 12.
        binding.layoutRight.minimumWidth = if (width < 0) 0 else width.toInt()
    }

    override fun setIsPlaceholder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    /**
     * 是否必选
     *
     * @param required Boolean    true:必选；false:不是必选
     */
    override fun setRequired(required: Boolean) {
        // A placeholder field keeps the hidden mark's space with INVISIBLE, so the label does not
        // shift between required and optional rows. Otherwise the mark collapses with GONE.
        binding.tvRequired.visibility = if (required) {
            View.VISIBLE
        } else {
            if (isPlaceholder) View.INVISIBLE else View.GONE
        }
    }

    /**
     * 设置标题
     *
     * @param label CharSequence    标题
     */
    override fun setLabel(label: CharSequence?) {
        // A null or empty label hides the label view so it takes no space.
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
    }

    /**
     * 设置单位
     *
     * @param hint CharSequence?    单位
     */
    override fun setUnit(unit: CharSequence?) {
        binding.tvUnit.visibility = if (TextUtils.isEmpty(unit)) View.GONE else View.VISIBLE
        binding.tvUnit.text = unit
    }

    /**
     * 获取标题
     *
     * @return CharSequence    标题
     */
    override fun getLabel(): CharSequence {
        return binding.tvLabel.text
    }

    /**
     * 设置标题颜色
     *
     * @param color Int    标题颜色
     */
    override fun setLabelColor(color: Int) {
        // Alpha is reset to 1 so the new colour shows at full strength, even if the label was
        // dimmed before.
        binding.tvLabel.alpha = 1f
        binding.tvLabel.setTextColor(color)
    }

    /**
     * 设置标题样式
     *
     * @param type LabelType
     */
    override fun setLabelType(type: LabelType) {
        // Any LabelType other than the three listed falls back to Typeface.NORMAL.
        binding.tvLabel.typeface = Typeface.defaultFromStyle(
                when (type) {
                    LabelType.BOLD -> Typeface.BOLD
                    LabelType.ITALIC -> Typeface.ITALIC
                    LabelType.BOLD_ITALIC -> Typeface.BOLD_ITALIC
                    else -> Typeface.NORMAL
                }
        )
    }

    /**
     * 设置提示
     *
     * @param hint CharSequence    提示
     */
    override fun setHint(hint: CharSequence?) {
        binding.etValue.hint = hint
    }

    /**
     * 设置分割线显示
     *
     * @param lineShow Boolean    true:显示分割线；false:隐藏分割线
     */
    override fun setLineShow(lineShow: Boolean) {
        binding.viewLine.visibility = if (lineShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置右边图标资源
     *
     * @param rightRes Int    右边图标资源
     */
    override fun setRightResource(rightRes: Int) {
        // -1 means "no resource", so the current arrow image is kept.
        if (rightRes != -1) {
            binding.imgArrow.setImageResource(rightRes)
        }
    }

    /**
     * 设置值类型
     *
     * @param valueType Int    值类型：
     * <pre class="prettyprint">
     *     1:  多行文本
     *     2:  仅允许字母和下划线
     *     3:  数字
     *     4:  带符号小数
     *     10: 密码
     *     其他: 文本
     * </pre>
     */
    override fun setValueType(valueType: Int) {
        val etValue = binding.etValue
        // The layout is switched first. Multi-line fills the height and aligns to the top, and
        // every other type is centred vertically and aligned to the end.
        initEdit(etValue, valueType == FieldView.INPUT_TYPE_TEXT_MULTI)
        when (valueType) {
            FieldView.INPUT_TYPE_TEXT_MULTI -> {
                binding.etValue.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            FieldView.INPUT_TYPE_LETTER -> {
                // Only a key listener is set here, limited to ASCII letters and underscore. The
                // inputType is left as it was.
                binding.etValue.keyListener = DigitsKeyListener.getInstance(
                        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"
                )
            }
            FieldView.INPUT_TYPE_NUMBER -> {
                binding.etValue.inputType = InputType.TYPE_CLASS_NUMBER
            }
            FieldView.INPUT_TYPE_REAL -> {
                // The signed and decimal flags let the user type a minus sign and a decimal point,
                // so values like -3.5 can be entered.
                binding.etValue.inputType = InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            FieldView.INPUT_TYPE_PASSWORD -> {
                binding.etValue.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            else -> {
                binding.etValue.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * 设置内容颜色
     *
     * @param color Int    内容颜色
     */
    override fun setValueColor(color: Int) {
        binding.etValue.setTextColor(color)
    }

    /**
     * 设置内容字体大小
     *
     * @param valueSize Float    内容字体大小
     */
    override fun setValueSize(valueSize: Float) {
        // The size is read as raw pixels, not sp, so callers must pass a value already converted
        // to pixels.
        binding.etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
    }

    /**
     * 设置内容
     *
     * @param value CharSequence    内容
     */
    override fun setValue(value: CharSequence?) {
        // A null value clears the box.
        if (value == null) {
            binding.etValue.setText(value)
            return
        }
        // Spanned text is shown as it is, with no code lookup, so its styling is kept.
        if (value is Spanned) {
            binding.etValue.setText(value)
            return
        }
        var valueStr = ""
        // Each comma-separated code is turned into its name, and codes with no name are dropped.
        // For example, "1,2,3", where only 1 and 3 have names A and C, shows "A,C".
        value.split(",").forEach {
            val name = getNameByCode(it) ?: return@forEach
            if (TextUtils.isEmpty(valueStr)) {
                valueStr = name
            } else {
                valueStr = "$valueStr,$name"
            }
        }
        binding.etValue.setText(valueStr)
    }

    /**
     * 获取内容
     *
     * @return CharSequence    内容
     */
    override fun getValue(): CharSequence {
        var valueStr = ""
        // This reverses setValue on the shown text. "A,C" becomes "1,3" in the example above, and
        // names with no code are left out.
        binding.etValue.text.toString().split(",").forEach {
            val code = getCodeByName(it) ?: return@forEach
            if (TextUtils.isEmpty(valueStr)) {
                valueStr = code
            } else {
                valueStr = "$valueStr,$code"
            }
        }
        return valueStr
    }

    /**
     * 获取原始值
     *
     * @return CharSequence    原始值
     */
    override fun getAlias(): CharSequence {
        // Returns the shown names as they are, with no code mapping.
        return binding.etValue.text.toString()
    }

    /**
     * 是否可以取消选择
     *
     * @param isCanCancel Boolean    true:可以取消选择的
     */
    override fun setCanCancel(isCanCancel: Boolean) {
        // After the superclass handles the flag, the clear icon is refreshed at once, instead of
        // waiting for the next text change.
        super.setCanCancel(isCanCancel)
        if (isCanCancel && fieldView.isEditable()) {
            val text = binding.etValue.text
            binding.imgClear.visibility = if (!TextUtils.isEmpty(text)) View.VISIBLE else View.GONE
        } else {
            binding.imgClear.visibility = View.GONE
        }
    }

    /**
     * 设置是否可编辑
     *
     * @param editable   Boolean    is editable.
     * @param isSelector Boolean    is selector.
     */
    override fun setEditable(editable: Boolean, isSelector: Boolean) {
        if (isCanCancel && fieldView.isEditable()) {
            val text = binding.etValue.text
            binding.imgClear.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        } else {
            binding.imgClear.visibility = View.GONE
        }
        // Free typing is allowed only with no dictType, no options and no selector. Every other
        // case makes the box unfocusable and sends taps to clickArrow.
        if (dictType == null && !isSelector && options.isEmpty()) {
            if (editable) {
                // Focus is turned back on only if it was off. Then setValueType reapplies
                // fieldView.valueType, which also reruns initEdit.
                if (!binding.etValue.isFocusable) {
                    binding.etValue.isFocusableInTouchMode = true
                    binding.etValue.isFocusable = true
                }
                setValueType(fieldView.valueType)
            } else {
                // A read-only text field keeps its text but can no longer take focus or the
                // keyboard.
                binding.etValue.isFocusable = false
                binding.etValue.isFocusableInTouchMode = false
            }
        } else {
            binding.etValue.isFocusable = false
            binding.etValue.isFocusableInTouchMode = false
            // The row, the text box and the arrow all open the same selector, so the whole row can
            // be tapped.
            if (editable) {
                binding.imgArrow.visibility = View.VISIBLE
                binding.layoutValue.setOnClickListener {
                    clickArrow()
                }
                binding.etValue.setOnClickListener {
                    clickArrow()
                }
                binding.imgArrow.setOnClickListener {
                    clickArrow()
                }
            } else {
                // Read-only selector fields hide the arrow and drop all three click listeners.
                binding.imgArrow.visibility = View.GONE
                binding.layoutValue.setOnClickListener(null)
                binding.etValue.setOnClickListener(null)
                binding.imgArrow.setOnClickListener(null)
            }
        }
    }

    /**
     * 初始化内容框
     *
     * @param view      View    内容Edit
     * @param isMulti   Boolean    true:多行样式；false:单行样式
     */
    private fun initEdit(view: TextView, isMulti: Boolean) {
        if (isMulti) {
            // The cast needs etValue to sit directly in a RelativeLayout.
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.CENTER_VERTICAL)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The params are assigned back so the changed rules and height take effect.
            binding.etValue.layoutParams = params
            binding.etValue.gravity = Gravity.TOP
        } else {
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.etValue.layoutParams = params
            binding.etValue.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
    }

    /**
     * 点击选项按钮事件
     */
    private fun clickArrow() {
        // With neither options nor dictType, the only route is clickSelector. If it is not set, a
        // toast is shown and nothing opens.
        if (dictType == null && options.isEmpty()) {
            if (fieldView.clickSelector == null) {
                ToastUtils.showShortToast(context, R.string.base_field_toast_no_select_data)
                return
            }
            var curValue: CharSequence = ""
            // If the code lookup throws, the selector still opens, with an empty current value.
            try {
                curValue = getValue()
            } catch (e: Exception) {
            }
            // The selector's result is written straight into the box, with no getNameByCode
            // mapping, so it is shown exactly as returned.
            fieldView.clickSelector?.invoke(curValue) { codes -> binding.etValue.setText(codes) }
        } else {
            if (options.isNotEmpty()) {
                // Here the selector receives the shown names, not codes. Every option name goes
                // into aliasList, and the indices of names found in the text go into selectList.
                // For example, options A, B, C with the text "A,C" give [A,B,C] and [0,2].
                val curValue: String = binding.etValue.text.toString()
                val curArray: List<String> = curValue.split(",")
                val aliasList = mutableListOf<String>()
                val selectList = mutableListOf<Int>()
                options.forEachIndexed { index, optionInfo ->
                    if (curArray.contains(optionInfo.name)) {
                        selectList.add(index)
                    }
                    aliasList.add(optionInfo.name)
                }
                // The toast appears only when no selector of any kind is set.
                if (fieldView.singleSelector == null && fieldView.multiSelector == null && fieldView.clickSelector == null) {
                    ToastUtils.showShortToast(context, R.string.base_field_toast_no_single_selector)
                    return
                }
                // Each selector that is not null is called in turn (click, then single, then
                // multi), so more than one can open for the same tap.
                fieldView.clickSelector?.invoke(curValue) { codes -> binding.etValue.setText(codes) }
                // The single selector gets the first matched index, or -1 when nothing in the text
                // matches an option. With "A,C" it gets 0.
                fieldView.singleSelector?.invoke(
                        aliasList, if (selectList.isEmpty()) -1 else selectList[0]
                ) { index ->
                    val selectValue = aliasList[index]
                    // When cancel is allowed, picking the value already shown clears it: selecting
                    // A while "A" is shown gives "". Otherwise the pick always replaces the text.
                    if (isCanCancel && fieldView.isEditable()) {
                        val value = binding.etValue.text.toString()
                        binding.etValue.setText(if (value == selectValue) "" else selectValue)
                    } else {
                        binding.etValue.setText(selectValue)
                    }
                }
                fieldView.multiSelector?.invoke(
                        aliasList, selectList
                ) { result ->
                    var value = ""
                    // The picked indices are joined in the order they are returned. The result
                    // [0,2] over [A,B,C] writes "A,C".
                    result.forEach {
                        value = if (TextUtils.isEmpty(value)) {
                            aliasList[it]
                        } else {
                            value + "," + aliasList[it]
                        }
                    }
                    binding.etValue.setText(value)
                }
            } else {
                // This mirrors the options branch but uses dictionary entries. A null dictName
                // becomes an empty alias, and a null dict gives an empty list, so the selectors
                // open with no choices.
                if (dictType != null) {
                    val curValue: String = binding.etValue.text.toString()
                    val curArray: List<String> = curValue.split(",")
                    val dictionaryList = dict?.getDictList(dictType!!) ?: mutableListOf()
                    val aliasList = mutableListOf<String>()
                    val selectList = mutableListOf<Int>()
                    dictionaryList.forEachIndexed { index, dictionaryInfo ->
                        if (curArray.contains(dictionaryInfo.dictName)) {
                            selectList.add(index)
                        }
                        aliasList.add(dictionaryInfo.dictName ?: "")
                    }
                    if (fieldView.singleSelector == null && fieldView.multiSelector == null && fieldView.clickSelector == null) {
                        ToastUtils.showShortToast(context, R.string.base_field_toast_no_single_selector)
                        return
                    }
                    // As in the options branch, clickSelector receives and writes back names, not
                    // codes.
                    fieldView.clickSelector?.invoke(curValue) { aliass -> binding.etValue.setText(aliass) }
                    fieldView.singleSelector?.invoke(
                            aliasList, if (selectList.isEmpty()) -1 else selectList[0]
                    ) { index ->
                        val selectValue = aliasList[index]
                        // This is the same toggle-to-clear rule as for options.
                        if (isCanCancel && fieldView.isEditable()) {
                            val value = binding.etValue.text.toString()
                            binding.etValue.setText(if (value == selectValue) "" else selectValue)
                        } else {
                            binding.etValue.setText(selectValue)
                        }

                    }
                    fieldView.multiSelector?.invoke(
                            aliasList, selectList
                    ) { result ->
                        var value = ""
                        // This is the same comma join as for options, over the dictionary names.
                        result.forEach {
                            value = if (TextUtils.isEmpty(value)) {
                                aliasList[it]
                            } else {
                                value + "," + aliasList[it]
                            }
                        }
                        binding.etValue.setText(value)
                    }
                }
            }
        }
    }
}
