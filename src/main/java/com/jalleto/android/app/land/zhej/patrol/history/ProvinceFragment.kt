/*
 * Shows the read-only details of one patrol task: the address passed in the Bundle, the director
 * name, the reply, and the task's attached files split into a photo grid and a video grid. onShow
 * is the entry point. It fills in the address, then hands the TTask object to initData, which
 * sorts the files by fileType and sets up each grid's adapter and click action. The nested
 * Adapter2 draws a thumbnail from either a remote URL or a local File. For online videos it
 * extracts a frame on a background thread and uses the ImageView tag to drop frames that arrive
 * after the row was rebound.
 */
package com.jalleto.android.app.land.zhej.patrol.history

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.add.RecordDetailActivity
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TTaskFile
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.widget.PageUtils
import java.io.File

class ProvinceFragment : AppFragment() {
    companion object {
        private val TAG = ProvinceFragment::class.java.name
    }

    /**
     * Only inflates the layout; all fields are filled later, when data arrives through onShow.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_record_province, container, false)

        return view
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)

        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)

        // A null Bundle or a missing "address" key shows an empty string.
        val address = data?.getString("address")
        requireView().findViewById<FieldView>(R.id.fvAddress).setValue(address ?: "")

        // A null obj leaves the name, reply and both grids untouched, because initData returns
        // early.
        initData(obj as TTask?)
    }

    private fun initData(info: TTask?) {
        if (info == null) {
            return
        }
        requireView().findViewById<FieldView>(R.id.fvName).setValue(info.directorName ?: "")
        requireView().findViewById<FieldView>(R.id.fvReply).setValue(info.taskReply ?: "")

        val files = info.ttaskFiles
        val photos = ArrayList<TTaskFile>()
        val videos = ArrayList<TTaskFile>()
        // A fileType of "1" marks a video, and any other value, including null, counts as a photo;
        // for example, files typed "1", "0" and null give one video and two photos.
        for (i in files.indices) {
            if ("1" == files[i].fileType) {
                videos.add(files[i])
            } else {
                photos.add(files[i])
            }
        }
        //照片列表
        requireView().findViewById<RecyclerView>(R.id.rlPhoto).layoutManager = object : GridLayoutManager(mContext, 5) {
            override fun canScrollVertically(): Boolean = false
        }
        // On a tap, the Uri list is rebuilt from every photo in order, so the viewer can page
        // through all of them starting at the tapped index i.
        requireView().findViewById<RecyclerView>(R.id.rlPhoto).adapter = ProvinceFragment.Adapter2(mContext, photos) { i, info ->
            Log.e("adapter2", "photo-click-" + info.fileOss)
            val list: ArrayList<Uri> = ArrayList()
            for (index in photos.indices) {
                list.add(Uri.parse(photos[index].fileOss))
            }
            PageUtils.startPictureDisplay(mContext, list, i)
        }

        //视频列表
        requireView().findViewById<RecyclerView>(R.id.rlVideo).layoutManager = object : GridLayoutManager(mContext, 5) {
            override fun canScrollVertically(): Boolean = false
        }
        // Videos use RecordDetailActivity's Adapter2, and a tap passes the file's fileOss, parsed
        // as a Uri, to the video player with an empty string as the second argument.
        requireView().findViewById<RecyclerView>(R.id.rlVideo).adapter = RecordDetailActivity.Adapter2(mContext, videos) { i, info ->
            Log.e("adapter2", "video-click-" + i)
            PageUtils.startVideoPlayer(mContext, "", Uri.parse(info.fileOss))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "onHiddenChanged-hidden = $hidden")
    }

    class Adapter2(
            var context: Context,
            private var showList: List<TTaskFile>,
            var clickItem: (Int, TTaskFile) -> Unit
    ) : RecyclerView.Adapter<Adapter2.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_history_list_photo, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Clearing the tag before rebinding makes a frame still loading for this recycled
            // view's previous file fail the tag check in loadOnlineMp4.
            holder.itemView.findViewById<ImageView>(R.id.img).setTag(R.id.imgShow, null)
            val file = showList[position]

            // The play overlay depends only on the path containing "mp4", not on fileType; fileOss
            // must be non-null for every item.
            holder.itemView.findViewById<RelativeLayout>(R.id.rlVideoStart).visibility = if (file.fileOss!!.contains("mp4")) View.VISIBLE else View.GONE

            // There are four cases: a video whose path contains "oss" gets frame extraction, any
            // other video loads as a local File, a photo whose path contains "oss" loads as a URL
            // string, and any other photo loads as a local File.
            if ("1" == file.fileType) {
                if (file.fileOss!!.contains("oss")) {
                    loadOnlineMp4(holder.itemView.findViewById<ImageView>(R.id.img), file.fileOss);
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById<ImageView>(R.id.img), File(file.fileOss!!))
                }
            } else {
                if (file.fileOss!!.contains("oss")) {
                    GlideUtils.loadImage(holder.itemView.findViewById<ImageView>(R.id.img), file.fileOss!!)
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById<ImageView>(R.id.img), File(file.fileOss!!))
                }
            }
            holder.itemView.findViewById<ImageView>(R.id.img).setOnClickListener { clickItem(position, file) }
        }

        private fun loadOnlineMp4(imageView: ImageView, url: String?) {
            if (url == null) {
                return
            }
            val uri: Uri = Uri.parse(url)
            // The tag is set before the background work starts, so the callback can tell whether
            // this view still shows the same uri.
            imageView.setTag(R.id.imgShow, uri)
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Bitmap>() {
                override fun doInBackground(vararg p0: Void?): Bitmap? {
                    val retriever = MediaMetadataRetriever()
                    try {
                        // The empty header map is needed for this overload. release in finally
                        // runs even when setDataSource throws, and that exception then propagates
                        // out of doInBackground.
                        retriever.setDataSource(uri.toString(), emptyMap())
                        return retriever.frameAtTime
                    } finally {
                        retriever.release()
                    }
                }
            }, { bitmap: Bitmap? ->
                if (imageView.getTag(R.id.imgShow) == uri && bitmap != null) {
                    try {
                        // Glide applies a circle crop followed by 6-pixel rounded corners to the
                        // extracted frame.
                        Glide.with(imageView.context)
                                .load(bitmap)
                                .apply(RequestOptions.circleCropTransform().transform(RoundedCorners(6)))
                                .into(imageView)
                    } catch (e: Exception) {
                    }
                }
            }) { e -> e.printStackTrace() }
        }

        /**
         * The count follows the list given at construction, so an empty list leaves the grid
         * blank.
         */
        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder : RecyclerView.ViewHolder {
            constructor(view: View) : super(view)
        }
    }
}
