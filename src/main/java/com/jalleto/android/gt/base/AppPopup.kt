/*
 * Abstract base that wraps one lazily built PopupWindow whose content view comes from the
 * subclass's onCreateView and whose size, animation, background, touch and dim settings come from
 * overridable getters. Every show method first dismisses any visible popup, then runs initPopup,
 * then resetHeight, then positions the window. Positions come from screen coordinates, with
 * separate branches for Android 7.0 and later. The dismiss listener restores the activity window's
 * alpha to 1 and then calls onDestroy, so each dismissal of a shown popup ends with that cleanup.
 */
package com.jalleto.android.gt.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.SizeUtils

/**
 * 自定义弹窗布局popup
 */
abstract class AppPopup constructor(context: Context) {
    /**
     * Stays null until the first show call; after that the same PopupWindow and content view are
     * reused, so onCreateView runs only once per instance.
     */
    private var popupWindow: PopupWindow? = null

    var context: Context = context
    /**
     * 创建view
     */
    protected abstract fun onCreateView(inflater: LayoutInflater): View
    /**
     * 获取PopupWindow的宽
     */
    protected open fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
    /**
     * 获取PopupWindow的高
     */
    protected open fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
    /**
     * 获取全局界面的高
     */
    protected open fun getAppHeight(): Int {
        // Used by showAsDropDown on 7.0 and later to size a MATCH_PARENT popup, so an Activity
        // context measures its decor view, while any other context falls back to the full screen
        // height.
        val appHeight: Int
        if (context is Activity) {
            appHeight = (context as Activity).window.decorView.height
        } else {
            appHeight = ScreenUtils.getScreenHeight(context)
        }
        return appHeight
    }
    /**
     * 设置PopupWindow的动画
     */
    protected open fun getAnimationStyle(): Int {
        return android.R.style.Animation_Dialog
    }
    /**
     * 设置是否可以触摸
     */
    protected open fun getTouchable(): Boolean {
        return true
    }
    /**
     * 是否可以获取焦点
     */
    protected open fun getFocusable(): Boolean {
        return true
    }
    /**
     * 设置外部是否可触摸
     */
    protected open fun getOutsideTouchable(): Boolean {
        return true
    }
    /**
     * 设置背景透明度
     */
    protected open fun getBackgroundAlpha(): Float {
        // Written into the activity window's alpha on every show; 1.0 leaves the screen behind the
        // popup undimmed, and smaller values darken it until dismissal.
        return 1.0F
    }
    /**
     * 设置PopupWindow的背景
     */
    protected open fun getBackgroundDrawable(): Drawable {
        return ColorDrawable(Color.TRANSPARENT)
    }
    /**
     * 得到View
     */
    protected fun getContentView(): View? {
        // Returns null until a show method has created the window.
        return if (popupWindow != null) popupWindow!!.contentView else null
    }
    /**
     * dismiss操作后的后续操作，清除或修改资源等
     */
    protected abstract fun onDestroy()
    /**
     * 消失
     */
    open fun dismiss() {
        // A hidden or never-created popup is left alone, so no dismiss listener fires and
        // onDestroy is not called for it.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }
    /**
     * 显示在上边 左对齐
     */
    fun showAsUpStart(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val displayHeight = SizeUtils.getDisplayMetrics(context).heightPixels
        // On 7.0 and later the popup is placed with its top at the anchor's top, then moved up by
        // its own measured height; for an anchor top at 800 and a popup 300 high, the popup's top
        // lands at 500. The older branch instead counts y from the bottom edge, for example 1920 -
        // 800 = 1120.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showAtLocation(
                anchor,
                Gravity.START or Gravity.TOP,
                location[0],
                location[1],
                object : OnInitPopupListener {
                    override fun getOffsetAfterInit(width: Int, height: Int): IntArray {
                        return intArrayOf(0, -height)
                    }
                })
        } else {
            showAtLocation(
                anchor,
                Gravity.START or Gravity.BOTTOM,
                location[0],
                displayHeight - location[1]
            )
        }
    }
    /**
     * 显示在上边 右对齐
     */
    fun showAsUpEnd(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val widthPixels = SizeUtils.getDisplayMetrics(context).widthPixels
        val displayHeight = SizeUtils.getDisplayMetrics(context).heightPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With END gravity, x is the distance from the screen's right edge to the anchor's
            // right edge; a 1080-wide display with the anchor at x 700 and 200 wide gives 1080 -
            // 700 - 200 = 180.
            showAtLocation(
                anchor,
                Gravity.END or Gravity.TOP,
                widthPixels - location[0] - anchor.width,
                location[1],
                object : OnInitPopupListener {
                    override fun getOffsetAfterInit(width: Int, height: Int): IntArray {
                        return intArrayOf(0, -height)
                    }
                })

        } else {
            showAtLocation(
                anchor,
                Gravity.END or Gravity.BOTTOM,
                widthPixels - location[0] - anchor.width,
                displayHeight - location[1]
            )
        }
    }
    /**
     * 显示在上边 中间对齐
     */
    fun showAsUpCenter(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val widthPixels = SizeUtils.getDisplayMetrics(context).widthPixels
        val displayHeight = SizeUtils.getDisplayMetrics(context).heightPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With CENTER gravity, x is an offset from the screen center; an anchor at x 400 and
            // 200 wide on a 1080-wide display gives 400 - 540 + 100 = -40, which lines up the
            // popup's center with the anchor's center.
            showAtLocation(
                anchor,
                Gravity.CENTER or Gravity.TOP,
                location[0] - widthPixels / 2 + anchor.width / 2,
                location[1],
                object : OnInitPopupListener {
                    override fun getOffsetAfterInit(width: Int, height: Int): IntArray {
                        return intArrayOf(0, -height)
                    }
                })

        } else {
            showAtLocation(
                anchor,
                Gravity.CENTER or Gravity.BOTTOM,
                location[0] - widthPixels / 2 + anchor.width / 2,
                displayHeight - location[1]
            )
        }
    }
    /**
     * 显示在下边
     */
    fun showAtBottom(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
    /**
     * 显示在中间
     */
    fun showAtCenter(anchor: View) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
    /**
     * 显示在指定view下边
     */
    fun showAsDropDown(anchor: View) {
        showAsDropDown(anchor, 0, 0)
    }
    /**
     * 显示在指定view下边
     */
    fun showAsDropDown(anchor: View, xOff: Int, yOff: Int) {
        showAsDropDown(anchor, xOff, yOff, Gravity.START or Gravity.TOP)
    }
    /**
     * 显示在指定view下边
     */
    fun showAsDropDown(anchor: View, xOff: Int, yOff: Int, gravity: Int) {//显示在指定view下边
        // Hiding the current popup first fires its dismiss listener, so a popup that is already
        // showing gets onDestroy before it is set up again.
        dismiss()
        initPopup()
        resetHeight(anchor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // On 7.0 and later the drop-down is placed manually at the anchor's bottom-left corner
            // in screen coordinates, and the gravity argument is applied only on the older
            // branches.
            val top = location[1] + anchor.height
            if (getHeight() === ViewGroup.LayoutParams.MATCH_PARENT) {
                // This replaces the height set by resetHeight; with an app height of 1920 and an
                // anchor bottom at 300, the popup gets 1620 pixels.
                popupWindow?.height = getAppHeight() - top
            }
            popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOff, top + yOff)
        } else {
            // The showAsDropDown overload that takes gravity exists only from KitKat, so older
            // versions use the one without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow?.showAsDropDown(anchor, xOff, yOff, gravity)
            } else
                popupWindow?.showAsDropDown(anchor, xOff, yOff)
        }
    }
    /**
     * PopupWindow
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        showAtLocation(parent, gravity, x, y, null)
    }
    /**
     * PopupWindow
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @param initPopupListener
     */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int, initPopupListener: OnInitPopupListener?) {
        dismiss()
        initPopup()
        resetHeight(parent)
        if (null != initPopupListener) {
            // The content view is measured before it is shown, and size[0] and size[1] are passed
            // to the listener as width and height, so offsets can depend on the popup's own size.
            val size = SizeUtils.measureView(popupWindow!!.contentView)
            val pos = initPopupListener.getOffsetAfterInit(size[0], size[1])
            // An offset is applied only when the listener returns at least two values; null or a
            // shorter array shows the popup at x and y unchanged.
            if (null != pos && pos.size > 1) {
                popupWindow?.showAtLocation(parent, gravity, x + pos[0], y + pos[1])
            } else
                popupWindow?.showAtLocation(parent, gravity, x, y)
        } else
            popupWindow?.showAtLocation(parent, gravity, x, y)
    }
    /**
     * android 7.0 以上且高为MATCH_PARENT时
     * 按可见区域重设对话框的高
     */
    private fun resetHeight(anchor: View) {
        //适配7.0视窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            context is Activity && getHeight() === ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            // Runs only on 7.0 and later, with an Activity context and a MATCH_PARENT height;
            // otherwise the height set by initPopup stays.
            val rect = Rect()
            anchor.getWindowVisibleDisplayFrame(rect)
            val frame = Rect()
            (context as Activity).window.decorView.getWindowVisibleDisplayFrame(frame)
            // The height becomes the distance from the top of the anchor's visible frame to the
            // bottom of the activity window's visible frame.
            popupWindow?.height = frame.bottom - rect.top
        }
    }

    private fun initPopup() {
        // The window is created once; later calls skip creation but still reapply every setting
        // below.
        if (popupWindow == null) {
            val inflater = LayoutInflater.from(context)
            val view = onCreateView(inflater)
            popupWindow = PopupWindow(view)
        }
        // The activity is dimmed on every show, before the window appears.
        if (context is Activity) {
            initBackgroundAlpha(context as Activity, getBackgroundAlpha())
        }

        // The getters are read again on each call, so a subclass returning different values
        // between shows takes effect; update pushes the new values to the window.
        popupWindow?.height = getHeight()
        popupWindow?.width = getWidth()
        popupWindow?.animationStyle = getAnimationStyle()
        popupWindow?.setBackgroundDrawable(getBackgroundDrawable())
        popupWindow?.isTouchable = getTouchable()
        popupWindow?.isFocusable = getFocusable()
        popupWindow?.isOutsideTouchable = getOutsideTouchable()
        popupWindow?.update()  //刷新
        // The listener is set again on each initPopup call and replaces the previous one, so one
        // dismissal runs one restore and one onDestroy.
        popupWindow?.setOnDismissListener {
            if (context is Activity) {
                initBackgroundAlpha(context as Activity, 1F)
            }
            //释放资源
            onDestroy()
        }
    }

    private fun initBackgroundAlpha(activity: Activity, alpha: Float) {//设置backgroundAlpha为1.0f是完全不透明。设置为0.0f是完全透明
        // The window's layout attributes are read, changed and assigned back, because assigning
        // them is what applies the new alpha to the window.
        val lp = activity.window.attributes
        lp.alpha = alpha //0.0~1.0
        activity.window.attributes = lp
    }

    /**
     * Lets a caller of showAtLocation shift the popup after its content has been measured; the
     * first two returned values are added to x and y.
     */
    interface OnInitPopupListener {
        /**
         * popup初始化后回调
         *@param width popWindow 的宽
         *@param height popWindow 的高
         * @return 位移数组
         */
        fun getOffsetAfterInit(width: Int, height: Int): IntArray?
    }
}
