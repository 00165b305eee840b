/*
 * A form-field view that reads its settings from XML attributes into its own fields, then hands
 * display and input to a FieldOperation picked by field type. The constructor reads every
 * attribute and then calls setFieldType, which builds the operation, adds its root view and
 * replays the stored settings into it. Most public setters store the value locally and forward it
 * to the current operation, so a later setFieldType can rebuild the field without losing them. A
 * Dict is fetched from MapView for the configured database once a dict type is set. The callbacks
 * and selectors are only stored here, with internal visibility so code in the same module can read
 * them.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 表单字段
 */
class FieldView : RelativeLayout {

    /**
     * setFieldType maps 1, 2, 3 and 4 to their own operations and treats 0 or any other number as
     * the default field; the INPUT_TYPE values go to setValueType. DATABASE_DEFAULT is a var, so
     * changing it only affects views built later whose XML has no database attribute.
     */
    companion object {

        /**
         * 文本
         */
        const val FIELD_TYPE_FIELD = 0

        /**
         * 文本
         */
        const val FIELD_TYPE_FIELD_MIN = 1

        /**
         * 选择框
         */
        const val FIELD_TYPE_OPTION = 2

        /**
         * 单行
         */
        const val FIELD_TYPE_ONE_LINE = 3;

        /**
         * 单行选择框
         */
        const val FIELD_TYPE_ONE_LINE_CHECK = 4;

        /**
         * 文本
         */
        const val INPUT_TYPE_TEXT = 0;

        /**
         * 多行文本
         */
        const val INPUT_TYPE_TEXT_MULTI = 1;

        /**
         * 字母
         */
        const val INPUT_TYPE_LETTER = 2;

        /**
         * 数字
         */
        const val INPUT_TYPE_NUMBER = 3;

        /**
         * 小数
         */
        const val INPUT_TYPE_REAL = 4;

        /**
         * 密码
         */
        const val INPUT_TYPE_PASSWORD = 10;

        /**
         * 数据库名称
         */
        var DATABASE_DEFAULT = "GMobile.db"
    }

    /**
     * Cached dictionary; it stays null until getDict runs with a non-null dictType or setDictType
     * is called.
     */
    private var dict: Dict? = null
    /**
     * Filled from the comma-separated XML options attribute and replaced by setOptions; getOptions
     * returns this same list instance.
     */
    private var options: ArrayList<Option> =
        ArrayList()

    /**
     * Both short constructors chain to the three-argument constructor with defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    /**
     * Loads the dict lazily and only when dictType is non-null; once loaded it is kept even if
     * dictType later becomes null.
     */
    private fun getDict(): Dict? {
        if (dict == null && dictType != null) {
            dict = MapView.getDict(database)
        }
        return dict
    }

    /**
     * Assigned in setFieldType, which the constructor always calls, so every forwarding setter
     * works once construction ends.
     */
    private lateinit var fieldOperation: FieldOperation
    internal var valueChangedCallback: ((CharSequence) -> Unit)? = null// 值更改回调
    /**
     * Stays true while the constructor's own setFieldType call runs and becomes false only after
     * it, so later setFieldType calls see false.
     */
    internal var isInit = true

    internal var codeChangedCallback: ((CharSequence) -> Unit)? = null
    /**
     * Receives the current text and a callback that takes the chosen text.
     */
    internal var clickSelector: ((CharSequence, (CharSequence) -> Unit) -> Unit)? = null// 选择
    /**
     * Receives the item labels, the selected index and a callback that takes the new index.
     */
    internal var singleSelector: ((List<String>, Int, (Int) -> Unit) -> Unit)? = null// 单选
    /**
     * Receives the item labels, the selected indices and a callback that takes the new index list.
     */
    internal var multiSelector: ((List<String>, List<Int>, (List<Int>) -> Unit) -> Unit)? = null// 多选
    internal var focusChangeCallback: ((Boolean) -> Unit)? = null

    fun setValueChangedCallback(block: ((CharSequence) -> Unit)? = null) {
        valueChangedCallback = block
    }

    fun setCodeChangedCallback(block: ((CharSequence) -> Unit)? = null) {
        codeChangedCallback = block
    }

    fun setFocusChangeCallback(block: (Boolean) -> Unit) {
        focusChangeCallback = block
    }

    fun setClickSelector(block: ((CharSequence, (CharSequence) -> Unit) -> Unit)? = null) {
        clickSelector = block
    }

    fun setSingleSelector(block: ((List<String>, Int, (Int) -> Unit) -> Unit)? = null) {
        singleSelector = block
    }

    fun setMultiSelector(block: ((List<String>, List<Int>, (List<Int>) -> Unit) -> Unit)? = null) {
        multiSelector = block
    }

    /**
     * Only the current operation keeps this handler, so a later setFieldType drops it and it must
     * be set again.
     */
    fun setRightMenuClick(resId: Int, block: () -> Unit) {
        fieldOperation.setRightMenuClick(resId, block)
    }

    /**
     * The given options are copied into this view's own list before the operation is
     * re-initialised with them.
     */
    fun setOptions(options: List<Option>) {
        this.options.clear()
        this.options.addAll(options)
        fieldOperation.initDictAndOption(getDict(), dictType, options)
    }

    private var label: CharSequence? = null
    private var isPlaceholder = false
    private var value: CharSequence? = null
    private var hint: CharSequence? = null
    private var unit: CharSequence? = null
    private var isSelector: Boolean
    private var editable: Boolean
    private var lineShow: Boolean
    private val database: String
    private var dictType: String? = null
    private var required: Boolean
    /**
     * -1f means the dimension was not set; the same sentinel is used for rightMinWidth and
     * valueSize.
     */
    internal var optionPadding: Float = -1f

    private var rightMinWidth: Float = -1f
    internal var valueType: Int
    internal var isCanCancel: Boolean
    private var rightRes: Int
    internal var isParentHeight: Boolean
    private var labelColor: Int
    private var labelType: LabelType
    private var valueColor: Int
    private var valueSize: Float
    private var optionMulti: Boolean
    private var optionNumber: Int
    private var optionBgRes: Int
    private var optionTxtColor: ColorStateList? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Every attribute is read into a field before recycle, so setFieldType runs on fields
        // alone and never touches the recycled TypedArray.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.FieldView
        ).apply {
            // The field type is not stored; it is only passed on to setFieldType at the end of
            // this block.
            val fieldType = getInteger(R.styleable.FieldView_fieldType, FIELD_TYPE_FIELD)
            this@FieldView.isSelector = getBoolean(R.styleable.FieldView_isSelector, false)

            this@FieldView.label = getString(R.styleable.FieldView_label)
            this@FieldView.isPlaceholder =
                getBoolean(R.styleable.FieldView_isPlaceholder, false)

            this@FieldView.rightMinWidth = getDimension(
                R.styleable.FieldView_rightMinWidth,
                -1f
            )
            this@FieldView.value = getString(R.styleable.FieldView_value)
            this@FieldView.hint = getString(R.styleable.FieldView_hint)
            this@FieldView.unit = getString(R.styleable.FieldView_valueUnit)
            this@FieldView.editable = getBoolean(R.styleable.FieldView_editable, true)
            this@FieldView.lineShow = getBoolean(R.styleable.FieldView_lineShow, true)
            // Falls back to DATABASE_DEFAULT as it stands at construction time.
            this@FieldView.database =
                getString(R.styleable.FieldView_database) ?: DATABASE_DEFAULT
            this@FieldView.dictType = getString(R.styleable.FieldView_dictType)
            val options = getString(R.styleable.FieldView_options)
            this@FieldView.required = getBoolean(R.styleable.FieldView_required, false)

            this@FieldView.valueType = getInt(R.styleable.FieldView_valueType, INPUT_TYPE_TEXT)
            this@FieldView.isCanCancel = getBoolean(R.styleable.FieldView_canCancel, false)
            this@FieldView.rightRes =
                getResourceId(R.styleable.FieldView_rightRes, -1)
            this@FieldView.isParentHeight = getBoolean(R.styleable.FieldView_isParentHeight, false)
            // -1 marks an unset color, and setFieldType skips forwarding a color with that value.
            this@FieldView.labelColor = getColor(R.styleable.FieldView_labelColor, -1)

            // A missing labelType attribute is looked up as an empty code.
            this@FieldView.labelType =
                LabelType.getTypeByCode(getString(R.styleable.FieldView_labelType) ?: "")
            this@FieldView.valueColor = getColor(R.styleable.FieldView_valueColor, -1)
            this@FieldView.valueSize =
                getDimension(R.styleable.FieldView_valueSize, -1f)
            this@FieldView.optionMulti = getBoolean(R.styleable.FieldView_optionMulti, false)
            this@FieldView.optionNumber = getInt(R.styleable.FieldView_optionNumber, 0)
            this@FieldView.optionBgRes =
                getResourceId(R.styleable.FieldView_optionBgRes, -1)
            this@FieldView.optionTxtColor = getColorStateList(R.styleable.FieldView_optionTxtColor)
            this@FieldView.optionPadding = getDimension(R.styleable.FieldView_optionPadding, -1f)
            // Each comma-separated piece becomes both fields of an Option without trimming. For
            // example, "A,B" gives Option("A","A") and Option("B","B"), while "A, B" gives a
            // second option of " B".
            options?.let {
                for (optionStr in it.split(",")) {
                    this@FieldView.options.add(Option(optionStr, optionStr))
                }
            }
            recycle()
            setFieldType(fieldType)
        }
        // Marks construction as finished, after setFieldType has completed.
        isInit = false
    }

    fun setValueType(valueType: Int) {
        this.valueType = valueType
        fieldOperation.setValueType(valueType)
    }

    /**
     * 设置单位
     */
    fun setUnit(unit: CharSequence?) {
        this.unit = unit
        fieldOperation.setUnit(unit)
    }

    fun setLabel(label: CharSequence?) {
        this.label = label
        fieldOperation.setLabel(label)
    }

    fun getLabel(): CharSequence? {
        return label
    }

    /**
     * Color is packed to an ARGB int and, like the Int overload, is not stored, so setFieldType
     * later reapplies the XML labelColor.
     */
    fun setLabelColor(color: Color) {
        fieldOperation.setLabelColor(color.toArgb())
    }

    fun setLabelColor(colorId: Int) {
        fieldOperation.setLabelColor(colorId)
    }

    fun setLabelType(labelType: LabelType) {
        this.labelType = labelType
        fieldOperation.setLabelType(labelType)
    }

    fun setRequired(required: Boolean) {
        this.required = required
        fieldOperation.setRequired(required)
    }

    fun isRequired(): Boolean {
        return this.required
    }

    /**
     * Stored so setFieldType can replay it into a new operation.
     */
    fun setValue(value: CharSequence?) {
        this.value = value
        fieldOperation.setValue(value)
    }

    fun setValueColor(color: Color) {
        fieldOperation.setValueColor(color.toArgb())
    }

    fun setValueColor(colorId: Int) {
        fieldOperation.setValueColor(colorId)
    }

    /**
     * Reads the live value from the operation rather than the stored field. A required field whose
     * value is null or empty throws. The message is the hint when one is set; otherwise it is the
     * required-field string formatted with the operation's label.
     */
    fun getValue(): CharSequence? {
        var value = fieldOperation.getValue()
        if (required && TextUtils.isEmpty(value)) {
            throw Exception(
                hint?.toString() ?: context.getString(
                    R.string.base_field_error_required,
                    fieldOperation.getLabel()
                )
            )
        }
        return value
    }

    /**
     * Returns the operation's alias without the required check.
     */
    fun getAliasWithoutThrows(): CharSequence? {
        return fieldOperation.getAlias()
    }

    /**
     * Turns the required-field exception into null, so a null result can mean either an empty
     * field or a failed check.
     */
    fun getValueWithoutThrows(): CharSequence? {
        return try {
            getValue()
        } catch (e: Exception) {
            null
        }
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint
        fieldOperation.setHint(hint)
    }

    /**
     * Unlike getDict, this loads the dict even when dictType is null, then re-initialises the dict
     * and options and applies editability.
     */
    fun setDictType(dictType: String?, editable: Boolean) {
        if (getDict() == null) {
            dict = MapView.getDict(database)
        }
        this.dictType = dictType
        this.editable = editable
        fieldOperation.initDictAndOption(getDict(), dictType, options)
        setEditable(editable)
    }

    fun setDictType(dictType: String?) {
        this.dictType = dictType
        setDictType(dictType, this.editable)
    }

    fun getDictType(): String? {
        return this.dictType
    }

    /**
     * The returned list is the live backing list, so later setOptions calls change what the caller
     * holds.
     */
    fun getOptions(): List<Option> {
        return options
    }

    fun setCanCancel(isCanCancel: Boolean) {
        this.isCanCancel = isCanCancel
        fieldOperation.setCanCancel(isCanCancel)
    }

    /**
     * Editable and selector are always forwarded together, using the current value of the other
     * flag.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        fieldOperation.setEditable(editable, isSelector)
    }

    @Deprecated("废弃")
    fun getEditable(): Boolean {
        return this.editable
    }

    fun isEditable(): Boolean {
        return this.editable
    }

    /**
     * Forwards the same pair of flags as setEditable, with the new selector value.
     */
    fun setSelector(isSelector: Boolean) {
        this.isSelector = isSelector
        fieldOperation.setEditable(editable, isSelector)
    }

    fun isSelector(): Boolean {
        return this.isSelector
    }

    /**
     * Rebuilds the field from scratch: it drops the old child, swaps in a new operation and
     * replays every stored setting. Callbacks stored on this view survive the rebuild, but the
     * right menu click does not.
     */
    fun setFieldType(fieldType: Int) {
        // 先移除，在添加新布局
        if (this.childCount != 0) this.removeAllViews()
        // For example, fieldType 7 falls to the else branch and gets a DefaultFieldOperation.
        fieldOperation = when (fieldType) {
            // optionNumber, optionMulti, optionBgRes and optionTxtColor come only from XML, since
            // no setter changes them.
            FIELD_TYPE_OPTION -> OptionFieldOperation(
                this,
                optionNumber,
                optionMulti
            ).apply {
                setItemViewConfig(optionBgRes, optionTxtColor)
            }
            FIELD_TYPE_ONE_LINE -> OneLinetFieldOperation(this)
            FIELD_TYPE_ONE_LINE_CHECK -> OneLineCheckFieldOperation(this, optionMulti)
            FIELD_TYPE_FIELD_MIN -> DefaultMinFieldOperation(this)
            else -> DefaultFieldOperation(this)
        }
        // The height matches the parent only when isParentHeight is true; otherwise it wraps the
        // content.
        addView(
            fieldOperation.getRoot(),
            LayoutParams(LayoutParams.MATCH_PARENT, if (isParentHeight) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT)
        )
        //添加布局后，赋值
        fieldOperation.setIsPlaceholder(this.isPlaceholder)
        fieldOperation.setRightMinWidth(this.rightMinWidth)
        fieldOperation.setRequired(this.required)
        fieldOperation.setLabel(this.label)
        fieldOperation.setHint(this.hint)
        fieldOperation.setUnit(this.unit)
        fieldOperation.setRightResource(this.rightRes)
        fieldOperation.setLineShow(this.lineShow)
        fieldOperation.setValue(this.value)
        fieldOperation.setValueType(this.valueType)
        fieldOperation.setLabelType(this.labelType)
        fieldOperation.setValueSize(this.valueSize)
        fieldOperation.setCanCancel(this.isCanCancel)
        if (getDict() == null && dictType != null) {
            dict = MapView.getDict(database)
        }
        // The dict and options are set before editability, which is applied next.
        fieldOperation.initDictAndOption(getDict(), dictType, options)
        fieldOperation.setEditable(editable, isSelector)
        // Colors are forwarded only when the XML gave one, since -1 marks the unset default.
        if (this.labelColor != -1) {
            fieldOperation.setLabelColor(this.labelColor)
        }
        if (this.valueColor != -1) {
            fieldOperation.setValueColor(this.valueColor)
        }

        // Runs last, after every stored setting has been replayed.
        fieldOperation.initValueChangedListener()
    }
}
