/*
 * Shows a popup listing video qualities in a RecyclerView and highlights the row at selectIndex. A
 * tap on a different row passes its index to selectCallback and then closes the popup.
 * onCreateView inflates the layout and wires the cancel button to dismiss. fillAdapter builds the
 * adapter only once; if one already exists it only calls notifyDataSetChanged. Selection goes
 * through lambdas that read selectIndex, so the highlight follows the field's current value.
 */
package com.jalleto.android.gt.camera.camera1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.video.Quality
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.camera.databinding.PopCameraCaptureQuality1Binding
import com.jalleto.android.gt.camera.databinding.PopCameraCaptureQuality1ItemBinding
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 相机1的分辨率选择弹窗
 * @param exe 功能组件
 */
class CameraQualityPopup(
    private val exe: IExecuteManager,
    var qualityList: List<Quality>,
    var selectIndex: Int,
    var selectCallback: (Int) -> Unit
) : AppPopup(exe.activity) {
    /**
     * This binding is replaced on every onCreateView call and must not be read before the first
     * one.
     */
    private lateinit var binding: PopCameraCaptureQuality1Binding
    /**
     * The adapter stays null until the first fillAdapter call, then is kept so the list is built
     * only once.
     */
    private var adapter: Adapter? = null
    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopCameraCaptureQuality1Binding.inflate(inflater)
        binding.tvCancel.setOnClickListener { dismiss() }
        fillAdapter()
        return binding.root
    }

    private fun fillAdapter() {
        val nullAdapter = adapter
        if (nullAdapter == null) {
            // isSelect reads selectIndex each time a row binds, not when the adapter is created.
            adapter = Adapter(exe.applicationContext, qualityList, isSelect = {
                it == selectIndex
            }) {
                // A tap on the row that is already selected does nothing and leaves the popup
                // open. For example, with selectIndex 1, a tap on row 2 calls selectCallback(2)
                // and then dismiss.
                if (it != selectIndex) {
                    selectCallback(it)
                    dismiss()
                }
            }
            binding.recyclerView.adapter = adapter
        } else {
            nullAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {}

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getBackgroundAlpha(): Float {
        return 0.5f
    }

    class Adapter(
        var context: Context,
        var showList: List<Quality>,
        var isSelect: (Int) -> Boolean,
        var selectCallback: (Int) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = PopCameraCaptureQuality1ItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            holder.binding.tvShow.text = getNameByQuality(data)
            holder.binding.root.isSelected = isSelect(position)
            // The listener captures the bound position, so the callback receives a list index that
            // the popup compares with selectIndex.
            holder.binding.root.setOnClickListener { selectCallback(position) }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        /**
         * Labels the four standard CameraX qualities with their nominal sizes. Any other Quality,
         * such as LOWEST or HIGHEST, gets the unknown-resolution label.
         */
        private fun getNameByQuality(quality: Quality): String {
            return when (quality) {
                Quality.SD -> {
                    "SD（720 x 480）"
                }
                Quality.HD -> {
                    "HD（1280 x 720）"
                }
                Quality.FHD -> {
                    "FHD（1920 x 1080）"
                }
                Quality.UHD -> {
                    "UHD（3840 x 2160）"
                }
                else -> {
                    "未知分辨率"
                }
            }
        }

        class Holder(var binding: PopCameraCaptureQuality1ItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
