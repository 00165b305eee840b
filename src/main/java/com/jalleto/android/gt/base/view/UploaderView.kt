package com.jalleto.android.gt.base.view

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseUploaderBinding
import com.jalleto.android.gt.base.databinding.ViewBaseUploaderChooseBinding
import com.jalleto.android.gt.base.databinding.ViewBaseUploaderChooseItemBinding
import com.jalleto.android.gt.base.databinding.ViewBaseUploaderItem2Binding
import com.jalleto.android.gt.base.databinding.ViewBaseUploaderItemBinding
import com.jalleto.android.gt.base.page.VideoPlayerActivity
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.system.entity.MultimediaType
import com.jalleto.android.gt.base.system.entity.UploadStatus
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.OnMultimediaOpeListener
import com.jalleto.android.lib.widget.PageUtils
import com.jalleto.android.lib.widget.config.ActionGetContentConfig
import com.jalleto.android.lib.widget.config.ActionPickConfig
import com.jalleto.android.lib.widget.config.AudioConfig
import com.jalleto.android.lib.widget.config.PictureConfig
import com.jalleto.android.lib.widget.config.VideoConfig
import com.jalleto.android.lib.widget.page.picture.PictureUrlInfo
import java.io.File

class UploaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ActivityGetView(context, attrs, defStyleAttr) {
    /**
     * Each choose type carries the label shown in the choose dialog and permission-denied toast, a
     * sort key (addMultimedia orders the dialog by ascending index), and the runtime permissions
     * requested before that type is opened.
     */
    enum class FileChooseType(var resId: Int, var index: Int, var permissions: Array<String>) {
        Camera(
            R.string.base_upload_choose_camera, 1, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            )
        ),
        Camcorder(
            R.string.base_upload_choose_camcorder, 2, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )
        ),
        Microphone(
            R.string.base_upload_choose_microphone, 3, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
        ),
        Pick(R.string.base_upload_choose_pick, 4, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)),
        GetContent(R.string.base_upload_choose_get_content, 5, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)),
        FileSelect(R.string.base_upload_choose_file_select, 6, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)),
    }

    /**
     * Live list of items shown in the grid; the Adapter holds this same instance, so changes here
     * appear once fillAdapter runs, and getData returns it without copying.
     */
    internal var dataList = ArrayList<Multimedia>()
    private val binding = ViewBaseUploaderBinding.inflate(LayoutInflater.from(context))
    /**
     * -1 means no limit; otherwise the add tile is hidden once dataList.size reaches this value,
     * e.g. with 3 the tile disappears when the third item is added.
     */
    private var maxNumber = -1
    /**
     * Message used by getData when a required field is empty; an empty or null hint falls back to
     * the default string resource.
     */
    private var hint: String? = null
    private var required: Boolean = false
    /**
     * addable and deletable control the add tile and the per-item delete buttons; the adapter
     * reads them on every bind, so setters only need to refresh it.
     */
    private var addable = true
    private var deletable = true

    // 多媒体样式版本
    private var styleVersion: StyleVersion

    // 是否启用自动上传
    private var isAutoUpload = false
    /**
     * When true, touching any item briefly shows its file name; when false, only files that are
     * not audio, video or image show it.
     */
    private var isShowName = false
    private var isShowIndex = false
    /**
     * -1 leaves the version-2 item background untouched; any other value is applied as a
     * background resource to each item box.
     */
    private var boxBackgroundRes = -1

    // 选择类型
    private val chooseTypeList = ArrayList<FileChooseType>()

    // 自定义点击添加多媒体操作
    private var customUploadOpeCallback: ((chooseType: FileChooseType, callback: (Uri) -> Unit) -> Boolean)? = null

    // 定义多媒体缩略图加载自定义方法
    private var customThumbnailCallback: ((img: ImageView, info: Multimedia) -> Boolean)? = null

    // 自定义预览效果（元素 位置，参数列表）
    private val customReviewCallbackMap = HashMap<MultimediaType, (Int, List<Multimedia>) -> Unit>()

    // 多媒体点击创建多媒体实体配置
    private var pictureConfigGet: (() -> PictureConfig)? = null
    private var videoConfigGet: (() -> VideoConfig)? = null
    private var audioConfigGet: (() -> AudioConfig)? = null
    private var pickConfigGet: (() -> ActionPickConfig)? = null

    /**
     * Created on first use by getTaskManger and kept for the life of the view.
     */
    private var taskManger: UploaderTaskManager? = null

    // 上传回调
    private var uploadCallback: ((multimedia: Multimedia, reUpload: (Boolean) -> Unit, canceled: (Float) -> Unit) -> Unit)? =
        null

    // 数据变更回调
    internal var multimediaChangedCallback: ((List<Multimedia>) -> Unit)? = null

    /**
     * Turns a picked Uri into a Multimedia entry; internal so helpers built from this view can
     * reach it.
     */
    internal var multimediaGet: ((Uri) -> Multimedia)? = null

    // 删除多媒体回调
    private var beforeDelete: ((Multimedia, () -> Unit) -> Unit)? = null  // 删除前监听器
    /**
     * beforeRead and afterRead are stored here and set by the public listener setters; they are
     * internal so other classes in the module can invoke them.
     */
    internal var beforeRead: ((Multimedia, () -> Unit) -> Unit)? = null // 读取前监听器
    internal var afterRead: ((Multimedia) -> Unit)? = null  // 读取完成后监听器

    /**
     * Built on the first fillAdapter call and reused afterwards, so later calls only notify it of
     * changes.
     */
    private var adapter: Adapter? = null

    // 多媒体获取管理类
    private var multimediaAddManager: MultimediaAddManager? = null

    /**
     * The attributes are read and the TypedArray recycled before any view state is touched; the
     * choose list is filled before fillAdapter so the first bind already knows which add actions
     * exist.
     */
    init {
        addView(binding.root, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploaderView)
        val label = typedArray.getString(R.styleable.UploaderView_label)
        hint = typedArray.getString(R.styleable.UploaderView_hint)
        required = typedArray.getBoolean(R.styleable.UploaderView_required, false)
        val isShootVideo = typedArray.getBoolean(R.styleable.UploaderView_isShootVideo, false)
        val isTakePicture = typedArray.getBoolean(R.styleable.UploaderView_isTakePicture, true)
        val isPhotoAlbum = typedArray.getBoolean(R.styleable.UploaderView_isPhotoAlbum, false)
        val isRecordAudio = typedArray.getBoolean(R.styleable.UploaderView_isRecordAudio, false)
        val isFileSelect = typedArray.getBoolean(R.styleable.UploaderView_isFileSelect, false)
        val canScroll = typedArray.getBoolean(R.styleable.UploaderView_canScroll, false)
        val lineShow = typedArray.getBoolean(R.styleable.UploaderView_lineShow, true)
        addable = typedArray.getBoolean(R.styleable.UploaderView_addable, true)
        deletable = typedArray.getBoolean(R.styleable.UploaderView_deletable, true)
        // The style is resolved once here from the attribute or, when absent, from the companion
        // default, so setDefaultStyleVersion only affects views created after it; no setter
        // changes it later.
        styleVersion = StyleVersion.getVersionByCode(
            typedArray.getInt(R.styleable.UploaderView_styleVersion, DEFAULT_STYLE_VERSION.getCode())
        )
        // Auto upload defaults to on exactly when a global upload callback was already registered
        // at construction time; isCanAutoUpload still checks for a callback again whenever it is
        // asked.
        isAutoUpload =
            typedArray.getBoolean(R.styleable.UploaderView_isAutoUpload,
                UPLOAD_CALLBACK != null
            )
        isShowName = typedArray.getBoolean(R.styleable.UploaderView_isShowName, false)
        isShowIndex = typedArray.getBoolean(R.styleable.UploaderView_isShowIndex, false)
        boxBackgroundRes = typedArray.getResourceId(R.styleable.UploaderView_boxBackgroundRes, -1)
        // Grid column count, 4 when the attribute is absent.
        val columnNumber = typedArray.getInt(R.styleable.UploaderView_columnNumber, 4)
        maxNumber = typedArray.getInt(R.styleable.UploaderView_maxNumber, -1)
        typedArray.recycle()
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
        binding.tvRequired.visibility = if (required) View.VISIBLE else View.GONE
        // 网格排列，是否可滚动由 canScroll 决定
        binding.recyclerView.layoutManager = object : GridLayoutManager(context, columnNumber) {
            // Vertical scrolling is allowed only when canScroll is set and the grid manager itself
            // can scroll; otherwise the grid never scrolls by itself.
            override fun canScrollVertically(): Boolean {
                return canScroll && super.canScrollVertically()
            }
        }
        binding.viewLine.visibility = if (lineShow) View.VISIBLE else View.GONE
        // The order of these additions does not matter for display, because addMultimedia sorts
        // the list by index before showing the dialog.
        if (isShootVideo) {
            chooseTypeList.add(FileChooseType.Camcorder)
        }
        if (isTakePicture) {
            chooseTypeList.add(FileChooseType.Camera)
        }
        if (isPhotoAlbum) {
            chooseTypeList.add(FileChooseType.Pick)
        }
        if (isRecordAudio) {
            chooseTypeList.add(FileChooseType.Microphone)
        }
        if (isFileSelect) {
            chooseTypeList.add(FileChooseType.FileSelect)
        }
        // isTakePicture defaults to true, so this toast appears at construction only when every
        // type has been disabled through attributes.
        if (chooseTypeList.isEmpty()) {
            ToastUtils.showShortToast(context, R.string.base_upload_toast_no_choose_type)
        }
        fillAdapter()
    }

    /**
     * 设置是否显示名称信息
     * @param isShowName 是否显示名称信息
     */
    fun setIsShowName(isShowName: Boolean) {
        this.isShowName = isShowName
        fillAdapter()
    }

    /**
     * 设置是否显示拍摄并且上传
     * @param isShootVideo  是否显示拍摄并且上传
     */
    fun setIsShootVideo(isShootVideo: Boolean) {
        // Adds or removes the camcorder type without creating duplicates; the list is read only
        // when add is tapped or the accept string is built, so no adapter refresh is needed.
        if (isShootVideo) {
            if (!chooseTypeList.contains(FileChooseType.Camcorder)) {
                chooseTypeList.add(FileChooseType.Camcorder)
            }
        } else {
            if (chooseTypeList.contains(FileChooseType.Camcorder)) {
                chooseTypeList.remove(FileChooseType.Camcorder)
            }
        }
    }

    /**
     * 设置是否显示拍照并且上传
     * @param isTakePicture  是否显示拍照并且上传
     */
    fun setIsTakePicture(isTakePicture: Boolean) {
        if (isTakePicture) {
            if (!chooseTypeList.contains(FileChooseType.Camera)) {
                chooseTypeList.add(FileChooseType.Camera)
            }
        } else {
            if (chooseTypeList.contains(FileChooseType.Camera)) {
                chooseTypeList.remove(FileChooseType.Camera)
            }
        }
    }

    /**
     * 设置是否显示从相册上传（或从文件上传）
     * @param isPhotoAlbum  是否显示从相册上传（或从文件上传）
     */
    fun setIsPhotoAlbum(isPhotoAlbum: Boolean) {
        // Same toggle pattern for the picker type, which opens the system pick action when chosen.
        if (isPhotoAlbum) {
            if (!chooseTypeList.contains(FileChooseType.Pick)) {
                chooseTypeList.add(FileChooseType.Pick)
            }
        } else {
            if (chooseTypeList.contains(FileChooseType.Pick)) {
                chooseTypeList.remove(FileChooseType.Pick)
            }
        }
    }

    /**
     * 设置是否显示录音并且上传
     * @param isRecordAudio  是否显示录音并且上传
     */
    fun setIsRecordAudio(isRecordAudio: Boolean) {
        // Same toggle pattern for the microphone type.
        if (isRecordAudio) {
            if (!chooseTypeList.contains(FileChooseType.Microphone)) {
                chooseTypeList.add(FileChooseType.Microphone)
            }
        } else {
            if (chooseTypeList.contains(FileChooseType.Microphone)) {
                chooseTypeList.remove(FileChooseType.Microphone)
            }
        }
    }

    /**
     * 自定义点击上传操作
     */
    fun setCustomUploadOpeCallback(callback: ((chooseType: FileChooseType, callback: (Uri) -> Unit) -> Boolean)?) {
        // The callback receives the chosen type and a Uri sink; returning true means it handled
        // the choice and the built-in launcher is skipped, false falls through to it.
        customUploadOpeCallback = callback
    }

    /**
     * 自定义多媒体缩略图加载
     */
    fun setCustomThumbnailCallback(callback: ((img: ImageView, info: Multimedia) -> Boolean)?) {
        customThumbnailCallback = callback
    }

    /**
     * 自定义多媒体预览
     * @param type 多媒体类型
     * @param callback 自定义预览， 为空时移除自定义预览
     */
    fun setCustomReviewCallback(type: MultimediaType, callback: ((idx: Int, list: List<Multimedia>) -> Unit)? = null) {
        // Per-view preview handlers win over the companion map; removing one here lets the global
        // handler for that type, if any, apply again.
        if (callback == null) {
            customReviewCallbackMap.remove(type)
        } else {
            customReviewCallbackMap[type] = callback
        }
    }

    /**
     * 自定义上传操作
     */
    fun setMultimediaUploadCallback(callback: (multimedia: Multimedia, reUpload: (Boolean) -> Unit, canceled: (Float) -> Unit) -> Unit) {
        // A per-view upload callback takes precedence over the global one registered on the
        // companion (see getUploadCallback).
        uploadCallback = callback
    }

    /**
     * 多媒体文件转Info, 选择文件后回调
     */
    fun setMultimediaGet(multimediaGet: (Uri) -> Multimedia) {
        this.multimediaGet = multimediaGet
    }

    /**
     * 多媒体图片新增配置文件返回
     */
    fun setPictureConfigGet(configGet: () -> PictureConfig) {
        pictureConfigGet = configGet
    }

    /**
     * 多媒体视频拍摄配置文件返回
     */
    fun setVideoConfigGet(configGet: () -> VideoConfig) {
        videoConfigGet = configGet
    }

    /**
     * 多媒体音频录制配置文件返回
     */
    fun setAudioConfigGet(configGet: () -> AudioConfig) {
        audioConfigGet = configGet
    }

    /**
     * 多媒体获取文件配置文件返回
     */
    fun setPickConfigGet(configGet: () -> ActionPickConfig) {
        pickConfigGet = configGet
    }

    /**
     * 多媒体文件变更回调
     */
    fun setMultimediaChangedCallback(multimediaChangedCallback: (List<Multimedia>) -> Unit) {
        this.multimediaChangedCallback = multimediaChangedCallback
    }

    /**
     * 选择多媒体文件最大数量，-1为无限制
     * @param maxNumber  选择多媒体文件最大数量，-1为无限制
     */
    fun setMaxNumber(maxNumber: Int) {
        // The limit only affects whether the add tile is shown, so a refresh is needed only when
        // adding is enabled at all.
        this.maxNumber = maxNumber
        if (addable) {
            fillAdapter()
        }
    }

    /**
     * 是否必填项
     */
    fun setRequired(required: Boolean) {
        this.required = required
        // Only toggles the required marker; the same flag makes getData throw on an empty list.
        binding.tvRequired.visibility = if (required) View.VISIBLE else View.GONE
    }

    /**
     * 名称
     */
    fun setLabel(label: CharSequence?) {
        // An empty or null label hides the label view entirely rather than leaving a blank line.
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
    }

    fun getLabel(): CharSequence {
        return binding.tvLabel.text
    }

    /**
     * 设置数据
     */
    fun setData(infoList: List<Multimedia>) {
        // Copies the given items into the shared list instead of keeping the caller's list, then
        // syncs the task manager before any automatic upload starts, so the upload works on the
        // new set.
        dataList.clear()
        dataList.addAll(infoList)
        getTaskManger().replaceData(infoList)
        if (isCanAutoUpload()) {
            // 启动自动上传
            getTaskManger().startUpload()
        }
        // The change callback receives the live dataList, not a snapshot.
        multimediaChangedCallback?.invoke(dataList)
        fillAdapter()
    }

    /**
     * 开启自动上传，如自定义非检测状态上传功能需在上传状态改变后停止上传
     */
    fun startAutoUpload() {
        // Starts the task manager's upload loop regardless of isAutoUpload.
        getTaskManger().startUpload()
    }

    /**
     * 停止自动上传，只有在auto状态才有效
     */
    fun stopAutoUpload() {
        // Asks the task manager to stop uploading.
        getTaskManger().stopUpload()
    }

    /**
     * 检查上传状态（没有上传的文件进行持续上传）
     * @param callback 上传状态回调，参数 1.上传剩余个数 2.上传失败的多媒体 3.上传是否存在网络问题
     * @param error 错误回调
     */
    @Deprecated("请使用 registerUploadStatusMonitor 和 unregisterUploadStatusMonitor")
    fun checkAndShowUploadDialog(
        callback: (Int, Multimedia?, Boolean) -> Unit,
        error: (Exception) -> Unit
    ) {
        // Does nothing once the hosting activity is finishing, so no status callbacks are
        // registered against a closing screen.
        if (executeManager.activity.isFinishing) {
            return
        }
        getTaskManger().monitorUploadStatus(callback, error)
    }

    /**
     * 设定上传状态回调，当上传状态有变动（一个文件上传完成或文件全部上传完成） 时进行回调
     * ps: 需要手动关闭 unregisterUploadStatusCheck
     * @param callback 上传状态回调，参数 1.剩余上传个数 2.上次上传完成多媒体 3.上传是否存在网络问题
     * @param error 错误回调
     */
    fun registerUploadStatusCheck(
        callback: (Int, Multimedia?, Boolean) -> Unit,
        error: (Exception) -> Unit
    ) {
        if (executeManager.activity.isFinishing) {
            return
        }
        // Registers the callbacks on the task manager; they stay active until
        // unregisterUploadStatusCheck clears them.
        getTaskManger().monitorUploadStatus(callback, error)
    }

    /**
     * 停止上传状态监听
     */
    fun unregisterUploadStatusCheck(){
        // Clears whatever status monitor was registered through either register method.
        getTaskManger().clearUploadStatusMonitor()
    }

    fun isAddable(): Boolean {
        return addable
    }

    fun setAddable(addable: Boolean) {
        this.addable = addable
        fillAdapter()
    }

    fun isDeletable(): Boolean {
        return deletable
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
        fillAdapter()
    }

    /**
     * Lazily creates the manager bound to this view; every caller in this class goes through here,
     * so the field is never read while still null.
     */
    internal fun getTaskManger(): UploaderTaskManager {
        if (taskManger == null) {
            taskManger = UploaderTaskManager(this)
        }
        return taskManger!!
    }

    /**
     * 读取数据
     */
    fun getData(): List<Multimedia> {
        // Throws instead of returning an empty list when the field is required, so a caller can
        // show the exception message as the validation error; otherwise the live list is returned.
        if (required && dataList.isEmpty()) {
            throw RuntimeException(if (TextUtils.isEmpty(hint)) context.getString(R.string.base_upload_toast_no_multimedia) else hint)
        }
        return dataList
    }

    /**
     * 读取数据前监听
     */
    fun setOnBeforeReadListener(beforeRead: (Multimedia, () -> Unit) -> Unit) {
        this.beforeRead = beforeRead
    }

    /**
     * 读取数据后监听
     */
    fun setOnAfterReadListener(afterRead: (Multimedia) -> Unit) {
        this.afterRead = afterRead
    }

    /**
     * 删除前监听
     */
    fun setOnBeforeDeleteListener(beforeDelete: (Multimedia, () -> Unit) -> Unit) {
        this.beforeDelete = beforeDelete;
    }

    /**
     * 获取上传回调
     */
    internal fun getUploadCallback(): ((multimedia: Multimedia, reUpload: (Boolean) -> Unit, canceled: (Float) -> Unit) -> Unit)? {
        // Per-view callback first, then the global one; null when neither exists.
        return uploadCallback ?: UPLOAD_CALLBACK
    }

    /**
     * 是否能够自动上传
     */
    internal fun isCanAutoUpload(): Boolean {
        // Requires both the auto-upload flag and some upload callback, e.g. isAutoUpload true with
        // no callback anywhere yields false, which also hides the version-2 status icons.
        return isAutoUpload && (UPLOAD_CALLBACK != null || uploadCallback != null)
    }

    /**
     * The lambdas passed to the Adapter read this view's fields each time they run, so setters
     * take effect on the next bind; the first call creates and attaches the adapter, later calls
     * just notify it.
     */
    internal fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(context,
                dataList,
                { img: ImageView, info: Multimedia ->
                    customThumbnailCallback?.invoke(img, info) ?: false
                },
                boxBackgroundRes,
                {
                    isCanAutoUpload()
                },
                {
                    styleVersion
                },
                {
                    isShowIndex
                },
                {
                    isShowName
                },
                {
                    // Add tile rule: with no limit it follows addable; with maxNumber 3 it shows
                    // for 2 items and hides at 3.
                    if (maxNumber == -1) addable else addable && dataList.size < maxNumber
                },
                { deletable },
                {
                    // 添加
                    addMultimedia(UriReadHandler(this))
                },
                {
                    // 删除回调
                    if (beforeDelete == null) {
                        // Without a listener the item is removed at once from the list and the
                        // task manager, then observers and the grid are updated.
                        dataList.remove(it)
                        getTaskManger().deleteData(it)
                        multimediaChangedCallback?.invoke(dataList)
                        fillAdapter()
                    } else {
                        // With a listener, deletion runs only if the listener calls the
                        // continuation; if it never calls it, the item stays.
                        beforeDelete?.invoke(it, {
                            dataList.remove(it)
                            getTaskManger().deleteData(it)
                            multimediaChangedCallback?.invoke(dataList)
                            fillAdapter()
                        })
                    }
                },
                { pos, list ->
                    val info = list[pos]
                    // Preview lookup order: per-view handler for the type, then the global
                    // handler, then built-in handling by image, video, audio or other file.
                    val type = info.multimediaType
                    val reviewCallback = customReviewCallbackMap[type]?: CUSTOM_REVIEW_CALLBACK_MAP[type]
                    if (reviewCallback != null) {
                        reviewCallback.invoke(pos, list)
                    } else if (info.isImage()) {
                        val infoList = mutableListOf<PictureUrlInfo>()
                        // idx is the tapped item's position among images that have picture info,
                        // e.g. [video, imgA, imgB] tapping imgB gives infoList [A, B] and idx 1.
                        var idx = 0
                        list.forEach {
                            if (it == info) {
                                idx = infoList.size
                            }
                            it.pictureInfo?.let { pictureInfo ->
                                if (it.isImage()) {
                                    infoList.add(pictureInfo)
                                }
                            }
                        }
                        PageUtils.startPictureDisplay2(context, infoList, idx)
                    } else if (info.isVideo()) {
                        // A local file that still exists is played first; otherwise the download
                        // URL is streamed, and with neither only an error is logged.
                        val file = info.file
                        val downloadUrl = info.downloadUrl
                        if (file != null && file.exists()) {
                            VideoPlayerActivity.startFile(executeManager, null, file)
                        } else if (downloadUrl != null) {
                            VideoPlayerActivity.startUrl(executeManager, null, downloadUrl)
                        } else {
                            LogUtils.e("UploaderView", "下载地址为空")
                        }
                    } else if (info.isAudio()) {
                        // Audio is handed to an external app by its Uri and MIME type.
                        PageUtils.startOpenFile(context, info.uri, info.mimeType)
                    } else {
                        // Any other file type is downloaded if needed and then opened.
                        downloadFileAndOpen(info)
                    }
                })
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The file is stored as downloadName.fileSuffix in the app download folder, e.g. report and
     * pdf give report.pdf; an existing file with that name is opened directly without downloading
     * again.
     */
    private fun downloadFileAndOpen(info: Multimedia) {
        val file = File(AppPath.getAppDownloadFolder(context),
            "${info.downloadName}.${info.fileSuffix}")
        if (file.exists()) {
            PageUtils.startOpenFile(context, FileUtils.file2Uri(context, file), info.mimeType)
        } else {
            // A live activity is needed to host the progress dialogs, so nothing is downloaded
            // without one.
            val activity = this.activity
            if (activity == null || activity.isFinishing) {
                return
            }
            // The first lambda shows an indeterminate dialog before the task runs; progress
            // updates replace it with a horizontal dialog showing progress[0]; success and error
            // both close every dialog before opening the file or toasting the message.
            ThreadRunUtils.doInThread(
                {
                    DialogUtils.showProgressDialog(activity, context.getString(R.string.base_upload_dialog_download_ing))
                },
                DownloadAndOpenTask(info, this, file),
                { progress: Array<Int> ->
                    DialogUtils.cancelProgressDialog()
                    DialogUtils.showHorizontalProgressDialog(activity, context.getString(R.string.base_upload_dialog_download_ing), progress[0])
                },
                {
                    DialogUtils.cancelProgressDialog()
                    DialogUtils.cancelHorizontalProgressDialog()
                    PageUtils.startOpenFile(context, FileUtils.file2Uri(context, file), info.mimeType)
                },
                { e ->
                    DialogUtils.cancelProgressDialog()
                    DialogUtils.cancelHorizontalProgressDialog()
                    ToastUtils.showShortToast(context, e.message)
                })
        }
    }

    /**
     * 添加多媒体
     */
    private fun addMultimedia(callback: (Uri) -> Unit) {
        // With a single enabled type it opens directly; with several it shows a chooser first;
        // with none it only toasts.
        if (chooseTypeList.isEmpty()) {
            ToastUtils.showShortToast(context, R.string.base_upload_toast_no_choose_type)
            return
        }
        if (chooseTypeList.size == 1) {
            openFileChoosePage(chooseTypeList[0], MultimediaCallbackListener(callback))
        } else {
            // Sorts the shared list in place by index, so the dialog always reads Camera,
            // Camcorder, Microphone, Pick, GetContent, FileSelect for whichever are enabled.
            chooseTypeList.sortWith { o1, o2 ->
                o1.index - o2.index
            }
            val activity = this.activity
            if (activity == null || activity.isFinishing) {
                return
            }
            val chooseBinding = ViewBaseUploaderChooseBinding.inflate(LayoutInflater.from(context))
            // The dialog is dismissed as soon as an entry is tapped, before the chosen page is
            // opened.
            val chooseDialog =
                DialogUtils.showTitleMessageBottomDialog(activity, chooseBinding.root, null, null,
                    null, null)
            val recycleView = chooseBinding.recycleView
            recycleView.layoutManager = LinearLayoutManager(context)
            recycleView.adapter = FileChooseAdapter(context, chooseTypeList) { chooseType ->
                chooseDialog?.dismiss()
                openFileChoosePage(chooseType, MultimediaCallbackListener(callback))
            }
        }
    }

    /**
     * Needs a live activity; creates one MultimediaAddManager per view on first use, then requests
     * the type's permissions and only launches anything after they are granted.
     */
    internal fun openFileChoosePage(chooseType: FileChooseType, multimediaOpeListener: OnMultimediaOpeListener) {
        val permissions = chooseType.permissions
        val activity = this.activity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (multimediaAddManager == null) {
            multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(activity)
        }

        activity.checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                // A custom handler gets first refusal; when it returns true the built-in launchers
                // below are skipped.
                if (customUploadOpeCallback != null
                    && customUploadOpeCallback?.invoke(chooseType,
                        SingleUriAddAction(multimediaOpeListener)) == true
                ) {
                    return
                }
                when (chooseType) {
                    FileChooseType.Camera -> {
                        try {
                            // A supplied config is used when present, otherwise the manager's
                            // default; any exception is turned into multimediaCancel so the
                            // listener is always told the attempt ended.
                            val pictureConfig = pictureConfigGet?.invoke()
                            if (pictureConfig == null) {
                                multimediaAddManager?.startPicture(multimediaOpeListener)
                            } else {
                                multimediaAddManager?.startPicture(pictureConfig,
                                    multimediaOpeListener)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            multimediaOpeListener.multimediaCancel()
                        }
                    }
                    FileChooseType.Camcorder -> {
                        try {
                            val videoConfig = videoConfigGet?.invoke()
                            if (videoConfig != null) {
                                multimediaAddManager?.startVideo(videoConfig, multimediaOpeListener)
                            } else {
                                multimediaAddManager?.startVideo(multimediaOpeListener)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            multimediaOpeListener.multimediaCancel()
                        }
                    }
                    FileChooseType.Pick -> {
                        try {
                            // Without a custom pick config, the filter comes from getAcceptString,
                            // so it follows the enabled capture types.
                            if (pickConfigGet == null) {
                                val acceptType = getAcceptString()
                                multimediaAddManager?.startActionPick(ActionPickConfig().setAcceptType(acceptType), multimediaOpeListener)
                            } else {
                                multimediaAddManager?.startActionPick(pickConfigGet!!.invoke(), multimediaOpeListener)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            multimediaOpeListener.multimediaCancel()
                        }
                    }
                    FileChooseType.Microphone -> {
                        try {
                            val audioConfig = audioConfigGet?.invoke()
                            if (audioConfig != null) {
                                multimediaAddManager?.startAudio(audioConfig, multimediaOpeListener)
                            } else {
                                multimediaAddManager?.startAudio(multimediaOpeListener)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            multimediaOpeListener.multimediaCancel()
                        }
                    }
                    FileChooseType.GetContent -> {
                        // The accept string is built before the try block, so only the launch
                        // itself is covered by the cancel-on-exception handling.
                        val acceptType = getAcceptString()
                        try {
                            multimediaAddManager?.startActionGetContent(ActionGetContentConfig().setAcceptType(acceptType), multimediaOpeListener)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            multimediaOpeListener.multimediaCancel()
                        }
                    }
                    FileChooseType.FileSelect -> {
                        // File selection goes through the app's own page, with one handler for the
                        // returned files and one for cancellation, both wrapping the same
                        // listener.
                        com.jalleto.android.gt.base.system.PageUtils.openFileSelect(executeManager,
                            FilesToUriListHandler(this@UploaderView, multimediaOpeListener),
                            MultimediaCancelAction(multimediaOpeListener))
                    }
                }
            }

            // On denial only a toast naming the type's label is shown; the listener is not
            // notified.
            override fun permissionDenied() {
                ToastUtils.showShortToast(context,
                    context.getString(R.string.base_upload_toast_choose_error,
                        context.getString(chooseType.resId)))
            }
        }, *permissions)

    }

    private fun getAcceptString(): String {
        var acceptType = ""
        if (chooseTypeList.contains(FileChooseType.Camera)) {
            acceptType = "image/*"
        }
        if (chooseTypeList.contains(FileChooseType.Camcorder)) {
            acceptType = acceptType + if (TextUtils.isEmpty(acceptType)) "video/*" else ";video/*"
        }
        if (acceptType.isEmpty()) {
            acceptType = "image/*"
        }
        return acceptType
    }

    /**
     * Renders dataList followed by an optional add tile; all behaviour comes from the lambdas it
     * is given, so it holds no view state of its own apart from the list reference.
     */
    class Adapter(var context: Context,
        var dataList: List<Multimedia>,
        var thumbnailCallback: (img: ImageView, info: Multimedia) -> Boolean,
        var boxBackgroundRes: Int,
        var isCanAutoUpload: () -> Boolean,
        var getVersion: () -> StyleVersion,
        var isShowIndex: () -> Boolean,
        var isShowName: () -> Boolean,
        var isAdded: () -> Boolean,
        var isDelete: () -> Boolean,
        var clickAdd: () -> Unit,
        var clickDelete: (Multimedia) -> Unit,
        var clickItem: (Int, List<Multimedia>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Main-thread handler used to hide a shown file name 2000 ms after the touch.
         */
        private val timerHandler = Handler(Looper.getMainLooper())

        /**
         * One holder per style version; the version chosen when a holder is created decides which
         * layout it uses.
         */
        class Holder1(var binding: ViewBaseUploaderItemBinding) : RecyclerView.ViewHolder(binding.root)
        class Holder2(var binding: ViewBaseUploaderItem2Binding) : RecyclerView.ViewHolder(binding.root)

        /**
         * The view type is ignored; every holder follows the style version returned at creation
         * time.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (getVersion() == StyleVersion.VERSION_1) {
                val binding = ViewBaseUploaderItemBinding.inflate(LayoutInflater.from(context))
                Holder1(binding)
            } else {
                val binding = ViewBaseUploaderItem2Binding.inflate(LayoutInflater.from(context))
                Holder2(binding)
            }
        }

        /**
         * One extra slot for the add tile when adding is allowed, e.g. 3 items give 4 positions,
         * with position 3 being the add tile.
         */
        override fun getItemCount(): Int {
            return if (isAdded()) dataList.size + 1 else dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is Holder1 -> fillHolder1(holder, position)
                is Holder2 -> fillHolder2(holder, position)
            }
        }

        /**
         * Positions at or past the list size are the add tile; since holders are recycled, each
         * branch resets the visibility of every child it uses.
         */
        private fun fillHolder1(holder: Holder1, position: Int){
            if (dataList.size <= position) {
                holder.binding.imgShow.visibility = View.GONE
                holder.binding.imgDelete.visibility = View.GONE
                holder.binding.imgVideo.visibility = View.GONE
                holder.binding.imgAdd.visibility = View.VISIBLE
                holder.binding.imgAdd.setOnClickListener {
                    clickAdd()
                }
            } else {
                val info = dataList[position]
                holder.binding.imgShow.visibility = View.VISIBLE
                holder.binding.imgDelete.visibility = if (isDelete()) View.VISIBLE else View.GONE
                holder.binding.imgVideo.visibility = if (info.isVideo()) View.VISIBLE else View.GONE
                holder.binding.imgAdd.visibility = View.GONE
                holder.binding.tvName.visibility = View.GONE
                // A thumbnail callback returning true means it filled the image itself; otherwise
                // the item loads its own thumbnail.
                if (!thumbnailCallback(holder.binding.imgShow, info)) {
                    info.loadToImage(holder.binding.imgShow)
                }
                holder.binding.imgDelete.setOnClickListener {
                    clickDelete(info)
                }
                holder.binding.imgShow.setOnClickListener {
                    // The click hands over the position captured at bind time together with the
                    // whole list, which the preview code indexes into.
                    clickItem(position, dataList)
                }

                // Without isShowName, media items get no touch listener; otherwise touching shows
                // the name for 2000 ms, and the listener returns false so the click listener still
                // fires.
                if (!isShowName()
                    && (info.isAudio() || info.isVideo() || info.isImage())) {
                    holder.binding.imgShow.setOnTouchListener(null)
                } else {
                    holder.binding.tvName.text = info.fileName
                    holder.binding.imgShow.setOnTouchListener { v, event ->
                        if(TextUtils.isEmpty(info.fileName)) {
                            return@setOnTouchListener false
                        }
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> {
                                holder.binding.tvName.visibility = View.VISIBLE
                                timerHandler.postDelayed({
                                    holder.binding.tvName.visibility = View.GONE
                                }, 2000)
                            }
                            MotionEvent.ACTION_UP -> {
                                return@setOnTouchListener false
                            }
                            else -> { }
                        }
                        false
                    }
                }
            }
        }

        /**
         * Same layout rules as version 1, plus an item index, an upload status icon and a box
         * background; the add-tile branch clears the background so a recycled item's background
         * does not linger.
         */
        private fun fillHolder2(holder: Holder2, position: Int){
            if (dataList.size <= position) {
                holder.binding.imgBackground.background = null
                holder.binding.imgStatus.visibility = View.GONE
                holder.binding.imgShow.visibility = View.GONE
                holder.binding.imgDelete.visibility = View.GONE
                holder.binding.imgVideo.visibility = View.GONE
                holder.binding.layoutAdd.visibility = View.VISIBLE
                holder.binding.layoutAdd.setOnClickListener {
                    clickAdd()
                }
            } else {
                val info = dataList[position]
                if (isShowIndex()) {
                    holder.binding.tvIndex.visibility = View.VISIBLE
                    // The index is 1-based, so position 0 shows 1.
                    holder.binding.tvIndex.text = "${position + 1}"
                } else {
                    holder.binding.tvIndex.visibility = View.GONE
                }
                // Status icons appear only when auto upload can run; uploaded and error have their
                // own drawables, and every other status uses the normal one.
                if (isCanAutoUpload()) {
                    holder.binding.imgStatus.visibility = View.VISIBLE
                } else {
                    holder.binding.imgStatus.visibility = View.GONE
                }
                when (info.uploadStatus) {
                    UploadStatus.UPLOADED -> holder.binding.imgStatus.setImageResource(
                        R.drawable.shape_base_uploader_status_success
                    )
                    UploadStatus.ERROR -> holder.binding.imgStatus.setImageResource(
                        R.drawable.shape_base_uploader_status_error
                    )
                    else -> holder.binding.imgStatus.setImageResource(
                        R.drawable.shape_base_uploader_status_normal
                    )
                }
                holder.binding.imgShow.visibility = View.VISIBLE
                holder.binding.imgDelete.visibility = if (isDelete()) View.VISIBLE else View.GONE
                holder.binding.imgVideo.visibility = if (info.isVideo()) View.VISIBLE else View.GONE
                holder.binding.layoutAdd.visibility = View.GONE
                holder.binding.tvName.visibility = View.GONE
                // The background is applied only when a resource was configured.
                if (boxBackgroundRes != -1) {
                    holder.binding.imgBackground.setBackgroundResource(boxBackgroundRes)
                }
                if (!thumbnailCallback(holder.binding.imgShow, info)) {
                    info.loadToImage(holder.binding.imgShow)
                }
                holder.binding.imgDelete.setOnClickListener {
                    clickDelete(info)
                }
                holder.binding.imgShow.setOnClickListener {
                    clickItem(position, dataList)
                }

                if (!isShowName()
                    && (info.isAudio() || info.isVideo() || info.isImage())) {
                    holder.binding.imgShow.setOnTouchListener(null)
                } else {
                    holder.binding.tvName.text = info.fileName
                    holder.binding.imgShow.setOnTouchListener { v, event ->
                        if(TextUtils.isEmpty(info.fileName)) {
                            return@setOnTouchListener false
                        }
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> {
                                holder.binding.tvName.visibility = View.VISIBLE
                                timerHandler.postDelayed({
                                    holder.binding.tvName.visibility = View.GONE
                                }, 2000)
                            }
                            MotionEvent.ACTION_UP -> {
                                return@setOnTouchListener false
                            }
                            else -> { }
                        }
                        false
                    }
                }
            }
        }

    }

    /**
     * Lists the enabled choose types as dialog rows; tapping a row passes its type to the click
     * callback.
     */
    private class FileChooseAdapter(var context: Context,
        private var dataList: List<FileChooseType>,
        private var itemClick: (FileChooseType) -> Unit) :
        RecyclerView.Adapter<FileChooseAdapter.Holder>() {
        class Holder(var binding: ViewBaseUploaderChooseItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ViewBaseUploaderChooseItemBinding.inflate(
                LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.tvShow.setText(dataList[position].resId)
            holder.binding.root.setOnClickListener {
                itemClick(dataList[position])
            }
            // The divider is hidden on the last row only.
            holder.binding.viewShow.visibility = if (position == dataList.size - 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Process-wide settings shared by every UploaderView; per-view settings are checked first
     * wherever both exist.
     */
    companion object {
        /**
         * Global upload callback used when a view has none; whether it is set when a view is
         * constructed also decides that view's default auto-upload flag.
         */
        private var UPLOAD_CALLBACK: ((multimedia: Multimedia, reUpload: (Boolean) -> Unit, canceled: (Float) -> Unit) -> Unit)? =
            null
        private var DEFAULT_STYLE_VERSION = StyleVersion.VERSION_2
        /**
         * Global preview handlers by type, consulted after a view's own map.
         */
        private val CUSTOM_REVIEW_CALLBACK_MAP: HashMap<MultimediaType, (Int, List<Multimedia>) -> Unit> = hashMapOf()

		/**
		 * 设置默认样式
		 */
		fun setDefaultStyleVersion(version: StyleVersion) {
            // Affects only views constructed afterwards, because each view reads the default once
            // during init.
            DEFAULT_STYLE_VERSION = version
        }

		/**
		 * 自定义多媒体预览
		 * @param type 多媒体类型
		 * @param callback 自定义预览， 为空时移除自定义预览
		 */
		fun setCustomReviewCallback(type: MultimediaType, callback: ((idx: Int, list: List<Multimedia>) -> Unit)? = null) {
			// A null callback removes the global handler for that type, leaving built-in previews
			// for views without their own handler.
			if (callback == null) {
				CUSTOM_REVIEW_CALLBACK_MAP.remove(type)
			} else {
				CUSTOM_REVIEW_CALLBACK_MAP[type] = callback
			}
		}

        /**
         * 设置多媒体文件上传操作回调，方便集中对多个地方上传文件监听
         */
        fun setMultimediaUploadCallback(callback: (multimedia: Multimedia, reUpload: (Boolean) -> Unit, canceled: (Float) -> Unit) -> Unit) {
            // Views constructed after this call default to auto upload; views that already exist
            // keep their flag but can now find a callback through getUploadCallback.
            UPLOAD_CALLBACK = callback
        }

        internal var MAX_NET_RETRY_NUM = 2
    }
}
