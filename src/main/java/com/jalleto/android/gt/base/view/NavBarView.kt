/*
 * Builds a top navigation bar from one inflated layout: a left back icon and text, a title with an
 * optional subtitle, a divider line, a status-bar spacer and a right-hand row of menu items.
 * Styled attributes are read once in init to choose a white, black or custom scheme. contentStyle
 * is kept so that later setRightMenu calls colour their items to match. setRightMenu rebuilds the
 * right row on each call and puts overflow entries into moreMenuList, which clickShowMore later
 * hands to a drop-down popup. A menu passed to setMoreMenu only takes effect at the next
 * setRightMenu call.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseNavBarBinding
import com.jalleto.android.gt.base.databinding.ViewBaseNavBarItemBinding
import com.jalleto.android.gt.base.system.entity.MenuInfo

class NavBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * 根布局
     */
    private val binding = ViewBaseNavBarBinding.inflate(LayoutInflater.from(context))

    /**
     * 右侧栏最多显示的菜单数量
     */
    private var maxRightMenu = 2
    /**
     * “更多”按钮样式
     */
    private var moreMenu: MenuInfo? = null
    /**
     * 保存“更多”列表菜单
     */
    private val moreMenuList = arrayListOf<MenuInfo>()

    /**
     * 沉浸式状态栏占位视图
     */
    private val viewImmersion: View

    /**
     * 内容样式：白色、黑色
     */
    private var contentStyle = -1

    init {
        // The binding is inflated without a parent, so it is attached here at full width and
        // wrapped height; without this call none of the bar would appear.
        addView(binding.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))

        viewImmersion = binding.viewImmersion

        // Every value is copied into a local or field before the typed array is recycled below,
        // since it must not be read after recycle.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NavBarView)
        val leftShowArrow = ta.getBoolean(R.styleable.NavBarView_leftArrow, false)
        val leftText = ta.getString(R.styleable.NavBarView_leftText)
        val title = ta.getString(R.styleable.NavBarView_title)
        val subtitle = ta.getString(R.styleable.NavBarView_subtitle)
        val showLine = ta.getBoolean(R.styleable.NavBarView_viewLine, true)
        contentStyle = ta.getInt(R.styleable.NavBarView_contentStyle, -1)
        val leftRes = ta.getResourceId(R.styleable.NavBarView_leftRes, -1)
        val bgDrawable = ta.getDrawable(R.styleable.NavBarView_android_background)
        // -1 means "no colour given", so an attribute colour equal to -1 (opaque white as an Int)
        // is treated as unset and ignored.
        val titleColor = ta.getColor(R.styleable.NavBarView_titleColor, -1)
        val subtitleColor = ta.getColor(R.styleable.NavBarView_subtitleColor, -1)
        maxRightMenu = ta.getInt(R.styleable.NavBarView_maxRightMenu, 2)
        // Values below 1 are clamped to 1 (for example 0 or -3 becomes 1), so setRightMenu always
        // has at least one visible slot.
        maxRightMenu = if (maxRightMenu < 1) {
            1
        } else {
            maxRightMenu
        }
        ta.recycle()

        binding.apply {
            imgLeft.visibility = if (leftShowArrow) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvLeft.text = leftText
            tvTitle.text = title
            tvSubtitle.text = subtitle
            viewLine.visibility = if (showLine) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The subtitle view is hidden when the subtitle is null or empty, so the title is not
            // offset by a blank line.
            tvSubtitle.visibility = if (TextUtils.isEmpty(subtitle)) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The white and black styles force the back icon and the text colours, and they ignore
            // the background and leftRes attributes. Only a style other than 0 or 1 (default -1)
            // applies the custom background, to both the root and the immersion spacer, and the
            // custom back icon.
            if (contentStyle == CONTENT_STYLE_WHITE) {
                imgLeft.setImageResource(R.mipmap.ic_base_nav_bar_back_white)

                tvLeft.setTextColor(Color.WHITE)
                tvTitle.setTextColor(Color.WHITE)
                tvSubtitle.setTextColor(Color.WHITE)
            } else if (contentStyle == CONTENT_STYLE_BLACK) {
                imgLeft.setImageResource(R.mipmap.ic_base_nav_bar_back)

                tvLeft.setTextColor("#222C38".toColorInt())
                tvTitle.setTextColor("#222C38".toColorInt())
                tvSubtitle.setTextColor("#222C38".toColorInt())
            } else {
                if (bgDrawable != null) {
                    layoutRoot.background = bgDrawable
                    viewImmersion.background = bgDrawable
                }

                if (leftRes != -1) {
                    imgLeft.setImageResource(leftRes)
                }
            }

            // Explicit title and subtitle colours are applied after the style branch, so they
            // override the white or black text colour.
            if (titleColor != -1) {
                tvTitle.setTextColor(titleColor)
            }

            if (subtitleColor != -1) {
                tvSubtitle.setTextColor(subtitleColor)
            }
        }
    }

    /**
     * 设置是否显示左侧的返回
     *
     * @param visible 是否显示
     */
    fun setLeftVisible(visible: Boolean) {
        // The back arrow and the left text always share one visibility, so the left area shows or
        // hides as a unit.
        binding.imgLeft.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.tvLeft.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置标题（可为空）
     *
     * @param title 主标题的文字
     */
    fun setTitle(title: CharSequence?) {
        binding.tvTitle.text = title
    }

    /**
     * 设置副标题（可为空）
     *
     * @param subtitle 副标题的文字
     */
    fun setSubtitle(subtitle: CharSequence?) {
        binding.tvSubtitle.text = subtitle
        // This uses the same empty check as init, keeping the subtitle's visibility in step with
        // its text.
        binding.tvSubtitle.visibility = if (TextUtils.isEmpty(subtitle)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * 设置主标题颜色
     *
     * @param color 主标题的颜色
     */
    fun setTitleColor(@ColorInt color: Int) {
        binding.tvTitle.setTextColor(color)
    }

    /**
     * 设置副标题颜色
     *
     * @param color 副标题的颜色
     */
    fun setSubtitleColor(@ColorInt color: Int) {
        binding.tvSubtitle.setTextColor(color)
    }

    /**
     * 设置沉浸式高度
     *
     * @param height 沉浸式视图的高度
     */
    fun setImmersionHeight(height: Int) {
        // The cast requires viewImmersion's layout params to be RelativeLayout.LayoutParams.
        // Reassigning them requests a new layout with the given pixel height, such as a status bar
        // height.
        val immersionLayoutParams = viewImmersion.layoutParams as LayoutParams
        immersionLayoutParams.height = height
        viewImmersion.layoutParams = immersionLayoutParams
    }

    /**
     * 设置左侧点击监听
     *
     * @param clickListener 点击监听
     */
    fun setOnLeftClickListener(clickListener: (() -> Unit)?) {
        // A null listener clears the click handler on the whole left area instead of leaving the
        // previous one in place.
        if (clickListener == null) {
            binding.layoutLeft.setOnClickListener(null)
        } else {
            binding.layoutLeft.setOnClickListener {
                clickListener.invoke()
            }
        }
    }

    /**
     * 设置“更多”菜单
     *
     * @param menu “更多”菜单
     */
    fun setMoreMenu(menu: MenuInfo) {
        // The stored menu is read only when setRightMenu builds the overflow button, so it must be
        // set before that call.
        moreMenu = menu
    }

    /**
     * 设置右侧栏显示的菜单（最多显示maxRightMenu个，超出时多余的显示为“更多”，并记录“更多”菜单中包括那些菜单）
     *
     * @param menuList 菜单列表
     */
    fun setRightMenu(menuList: List<MenuInfo>) {
        // Clearing both the row and the overflow list makes every call a full rebuild, so repeated
        // calls do not pile up items.
        binding.layoutRight.removeAllViews()
        moreMenuList.clear()
        for (i in menuList.indices) {
            val info = menuList[i]
            // When the list is longer than maxRightMenu, only the first maxRightMenu - 1 entries
            // get a slot, and the last slot goes to the overflow button. With maxRightMenu 2 and
            // four menus, index 0 is shown and indexes 1 to 3 go into moreMenuList. With exactly
            // two menus, both are shown and no overflow button is made.
            if (menuList.size > maxRightMenu && i >= maxRightMenu - 1) {
                moreMenuList.add(info)
            } else {
                val itemBinding = getRightMenuView(info)
                // The created views are stored back on the MenuInfo so that callers can later
                // update the text, icon or badge of a shown item.
                info.textView = itemBinding.tvShow
                info.imageView = itemBinding.imgShow
                info.badgeView = itemBinding.badgeView
                itemBinding.root.setOnClickListener {
                    info.clickListener?.invoke(info)
                }

                // Unlike the header text, the custom style (any value other than 0 or 1) colours
                // item text white, the same as the white style.
                when (contentStyle) {
                    CONTENT_STYLE_WHITE -> {
                        itemBinding.tvShow.setTextColor(Color.WHITE)
                    }
                    CONTENT_STYLE_BLACK -> {
                        itemBinding.tvShow.setTextColor("#222C38".toColorInt())
                    }
                    else -> {
                        itemBinding.tvShow.setTextColor(Color.WHITE)
                    }
                }
                binding.layoutRight.addView(itemBinding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            }
        }

        if (menuList.size > maxRightMenu && moreMenuList.isNotEmpty()) {
            // Without a menu from setMoreMenu, a default entry is built from the "more" string and
            // the white overflow icon, whatever the content style.
            val tempItem = moreMenu ?: MenuInfo(resources.getString(R.string.base_nav_bar_more), R.mipmap.ic_base_nav_bar_right_more_white)
            val itemBinding = getRightMenuView(tempItem)
            when (contentStyle) {
                CONTENT_STYLE_WHITE -> {
                    itemBinding.tvShow.setTextColor(Color.WHITE)
                }
                CONTENT_STYLE_BLACK -> {
                    itemBinding.tvShow.setTextColor("#222C38".toColorInt())
                }
                else -> {
                    itemBinding.tvShow.setTextColor(Color.WHITE)
                }
            }
            binding.layoutRight.addView(itemBinding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            // The overflow button does not use any MenuInfo click listener; tapping it opens the
            // popup listing moreMenuList.
            itemBinding.root.setOnClickListener { clickShowMore(it) }
        }
    }

    /**
     * Inflates one right-side item, hiding the text when alias is null or empty and hiding the
     * icon when resId is not positive.
     */
    private fun getRightMenuView(info: MenuInfo): ViewBaseNavBarItemBinding {
        val binding = ViewBaseNavBarItemBinding.inflate(LayoutInflater.from(context))
        binding.tvShow.text = info.alias
        binding.tvShow.visibility = if (TextUtils.isEmpty(info.alias)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // An item with an icon gets sp_14 text and one without an icon gets sp_24. The dimension
        // is read in pixels and converted with px2sp because textSize takes a value in sp.
        if (info.resId > 0) {
            binding.imgShow.setImageResource(info.resId)
            binding.imgShow.visibility = View.VISIBLE
            binding.tvShow.textSize = SizeUtils.px2sp(context, context.resources.getDimension(R.dimen.sp_14))
        } else {
            binding.imgShow.visibility = View.GONE
            binding.tvShow.textSize = SizeUtils.px2sp(context, context.resources.getDimension(R.dimen.sp_24))
        }
        // The badge view is shown only for a positive badge count; zero or a negative count hides
        // it.
        if (info.badge <= 0) {
            binding.badgeView.visibility = View.GONE
        } else {
            binding.badgeView.visibility = View.VISIBLE
        }
        return binding
    }

    /**
     * 显示下拉更多菜单
     *
     * @param view 点击的控件
     */
    private fun clickShowMore(view: View) {
        // A new popup is created on each tap and reads the moreMenuList instance filled by the
        // latest setRightMenu. Choosing an entry calls that menu's own clickListener, if it has
        // one.
        val morePopup = NavBarMorePopup(
            context,
            moreMenuList,
            { menu ->
                menu.clickListener?.invoke(menu)
            }
        )
        // The popup drops down from the tapped overflow button with no offset, placed with TOP or
        // END gravity.
        morePopup.showAsDropDown(view, 0, 0, Gravity.TOP or Gravity.END)
    }

    companion object {
        /**
         * 内容样式：白色
         */
        private const val CONTENT_STYLE_WHITE = 0

        /**
         * 内容样式：黑色
         */
        private const val CONTENT_STYLE_BLACK = 1
    }
}
