/*
 * Shows a form field whose options are laid out in one row of tappable item views, with single or
 * multiple selection chosen by optionMulti. initDictAndOption fills optionList with option names,
 * taken from a dictionary type or from the Option list, and then rebuilds the item views; the
 * rebuild waits until layoutShow has been measured. The selection lives in two places: the
 * selected state of each item view and selectList, a list of names. refreshSelectListAndCallback
 * rebuilds selectList from the views and reports both names and codes to fieldView. setValue
 * accepts comma-separated codes; when it runs before the views exist, selectList keeps the names
 * so that initViews can restore the selection later.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOneCheckBinding
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOneCheckItemBinding
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 窗体布局中：横向选择框
 */
class OneLineCheckFieldOperation(
    var fieldView: FieldView,
    var optionMulti: Boolean,//选项形式：true多选，false单选
) : FieldOperation() {
    private val context: Context = fieldView.context

    /**
     * Only setRequired reads this flag: a field that is not required gets INVISIBLE, which keeps
     * its space, rather than GONE, so call setIsPlaceholder before setRequired.
     */
    private var isPlaceholder = false
    internal val binding: ViewBaseFieldOneCheckBinding =
        ViewBaseFieldOneCheckBinding.inflate(LayoutInflater.from(fieldView.context))

    /**
     * Option names in display order; initViews creates one item view per entry, in the same order.
     */
    internal val optionList: MutableList<String> = arrayListOf()
    /**
     * Besides mirroring the view states, this can hold names before any views exist, and initViews
     * uses it to decide which items start selected.
     */
    private val selectList: MutableList<String> = arrayListOf()//名称集合
    /**
     * Kept in step with the children of layoutShow; each view's tag is its option name, which is
     * how selection is matched.
     */
    internal val viewList: MutableList<View> = arrayListOf()

    /**
     * Remembered so that views built later by initViews receive the click listener only while the
     * field is editable.
     */
    private var editable = true

    /**
     * A dictionary is used only when both dict and dictType are non-null, and entries without a
     * dictName are skipped; otherwise every Option name is used as is.
     */
    override fun initDictAndOption(dict: Dict?, dictType: String?, options: List<Option>) {
        super.initDictAndOption(dict, dictType, options)
        optionList.clear()
        if (dict != null && dictType != null) {
            dict.getDictList(dictType).forEach {
                it.dictName?.let { name -> optionList.add(name) }
            }
        } else {
            optionList.addAll(options.map { it.name })
        }
        initOptionViews()
    }

    override fun initValueChangedListener() {
    }

    override fun getRoot(): View {
        return binding.root
    }

    override fun setIsPlaceholder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    override fun setRequired(required: Boolean) {
        binding.tvRequired.visibility = when {
            required -> View.VISIBLE
            isPlaceholder -> View.INVISIBLE
            else -> View.GONE
        }
    }

    override fun setLabel(label: CharSequence?) {
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
    }

    override fun setHint(hint: CharSequence?) {

    }

    override fun getLabel(): CharSequence? {
        return binding.tvLabel.text
    }

    override fun setLabelColor(color: Int) {
        binding.tvLabel.alpha = 1f
        binding.tvLabel.setTextColor(color)
    }

    override fun setLabelType(type: LabelType) {
        binding.tvLabel.typeface = when (type) {
            LabelType.BOLD -> Typeface.defaultFromStyle(Typeface.BOLD)
            LabelType.ITALIC -> Typeface.defaultFromStyle(Typeface.ITALIC)
            LabelType.BOLD_ITALIC -> Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            else -> Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    override fun setLineShow(lineShow: Boolean) {
        binding.viewLine.visibility = if (lineShow) View.VISIBLE else View.GONE
    }

    override fun setRightResource(@DrawableRes rightRes: Int) {

    }

    override fun setRightMenuClick(@DrawableRes rightRes: Int, callback: () -> Unit) {

    }

    override fun setRightMinWidth(width: Float) {

    }

    override fun setUnit(unit: CharSequence?) {

    }

    /**
     * Example: value "1,2" is mapped to names through getNameByCode, and codes with no name are
     * dropped. If views exist, refresh then rebuilds selectList from the view states, so in single
     * mode only the last matched option stays selected.
     */
    override fun setValue(value: CharSequence?) {
        selectList.clear()
        viewList.forEach { it.isSelected = false }
        value ?: run {
            refreshSelectListAndCallback()
            return
        }
        (value.split(",")).forEach { v ->
            getNameByCode(v)?.let {
                //名称
                selectList.add(it)
                //选中对应的视图
                selectViewByTag(it)
            }
        }
        refreshSelectListAndCallback()
    }

    /**
     * Maps each selected name back to a code and joins the codes with commas in selectList order;
     * names with no code are skipped, and an empty selection gives "".
     */
    override fun getValue(): CharSequence {
        var str: CharSequence = ""
        selectList.forEach {
            getCodeByName(it)?.let { code ->
                str = if (TextUtils.isEmpty(str)) code else "$str,${code}"
            }
        }

        return str
    }

    override fun setValueColor(color: Int) {
    }

    override fun setValueSize(valueSize: Float) {
    }

    override fun setValueType(valueType: Int) {
    }

    /**
     * Joins the selected display names rather than the codes, e.g. ["A","B"] gives "A,B".
     */
    override fun getAlias(): CharSequence {
        var str: CharSequence = ""
        selectList.forEach {
            str = if (TextUtils.isEmpty(str)) it else "$str,${it}"
        }
        return str
    }

    /**
     * Changes only the views that already exist; views created later check the stored editable
     * flag.
     */
    override fun setEditable(editable: Boolean, isSelector: Boolean) {
        this.editable = editable
        viewList.forEach {
            if (editable) {
                it.setOnClickListener(clickListener)
            } else {
                it.setOnClickListener(null)
            }
        }
    }

    /**
     * 选择视图
     */
    private fun selectViewByTag(tag: String, isCancel: Boolean = false) {
        // When isCancel is true, the matching view is toggled; otherwise it is forced on. In
        // single mode every other view is cleared either way.
        if (viewList.isEmpty()) return
        viewList.forEach {
            if (it.tag == tag) {
                if (isCancel) {
                    it.isSelected = !it.isSelected
                } else {
                    it.isSelected = true//设置选中，需要选中向上提交数据
                }
            } else {
                if (!optionMulti) it.isSelected = false
            }
        }
    }

    /**
     * 更新数据
     */
    private fun refreshSelectListAndCallback() {
        // With no views, selectList is left untouched and no callbacks fire, which keeps a value
        // set before the options arrive.
        if (viewList.isEmpty()) return
        var name = ""
        var newList = arrayListOf<String>()
        viewList.forEach {
            if (it.isSelected) {
                val tag = it.tag as? String ?: return@forEach
                newList.add(tag)
                name = if (TextUtils.isEmpty(name)) tag else "$name,$tag"
            }
        }
        selectList.clear()
        selectList.addAll(newList)
        // selectList is replaced first because getValue reads it to produce the codes passed to
        // codeChangedCallback.
        fieldView.valueChangedCallback?.invoke(name)
        fieldView.codeChangedCallback?.invoke(getValue())
    }

    /**
     * 初始化选项试图
     */
    private fun initOptionViews() {
        val layoutShow = binding.layoutShow
        // A size of zero in both dimensions is taken to mean the view has not been laid out yet,
        // so building waits for a global layout that reports a size, and the listener then removes
        // itself so it runs only once.
        if (layoutShow.measuredWidth == 0 && layoutShow.measuredHeight == 0) {
            val viewTreeObserver = layoutShow.viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (layoutShow.measuredWidth > 0 || layoutShow.measuredHeight > 0) {
                        layoutShow.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        viewList.clear()
                        binding.layoutShow.removeAllViews()
                        if (optionList.isNotEmpty()) initViews()
                    }
                }
            })
        } else {
            viewList.clear()
            binding.layoutShow.removeAllViews()
            if (optionList.isNotEmpty()) initViews()
        }
    }

    /**
     * 初始化选项视图
     */
    internal fun initViews() {
        viewList.clear()
        for (position in 0 until optionList.size) {
            val option = optionList[position]
            // Only the first item gets isFirst as true, which hides its viewShow.
            val itemView = getItemView(option, viewList.isEmpty())
            itemView.tag = option//保存数据，便于赋值
            binding.layoutShow.addView(
                itemView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            if (editable) {//修改点击事件
                itemView.setOnClickListener(clickListener)
            }
            // Restores a selection that setValue stored before these views existed.
            itemView.isSelected = selectList.contains(option)
            viewList.add(itemView)
        }
        // Rebuilds selectList from the new views, dropping names that are not among the options,
        // and notifies the callbacks.
        refreshSelectListAndCallback()
    }

    private val clickListener: View.OnClickListener = View.OnClickListener {
        val optionTag = (it.tag as? String) ?: return@OnClickListener
        // isCanCancel is passed as the toggle flag to selectViewByTag.
        selectViewByTag(optionTag, isCanCancel)
        refreshSelectListAndCallback()
    }

    /**
     * 获取选项视图
     */
    private fun getItemView(option: String, isFirst: Boolean): View {
        // A local binding that shadows the field's binding; it inflates a single item view.
        val binding = ViewBaseFieldOneCheckItemBinding.inflate(LayoutInflater.from(context))
        binding.tvShow.text = option
        if (isFirst) binding.viewShow.visibility = View.GONE
        return binding.root
    }
}
