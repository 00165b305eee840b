package com.jalleto.android.app.land.zhej.home

import android.view.View
import android.widget.TextView
import com.jalleto.android.app.land.base.AppActivity

/**
 * 首页-二级菜单
 * @param code String
 * @param name String
 * @param group String
 * @param icon Int
 * @param clazz Class<out AppActivity>?
 * @property request String?
 */
@Deprecated("废弃")
class HomeMenuInfo(
    var code: String,
    var name: String,
    var group: String,
    var icon: Int,
    val clazz: Class<out AppActivity>?,
    var request: String? = null
) {

    /**
     * 角标数量
     */
    var tvBadge: TextView? = null
    /**
     * Shown as "99+" above 99; zero hides the badge view.
     */
    var badge: Int = 0//角标数量
        set(value) {
            // A negative value stays visible and is shown as-is.
            tvBadge?.visibility = if (value == 0) View.GONE else View.VISIBLE
            tvBadge?.text = if (value > 99) "99+" else value.toString()
            field = value
        }

    /**
     * 处理与未处理
     */
    var tvClick: TextView? = null
    /**
     * Only the bound TextView is updated; setting before tvClick is assigned keeps just the field.
     */
    var enable: Boolean = false//是否可以点击
        set(value) {
            tvClick?.isEnabled = value
            field = value
        }

}
