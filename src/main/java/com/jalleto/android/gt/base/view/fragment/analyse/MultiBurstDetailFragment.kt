/*
 * Detail page for the multi-point burst analysis: it exposes the assigned widget as its UI widget
 * and returns to MultiBurstAnalyseFragment.
 */
package com.jalleto.android.gt.base.view.fragment.analyse

import com.jalleto.android.gt.base.view.fragment.FeatureDetailFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.gt.base.view.map.analyse.burst.MultiBurstAnalyseWidget

/**
 * 多点爆管分析详情
 */
class MultiBurstDetailFragment : FeatureDetailFragment() {

    /**
     * Null until set from outside; getUiWidget returns it as is.
     */
    internal var widget: MultiBurstAnalyseWidget? = null

    override fun getUiWidget(): UiWidget? = widget
    override fun getGoBackFragment(): Class<out GMapFragment>? = MultiBurstAnalyseFragment::class.java

}
