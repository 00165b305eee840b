/*
 * Feature-detail screen driven by a QueryWidget, which supplies the point style for each feature;
 * the back button leads to QueryListFragment unless the widget shows a single result.
 */
package com.jalleto.android.gt.base.view.fragment

import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.view.map.QueryWidget
import com.jalleto.android.gt.base.view.map.UiWidget

/**
 * 属性信息界面
 * @see SearchDetailFragment
 */
class QueryDetailFragment : FeatureDetailFragment() {

    /**
     * While this is null, getPointStyle also yields null.
     */
    internal var widget: QueryWidget? = null

    override fun getUiWidget(): UiWidget? {
        return widget
    }

    override fun getGoBackFragment(): Class<out GMapFragment>? {
        if (widget?.isShowOne() == true) return null// 如果直接进入属性界面，取消该按钮
        return QueryListFragment::class.java
    }

    override fun getPointStyle(feature: Feature): PointStyle? {
        return widget?.getPointStyle()
    }

}
