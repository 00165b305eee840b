/*
 * Shows a list of MultimediaAnnexInfo attachments as thumbnails or file-type icons. Outside show
 * mode it adds one trailing slot that acts as an add button. Video covers come from the local
 * file, then the preview address, then a frame pulled from the download address on a background
 * thread. The R.id.imgShow tag on the image view is cleared on every bind and set when frame
 * extraction starts. A finished frame is applied only if the tag still matches, so recycled views
 * do not receive another item's cover. Clicks are passed to the clickAdd, clickItem and
 * clickDelete callbacks.
 */
package com.jalleto.android.app.land.base.multi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.AdapterBaseMultimediaAnnexBinding
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * 多媒体附件
 */
open class MultimediaAnnexAdapter(
    var context: Context,
    var dataList: MutableList<MultimediaAnnexInfo>,
    var clickAdd: () -> Unit,
    var clickItem: (MultimediaAnnexInfo, Int) -> Unit,
    var clickDelete: (MultimediaAnnexInfo) -> Unit,
    // 是否为展示
    var isShow: Boolean = false
) : RecyclerView.Adapter<MultimediaAnnexAdapter.Holder>() {

    /**
     * The holder keeps the generated binding so bind can reach every child view directly.
     */
    class Holder(var binding: AdapterBaseMultimediaAnnexBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(AdapterBaseMultimediaAnnexBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Clearing the tag means a frame still being extracted for this view's previous item is
        // dropped once the view is rebound.
        holder.binding.img.setTag(R.id.imgShow, null)
        // 最后一项为添加按钮
        if (position >= dataList.size) {
            // 隐藏内容显示
            holder.binding.layoutContent.visibility = View.GONE
            // This branch runs only when isShow is false, because only then does getItemCount add
            // a slot. For example, with 3 items, positions 0 to 2 show items and position 3 shows
            // the add button.
            holder.binding.imgAddVideo.visibility = View.VISIBLE
            holder.binding.imgAddVideo.setOnClickListener {
                clickAdd()
            }
        } else {
            holder.binding.layoutContent.visibility = View.VISIBLE
            holder.binding.imgAddVideo.visibility = View.GONE
            val data = dataList[position]
            // 视频播放图标
            holder.binding.rlVideoStart.visibility =
                if (data.isVideo()) View.VISIBLE else View.GONE
            // 如果是展示
            if (this.isShow) {
                // In show mode both the delete icon and the upload overlay are hidden. Otherwise
                // both are shown, and the overlay's selected flag follows isUpload().
                holder.binding.rlUploadStatus.visibility = View.GONE
                holder.binding.imgDelete.visibility = View.GONE
            } else {
                // 删除图标
                holder.binding.imgDelete.visibility = View.VISIBLE
                // 上传状态遮罩
                holder.binding.rlUploadStatus.visibility = View.VISIBLE
                // 根据isUpload选中项
                holder.binding.rlUploadStatus.setSelected(data.isUpload())
            }
            // 根据是否是视频展示封面
            if (data.isVideo()) {
                // The cover source is chosen in order: an existing local file, then the preview
                // address, then a frame taken from the download address.
                holder.binding.img.setBackgroundColor(Color.BLACK)
                val file = data.getFile()
                val preview = data.fileOssPreview
                if (file != null && file.exists()) {
                    // 文件缓存
                    GlideUtils.loadImage(holder.binding.img, file)
                } else if (preview != null) {
                    // 如果视频预览图存在，直接使用预览图，不存在用视频缓存
                    GlideUtils.loadImage(holder.binding.img, Uri.parse(preview))
                } else {
                    loadOnlineMp4(holder.binding.img, data.getDownloadUrl())
                }
            } else {
                // 图片处理
                if (data.isImage()) {
                    holder.binding.img.setBackgroundColor(Color.BLACK)
                    val uri = data.getUri()
                    if (uri == null) {
                        // A null uri clears the bitmap, so a recycled view does not keep the
                        // previous item's picture.
                        holder.binding.img.setImageBitmap(null)
                    } else {
                        GlideUtils.loadImage(holder.binding.img, uri)
                    }
                } else if (data.isWord()) {
                    // Non-image files get fixed icons on a transparent background. The checks run
                    // in order: word, then excel, then a "pdf" suffix, and everything else gets
                    // the generic icon.
                    holder.binding.img.setBackgroundColor(Color.TRANSPARENT)
                    holder.binding.img.setImageResource(R.mipmap.ic_base_uploader_word)
                } else if (data.isExcel()) {
                    holder.binding.img.setBackgroundColor(Color.TRANSPARENT)
                    holder.binding.img.setImageResource(R.mipmap.ic_base_uploader_excel)
                } else if ("pdf" == data.getFileSuffix()) {
                    holder.binding.img.setBackgroundColor(Color.TRANSPARENT)
                    holder.binding.img.setImageResource(R.mipmap.ic_base_page_file_type_file_pdf)
                } else {
                    holder.binding.img.setBackgroundColor(Color.TRANSPARENT)
                    holder.binding.img.setImageResource(R.mipmap.ic_base_uploader_other_file)
                }
            }

            // Listeners are replaced on every bind, so each one captures the data and position of
            // the item bound last.
            holder.binding.img.setOnClickListener {
                clickItem(data, position)
            }
            holder.binding.imgDelete.setOnClickListener {
                clickDelete(data)
            }
        }
    }

    /**
     * Outside show mode an empty list still returns 1, which leaves the add button visible.
     */
    override fun getItemCount(): Int {
        if (this.isShow) {
            return dataList.size
        }
        return dataList.size + 1
    }

    private fun loadOnlineMp4(imageView: ImageView, url: String?) {
        if (url == null) {
            return
        }
        val uri = Uri.parse(url)
        // The tag records which address this view is waiting for, and the result callback compares
        // against it.
        imageView.setTag(R.id.imgShow, uri)
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void, Void, Bitmap?>() {

            override fun doInBackground(vararg params: Void?): Bitmap? {
                val retriever = MediaMetadataRetriever()
                try {
                    // Passing a header map makes the retriever open the string as a network
                    // address rather than a local path.
                    retriever.setDataSource(uri.toString(), mapOf())
                    return retriever.frameAtTime
                } finally {
                    // The retriever is released even when opening or extraction throws, and the
                    // exception then leaves doInBackground.
                    retriever.release()
                }
            }

        }, { result ->
            kotlin.run {
                val bitmap = result
                // 只在图片控件仍对应该地址时设置首帧
                if (imageView.getTag(R.id.imgShow) == uri && bitmap != null) {
                    try {
                        // Glide applies a circle crop followed by 6-pixel rounded corners. Any
                        // exception here is caught and ignored, leaving the view unchanged.
                        Glide.with(imageView.getContext()).load(bitmap).apply(
                            RequestOptions.circleCropTransform()
                                .transform(RoundedCorners(6))
                        ).into(imageView)
                    } catch (e: Exception) {
                    }
                }
            }
        }, { throwable ->
            kotlin.run {
                // Failures are only printed, so the view keeps whatever it already showed.
                throwable.printStackTrace()
            }
        })
    }

}
