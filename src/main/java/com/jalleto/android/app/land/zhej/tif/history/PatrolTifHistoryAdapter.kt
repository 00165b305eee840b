/*
 * Binds time-ordered patrol history records into timeline rows. A record's MM/dd day header and
 * trailing line show or hide depending on whether its neighbours fall on the same day, so same-day
 * records must sit next to each other in showList. Each row shows the upload time, user name,
 * change flag and reply text. It also shows a non-scrolling three-column grid of the record's
 * attachments. Tapping an attachment plays a video or opens a picture viewer, and tapping the map
 * image passes the record to clickItem.
 */
package com.jalleto.android.app.land.zhej.tif.history

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifHistoryItemBinding
import com.jalleto.android.app.land.zhej.tif.TifRecordHistoryInfo
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.gt.base.page.VideoPlayerActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.widget.PageUtils
import java.util.ArrayList

class PatrolTifHistoryAdapter(
  var exe: IExecuteManager,
  var showList: MutableList<TifRecordHistoryInfo>,
  var clickItem: (TifRecordHistoryInfo) -> Unit,
) : RecyclerView.Adapter<PatrolTifHistoryAdapter.Holder>() {

  /**
   * The application context from exe is used for inflation, the grid layout and the picture
   * viewer.
   */
  private val context = exe.applicationContext

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
    val binding = ActivityPatrolTifHistoryItemBinding.inflate(LayoutInflater.from(context))
    return Holder(binding)
  }

  override fun onBindViewHolder(holder: Holder, position: Int) {
    val info = showList[position]
    // Only the "MM/dd" string is compared with neighbours, so the same day in different years
    // counts as one day.
    val taskTime = DateUtils.getStringByFormat(info.uploadTime, "MM/dd")
    holder.binding.tvTime.text = taskTime
    // The date header is shown only for the first entry of a day, the trailing line only for the last
    if (position == 0) {
      holder.binding.tvTime.visibility = View.VISIBLE
      // With a single item, position 0 is also the last, so the trailing line is shown here and
      // the last-item branch below is never reached.
      if (position != showList.size - 1) {
        val nextTime = DateUtils.getStringByFormat(showList[position + 1].uploadTime, "MM/dd")
        if (nextTime == taskTime) {
          holder.binding.viewLast.visibility = View.GONE
        } else {
          holder.binding.viewLast.visibility = View.VISIBLE
        }
      } else {
        holder.binding.viewLast.visibility = View.VISIBLE
      }
    } else if (position == showList.size - 1) {
      holder.binding.viewLast.visibility = View.VISIBLE
      if (position != 0) {
        val prevTime = DateUtils.getStringByFormat(showList[position - 1].uploadTime, "MM/dd")
        if (prevTime == taskTime) {
          holder.binding.tvTime.visibility = View.GONE
          holder.binding.viewD.visibility = View.GONE
        } else {
          holder.binding.tvTime.visibility = View.VISIBLE
          holder.binding.viewD.visibility = View.VISIBLE
        }
      }
    } else {
      // Example: for days 05/01, 05/01, 05/02, position 1 hides its header because it matches the
      // previous row. It shows its trailing line because the next row is a different day.
      val prevTime = DateUtils.getStringByFormat(showList[position - 1].uploadTime, "MM/dd")
      val nextTime = DateUtils.getStringByFormat(showList[position + 1].uploadTime, "MM/dd")
      if (prevTime == taskTime) {
        holder.binding.tvTime.visibility = View.GONE
        holder.binding.viewD.visibility = View.GONE
      } else {
        holder.binding.tvTime.visibility = View.VISIBLE
        holder.binding.viewD.visibility = View.VISIBLE
      }
      if (nextTime == taskTime) {
        holder.binding.viewLast.visibility = View.GONE
      } else {
        holder.binding.viewLast.visibility = View.VISIBLE
      }
    }

    val picTime = DateUtils.getStringByFormat(info.uploadTime, "HH:mm:ss")
    holder.binding.tvShow1.text = "$picTime [${info.fbUserName ?: ""}] 已反馈"
    holder.binding.tvShow2.text = "是否变化：${info.change ?: ""}"
    holder.binding.tvShow3.text = "图斑实地情况：${info.taskReply ?: ""}"

    // Vertical scrolling and nested scrolling are turned off so the attachments move with the
    // outer list. A new layout manager and adapter are built on every bind.
    holder.binding.recyclerView.layoutManager = object : GridLayoutManager(context, 3) {
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    holder.binding.recyclerView.isNestedScrollingEnabled = false
    holder.binding.recyclerView.adapter = MultimediaAnnexAdapter(
      context,
      info.taskFiles,
      {
      },
      { data, position ->
        if (data.isVideo) {
          val file = data.file
          if (file != null) {
            // A local file takes precedence over the download URL.
            VideoPlayerActivity.startFile(exe, null, file)
          } else {
            VideoPlayerActivity.startUrl(exe, null, data.downloadUrl ?: "")
          }
        } else {
          // Only image attachments with a full URI are collected, and index is the tapped item's
          // place in that filtered list. For files [video, A, B], tapping B gives list [A, B] and
          // index 1.
          val list = ArrayList<Uri>()
          var index = -1
          for (i in 0 until info.taskFiles.size) {
            val uri = info.taskFiles[i].getFullUri() ?: continue
            if (info.taskFiles[i]?.isImage == true) {
              if (data == info.taskFiles[i]) {
                index = list.size
              }
              list.add(uri)
            }
          }
          // If the tapped image has no URI, index stays -1 and no viewer is opened.
          if (index > -1 && list.isNotEmpty()) {
            PageUtils.startPictureDisplay(context, list, index)
          }
        }
      },
      {
      },
      true
    )

    // The listener captures this row's info, so a recycled holder reports the record it was last
    // bound to.
    holder.binding.imgMap.setOnClickListener {
      clickItem.invoke(info)
    }
  }

  override fun getItemCount() = showList.size

  class Holder(var binding: ActivityPatrolTifHistoryItemBinding)
    : RecyclerView.ViewHolder(binding.root) {
  }
}
