/*
 * Shows the spot analysis result screen. onCreate inflates the view binding, then groups two image
 * buttons so that exactly one is selected, with the first preselected. A shared click listener
 * moves the selection.
 */
package com.jalleto.android.app.survey.year.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.survey.databinding.ActivityYearSpotAnalysisResultBinding
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.ViewManager4Selector

class SpotAnalysisResultActivity : AppActivity() {

    /**
     * lateinit, so touching it before onCreate inflates it throws
     * UninitializedPropertyAccessException; immersionLayoutInit depends on this.
     */
    private lateinit var binding: ActivityYearSpotAnalysisResultBinding

    private val btnImageSelector = ViewManager4Selector()
    private val viewManager4Selector = ViewManager4Selector()

    override fun getStatusBarStyle(): StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Lets the navigation bar take up the status bar height it is given.
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYearSpotAnalysisResultBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        btnImageSelector.addView(binding.btnImage1, binding.btnImage2)
        btnImageSelector.selectView(binding.btnImage1)
        val listener = View.OnClickListener {
            // A click on the button that is already selected returns early, so the selection is
            // not applied again.
            if (btnImageSelector.getSelectView() == it) {
                return@OnClickListener
            }
            btnImageSelector.selectView(it)
            when (it) {
                binding.btnImage1 -> {

                }
                else -> {

                }
            }
        }
        binding.btnImage1.setOnClickListener(listener)
        binding.btnImage2.setOnClickListener(listener)
        setData()
    }

    private fun setData() {

    }

}
