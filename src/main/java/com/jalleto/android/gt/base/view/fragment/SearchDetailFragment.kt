/*
 * Feature-detail screen backed by a GlobalSearchWidget, which gives the point style for each
 * feature; going back always returns to SearchListFragment.
 */
package com.jalleto.android.gt.base.view.fragment

import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.view.map.GlobalSearchWidget
import com.jalleto.android.gt.base.view.map.UiWidget

/**
 * 属性信息界面
 * @see QueryDetailFragment
 */
class SearchDetailFragment : FeatureDetailFragment() {

    internal var widget: GlobalSearchWidget? = null

    override fun getUiWidget(): UiWidget? {
        return widget
    }

    /**
     * The feature argument is ignored, so all features share one style, or null when no widget is
     * set.
     */
    override fun getPointStyle(feature: Feature): PointStyle? {
        return widget?.getPointStyle()
    }

    override fun getGoBackFragment(): Class<out GMapFragment>? {
        return SearchListFragment::class.java
    }

}
