/*
 * Shows and edits a county-level patrol record for one task. It takes the task and its features
 * from the intent, lists photos and videos in two five-column grids, and submits the reply text
 * with its attachments. Photos sit in mediaList and videos in mediaList2, while annexList holds
 * the attachment records that are counted, uploaded and submitted; both grid adapters read
 * annexList to mark upload state. Unless the screen is opened with "onlyShow", leaving it writes a
 * draft to the SQLite cache under a key built from the task id and the username, and the next
 * opening offers to restore that draft. On every opening a background query loads the task's
 * coordinates and other levels' reports, then appends the stored files to the lists.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.request.MobileRequest
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.ButtonView
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.NavBarView
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.PageUtils

import java.io.File
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * 区县记录
 */
@Deprecated("区县记录 （此类未使用）")
class RecordDetailQXActivity : AppActivity() {

    /**
     * Task passed in as the "task" extra. It stays null if the extra is missing or of another
     * type, and then every cache read, write and clear returns early. Its ttaskFiles are replaced
     * on a background thread by getTaskDetailOther before the detail callback reads them.
     */
    private var info: TTask? = null

    /**
     * Logged-in user taken from the application at creation. getTaskDetailOther dereferences it
     * with !!, so it must be set before the detail query runs.
     */
    private var userInfo: UserInfo? = null

    private var dict: Dict? = null

    /**
     * Filled from the "featureList" extra in edit mode, then appended to by the background
     * coordinate query. The name and address fields end up showing its last entry.
     */
    private var featureList = ArrayList<TaskFeature>()
    /**
     * Attachment records: path, type "0" for photo or "1" for video, orientation and position
     * values. Both adapters share this one list and filter it by type.
     */
    private var annexList = ArrayList<Annex>()

    /**
     * Each adapter is built on the first initMediaList or initMediaList2 call; later calls only
     * refresh it.
     */
    private var adapter: Adapter? = null
    private var adapter2: Adapter? = null
    /**
     * Photo items shown by adapter; mediaList2 holds the video items for adapter2. Both are
     * replaced wholesale on draft restore and appended from ttaskFiles after the detail query.
     */
    private val mediaList = ArrayList<MultimediaInfo>()
    private val mediaList2 = ArrayList<MultimediaInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_detail_qx)
        dict = MapView.getDict(mapConfig)
        userInfo = (application as AppApplication).userInfo
        // The nav bar button and the hardware back key follow the same rule: save a draft unless
        // the screen is view-only, then close.
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener {
            if (!intent.getBooleanExtra("onlyShow", false)) {
                saveToLocalData()
            }
            finish();
        }
        // initData reads the intent, builds the grids and starts the detail query; the upload
        // button then runs the validated submission.
        initData()
        findViewById<ButtonView>(R.id.btnViewUpload).setOnClickListener {
            clickCommit()
        }
    }

    /**
     * Back is consumed here by returning true, so the draft save always comes before finish; other
     * keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!intent.getBooleanExtra("onlyShow", false)) {
                saveToLocalData()
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initData() {
        try {
            // A missing or wrongly typed extra throws here and is only logged, leaving info null.
            info = intent.getSerializableExtra("task") as TTask
        } catch (e: Exception) {
            LogUtils.e("RecordDetailActivity-initData-getSerializableExtra-Exception" + e.message)
        }

        if (intent.getBooleanExtra("onlyShow", false)) {
            // Opening a record for viewing discards any saved draft for the same task and user.
            clearLocalData()
            initOnlyShowView()
        } else {
            try {
                featureList = intent.getSerializableExtra("featureList") as ArrayList<TaskFeature>
            } catch (e: Exception) {
                LogUtils.e("RecordDetailActivity-initData-getSerializableExtra-Exception" + e.message)
            }
            // Each pass overwrites both fields. With three features only the third one's dkmc and
            // its joined smc, xmc and xzmc remain; with an empty list the fields are left
            // untouched.
            for (i in featureList.indices) {
                findViewById<FieldView>(R.id.fvName).setValue(featureList[i].properties?.dkmc)
                findViewById<FieldView>(R.id.fvAddress).setValue(featureList[i].properties?.smc + featureList[i].properties?.xmc + featureList[i].properties?.xzmc)
            }
            // Photo capture asks for storage and camera permissions, and video also asks for audio
            // recording. A denial only shows a toast.
            findViewById<ImageView>(R.id.imgAddPhoto).setOnClickListener {
                checkPermission(object : OnCheckPermissionListener {
                    override fun permissionGranted() {
                        startTakePhoto()
                    }

                    override fun permissionDenied() {
                        ToastUtils.showShortToast(mContext, "缺少权限，请检查")
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }
            findViewById<ImageView>(R.id.imgAddVideo).setOnClickListener {
                checkPermission(object : OnCheckPermissionListener {
                    override fun permissionGranted() {
                        startTakeVideo()
                    }

                    override fun permissionDenied() {
                        ToastUtils.showShortToast(mContext, "缺少权限，请检查")
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            }
            // readFromLocalData returns null when there is no draft or when its stored id does not
            // match the task, so the prompt appears only for a matching draft.
            val localInfo = readFromLocalData()
            if (localInfo != null) {
                // Accepting restores the reply text and replaces all three lists with the draft's
                // contents, then refreshes both grids. Files the detail query appended before this
                // point are cleared along with the rest.
                DialogUtils.showTitleMessageDialog(this, "消息", "有未上传成功的本地记录，是否恢复？") { dialog, which ->
                    findViewById<EditText>(R.id.etValue1).setText(localInfo.value1)
                    annexList.clear()
                    annexList.addAll(localInfo.annexList)
                    mediaList.clear()
                    mediaList.addAll(localInfo.mediaList)
                    mediaList2.clear()
                    mediaList2.addAll(localInfo.mediaList2)
                    initMediaList()
                    initMediaList2()
                }
            }
        }
        // Adapters are created here. The restore and detail callbacks run later and reach the
        // refresh branch.
        initMediaList()
        initMediaList2()
        // Runs in both modes. In view-only mode it is the only source of media and reply text.
        preGetTaskRecordDetail(info)
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    /**
     * 只用于展示的界面设置
     */
    private fun initOnlyShowView() {
        // View-only mode makes the fields and the reply box read-only, removes the capture and
        // action buttons, and swaps the editable description block for the plain block holding the
        // text that preGetTaskRecordDetail fills.
        findViewById<FieldView>(R.id.fvName).setEditable(false)
        findViewById<FieldView>(R.id.fvAddress).setEditable(false)
        findViewById<EditText>(R.id.etValue1).isFocusable = false
        findViewById<EditText>(R.id.etValue1).isFocusableInTouchMode = false
        findViewById<ImageView>(R.id.imgAddPhoto).visibility = View.GONE
        findViewById<ImageView>(R.id.imgAddVideo).visibility = View.GONE
        findViewById<ButtonView>(R.id.btnViewSave).visibility = View.GONE
        findViewById<ButtonView>(R.id.btnViewUpload).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llEditDesc).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llNoEdit).visibility = View.VISIBLE
    }

    /**
     * The first call installs a five-column grid that does not scroll vertically, and a type "0"
     * adapter. A tap opens the image viewer and a long press asks to delete. Later calls only
     * notify, because the adapter holds the same list objects the activity mutates.
     */
    private fun initMediaList() {
        if (adapter == null) {
            findViewById<RecyclerView>(R.id.rlPhoto).layoutManager = object : GridLayoutManager(mContext, 5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = Adapter(mContext, "0", mediaList, annexList, { item: MultimediaInfo ->
                showMediaDetail(item)
            }) { item: MultimediaInfo ->
                preDeleteMedia(item, mediaList, adapter)
            }
            findViewById<RecyclerView>(R.id.rlPhoto).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Counterpart of initMediaList for videos: a type "1" adapter over mediaList2, where a tap
     * opens the video player.
     */
    private fun initMediaList2() {
        if (adapter2 == null) {
            findViewById<RecyclerView>(R.id.rlVideo).layoutManager = object : GridLayoutManager(mContext, 5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter2 = Adapter(mContext, "1", mediaList2, annexList, { item: MultimediaInfo ->
                showMediaDetail2(item)
            }) { item: MultimediaInfo ->
                preDeleteMedia(item, mediaList2, adapter2)
            }
            findViewById<RecyclerView>(R.id.rlVideo).adapter = adapter2
        } else {
            adapter2?.notifyDataSetChanged()
        }
    }

    /**
     * After confirmation it removes the item from the given list and also removes the first annex
     * whose fileOss equals the item's path, then refreshes the given adapter. The mediaList
     * parameter shadows the field, so one routine serves both grids.
     */
    private fun preDeleteMedia(item: MultimediaInfo, mediaList: ArrayList<MultimediaInfo>, adapter: Adapter?) {
        DialogUtils.showTitleMessageDialog(this, "提示", "确定要删除吗？") { dialog, which ->
            mediaList.remove(item)
            for (i in annexList.indices) {
                if (annexList[i].fileOss == item.path) {
                    annexList.removeAt(i)
                    break
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 点击图片展示大图，类似相册的功能
     * @param item MultimediaInfo
     */
    private fun showMediaDetail(item: MultimediaInfo) {
        // A path containing "oss" is treated as remote and parsed into a URI; any other item is
        // shown from its uri, which must be non-null.
        val images = ArrayList<Uri>()
        if (item.path!!.contains("oss")) {
            images.add(Uri.parse(item.path))
        } else {
            images.add(item.uri!!)
        }
        PageUtils.startPictureDisplay(mContext, images, 0)
    }

    private fun showMediaDetail2(item: MultimediaInfo) {
        // Uses the same remote-or-local choice as showMediaDetail.
        PageUtils.startVideoPlayer(mContext, "", if (item.path!!.contains("oss")) {
            Uri.parse(item.path)
        } else {
            item.uri!!
        })
    }

    /**
     * 提交上报
     */
    private fun clickCommit() {
        // Validation failures are thrown as RuntimeException and land in the outer catch, which
        // toasts their message. Only errors raised before the background task starts reach that
        // catch.
        try {
            // The user is captured once here, so the background work uses the same instance that
            // was checked for null.
            val user = user
            if (user == null) {
                ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                return
            }

            //统计照片数量
            var imgCount = 0
            // Only photo annexes count. With 2 photos and 5 videos imgCount is 2, so submission
            // stops with the at-least-3-photos message.
            for (i in annexList.indices) {
                if (annexList[i].fileType == "0") {
                    imgCount++
                }
            }
            if (imgCount < 3) {
                throw RuntimeException("照片张数不得少于3张,请继续拍照")
            }
            // The text is read on the UI thread before the background task starts, since Android
            // views are not to be touched from other threads.
            val taskReply = findViewById<EditText>(R.id.etValue1).text.toString()


            DialogUtils.showProgressDialog(this, "正在上报")
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Boolean>() {
                @Throws(Exception::class)
                override fun doInBackground(vararg params: Void?): Boolean? {
                    // Annexes whose filePath lies under the primary storage path are uploaded
                    // first, and their filePath is replaced with the returned value; all other
                    // annexes are sent with their current filePath.
                    for (i in annexList.indices) {
                        if (annexList[i].filePath.contains("storage/emulated/0")) {
                            //先上传照片文件
                            this@RecordDetailQXActivity.annexList[i].filePath = getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, this@RecordDetailQXActivity.annexList[i].filePath)
                        }
                    }
                    // A task without an id is submitted with an empty id string.
                    val taskId = if (info?.id != null) {
                        info?.id.toString()
                    } else {
                        ""
                    }

                    return getModelObject(PatrolRequest::class.java).submitTask(user, taskId, taskReply, annexList)
                }
            }, object : ThreadRunUtils.OnResultOK<Boolean?> {
                // On success it drops the draft, closes the progress dialog, returns RESULT_OK
                // with the original intent and closes the screen.
                override fun onResultOK(result: Boolean?) {
                    clearLocalData()
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "任务上报成功")
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }) { e ->
                saveToLocalData()
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, "任务上报失败，" + (e.message ?: ""))
            }
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, "" + e.message)
        }
    }

    /**
     * 删除文件操作
     *
     * @param activity 界面对象
     */
    private fun deleteMultimedia(activity: AppActivity, multimedia: MultimediaInfo, callback: () -> Unit) {
        DialogUtils.showProgressDialog(activity, mContext.getString(com.jalleto.android.app.land.base.R.string.base_dialog_delete_multimedia))
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            @Throws(Exception::class)
            override fun doInBackground(vararg params: Void?): Void? {
                var index = -1
                for (i in mediaList.indices) {
                    if (multimedia.file?.path == mediaList[i].file?.path) {
                        index = i
                        break
                    }
                }
                getModelObject(MobileRequest::class.java).deleteFile(multimedia)
                if (index != -1) {
                    annexList.remove(annexList[index])
                }
                return null
            }
        }, object : ThreadRunUtils.OnResultOK<Void?> {
            override fun onResultOK(result: Void?) {
                DialogUtils.cancelProgressDialog()
                callback()
            }
        }) { e ->
            DialogUtils.cancelProgressDialog()
            DialogUtils.showTitleMessageDialog(activity, getString(com.jalleto.android.app.land.base.R.string.base_dialog_message), getString(com.jalleto.android.app.land.base.R.string.base_dialog_delete_error, e.message)) { dialog, which -> deleteMultimedia(activity, multimedia, callback) }
        }
    }

    /**
     * 上传文件，成功后更新附件路径及耗时
     */
    private fun preUploadFile(path: String) {
        val start = System.currentTimeMillis()
        //上传照片文件
        uploadFile(path, {
            if (it != null) {
                for (i in annexList.indices) {
                    if (path == annexList[i].filePath) {
                        annexList[i].filePath = it
                        annexList[i].wasteTime = ((System.currentTimeMillis() - start) / 1000).toString()
                        break
                    }
                }
            }
            if (path.contains("mp4")) {
                initMediaList2()
            } else {
                initMediaList()
            }
        }) {
            ToastUtils.showShortToast(mContext, "文件上传失败," + (it.message ?: ""))
        }
    }

    private fun uploadFile(path: String, callback: (String?) -> Unit, error: (e: Exception) -> Unit) {
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(null)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String?>() {
            @Throws(Exception::class)
            override fun doInBackground(vararg params: Void?): String? {
                return getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, path)
            }
        }, object : ThreadRunUtils.OnResultOK<String?> {
            override fun onResultOK(result: String?) {
                callback(result)
            }
        }) { e ->
            e.printStackTrace()
            error(e)
        }
    }

    /**
     * 进入界面时查询任务详情
     * @param task TTask?
     */
    private fun preGetTaskRecordDetail(task: TTask?) {
        // Shows a progress dialog and runs getTaskDetailOther. When the query returns, it
        // refreshes the fields, fills the reply text and appends the task's files to the grids.
        DialogUtils.showProgressDialog(this, "正在查询任务详情")
        getTaskDetailOther(task, userInfo, {
            DialogUtils.cancelProgressDialog()
            // Same last-feature-wins filling as in initData, now also covering the features added
            // by the coordinate query.
            for (i in featureList.indices) {
                findViewById<FieldView>(R.id.fvName).setValue(featureList[i].properties?.dkmc)
                findViewById<FieldView>(R.id.fvAddress).setValue(featureList[i].properties?.smc + featureList[i].properties?.xmc + featureList[i].properties?.xzmc)
            }
            val value1Tv = findViewById<TextView>(R.id.tvValueNoEdit)
            value1Tv.text = task?.taskReply

            // task is the same object as info, so these are the files assigned in
            // getTaskDetailOther. If there are none, the grids keep their contents and are not
            // refreshed here.
            val ttaskFiles = task?.ttaskFiles ?: return@getTaskDetailOther
            for (i in ttaskFiles.indices) {
                // Each file becomes a photo ("0") or video ("1") media item whose path is its
                // fileOss. Every file, of any type, also becomes an annex whose shootingTime comes
                // from DateUtils in yyyy-MM-dd HH:mm:ss form.
                if ("0" == ttaskFiles[i].fileType) {
                    mediaList.add(MultimediaInfo(ttaskFiles[i].id, null, null, "t_task", null, null, ttaskFiles[i].fileOss, null, null, Date(), null, null, 0, null))
                } else if ("1" == ttaskFiles[i].fileType) {
                    mediaList2.add(MultimediaInfo(ttaskFiles[i].id, null, null, "t_task", null, null, ttaskFiles[i].fileOss, null, null, Date(), null, null, 0, null))
                }
                annexList.add(Annex(ttaskFiles[i].fileOss, ttaskFiles[i].fileType, ttaskFiles[i].heading, ttaskFiles[i].tilt, ttaskFiles[i].roll, ttaskFiles[i].angle, ttaskFiles[i].x, ttaskFiles[i].y, DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss"), ttaskFiles[i].filePath, ttaskFiles[i].wasteTime))
            }
            initMediaList()
            initMediaList2()
        }) { e ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "获取任务详情失败," + (e.message ?: ""))
        }
    }

    /**
     * 用于获取此任务详情
     */
    private fun getTaskDetail(task: TTask?, callback: (Boolean) -> Unit, error: (e: Exception) -> Unit) {
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }

        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Boolean?>() {
            @Throws(Exception::class)
            override fun doInBackground(vararg params: Void?): Boolean? {
                val features = getModelObject(PatrolRequest::class.java).getTaskCoordinates(user, task?.id)
                featureList.addAll(features)
                val result = getModelObject(PatrolRequest::class.java).getTaskRecordDetail(user, task?.id)
                this@RecordDetailQXActivity.info?.ttaskFiles = result?.ttaskFiles//只赋值了查询的任务的图片
                return true
            }
        }, object : ThreadRunUtils.OnResultOK<Boolean?> {
            override fun onResultOK(result: Boolean?) {
                callback(result!!)
            }
        }) { e ->
            e.printStackTrace()
            error(e)
        }
    }

    /**
     * Removes the draft stored for this task and user. It does nothing when there is no task or no
     * logged-in user.
     */
    private fun clearLocalData() {
        if (info == null) {
            return
        }
        val user = user ?: return
        // Key example: task id 12 and username "u1" give "record_qx_12_u1". Save, read and clear
        // build the same string, so all three must change together.
        val keyStr = "record_qx_${info?.id ?: ""}_${user.username}"
        DataCacheUtils.getSqliteCache().removeKey(keyStr)
    }

    /**
     * Writes the reply text, the annexes and both media lists as one JSON string under the shared
     * key, overwriting any earlier draft.
     */
    private fun saveToLocalData() {
        if (info == null) {
            return
        }
        val user = user ?: return
        val keyStr = "record_qx_${info?.id ?: ""}_${user.username}"

        val json = JSONObject()
        json.put("id", info?.id ?: "")
        json.put("value1", findViewById<EditText>(R.id.etValue1).text?.toString() ?: "")

        val jArray = JSONArray()
        // Each annex is stored field by field. readFromLocalData rebuilds Annex objects from these
        // names, and optString returns an empty string for any absent field.
        for (annexBean in annexList) {
            val jObject = JSONObject()
            jObject.put("fileOss", annexBean.fileOss)
            jObject.put("fileType", annexBean.fileType)
            jObject.put("heading", annexBean.heading)
            jObject.put("tilt", annexBean.tilt)
            jObject.put("roll", annexBean.roll)
            jObject.put("angle", annexBean.angle)
            jObject.put("x", annexBean.x)
            jObject.put("y", annexBean.y)
            jObject.put("shootingTime", annexBean.shootingTime)
            jObject.put("filePath", annexBean.filePath)
            jArray.put(jObject)
        }
        json.put("annex", jArray)

        val jArray2 = JSONArray()
        // Media items use MultimediaInfo's own toJson and are read back with fromJson.
        for (media in mediaList) {
            jArray2.put(media.toJson())
        }
        json.put("media", jArray2)

        val jArray3 = JSONArray()
        for (media in mediaList2) {
            jArray3.put(media.toJson())
        }
        json.put("media2", jArray3)

        DataCacheUtils.getSqliteCache().writeStr(keyStr, json.toString())
    }

    /**
     * Returns null when there is no task, no user or no stored draft, or when the stored id
     * differs from the task's id. A draft is therefore offered only for its own task.
     */
    private fun readFromLocalData(): DataInfo1? {
        if (info == null) {
            return null
        }
        val user = user ?: return null
        val keyStr = "record_qx_${info?.id ?: ""}_${user.username}"

        val valueStr = DataCacheUtils.getSqliteCache().readStr(keyStr, null) ?: return null
        val json = JSONObject(valueStr)
        val id = json.optString("id")
        if (id != info?.id) {
            return null
        }
        val value1Check = json.optInt("value1Check")
        val value2 = json.optString("value2")
        val taskScore = json.optInt("checked")
        val annexJsonArray = json.optJSONArray("annex") ?: JSONArray()
        val annexList = ArrayList<Annex>()
        // Annexes are rebuilt in stored order, with arguments in the same order as the Annex
        // constructor call in preGetTaskRecordDetail.
        for (i in 0 until annexJsonArray.length()) {
            val annexJsonObject = annexJsonArray.getJSONObject(i)
            annexList.add(Annex(
                    annexJsonObject.optString("fileOss"),
                    annexJsonObject.optString("fileType"),
                    annexJsonObject.optString("heading"),
                    annexJsonObject.optString("tilt"),
                    annexJsonObject.optString("roll"),
                    annexJsonObject.optString("angle"),
                    annexJsonObject.optString("x"),
                    annexJsonObject.optString("y"),
                    annexJsonObject.optString("shootingTime"),
                    annexJsonObject.optString("filePath"),
                    annexJsonObject.optString("wasteTime")
            ))
        }
        // Each media array is rebuilt separately; a missing array yields an empty list.
        val mediaJsonArray = json.optJSONArray("media") ?: JSONArray()
        val mediaList = ArrayList<MultimediaInfo>()
        for (i in 0 until mediaJsonArray.length()) {
            val annexJsonObject = mediaJsonArray.getJSONObject(i)
            mediaList.add(MultimediaInfo.fromJson(annexJsonObject))
        }
        val mediaJsonArray2 = json.optJSONArray("media2") ?: JSONArray()
        val mediaList2 = ArrayList<MultimediaInfo>()
        for (i in 0 until mediaJsonArray2.length()) {
            val annexJsonObject = mediaJsonArray2.getJSONObject(i)
            mediaList2.add(MultimediaInfo.fromJson(annexJsonObject))
        }
        // The reply text is read back from the stored value1.
        return DataInfo1(id, json.optString("value1"), value1Check, value2, taskScore, annexList, mediaList, mediaList2)
    }

    /**
     * 查询任务坐标及各级上报记录
     */
    private fun getTaskDetailOther(task: TTask?, userInfo: UserInfo?, callback: (Boolean) -> Unit, error: (e: Exception) -> Unit) {
        // On a background thread it loads the task's coordinates into featureList, then fetches
        // the reports of all levels for task.businessId and sorts them against the user's GD_FLH
        // level. The callback receives true once the work finishes, and the assembled list is not
        // passed on. Exceptions, including those from a null task or userInfo, are handed to
        // error.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<TTask>?>() {
            @Throws(Exception::class)
            override fun doInBackground(vararg params: Void?): List<TTask> {
                val features = getModelObject(PatrolRequest::class.java).getTaskCoordinates(userInfo!!, task!!.id)
                featureList.addAll(features)
                val result = getModelObject(PatrolRequest::class.java).getTaskRecordDetail2(userInfo, task.businessId)

                val rList = ArrayList<TTask>()
                for (i in result.indices) {
                    // Example: a county user (level 1) with reports at levels 0, 1 and 2 takes the
                    // level-1 report's files into info.ttaskFiles, adds the level-2 report to
                    // rList and skips level 0. A town user (level 0) keeps levels 1 and 2. Users
                    // at any other level only pick up their own report's files.
                    if (result[i].taskLevel == userInfo.getUserLevel(ModelInfo.GD_FLH)) {//此用户是否上报的之前查询的数据
                        this@RecordDetailQXActivity.info?.ttaskFiles = result[i].ttaskFiles//只赋值了查询的任务的图片
                    } else {
                        if (1 == userInfo.getUserLevel(ModelInfo.GD_FLH)) {//1-县级
                            if (2 == result[i].taskLevel) {
                                //只需要市级
                                rList.add(result[i])
                            }
                        } else if (userInfo.getUserLevel(ModelInfo.GD_FLH) == 0) {//0-乡镇级
                            if (1 == result[i].taskLevel || 2 == result[i].taskLevel) {
                                //只需要市级和县级
                                rList.add(result[i])
                            }
                        }
                    }
                }
                return rList
            }
        }, object : ThreadRunUtils.OnResultOK<List<TTask>?> {
            override fun onResultOK(result: List<TTask>?) {
                callback(true)
            }
        }) { e ->
            e.printStackTrace()
            error(e)
        }
    }

    fun startTakePhoto() {}

    fun startTakeVideo() {}

    /**
     * Grid adapter shared by the photo and video grids. fileType "0" or "1" decides how thumbnails
     * load and which annexes mark upload state. showList and annexList are the activity's own
     * lists, so callers mutate those lists and then call notifyDataSetChanged.
     */
    class Adapter(var context: Context, var fileType: String, private var showList: List<MultimediaInfo>, var annexList: List<Annex>, var clickItem: (MultimediaInfo) -> Unit, var longClickItem: (MultimediaInfo) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, parent, false)
            return Holder(itemView)
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Clearing the tag first makes any video frame still loading for this recycled view's
            // previous item get discarded when it arrives.
            holder.itemView.findViewById<ImageView>(R.id.img).setTag(R.id.imgShow, null)
            val item = showList[position]

            // The play overlay depends only on the path containing "mp4", whatever the fileType.
            holder.itemView.findViewById<RelativeLayout>(R.id.rlVideoStart).visibility = if (item.path!!.contains("mp4")) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (fileType == "1") {
                // A remote video gets a frame extracted on a background thread. Local files and
                // all photos go through GlideUtils, with remote photos loaded by URL string.
                if (item.path!!.contains("oss")) {
                    loadOnlineMp4(holder.itemView.findViewById(R.id.img), item.path)
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), File(item.path!!))
                }
            } else {
                if (item.path!!.contains("oss")) {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), item.path!!)
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), File(item.path!!))
                }
            }
            // position indexes the annexes of this grid's type, so the n-th item in showList is
            // paired with the n-th annex of the same type.
            changeFileUploadStatus(holder.itemView.findViewById(R.id.rlUploadStatus),fileType,  annexList, position, item.path!!)

            holder.itemView.findViewById<ImageView>(R.id.img).setOnClickListener {
                clickItem(item)
            }
            // Returning true marks the long press as handled.
            holder.itemView.findViewById<ImageView>(R.id.img).setOnLongClickListener {
                longClickItem(item)
                true
            }

        }

        /**
         * Tags the view with the URI, then reads a frame from the remote video with
         * MediaMetadataRetriever and an empty header map. The retriever is released in finally
         * even when reading fails.
         */
        private fun loadOnlineMp4(imageView: ImageView, url: String?) {
            if (url == null) {
                return
            }
            val uri = Uri.parse(url)
            imageView.setTag(R.id.imgShow, uri)

            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Bitmap?>() {
                override fun doInBackground(vararg p0: Void?): Bitmap? {
                    val r = MediaMetadataRetriever()
                    try {
                        r.setDataSource(uri.toString(), HashMap<String, String>())
                        return r.frameAtTime
                    } finally {
                        r.release()
                    }
                }
            }, object : ThreadRunUtils.OnResultOK<Bitmap?> {
                override fun onResultOK(p0: Bitmap?) {
                    // The frame is dropped if the view has been rebound to another item since this
                    // load started.
                    if (imageView.getTag(R.id.imgShow) == uri) {
                        if (p0 != null) {
                            try {//忽略加载异常
                                // The frame is shown with a circle crop followed by 6-pixel
                                // rounded corners.
                                Glide.with(imageView.context).load(p0).apply(RequestOptions.circleCropTransform().transform(RoundedCorners(6))).into(imageView)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }, object : ThreadRunUtils.OnResultError {
                // Errors are only printed, and the view keeps whatever it was showing.
                override fun onResultError(e: Exception) {
                    e.printStackTrace()
                }
            })
        }

        /**
         * 根据上传结果设置上传状态视图的选中状态
         */
        private fun changeFileUploadStatus(img: RelativeLayout?, fileType: String, annexList: List<Annex>, position: Int, mediaPath: String) {
            // Example: with annexes [photo A, video V, photo B], fileType "0" and position 1,
            // annexList2 is [A, B] and B is picked. The status view is selected when B's filePath
            // differs from the shown media path, for instance after an upload replaced it.
            val annexList2 = ArrayList<Annex>()
            for (i in annexList.indices) {
                if (fileType == annexList[i].fileType) {
                    annexList2.add(annexList[i])
                }
            }
            Log.e(TAG, "isSelected=" + (annexList2[position].filePath == mediaPath))
            img?.isSelected = annexList2[position].filePath != mediaPath
        }
    }

    companion object {
        /**
         * Log tag used by changeFileUploadStatus.
         */
        private const val TAG = "RecordDetailQXActivity"
    }


}
