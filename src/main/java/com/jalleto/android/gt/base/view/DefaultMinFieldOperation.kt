/*
 * Drives a compact form field built from an inflated binding with a label, required marker, unit,
 * editable value, arrow image and divider line, and maps FieldView settings onto those widgets.
 * The value box shows names but reports codes: setValue turns comma-separated codes into names
 * through getNameByCode, and getValue turns the shown names back through getCodeByName. When the
 * field has a dictType or options, or acts as a selector, setEditable makes the text unfocusable
 * and routes taps to clickArrow. clickArrow builds the choice list, finds the indices already
 * chosen and passes them to the FieldView selector callbacks, which write the pick back through
 * setValue.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseFieldMinBinding

class DefaultMinFieldOperation(var fieldView: FieldView) : FieldOperation() {
    /**
     * Kept so clickArrow can show toasts without going back through fieldView.
     */
    private val context: Context = fieldView.context
    /**
     * Inflated with no parent, so getRoot hands the root to the caller to attach.
     */
    internal val binding: ViewBaseFieldMinBinding = ViewBaseFieldMinBinding.inflate(LayoutInflater.from(fieldView.context))

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read only by setRequired, so it must be set before setRequired is called to take effect.
     */
    private var isPlaceholder = false

    override fun initValueChangedListener() {
        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each edit fires both callbacks: first the raw Editable, then the text mapped
                // back to codes by getValue, so the code callback drops names that have no code.
                fieldView.valueChangedCallback?.invoke(binding.etValue.text)
                fieldView.codeChangedCallback?.invoke(getValue())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.etValue.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (v != binding.etValue) return@OnFocusChangeListener
            fieldView.focusChangeCallback?.invoke(hasFocus)
        }
    }

    override fun setRightMenuClick(rightRes: Int, callback: (() -> Unit)) {
        // Shows the arrow and sets its click listener. A later setEditable call on a selector
        // field replaces that listener with clickArrow.
        binding.imgArrow.visibility = View.VISIBLE
        binding.imgArrow.setImageResource(rightRes)
        binding.imgArrow.setOnClickListener {
            callback.invoke()
        }
    }

    override fun getRoot(): View
        = binding.root

    override fun setIsPlaceholder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    override fun setRequired(required: Boolean) {
        // Not required shows no marker. With isPlaceholder true it is INVISIBLE and still takes
        // its space. Otherwise it is GONE and takes none.
        binding.tvRequired.visibility = if (required) View.VISIBLE else if (isPlaceholder) View.INVISIBLE else View.GONE
    }

    override fun setLabel(label: CharSequence?) {
        // A null or empty label collapses the label view.
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
    }

    override fun setUnit(unit: CharSequence?) {
        binding.tvUnit.visibility = if (TextUtils.isEmpty(unit)) View.GONE else View.VISIBLE
        binding.tvUnit.text = unit
    }

    override fun getLabel(): CharSequence?
        = binding.tvLabel.text

    /**
     * 设置label颜色
     */
    override fun setLabelColor(color: Int) {
        // Full opacity is forced with the color, so the new color shows undimmed whatever alpha
        // the label had.
        binding.tvLabel.alpha = 1F
        binding.tvLabel.setTextColor(color)
    }

    /**
     * 设置label类型
     */
    override fun setLabelType(type: LabelType) {
        // BOLD, BOLD_ITALIC and ITALIC map to their styles. Every other LabelType falls to NORMAL.
        binding.tvLabel.setTypeface(Typeface.defaultFromStyle(when (type) {
            LabelType.BOLD -> Typeface.BOLD
            LabelType.BOLD_ITALIC -> Typeface.BOLD_ITALIC
            LabelType.ITALIC -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }))
    }


    override fun setHint(hint: CharSequence?) {
        binding.etValue.hint = hint
    }

    override fun setLineShow(lineShow: Boolean) {
        binding.viewLine.visibility = if (lineShow) View.VISIBLE else View.GONE
    }

    override fun setRightMinWidth(width: Float) {}

    override fun setRightResource(rightRes: Int) {
        // -1 means leave the current arrow image unchanged.
        if (rightRes != -1)
            binding.imgArrow.setImageResource(rightRes)
    }

    override fun setValueType(valueType: Int) {
        with(binding.etValue) {
            // Layout is adjusted first. Only the multi-line type gets the parent-height layout,
            // and every other type is reset to the centred one.
            initEdit(this, valueType == FieldView.INPUT_TYPE_TEXT_MULTI)
            when (valueType) {
                FieldView.INPUT_TYPE_TEXT_MULTI ->
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                // A key listener is used instead of an input type, so typed characters outside the
                // listed set are refused.
                FieldView.INPUT_TYPE_LETTER -> //字母、下划线
                    keyListener = DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_")
                FieldView.INPUT_TYPE_NUMBER -> //整数
                    inputType = InputType.TYPE_CLASS_NUMBER
                // Allows a decimal point and a leading sign.
                FieldView.INPUT_TYPE_REAL -> //带小数点数字
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                FieldView.INPUT_TYPE_PASSWORD -> //密码
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else -> //常规输入
                    inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    override fun setValueColor(color: Int) {
        binding.etValue.setTextColor(color)
    }

    override fun setValueSize(valueSize: Float) {
        // The size is taken as raw pixels, not scaled sp.
        binding.etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueSize)
    }

    override fun setValue(value: CharSequence?) {
        // Null clears the box.
        if (value == null) {
            binding.etValue.setText(value)
            return
        }
        // Spanned text is shown as given, with no code-to-name mapping.
        if (value is Spanned)
            binding.etValue.setText(value)
        else {
            // Plain text is read as codes. For example, "A,B,X", where A maps to "Apple", B to
            // "Banana" and X to null, shows "Apple,Banana".
            var names = ""
            for (code in value.split(",")) {
                val name = getNameByCode(code) ?: continue
                if (TextUtils.isEmpty(names)) names = name else names += "," + name
            }
            binding.etValue.setText(names)
        }
    }

    override fun getValue(): CharSequence {
        // The reverse of setValue. "Apple,Banana" gives "A,B". Names with no code are skipped, and
        // if none match the result is "".
        var codes = ""
        for (name in binding.etValue.text.toString().split(",")) {
            val code = getCodeByName(name) ?: continue
            if (TextUtils.isEmpty(codes)) codes = code else codes += "," + code
        }
        return codes
    }

    /**
     * The shown names, with no conversion.
     */
    override fun getAlias(): CharSequence = binding.etValue.text.toString()

    override fun setEditable(editable: Boolean, isSelector: Boolean) {
        // Plain typing is used only when there is no dictType, no options and the field is not a
        // selector.
        if (dictType == null && !isSelector && options.isEmpty()) {
            if (!editable) {
                binding.etValue.isFocusable = false
                binding.etValue.isFocusableInTouchMode = false
            } else {
                if (!binding.etValue.isFocusable) {
                    binding.etValue.isFocusableInTouchMode = true
                    binding.etValue.isFocusable = true
                }
                // Re-applies valueType each time the field becomes editable, which restores both
                // the input type and the layout.
                setValueType(fieldView.valueType)
            }
        } else {
            // Selector fields never take focus, so a tap goes to a click listener.
            binding.etValue.isFocusable = false
            binding.etValue.isFocusableInTouchMode = false
            if (editable) {
                binding.imgArrow.visibility = View.VISIBLE
                // The row, text and arrow all open clickArrow, so any tap on the field starts
                // selection.
                binding.layoutValue.setOnClickListener { clickArrow() }
                binding.etValue.setOnClickListener { clickArrow() }
                binding.imgArrow.setOnClickListener { clickArrow() }
            } else {
                binding.imgArrow.visibility = View.GONE
                binding.layoutValue.setOnClickListener(null)
                binding.etValue.setOnClickListener(null)
                binding.imgArrow.setOnClickListener(null)
            }
        }
    }

    /**
     * 动态设置输入框高度
     */
    private fun initEdit(view: TextView, isMulti: Boolean) {
        // The cast needs the value view to sit in a RelativeLayout. Otherwise it throws
        // ClassCastException.
        if (isMulti && fieldView.isParentHeight) {
            val etParams = view.layoutParams as RelativeLayout.LayoutParams
            etParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            etParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            binding.etValue.layoutParams = etParams
            binding.etValue.gravity = Gravity.TOP
        } else {
            val etParams = view.layoutParams as RelativeLayout.LayoutParams
            etParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            etParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            binding.etValue.layoutParams = etParams
            binding.etValue.gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun clickArrow() {
        // Branch order: a free selector when there is no dictionary and no options, then options,
        // then the dictionary.
        if (dictType == null && options.isEmpty()) {
            // Without a clickSelector there is nothing to open, so the user gets a toast instead.
            if (fieldView.clickSelector == null) {
                ToastUtils.showShortToast(
                    context, R.string.base_field_toast_no_select_data
                )
                return
            }
            // Any exception thrown during code lookup falls back to an empty selection.
            val selectedValues =
                try {
                    getValue()
                } catch (e: Exception) {
                    ""
                }
            // The selector receives the current codes, and whatever it returns is written back
            // through setValue.
            fieldView.clickSelector?.invoke(selectedValues) { setValue(it) }
        } else if (options.isNotEmpty()) {
            // This branch matches on the shown text, not on codes.
            val selectedValues = binding.etValue.text.toString()
            val selectedValueList = ArrayList(selectedValues.split(","))
            val optionNames = ArrayList<String>()
            val selectedIds = ArrayList<Int>()
            for (i in options.indices) {
                val option = options[i]
                // An option counts as chosen if its name or its value is in the text. With text
                // "Red,Blue" and options Red/1, Green/2, Blue/3, selectedIds becomes [0, 2].
                if (selectedValueList.contains(option.name) || selectedValueList.contains(option.value)) selectedIds.add(i)
                optionNames.add(option.name)
            }
            // At least one selector callback must be present.
            if (fieldView.singleSelector == null && fieldView.multiSelector == null && fieldView.clickSelector == null) {
                ToastUtils.showShortToast(context, R.string.base_field_toast_no_single_selector)
                return
            }
            // Every non-null selector is invoked in turn: click, then single, then multi.
            fieldView.clickSelector?.invoke(selectedValues) { setValue(it) }
            // The single picker gets the first chosen index, or -1 when nothing matched.
            fieldView.singleSelector?.invoke(optionNames, if (selectedIds.isEmpty()) -1 else selectedIds[0]) {
                val option = optionNames[it]
                if (fieldView.isCanCancel) {
                    //是否重复点击取消
                    val oldValue = binding.etValue.text.toString()
                    // With isCanCancel, picking the option already shown clears the field. For
                    // example, text "Red" plus a pick of Red gives "".
                    setValue(if (oldValue == option) "" else option)
                } else
                    setValue(option)
            }
            fieldView.multiSelector?.invoke(optionNames, selectedIds) {
                // The picked indices are joined as names in the order the picker returns them. For
                // example, [2, 0] gives "Blue,Red".
                var multiValue = ""
                for (index in it) {
                    if (TextUtils.isEmpty(multiValue))
                        multiValue = optionNames[index]
                    else multiValue += "," + optionNames[index]
                }
                setValue(multiValue)
            }
        } else if (dictType != null) {
            val selectedValues = binding.etValue.text.toString()
            val selectedValueList = ArrayList(selectedValues.split(","))
            // A null dict gives an empty list, so only the selector checks and callbacks still
            // run.
            val dictDetails = dict?.getDictList(dictType!!) ?: ArrayList()
            val dictNames = ArrayList<String>()
            val selectedIds = ArrayList<Int>()
            for (i in dictDetails.indices) {
                val dictInfo = dictDetails[i]
                if (selectedValueList.contains(dictInfo.dictName) || selectedValueList.contains(dictInfo.dictCode)) selectedIds.add(i)
                // A null dictName shows as an empty string but keeps its index, so picker indices
                // still line up with dictDetails.
                dictNames.add(dictInfo.dictName ?: "")
            }
            if (fieldView.singleSelector == null && fieldView.multiSelector == null && fieldView.clickSelector == null) {
                ToastUtils.showShortToast(context, R.string.base_field_toast_no_single_selector)
                return
            }
            fieldView.clickSelector?.invoke(selectedValues) { setValue(it) }
            fieldView.singleSelector?.invoke(dictNames, if (selectedIds.isEmpty()) -1 else selectedIds[0]) {
                val dictValue = dictNames[it]
                if (fieldView.isCanCancel) {
                    //是否重复点击取消
                    val oldValue = binding.etValue.text.toString()
                    // Same cancel rule as options: repeating the current dictName clears the
                    // value.
                    setValue(if (oldValue == dictValue) "" else dictValue)
                } else
                    setValue(dictValue)
            }
            fieldView.multiSelector?.invoke(dictNames, selectedIds) {
                var multiValue = ""
                for (index in it) {
                    if (TextUtils.isEmpty(multiValue)) multiValue = dictNames[index]
                    else multiValue += "," + dictNames[index]
                }
                // Multi-pick results are written as comma-joined dictNames.
                setValue(multiValue)
            }
        }
    }
}
