/*
 * Renders a form field (label, required marker, value input, unit, clear icon, right arrow,
 * divider) from an inflated layout and applies FieldView's settings to those views. Values are
 * passed as comma-separated codes but shown as names: setValue turns each code into a name with
 * getNameByCode, and getValue turns the shown names back into codes with getCodeByName.
 * setEditable decides whether the value is typed or picked. When a dictionary type, options or the
 * selector flag is present, the input stops taking focus and taps go to clickArrow. clickArrow
 * builds a list of names and preselected indexes, passes them to FieldView's selector callbacks,
 * and writes each result back through setValue, which fires the text watcher callbacks. The clear
 * icon follows one rule everywhere: cancelling is allowed, FieldView is editable and the text is
 * non-empty.
 */
package com.jalleto.android.gt.base.view

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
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
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseFieldBinding
import com.jalleto.android.gt.base.map.dict.DictInfo

/** 默认风格
 */
class DefaultFieldOperation(var fieldView: FieldView) : FieldOperation() {
    /**
     * Kept only for showing toasts in clickArrow.
     */
    private val context = fieldView.context
    /**
     * Inflated with no parent, so the root's final layout depends on whoever adds getRoot() to a
     * view hierarchy.
     */
    internal val binding: ViewBaseFieldBinding =
        ViewBaseFieldBinding.inflate(LayoutInflater.from(fieldView.context))
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 是否按照占位符渲染样式
     */
    private var isPlaceholder = false

    /**
     * Each call adds another TextWatcher, so calling it twice would deliver every change to the
     * callbacks twice.
     */
    override fun initValueChangedListener() {
        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // This runs for typing and for setText alike, so both setValue and the clear icon
            // report through valueChangedCallback (the shown text) and codeChangedCallback (codes
            // resolved by getValue).
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = binding.etValue.text
                fieldView.valueChangedCallback?.invoke(text)
                fieldView.codeChangedCallback?.invoke(getValue())

                if (isCanCancel && fieldView.isEditable()) {
                    binding.imgClear.isVisible = !TextUtils.isEmpty(text)
                } else {
                    binding.imgClear.isGone = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        //输入框焦点变化时回调
        binding.etValue.setOnFocusChangeListener { v, hasFocus ->
            v ?: return@setOnFocusChangeListener
            // Ignores focus events from any view other than the value input.
            if (v != binding.etValue) return@setOnFocusChangeListener
            fieldView.focusChangeCallback?.invoke(hasFocus)
        }
        //清空输入框
        binding.imgClear.setOnClickListener {
            // Setting empty text fires onTextChanged, which hides this icon again and reports an
            // empty value and empty codes.
            binding.etValue.setText("")
        }
    }

    /**
     * A later setEditable on a selection field replaces this arrow click listener with clickArrow.
     */
    override fun setRightMenuClick(@DrawableRes rightRes: Int, callback: () -> Unit) {
        binding.imgArrow.isVisible = true
        binding.imgArrow.setImageResource(rightRes)
        binding.imgArrow.setOnClickListener {
            callback.invoke()
        }
    }

    override fun getRoot(): View {
        return binding.root
    }

    /**
     * Only setRequired reads this flag, so it must be set before setRequired for the marker to
     * keep its space.
     */
    override fun setIsPlaceholder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    /**
     * When the field is not required, placeholder mode uses INVISIBLE so the marker's width stays
     * reserved; otherwise GONE removes that space.
     */
    override fun setRequired(isRequired: Boolean) {
        binding.tvRequired.visibility = if (isRequired) {
            View.VISIBLE
        } else {
            if (isPlaceholder) View.INVISIBLE else View.GONE
        }
    }

    /**
     * A null or empty label hides the label view completely instead of leaving an empty gap.
     */
    override fun setLabel(label: CharSequence?) {
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.tvLabel.text = label
    }

    override fun setUnit(unit: CharSequence?) {
        binding.tvUnit.visibility = if (TextUtils.isEmpty(unit)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.tvUnit.text = unit
    }

    override fun getLabel(): CharSequence {
        return binding.tvLabel.text
    }

    /**
     * Alpha is reset to full so the new color shows undimmed even if the label's alpha was lowered
     * earlier.
     */
    override fun setLabelColor(@ColorInt color: Int) {
        binding.tvLabel.alpha = 1.0f
        binding.tvLabel.setTextColor(color)
    }

    /**
     * Any LabelType not matched below falls back to the normal style.
     */
    override fun setLabelType(type: LabelType) {
        binding.tvLabel.typeface = when (type) {
            LabelType.BOLD -> Typeface.defaultFromStyle(Typeface.BOLD)
            LabelType.ITALIC -> Typeface.defaultFromStyle(Typeface.ITALIC)
            LabelType.BOLD_ITALIC -> Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            else -> Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * This style has no right-side width to adjust, so the call has no effect.
     */
    override fun setRightMinWidth(minWidth: Float) {}

    override fun setHint(hint: CharSequence?) {
        binding.etValue.hint = hint
    }

    override fun setLineShow(lineShow: Boolean) {
        binding.viewLine.visibility = if (lineShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    /**
     * -1 means no resource; the arrow's visibility is left unchanged either way.
     */
    override fun setRightResource(res: Int) {
        if (res != -1) {
            binding.imgArrow.setImageResource(res)
        }
    }


    /**
     * Maps FieldView input constants to keyboard settings, and first resets the input's height and
     * gravity through initEdit.
     */
    override fun setValueType(valueType: Int) {
        val editText = binding.etValue
        //仅多行文本(1)按多行布局
        initEdit(editText, valueType == FieldView.INPUT_TYPE_TEXT_MULTI)
        when (valueType) {
            FieldView.INPUT_TYPE_TEXT_MULTI -> {
                editText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            // Only ASCII letters and underscore can be entered.
            FieldView.INPUT_TYPE_LETTER -> {
                editText.keyListener =
                    DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_")
            }
            FieldView.INPUT_TYPE_NUMBER -> {
                editText.inputType = InputType.TYPE_CLASS_NUMBER
            }
            // Allows a decimal point and a leading minus sign.
            FieldView.INPUT_TYPE_REAL -> {
                editText.inputType = InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            FieldView.INPUT_TYPE_PASSWORD -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            else -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    override fun setValueColor(@ColorInt color: Int) {
        binding.etValue.setTextColor(color)
    }

    /**
     * The size is taken in pixels, not scaled sp.
     */
    override fun setValueSize(size: Float) {
        binding.etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * Null and styled Spanned text are set unchanged; plain text is treated as comma-separated
     * codes, and each code is replaced by its name or kept as is when no name is found.
     */
    override fun setValue(value: CharSequence?) {
        if (value == null) {
            binding.etValue.setText(value)
            return
        }
        if (value is Spanned) {
            binding.etValue.setText(value)
            return
        }
        var v = ""
        value.split(",").forEach {
            val name = getNameByCode(it) ?: it
            // Empty pieces are folded away: for "1,2" where 1 maps to "Yes" and 2 has no name, the
            // input shows "Yes,2"; a leading empty piece in ",a" is dropped, leaving "a".
            v = if (TextUtils.isEmpty(v)) name else "$v,$name"
        }
        binding.etValue.setText(v)
    }

    /**
     * Unlike setValue, pieces with no matching code are dropped rather than kept, e.g. "Yes,abc"
     * with only Yes mapped to 1 returns "1"; empty text returns "".
     */
    override fun getValue(): CharSequence {
        var v = ""
        binding.etValue.text.toString().split(",").forEach {
            val code = getCodeByName(it) ?: return@forEach
            v = if (TextUtils.isEmpty(v)) code else "$v,$code"
        }
        return v
    }

    /**
     * Returns the shown text with no name-to-code conversion.
     */
    override fun getAlias(): CharSequence {
        return binding.etValue.text.toString()
    }

    /**
     * Re-evaluates the clear icon now, because the text watcher only runs on the next text change.
     */
    override fun setCanCancel(isCanCancel: Boolean) {
        super.setCanCancel(isCanCancel)
        if (isCanCancel && fieldView.isEditable()) {
            val text = binding.etValue.text
            binding.imgClear.isVisible = !TextUtils.isEmpty(text)
        } else {
            binding.imgClear.isGone = true
        }
    }

    override fun setEditable(isEditable: Boolean, isSelector: Boolean) {
        if (isCanCancel && fieldView.isEditable()) {
            val text = binding.etValue.text
            binding.imgClear.isVisible = !TextUtils.isEmpty(text)
        } else {
            binding.imgClear.isGone = true
        }
        // A plain text field has no dictionary type, no options and no selector flag; its arrow is
        // hidden and focusability follows isEditable.
        if (dictType == null && !isSelector && options.isEmpty()) {
            binding.imgArrow.isGone = true
            if (!isEditable) {
                binding.etValue.isFocusable = false
                binding.etValue.isFocusableInTouchMode = false
            } else {
                // Focus is only switched on when it was off, and the input type is reapplied
                // through setValueType when re-enabling.
                if (!binding.etValue.isFocusable) {
                    binding.etValue.isFocusableInTouchMode = true
                    binding.etValue.isFocusable = true
                }
                setValueType(fieldView.valueType)
            }
        } else {
            // A selection field never takes focus, so taps do not open a keyboard; when editable,
            // the row, the input and the arrow all route to clickArrow, otherwise their listeners
            // are cleared and the arrow hidden.
            binding.etValue.isFocusable = false
            binding.etValue.isFocusableInTouchMode = false
            if (isEditable) {
                binding.imgArrow.isVisible = true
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
                binding.imgArrow.isGone = true
                binding.layoutValue.setOnClickListener(null)
                binding.etValue.setOnClickListener(null)
                binding.imgArrow.setOnClickListener(null)
            }
        }
    }

    /**
     * The cast requires the input's parent to be a RelativeLayout. Only a multi-line field in a
     * parent-height FieldView stretches to full height with text at the top; every other case is
     * centered and sized to its content.
     */
    private fun initEdit(textView: TextView, isMulti: Boolean) {
        if (isMulti && fieldView.isParentHeight) {
            val params = textView.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.CENTER_VERTICAL)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Reassigning the params makes the view apply the changed rules and height.
            binding.etValue.layoutParams = params
            binding.etValue.gravity = Gravity.TOP
        } else {
            val params = textView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.etValue.layoutParams = params
            binding.etValue.gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * 点击右侧箭头
     */
    private fun clickArrow() {
        // When both exist, options are used and dictType is ignored.
        if (dictType != null || options.isNotEmpty()) {
            if (options.isNotEmpty()) {
                val value = binding.etValue.text.toString()
                // An entry is preselected if its name or its value matches any comma-separated
                // piece of the shown text.
                val set = HashSet<String>(value.split(","))
                val allValues = ArrayList<String>()
                val selectedIds = ArrayList<Int>()
                options.forEachIndexed { index, it ->
                    if (set.contains(it.name) || set.contains(it.value)) {
                        selectedIds.add(index)
                    }
                    allValues.add(it.name)
                }
                // Without any selector callback there is nothing to open, so a toast is shown and
                // the click ends here.
                if (fieldView.singleSelector == null && fieldView.multiSelector == null&& fieldView.clickSelector == null) {
                    ToastUtils.showShortToast(
                        context,
                        R.string.base_field_toast_no_single_selector
                    )
                    return
                }
                // Every selector that is set is invoked in turn (click, single, multi), and each
                // writes its result through setValue.
                fieldView.clickSelector?.invoke(value) {
                    setValue(it)
                }
                // The initial selection is the first matching index, or -1 when nothing matches.
                fieldView.singleSelector?.invoke(
                    allValues,
                    if (selectedIds.isEmpty()) -1 else selectedIds[0]
                ) { selectedIndex ->
                    setValue(if (isCanCancel && fieldView.isEditable()) {
                        val selectedCode = allValues[selectedIndex]
                        val curSelectStr = binding.etValue.text.toString()
                        if (curSelectStr == selectedCode) {
                            ""
                        } else {
                            selectedCode
                        }
                    } else {
                        allValues[selectedIndex]
                    })
                }

                // Chosen names are joined with commas in the order given; an empty selection sets
                // "" and clears the field.
                fieldView.multiSelector?.invoke(allValues, selectedIds) { selectedIndexes ->
                    var v = ""
                    selectedIndexes.forEach {
                        v = if (TextUtils.isEmpty(v)) allValues[it] else "$v,${allValues[it]}"
                    }
                    setValue(v)
                }
            } else if (dictType != null) {
                val value = binding.etValue.text.toString()
                val set = HashSet<String>(value.split(","))
                // A missing dict yields an empty list, and an entry with a null name is listed as
                // "".
                val dictInfo = dict?.getDictList(dictType!!) ?: ArrayList<DictInfo>()
                val allValues = ArrayList<String>()
                val selectedIds = ArrayList<Int>()
                dictInfo.forEachIndexed { index, it ->
                    if (set.contains(it.dictName) || set.contains(it.dictCode)) {
                        selectedIds.add(index)
                    }
                    allValues.add(it.dictName ?: "")
                }
                if (fieldView.singleSelector == null && fieldView.multiSelector == null&& fieldView.clickSelector == null) {
                    ToastUtils.showShortToast(
                        context,
                        R.string.base_field_toast_no_single_selector
                    )
                    return
                }
                fieldView.clickSelector?.invoke(value) {
                    setValue(it)
                }
                fieldView.singleSelector?.invoke(
                    allValues,
                    if (selectedIds.isEmpty()) -1 else selectedIds[0]
                ) { selectedIndex ->
                    setValue(if (isCanCancel && fieldView.isEditable()) {
                        val selectedCode = allValues[selectedIndex]
                        val curSelectStr = binding.etValue.text.toString()
                        if (curSelectStr == selectedCode) {
                            ""
                        } else {
                            selectedCode
                        }
                    } else {
                        allValues[selectedIndex]
                    })
                }

                fieldView.multiSelector?.invoke(allValues, selectedIds) { selectedIndexes ->
                    var v = ""
                    selectedIndexes.forEach {
                        v = if (TextUtils.isEmpty(v)) allValues[it] else "$v,${allValues[it]}"
                    }
                    setValue(v)
                }
            }
        } else {
            // A plain field can only be picked through clickSelector, which receives the current
            // codes, or "" if getValue throws.
            if (fieldView.clickSelector == null) {
                ToastUtils.showShortToast(
                    context,
                    R.string.base_field_toast_no_select_data
                )
                return
            }
            val value: CharSequence = try {
                this@DefaultFieldOperation.getValue()
            } catch (e: Exception) {
                ""
            }
            fieldView.clickSelector?.invoke(value) {
                this@DefaultFieldOperation.setValue(it)
            }
        }
    }
}
