/*
 * Supplies the feature-detail screen's title, close button and list to BaseFeatureDetailFragment
 * from one inflated layout binding, and leaves the widget, point style and back target to
 * subclasses.
 */
package com.jalleto.android.gt.base.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.databinding.FragmentBaseMapFeatureDetailBinding

/**
 * 属性信息界面
 * @see SearchDetailFragment
 * @see QueryDetailFragment
 */
abstract class FeatureDetailFragment:BaseFeatureDetailFragment() {

    /**
     * Set only in onCreateView; the three view getters throw if they are called before it runs.
     */
    private lateinit var binding: FragmentBaseMapFeatureDetailBinding

    override fun getTitleView(): TextView {
        return binding.tvTitle
    }

    override fun getCloseView(): View {
        return binding.imgClose
    }

    override fun getRecyclerView(): RecyclerView {
        return binding.recyclerView
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBaseMapFeatureDetailBinding.inflate(inflater,container,false)
        return binding.root
    }

}
