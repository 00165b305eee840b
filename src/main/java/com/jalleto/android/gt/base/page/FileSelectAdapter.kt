/*
 * Renders a flat list of FileSelectInfo rows in three layouts (a go-back row, folder rows and file
 * rows), choosing the layout from each item's flags. The adapter keeps no selection state. It asks
 * the isSelect callback when binding a file row and forwards every row tap, of any type, to
 * selectOrCancelItem, leaving the caller to decide what a tap means and to refresh the rows
 * afterwards. showList is indexed directly by position, so replacing or changing it needs a
 * matching notify call to keep the rows in step.
 */
package com.jalleto.android.gt.base.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.AdpaterBasePageFileSelectItemBackBinding
import com.jalleto.android.gt.base.databinding.AdpaterBasePageFileSelectItemFileBinding
import com.jalleto.android.gt.base.databinding.AdpaterBasePageFileSelectItemFolderBinding
import java.text.DecimalFormat

/**
 * 描述：文件选择适配器
 */
class FileSelectAdapter(var context: Context,
                        var showList: List<FileSelectInfo>,
    var isSelect: (FileSelectInfo)->Boolean,
    var selectOrCancelItem: (FileSelectInfo)->Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Uses the same one-decimal format as the activity's size hint, where 1.0 shows as "1".
     */
    private val df1 = DecimalFormat("0.#")

    override fun getItemViewType(position: Int): Int {
        val info = showList[position]
        // isGoBack is checked first, so an item flagged as both go-back and folder is drawn as the
        // back row.
        return if (info.isGoBack) TYPE_BACK else if (info.isFolder) TYPE_FOLDER else TYPE_FILE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than back or file gets the folder layout.
        return when (viewType) {
            TYPE_BACK -> BackHolder(
                AdpaterBasePageFileSelectItemBackBinding.inflate(LayoutInflater.from(context), parent, false)
            )
            TYPE_FILE -> FileHolder(
                AdpaterBasePageFileSelectItemFileBinding.inflate(LayoutInflater.from(context), parent, false)
            )
            else -> FolderHolder(
                AdpaterBasePageFileSelectItemFolderBinding.inflate(LayoutInflater.from(context), parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = showList[position]
        if (holder is FileHolder) {
            // The check mark reflects the caller's state at bind time only; after a tap it changes
            // only when the caller rebinds this row.
            holder.binding.imgSelect.isSelected = isSelect(info)
            holder.binding.tvShow1.text = info.name
            // The second line joins the formatted time and the size string, separated by one
            // space.
            holder.binding.tvShow2.text = DateUtils.getStringByFormat(info.time, "yy/MM/dd HH:mm")
            holder.binding.tvShow2.append(" " + getFileSizeStr(info.size))
            holder.binding.imgShow.setImageResource(
                when{
                    info.isWord -> R.mipmap.ic_base_page_file_type_file_doc
                    info.isExcel -> R.mipmap.ic_base_page_file_type_file_flash_excel
                    info.isPdf -> R.mipmap.ic_base_page_file_type_file_pdf
                    info.isImage -> R.mipmap.ic_base_page_file_type_file_pic
                    info.isVideo -> R.mipmap.ic_base_page_file_type_file_video
                    info.isAudio -> R.mipmap.ic_base_page_file_type_file_audio
                    else -> R.mipmap.ic_base_page_file_type_file_unkonwn
                }
            )
            // The divider is hidden on the last row only.
            holder.binding.viewLine.visibility = if (position != showList.size - 1) View.VISIBLE else View.GONE
            holder.binding.layout_2.setOnClickListener {
                selectOrCancelItem(info)
            }
        }else if (holder is FolderHolder) {
            holder.binding.tvShow1.text = info.name
            holder.binding.imgShow.setImageResource(R.mipmap.ic_base_page_file_type_folder)
            holder.binding.viewLine.visibility = if (position != showList.size - 1) View.VISIBLE else View.GONE
            // Folder taps go to the same callback as file taps, so the caller must tell them apart
            // by isFolder.
            holder.binding.layout_2.setOnClickListener {
                selectOrCancelItem(info)
            }
        }else if (holder is BackHolder) {
            holder.binding.tvShow1.text = info.name
            holder.binding.viewLine.visibility = if (position != showList.size - 1) View.VISIBLE else View.GONE
            holder.binding.layout_2.setOnClickListener {
                selectOrCancelItem(info)
            }
        }
    }

    override fun getItemCount(): Int {
        return showList.size
    }

    /**
     * Bytes to Kb, Mb, Gb for String
     */
    private fun getFileSizeStr(size: Long): String {
        return when {
            // For example, 2048 bytes gives 2048/1024.0 = 2.0, shown as "2K"; sizes of 1 TiB and
            // more are printed as plain bytes.
            size < 1024L -> "${size}" + "B"
            size < 1048576L -> df1.format(size / 1024.0) + "K"
            size < 1073741824L -> df1.format(size / 1024 / 1024.0) + "M"
            size < 1099511627776L -> df1.format(size / 1024 / 1024 / 1024.0) + "G"
            else -> "${size}" + "B"
        }
    }

    companion object {
        /** 返回按钮布局 */
        const val TYPE_BACK = 0
        /** 文件布局 */
        const val TYPE_FILE = 1
        /** 文件夹布局 */
        const val TYPE_FOLDER = 2
    }

    /**
     * Each holder keeps its binding so onBindViewHolder can reach the row's views without lookups.
     */
    class FileHolder(var binding: AdpaterBasePageFileSelectItemFileBinding):
        RecyclerView.ViewHolder(binding.root)
    class FolderHolder(var binding: AdpaterBasePageFileSelectItemFolderBinding):
        RecyclerView.ViewHolder(binding.root)
    class BackHolder(var binding: AdpaterBasePageFileSelectItemBackBinding):
        RecyclerView.ViewHolder(binding.root)
}
