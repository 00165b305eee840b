/*
 * Shows the name of the selected option in a row and, when the row is tapped and there are
 * options, opens a DropdownPopup under it that lists those options. setOptions replaces the list
 * and can preselect the first entry. A pick made in the popup updates the text, the stored
 * selection and the listener, while setSelectOption changes the selection without telling the
 * listener. The arrow icon and the row's selected state switch to "open" while the popup is
 * showing and switch back in its onClosed callback.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseDropdownItemBinding
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 下拉选择控件
 *
 */
class DropdownItemView : RelativeLayout {
    private val options: ArrayList<Option> = ArrayList()
    private var selectOption: Option? = null
    private var selectChangedListener: ((Option) -> Unit)? = null
    private val binding = ViewBaseDropdownItemBinding.inflate(LayoutInflater.from(context))

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DropdownItemView)
        val lineShow = ta.getBoolean(R.styleable.DropdownItemView_lineShow, true)
        val lineRightShow = ta.getBoolean(R.styleable.DropdownItemView_lineRightShow, true)
        // When true, the popup spans the full screen width. Otherwise it is as wide as the tapped
        // row. Without attributes the defaults are both lines shown and row width.
        val isRootWidth = ta.getBoolean(R.styleable.DropdownItemView_isRootWidth, false)
        ta.recycle()
        binding.viewLineBottom.visibility = if (lineShow) View.VISIBLE else View.GONE
        binding.viewLineRight.visibility = if (lineRightShow) View.VISIBLE else View.GONE

        binding.layoutShow.setOnClickListener {
            // Taps are ignored while there are no options, so an empty popup never opens.
            if (options.isEmpty()) {
                return@setOnClickListener
            }
            binding.imgShow.setImageResource(R.drawable.selector_base_dropdown_arrow_up)
            binding.layoutShow.isSelected = true
            val dropdownPopup = DropdownPopup(context,
                if (isRootWidth) ScreenUtils.getScreenWidth(context) else it.width,
                options,
                selectOption,
                onClosed = {
                    binding.imgShow.setImageResource(R.drawable.selector_base_dropdown_arrow_down)
                    binding.layoutShow.isSelected = false
                }) {
                // Choosing the option that is already selected does nothing: the text is not reset
                // and the listener is not called. The check uses Option's equality.
                if (selectOption == it) {
                    return@DropdownPopup
                }
                binding.tvShow.text = it.name
                selectOption = it
                // The listener fires only for picks made in the popup, not for setSelectOption or
                // for the preselection done by setOptions.
                selectChangedListener?.invoke(it)
            }
            dropdownPopup.showAsDropDown(it)
        }
    }

    fun setOnSelectChangedListener(callback: ((Option) -> Unit)?) {
        this.selectChangedListener = callback
    }

    /**
     * 绑定数据
     * @param options List<Option>
     * @param isSelectFirst Boolean 是否默认选择第一项
     */
    fun setOptions(options: List<Option>, isSelectFirst: Boolean = true) {
        this.options.clear()
        this.options.addAll(options)
        // The arrow is hidden for an empty list. The previous selection is kept if the new list is
        // empty or isSelectFirst is false, even if that option is not in the new list.
        binding.imgShow.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE
        if (isSelectFirst && options.isNotEmpty()) {
            setSelectOption(options[0])
        }
    }

    /**
     * A null option clears the shown text. The change listener is not called.
     */
    fun setSelectOption(option: Option?) {
        this.selectOption = option
        binding.tvShow.text = selectOption?.name
    }

    fun getSelectOption(): Option? {
        return selectOption
    }

    /**
     * This is a linear scan. With duplicate names the first match wins, and null means no option
     * has that name.
     */
    fun getOptionByName(name: String): Option? {
        for (option in options) {
            if (name == option.name) {
                return option
            }
        }
        return null
    }

    fun getOptionByValue(value: String): Option? {
        for (option in options) {
            if (value == option.value) {
                return option
            }
        }
        return null
    }

}
