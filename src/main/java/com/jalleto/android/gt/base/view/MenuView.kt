/*
 * Builds a compound view of an image and a text label, laid out either horizontally or vertically.
 * The layout is chosen once from the layoutOrientation attribute. Both layout bindings are
 * inflated, but only the chosen one's root is added as a child. The init block applies the styled
 * label, image, image size, label size and label color to that binding. Every later setter and
 * getter checks the same orientation, so it always reaches the views that are on screen.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMenuHorizontalBinding
import com.jalleto.android.gt.base.databinding.ViewBaseMenuVerticalBinding

/**
 * 描述：图片和标签组合的菜单
 */
class MenuView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Both bindings are inflated with no parent. The one not matching the orientation is never
     * attached, but it is still built.
     */
    private val bindingH: ViewBaseMenuHorizontalBinding =
        ViewBaseMenuHorizontalBinding.inflate(LayoutInflater.from(context))
    private val bindingV: ViewBaseMenuVerticalBinding =
        ViewBaseMenuVerticalBinding.inflate(LayoutInflater.from(context))

    /**
     * Set only in init and never changed afterwards, so every isHorizontal check gives the same
     * answer as when the child view was added.
     */
    private val type: Int

    private fun isHorizontal() = type == ORIENTATION_HORIZONTAL

    /**
     * 初始化
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuView)
        val label = a.getString(R.styleable.MenuView_label)
        // -1 means the attribute is absent; the image set in the layout is then left in place.
        val imageId = a.getResourceId(R.styleable.MenuView_resId, -1)
        // getDimension returns pixels. Both the attribute and the dip_36 and sp_12 defaults arrive
        // already scaled for the screen density.
        val imgSize = a.getDimension(R.styleable.MenuView_imgSize, resources.getDimension(R.dimen.dip_36))
        val labelSize = a.getDimension(R.styleable.MenuView_labelSize, resources.getDimension(R.dimen.sp_12))
        val labelColor = a.getColorStateList(R.styleable.MenuView_labelColor)
        // Defaults to vertical. Any stored value other than ORIENTATION_HORIZONTAL also takes the
        // vertical branch.
        type = a.getInt(R.styleable.MenuView_layoutOrientation, ORIENTATION_VERTICAL)
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // after this call.
        a.recycle()
        addView(if (isHorizontal()) bindingH.root else bindingV.root,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        if (isHorizontal()) {
            val params = bindingH.imgShow.layoutParams
            // The float pixel size is truncated, so 36.75 px becomes 36. Width and height are
            // equal, so the image area is square.
            params.width = imgSize.toInt()
            params.height = imgSize.toInt()
            bindingH.imgShow.layoutParams = params
            if (imageId != -1) {
                bindingH.imgShow.setImageResource(imageId)
            }
            bindingH.tvShow.text = label
            // labelColor is null when the attribute is absent, and then the layout's color is kept.
            if (labelColor != null) {
                bindingH.tvShow.setTextColor(labelColor)
            }
            // The textSize setter expects sp, but labelSize is in pixels, so it passes through
            // SizeUtils.px2sp first.
            bindingH.tvShow.textSize = SizeUtils.px2sp(context, labelSize)
        } else {
            val params = bindingV.imgShow.layoutParams
            params.width = imgSize.toInt()
            params.height = imgSize.toInt()
            bindingV.imgShow.layoutParams = params
            if (imageId != -1) {
                bindingV.imgShow.setImageResource(imageId)
            }
            bindingV.tvShow.text = label
            if (labelColor != null) {
                bindingV.tvShow.setTextColor(labelColor)
            }
            bindingV.tvShow.textSize = SizeUtils.px2sp(context, labelSize)
        }
    }

    /**
     * Passes null attributes, so obtainStyledAttributes yields only the defaults: a vertical
     * layout, no label and the layout's own image.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Passes 0 as defStyleAttr, so no theme style attribute supplies defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 设置图片
     * @param resId Int
     */
    fun setImageResId(resId:Int){
        // Unlike init, there is no -1 check, so the caller must pass a valid resource.
        if (isHorizontal()) {
            bindingH.imgShow.setImageResource(resId)
        } else {
            bindingV.imgShow.setImageResource(resId)
        }
    }

    /**
     * 设置标签
     * @param label String
     */
    fun setLabel(label: String) {
        if (isHorizontal()) {
            bindingH.tvShow.text = label
        } else {
            bindingV.tvShow.text = label
        }
    }

    /**
     * 获取图片控件
     * @return ImageView
     */
    fun getImageView(): ImageView {
        // Returns the attached binding's view, so changes made through it show on screen.
        return if (isHorizontal())
            bindingH.imgShow
        else
            bindingV.imgShow
    }

    /**
     * 获取标签控件
     * @return TextView
     */
    fun getTextView(): TextView {
        return if (isHorizontal())
            bindingH.tvShow
        else
            bindingV.tvShow
    }

    /**
     * 设置标签字体颜色
     * @param color Int
     */
    fun setTextColor(color: Int) {
        if (isHorizontal()) {
            bindingH.tvShow.setTextColor(color)
        } else {
            bindingV.tvShow.setTextColor(color)
        }
    }

    /**
     * 设置标签字体颜色
     * @param color ColorStateList
     */
    fun setTextColor(color: ColorStateList) {
        // Unlike the Int overload, a ColorStateList can give different colors for pressed,
        // selected or disabled states.
        if (isHorizontal()) {
            bindingH.tvShow.setTextColor(color)
        } else {
            bindingV.tvShow.setTextColor(color)
        }
    }

    /**
     * 伴生对象
     */
    companion object {
        //参数常量
        //摆放位置
        const val ORIENTATION_VERTICAL = 0
        /**
         * These values must match the integers of the layoutOrientation attribute that init reads.
         */
        const val ORIENTATION_HORIZONTAL = 1
    }
}
