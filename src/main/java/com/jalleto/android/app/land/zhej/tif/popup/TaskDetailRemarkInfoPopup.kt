/*
 * Shows a fixed remark-info layout in a popup with the backdrop at half opacity. Tapping the close
 * image dismisses it, and no other state or callback is involved.
 */
package com.jalleto.android.app.land.zhej.tif.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskDetailRemarkInfoBinding
import com.jalleto.android.gt.base.AppPopup

class TaskDetailRemarkInfoPopup(context: Context) : AppPopup(context) {
    override fun onCreateView(inflater: LayoutInflater): View {
        val binding = PopPatrolTifTaskDetailRemarkInfoBinding.inflate(inflater, null, false)
        binding.imgClose.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    override fun getBackgroundAlpha(): Float {
        return 0.5f
    }

    override fun onDestroy() {
    }
}
