/*
 * Handles a WebView file-input request by choosing which capture or picker actions fit the page's
 * accept types, mode and capture flag, then launching one through MultimediaAddManager.
 * onShowFileChooser stores the WebView callback in uploadMessage and builds the action list with
 * getFileChooseList. It then either opens a single action at once or shows a dialog listing them
 * through FileChooseAdapter. openFileChoosePage asks GWebHelper for the action's permissions
 * before starting it. The success, cancel, denial and exception paths each answer uploadMessage
 * once and then clear it, so at most one request is pending.
 */
package com.jalleto.android.lib.web.client.chrome

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.web.GWebHelper
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.LibWebListItemBinding
import com.jalleto.android.lib.web.databinding.LibWebRecycleViewBinding
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.OnMultimediaOpeListener
import com.jalleto.android.lib.widget.config.ActionGetContentConfig
import com.jalleto.android.lib.widget.config.ActionPickConfig
import com.jalleto.android.lib.widget.config.PictureConfig
import com.jalleto.android.lib.widget.config.VideoConfig

/**
 * Works for one GWebHelper, which supplies the activity, fragment, context and permission
 * requests; one instance serves a single pending file request at a time.
 */
class ShowFileChooser(var webHelper: GWebHelper) : IShowFileChooser {

    companion object {
        val IMAGE = arrayOf("png", "jpg", "image/*")
        var VIDEO = arrayOf("mp4", "video/*")
        var AUDIO = arrayOf("audio", "audio/*")
    }

    /**
     * Each action carries its label string and the runtime permissions requested before it starts.
     * getFileChooseList walks values() in declaration order, so this order is also the order of
     * rows in the choice dialog.
     */
    enum class FileChooseType(var resId: Int, var permissions: Array<String>) {
        Camera(
            R.string.lib_web_ui_camera, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ),
        Camcorder(
            R.string.lib_web_ui_camcorder, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ),
        Microphone(
            R.string.lib_web_ui_microphone, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
        ),
        Pick(
            R.string.lib_web_ui_pick, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ),
        GetContent(
            R.string.lib_web_ui_get_content, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ),
    }

    /**
     * Callback of the request being served. It is set at the start of onShowFileChooser and reset
     * to null right after every answer, so no later event answers the same callback twice.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Bound once at construction, to the helper's fragment when there is one and otherwise to its
     * activity; being a val initializer, it is not re-evaluated if the helper changes later.
     */
    private val multimediaAddManager = if (webHelper.fragment == null) {
        MultimediaAddManager.createMultimediaAddManager(webHelper.activity)
    } else {
        MultimediaAddManager.createMultimediaAddManager(webHelper.fragment)
    }

    /**
     * Returns true on every path, so WebView leaves delivery of the result to this code. Even when
     * nothing can be offered, the page is answered with null at once rather than left waiting.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // A previous request that is still waiting is answered with null first, so that earlier
        // input gets a result before its callback is replaced.
        if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
        uploadMessage = filePathCallback
        val activity = webHelper.activity
        val fileChooseList = getFileChooseList(fileChooserParams)
        // An empty list means no action fits. Example: mode MODE_SAVE with accept types [".jpg"]
        // matches no branch in getFileChooseList, so the page immediately receives null.
        if (activity == null || fileChooseList.isEmpty()) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
            return true
        }

        // A single fitting action skips the dialog. Example: accept [".jpg"], MODE_OPEN, capture
        // off yields only Pick, so the picker opens directly.
        if (fileChooseList.size == 1) {
            openFileChoosePage(
                fileChooseList[0],
                fileChooserParams,
                object : OnMultimediaOpeListener {
                    // Each returned Uri is replaced by a file Uri when FileUtils.uri2File resolves
                    // it to a File; otherwise the original Uri passes through. Either way the
                    // result has one entry per input Uri.
                    override fun multimediaAdd(vararg uris: Uri) {
                        var uriList = ArrayList<Uri>()
                        for (uri in uris) {
                            val file = FileUtils.uri2File(webHelper.context, uri)
                            if (file == null) {
                                uriList.add(uri)
                            } else {
                                uriList.add(Uri.fromFile(file))
                            }
                        }
                        uploadMessage?.onReceiveValue(uriList.toTypedArray())
                        uploadMessage = null
                    }

                    override fun multimediaCancel() {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                })
        } else {
            val binding =
                LibWebRecycleViewBinding.inflate(LayoutInflater.from(webHelper.context), null, false)
            var dialog: Dialog
            if (ScreenUtils.isLandscape(webView.context)) {
                dialog = DialogUtils.showTitleMessageDialog(
                    activity,
                    binding.root,
                    null,
                    null,
                    null,
                    null,
                    true
                )
            } else {
                dialog = DialogUtils.showTitleMessageBottomDialog(
                    activity,
                    binding.root,
                    null,
                    null,
                    null,
                    null
                )
            }

            binding.recycleView.layoutManager = (LinearLayoutManager(webHelper.activity!!.applicationContext))
            binding.recycleView.adapter = (FileChooseAdapter(
                webHelper.activity!!.applicationContext,
                fileChooseList, object : FileChooseAdapter.OnItemClickListener {
                    // The chosen action is launched before the dialog is dismissed. dismiss() does
                    // not fire the cancel listener set below, so the pending callback stays for
                    // the launched action to answer.
                    override fun clickItem(chooseType: FileChooseType) {
                        openFileChoosePage(
                            chooseType,
                            fileChooserParams,
                            object : OnMultimediaOpeListener {
                                // Same conversion as the single-action path: resolvable Uris
                                // become file Uris and the rest pass through unchanged.
                                override fun multimediaAdd(vararg uris: Uri) {
                                    var uriList = ArrayList<Uri>()
                                    for (uri in uris) {
                                        val file = FileUtils.uri2File(webHelper.context, uri)
                                        if (file == null) {
                                            uriList.add(uri)
                                        } else {
                                            uriList.add(Uri.fromFile(file))
                                        }
                                    }
                                    uploadMessage?.onReceiveValue(uriList.toTypedArray())
                                    uploadMessage = null
                                }

                                override fun multimediaCancel() {
                                    uploadMessage?.onReceiveValue(null)
                                    uploadMessage = null
                                }
                            })
                        dialog.dismiss()
                    }
                }))
            // Cancelling the dialog without choosing an action answers the page with null, so the
            // input is not left pending.
            dialog.setOnCancelListener {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        }

        return true
    }

    /**
     * Requests the action's permissions through GWebHelper, passing two lambdas: the first starts
     * the matching MultimediaAddManager flow with the given listener, and the second cancels and
     * shows a toast. The Boolean result is always true.
     */
    private fun openFileChoosePage(
        chooseType: FileChooseType,
        fileChooserParams: FileChooserParams,
        multimediaOpeListener: OnMultimediaOpeListener
    ): Boolean {
        val permissions = chooseType.permissions
        webHelper.requestPermissions(permissions, {
            when (chooseType) {
                FileChooseType.Camera -> {
                    // An exception while starting the flow is turned into multimediaCancel, so
                    // uploadMessage is still answered with null instead of staying pending.
                    try {
                        multimediaAddManager.startPicture(PictureConfig().setCameraPath(true), multimediaOpeListener)
                    } catch (e: Exception) {
                        multimediaOpeListener.multimediaCancel()
                    }
                }

                FileChooseType.Camcorder -> {
                    try {
                        multimediaAddManager.startVideo(VideoConfig().setCameraPath(true), multimediaOpeListener)
                    } catch (e: Exception) {
                        multimediaOpeListener.multimediaCancel()
                    }
                }

                FileChooseType.Microphone -> {
                    try {
                        multimediaAddManager.startAudio(multimediaOpeListener)
                    } catch (e: Exception) {
                        multimediaOpeListener.multimediaCancel()
                    }
                }

                // Pick and GetContent pass the page's accept types, normalised and comma-joined by
                // getAcceptString, as the picker's accept type.
                FileChooseType.Pick -> {
                    val acceptString = getAcceptString(fileChooserParams.acceptTypes)
                    try {
                        multimediaAddManager.startActionPick(
                            ActionPickConfig().setAcceptType(acceptString),
                            multimediaOpeListener
                        )
                    } catch (e: Exception) {
                        multimediaOpeListener.multimediaCancel()
                    }
                }

                FileChooseType.GetContent -> {
                    val acceptString = getAcceptString(fileChooserParams.acceptTypes)
                    try {
                        multimediaAddManager.startActionGetContent(
                            ActionGetContentConfig().setAcceptType(acceptString),
                            multimediaOpeListener
                        )
                    } catch (e: Exception) {
                        multimediaOpeListener.multimediaCancel()
                    }
                }
            }
        }, {
            // On this path the request is cancelled first so the page gets null. A short toast
            // then names the action through its label resource inside the lib_web_input_error
            // text.
            multimediaOpeListener.multimediaCancel()
            ToastUtils.showShortToast(
                webHelper.activity?.applicationContext,
                webHelper.activity?.getString(
                    R.string.lib_web_input_error,
                    webHelper.context.getString(chooseType.resId)
                )
            )
        })
        return true
    }

    /**
     * 获取可接受的类型
     */
    private fun getFileChooseList(fileChooserParams: FileChooserParams): List<FileChooseType> {
        val acceptTypes = fileChooserParams.acceptTypes
        val mode = fileChooserParams.mode
        val captureEnabled = fileChooserParams.isCaptureEnabled
        val chooseList = ArrayList<FileChooseType>()
        for (chooseType in FileChooseType.values()) {
            when (chooseType) {
                FileChooseType.Camera -> {
                    if (isAcceptTypeContain(acceptTypes, IMAGE)) {
                        if (mode == FileChooserParams.MODE_OPEN && captureEnabled) {
                            chooseList.add(FileChooseType.Camera)
                        } else if (mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                            chooseList.add(FileChooseType.Camera)
                        }
                    }
                }
                FileChooseType.Camcorder -> {
                    if (isAcceptTypeContain(acceptTypes, VIDEO)) {
                        if (mode == FileChooserParams.MODE_OPEN && captureEnabled) {
                            chooseList.add(FileChooseType.Camcorder)
                        } else if (mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                            chooseList.add(FileChooseType.Camcorder)
                        }
                    }
                }

                FileChooseType.Microphone -> {
                    if (isAcceptTypeContain(acceptTypes, AUDIO)) {
                        if (mode == FileChooserParams.MODE_OPEN && captureEnabled) {
                            chooseList.add(FileChooseType.Microphone)
                        } else if (mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                            chooseList.add(FileChooseType.Microphone)
                        }
                    }
                }

                FileChooseType.Pick -> {
                    if (isAcceptTypeContain(acceptTypes, IMAGE) || isAcceptTypeContain(acceptTypes, VIDEO)) {
                        if (mode == FileChooserParams.MODE_OPEN && !captureEnabled) {
                            chooseList.add(FileChooseType.Pick)
                        } else if (mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                            chooseList.add(FileChooseType.Pick)
                        }
                    }
                }

                FileChooseType.GetContent -> {
                    // isDefault is false exactly when the accept array is empty or holds a single
                    // empty string. In that case GetContent is always added, whatever the mode or
                    // capture flag. With other accept types, it is added only when some type falls
                    // outside the media tokens, in MODE_OPEN without capture or in
                    // MODE_OPEN_MULTIPLE.
                    val isDefault =
                        !(acceptTypes.isNullOrEmpty() || (acceptTypes.size == 1 && acceptTypes[0] == ""))
                    if (isAcceptTypeContainOther(acceptTypes) || !isDefault) {
                        if (mode == FileChooserParams.MODE_OPEN && !captureEnabled) {
                            chooseList.add(FileChooseType.GetContent)
                        } else if (mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                            chooseList.add(FileChooseType.GetContent)
                        } else if (!isDefault) {
                            chooseList.add(FileChooseType.GetContent)
                        }
                    }
                }
            }
        }
        return chooseList
    }

    /**
     * 是否包含目标文件类型
     * @param acceptTypes 可接收的类型
     * @param accepts 目标类型
     */
    private fun isAcceptTypeContain(acceptTypes: Array<String>, accepts: Array<String>): Boolean {
        // Both sides are normalised before an exact string comparison: a leading dot is stripped,
        // and a known extension becomes its MIME type. Example: ".png" becomes "png" and then
        // "image/png", which equals IMAGE's "png" resolved the same way, so the result is true. A
        // concrete type such as "image/gif" equals none of IMAGE's three resolved entries, so it
        // does not match. An empty array returns false.
        for (acceptType in acceptTypes) {
            var acceptTypeTem = if (acceptType.startsWith(".")) {
                acceptType.substring(1, acceptType.length)
            } else {
                acceptType
            }
            var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTypeTem)
            if (mimeType != null) {
                acceptTypeTem = mimeType
            }
            for (accept in accepts) {
                var acceptTem = accept
                val acceptMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTem)
                if (acceptMimeType != null) {
                    acceptTem = acceptMimeType
                }
                if (acceptTypeTem == acceptTem) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否含有除图片，视频，音频外的其他类型
     */
    private fun isAcceptTypeContainOther(acceptTypes: Array<String>): Boolean {
        // Normalises each accept type as isAcceptTypeContain does and returns true at the first
        // one missing from the resolved IMAGE, VIDEO and AUDIO tokens. Example: ".pdf" resolves to
        // a type outside that list, so the result is true. An empty array gives false.
        for (acceptType in acceptTypes) {
            var acceptTypeTem = if (acceptType.startsWith(".")) {
                acceptType.substring(1, acceptType.length)
            } else {
                acceptType
            }
            var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTypeTem)
            if (mimeType != null) {
                acceptTypeTem = mimeType
            }
            val mediaMimeTypes = ArrayList<String>()
            for (imageStr in IMAGE) {
                var result = imageStr
                val imageMimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageStr)
                if (imageMimeType != null) {
                    result = imageMimeType
                }
                mediaMimeTypes.add(result)
            }
            for (videoStr in VIDEO) {
                var result = videoStr
                val videoMimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(videoStr)
                if (videoMimeType != null) {
                    result = videoMimeType
                }
                mediaMimeTypes.add(result)
            }
            for (audioStr in AUDIO) {
                var result = audioStr
                val audioMimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(audioStr)
                if (audioMimeType != null) {
                    result = audioMimeType
                }
                mediaMimeTypes.add(result)
            }
            if (!mediaMimeTypes.contains(acceptTypeTem)) {
                return true
            }
        }
        return false
    }

    /**
     * 获取获取内容的类型字符串
     */
    fun getAcceptString(acceptTypes: Array<String>): String {
        var type: StringBuilder? = null
        for (acceptType in acceptTypes) {
            var acceptTypeTem = if (acceptType.startsWith(".")) {
                acceptType.substring(1, acceptType.length)
            } else {
                acceptType
            }
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTypeTem)
            if (mimeType != null) {
                acceptTypeTem = mimeType
            }
            if (type == null) {
                type = StringBuilder(acceptTypeTem)
            } else {
                type.append(",")
                type.append(acceptTypeTem)
            }
        }
        if (type.isNullOrEmpty() || TextUtils.isEmpty(type)) {
            type = StringBuilder("*/*")
        }
        return type.toString()
    }

    /**
     * Each row shows an action's label. A click reports that action to the listener, which in
     * onShowFileChooser launches it and then closes the dialog.
     */
    class FileChooseAdapter(
        var context: Context,
        var dataList: List<FileChooseType>,
        var listener: OnItemClickListener
    ) :
        RecyclerView.Adapter<FileChooseAdapter.Holder>() {

        class Holder(var binding: LibWebListItemBinding) : RecyclerView.ViewHolder(binding.root)

        interface OnItemClickListener {
            fun clickItem(chooseType: FileChooseType)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                LibWebListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.tvShow.setText(dataList[position].resId)
            // The handler reads dataList at the position captured when the row was bound, not at
            // the holder's current adapter position.
            holder.binding.tvShow.setOnClickListener {
                val item = dataList[position]
                listener.clickItem(item)
            }
            // viewShow is hidden only on the last row. Example: with three actions it is visible
            // in rows 0 and 1 and gone in row 2.
            holder.binding.viewShow.visibility =
                if (position == dataList.size - 1) View.GONE else View.VISIBLE
        }

    }
}
