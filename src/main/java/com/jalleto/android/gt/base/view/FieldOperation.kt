/*
 * Defines the base for a form field widget. Subclasses supply label, value, hint, editability and
 * right-icon handling, while this class holds the lookup sources that translate between stored
 * codes and displayed names. initDictAndOption should run before getCodeByName or getNameByCode
 * are used, since both read dict, dictType and options. A dictionary lookup is tried whenever both
 * dict and dictType are set. The options list is consulted only otherwise.
 */
package com.jalleto.android.gt.base.view

import android.view.View
import androidx.annotation.DrawableRes
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.entity.Option

abstract class FieldOperation {
    internal var dict: Dict? = null
    internal var dictType: String? = null
    internal var options: ArrayList<Option> = ArrayList()
    internal var isCanCancel: Boolean = false

    abstract fun getRoot(): View

    /**
     * The entries are copied into this field's own list, replacing any earlier options.
     */
    open fun initDictAndOption(dict: Dict?, dictType: String?, options: List<Option>) {
        this.dict = dict
        this.dictType = dictType
        this.options.clear()
        this.options.addAll(options)
    }

    abstract fun initValueChangedListener()

    abstract fun setLineShow(lineShow: Boolean)

    abstract fun setEditable(editable: Boolean, isSelector: Boolean)

    abstract fun setLabel(label: CharSequence?)

    abstract fun getLabel(): CharSequence?

    abstract fun setLabelColor(colorId: Int)

    abstract fun setLabelType(labelType: LabelType)

    abstract fun setHint(hint: CharSequence?)

    abstract fun setRequired(required: Boolean)

    abstract fun setValue(value: CharSequence?)

    abstract fun getValue(): CharSequence

    abstract fun getAlias(): CharSequence

    abstract fun setIsPlaceholder(isPlaceholder: Boolean)

    abstract fun setUnit(unit: CharSequence?)

    abstract fun setValueSize(valueSizeSp: Float)

    abstract fun setValueColor(colorId: Int)

    abstract fun setValueType(inputType: Int)

    abstract fun setRightMinWidth(minWidth: Float)

    abstract fun setRightResource(@DrawableRes rightResId: Int)

    abstract fun setRightMenuClick(@DrawableRes rightResId: Int, callback: (() -> Unit))

    open fun setCanCancel(isCanCancel: Boolean) {
        this.isCanCancel = isCanCancel
    }

    /**
     * 转字典的code值
     * @param value 可能是编码值，可能是显示值
     * @return String 字典code值
     */
    protected fun getCodeByName(value: String?): String? {
        // When nothing matches, the input is returned unchanged. With options [name "Yes", value
        // "1"], "Yes" gives "1" and "1" also gives "1", so a value that is already a code passes
        // through.
        var returnValue: String? = value
        if (dictType != null && dict != null) {
            dict?.run {
                val code: String? = getDictCodeByName(dictType!!, value)
                if (code != null) {
                    returnValue = code
                }
            }
        } else if (options.isNotEmpty()) {
            for (option in options) {
                if (option.name == value) {
                    returnValue = option.value
                    break
                }
            }
        }
        return returnValue
    }

    /**
     * 字典code转显示文字
     * @param code String
     * @return String
     */
    protected fun getNameByCode(code: String?): String? {
        // This is the reverse of getCodeByName. With options [name "Yes", value "1"], "1" gives
        // "Yes", and an unknown code is returned as it is.
        var returnName: String? = code
        if (dictType != null && dict != null) {
            dict?.run {
                val name: String? = getDictNameByCode(dictType!!, code ?: "")
                if (name != null) {
                    returnName = name
                }
            }

        } else if (options.isNotEmpty()) {
            // With duplicate values, the first matching option's name is used.
            for (option in options) {
                if (option.value == code) {
                    returnName = option.name
                    break
                }
            }
        }
        return returnName
    }
}
