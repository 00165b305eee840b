/*
 * Binds SupplyFarmProjectSignBean items to thumbnail cells in a RecyclerView, using the shared
 * multimedia-annex cell layout. When isShow is false, getItemCount reports one extra position, and
 * onBindViewHolder turns that last position into an add button that calls clickAdd. Real items
 * show an image loaded from the bean's Uri, send taps to clickItem along with their position, and
 * show a delete icon wired to clickDelete. When isShow is true there is no add cell and delete
 * icons are hidden, so the list is read-only.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.databinding.AdapterBaseMultimediaAnnexBinding
import com.jalleto.android.app.land.base.utils.GlideUtils

open class ProjectSignAdapter(
    var context: Context,
    var dataList: List<SupplyFarmProjectSignBean>,
    var clickAdd: () -> Unit,
    var clickItem: (SupplyFarmProjectSignBean, Int) -> Unit,
    var clickDelete: (SupplyFarmProjectSignBean) -> Unit,
    var isShow: Boolean = false
) : RecyclerView.Adapter<ProjectSignAdapter.Holder>() {

    class Holder(var binding: AdapterBaseMultimediaAnnexBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            AdapterBaseMultimediaAnnexBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Positions at or past dataList.size only arise from the extra cell that getItemCount adds
        // when isShow is false; for example, with 3 items, position 3 is the add cell.
        if (position >= dataList.size) {
            //添加按钮
            holder.binding.layoutContent.visibility = View.GONE
            holder.binding.imgAddVideo.visibility = View.VISIBLE
            holder.binding.imgAddVideo.setOnClickListener { this.clickAdd() }
        } else {
            // Holders are recycled, so every visibility is set again on each bind; a holder last
            // used as the add cell would otherwise keep its content hidden.
            holder.binding.layoutContent.visibility = View.VISIBLE
            holder.binding.imgAddVideo.visibility = View.GONE
            val multimediaAnnexInfo = dataList[position]
            holder.binding.rlVideoStart.visibility = View.GONE
            holder.binding.rlUploadStatus.visibility = View.GONE
            if (isShow) {
                holder.binding.imgDelete.visibility = View.GONE
            } else {
                holder.binding.imgDelete.visibility = View.VISIBLE
            }
            // Black shows behind images that don't fill the view, and fills the whole cell when
            // the Uri is null.
            holder.binding.img.setBackgroundColor(Color.BLACK)
            val uri: Uri? = multimediaAnnexInfo.getUri()
            if (null == uri) {
                // Clearing the bitmap stops a recycled holder from still showing the previous
                // item's image.
                holder.binding.img.setImageBitmap(null)
            } else {
                GlideUtils.loadImage(holder.binding.img, uri)
            }
            holder.binding.img.setOnClickListener {
                this.clickItem(
                    multimediaAnnexInfo,
                    position
                )
            }
            holder.binding.imgDelete.setOnClickListener {
                this.clickDelete(multimediaAnnexInfo)
            }
        }
    }

    /**
     * The +1 makes room for the add cell, so an empty list still gives one cell (the add button)
     * unless isShow is true, which gives zero.
     */
    override fun getItemCount(): Int {
        return if (isShow) {
            dataList.size
        } else {
            dataList.size + 1
        }

    }

}
