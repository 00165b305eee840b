/*
 * Detail page for the single-point burst analysis: it exposes the assigned widget as its UI widget
 * and returns to SingleBurstAnalyseFragment.
 */
package com.jalleto.android.gt.base.view.fragment.analyse

import com.jalleto.android.gt.base.view.fragment.FeatureDetailFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.gt.base.view.map.analyse.burst.SingleBurstAnalyseWidget

/**
 * 单点爆管分析详情
 */
class SingleBurstDetailFragment : FeatureDetailFragment() {

    /**
     * Null until set from outside; getUiWidget returns it as is.
     */
    internal var widget: SingleBurstAnalyseWidget? = null

    override fun getUiWidget(): UiWidget? = widget
    override fun getGoBackFragment(): Class<out GMapFragment>? = SingleBurstAnalyseFragment::class.java

}
