/*
 * Shows the detail screen for one task history record. onCreateDetailView inflates the view
 * binding first; onTaskInfoInit then sets which form fields are visible and required, copies the
 * record's values into them, and loads its pictures, videos and two groups of PDF attachments into
 * four lists. Each list backs one MultimediaAnnexAdapter. The fill methods build that adapter on
 * their first call and only refresh it on later calls. Tapping a picture opens a gallery of all
 * pictures and tapping a video opens a player. Tapping a PDF opens its local file or, when there
 * is none, a copy fetched by downloadFile.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.BaseTaskHisDetailActivity
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarmHistoryDetailBinding
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.lib.widget.PageUtils
import java.io.File
import java.text.DecimalFormat

class NonFarmHistoryDetailActivity : BaseTaskHisDetailActivity<NonFarmTaskInfo3, NonFarmTaskHistoryInfo3>() {

    /**
     * Formats every area value with exactly two decimals, so 3 becomes "3.00" and 1500.5 becomes
     * "1500.50".
     */
    private val dfArea = DecimalFormat("0.00")
    /**
     * Set only in onCreateDetailView; the many binding!! calls in onTaskInfoInit throw if that
     * method has not run first.
     */
    private var binding: ViewTaskNonFarmHistoryDetailBinding? = null
    /**
     * Each adapter stays null until its fill method first runs; a non-null adapter makes that
     * method refresh instead of rebuild.
     */
    private var adapter: MultimediaAnnexAdapter? = null
    private var adapterV: MultimediaAnnexAdapter? = null
    private var adapterF: MultimediaAnnexAdapter? = null
    private var adapterWsydF: MultimediaAnnexAdapter? = null
    /**
     * These lists are vals and are refilled in place, so the instances handed to the adapters stay
     * the ones that onTaskInfoInit updates.
     */
    private val pictureList = java.util.ArrayList<MultimediaAnnexInfo>()
    private val videoList = java.util.ArrayList<MultimediaAnnexInfo>()
    private val fileSelectList = java.util.ArrayList<MultimediaAnnexInfo>()
    private val fileWsydSelectList = java.util.ArrayList<MultimediaAnnexInfo>()

    /**
     * Five entries whose second arguments are the codes "1" to "5"; fieldDisposal receives
     * history.czfa against these options.
     */
    private var optionsDisposal: ArrayList<Option> = arrayListOf(
        Option("纳入部执法监管平台","1"),
        Option("纳入农村乱占耕地建房问题整治","2"),
        Option("已整改到位","3"),
        Option("整改中","4"),
        Option("计划整改","5"),
    )

    /**
     * Two entries with codes "1" and "2", matched with history.zgfs for fieldZgfs.
     */
    private val optionsZgfs: ArrayList<Option> = arrayListOf(
        Option("全部整改恢复原状","1"),
        Option("部分整改手续，部分补办用地手续","2"),
    )

    /**
     * Must run before onTaskInfoInit, because that method dereferences binding with !!.
     */
    override fun onCreateDetailView(inflater: LayoutInflater): View {
        binding = ViewTaskNonFarmHistoryDetailBinding.inflate(inflater)
        return binding!!.root
    }

    /**
     * Works in three stages: fixed visibility and required flags, then values from history, then
     * the attachment lists and their adapters. The info argument is not read here.
     */
    override fun onTaskInfoInit(info: NonFarmTaskInfo3, history: NonFarmTaskHistoryInfo3) {

        // Sets up the four attachment lists before the fill methods attach adapters to them.
        initUploaderRecyclerView(binding?.recyclerViewP)
        initUploaderRecyclerView(binding?.recyclerViewV)
        initUploaderRecyclerView(binding?.recyclerViewF)
        initUploaderRecyclerView(binding?.recyclerViewWsydF)
        binding!!.fieldDisposal.setOptions(optionsDisposal)
        binding!!.fieldZgfs.setOptions(optionsZgfs)

        binding!!.fieldType.setVisibility(View.VISIBLE)
        binding!!.fieldType.setRequired(true)

        binding!!.fieldHdmj.setVisibility(View.VISIBLE)
        binding!!.fieldHdmj.setLabel("其中旱地面积（平方米）")
        binding!!.fieldHdmj.setHint("请输入其中旱地面积")
        binding!!.fieldHdmj.setRequired(true)

        binding!!.fieldStmj.setVisibility(View.VISIBLE)
        binding!!.fieldStmj.setLabel("其中水田面积（平方米）")
        binding!!.fieldStmj.setHint("请输入其中水田面积")
        binding!!.fieldStmj.setRequired(true)

        binding!!.fieldSjmj.setVisibility(View.VISIBLE)
        binding!!.fieldSjmj.setRequired(true)
        binding!!.fieldSjmj.setLabel("当前恢复耕地面积（平方米）")

        binding!!.fieldSjYjmj.setVisibility(View.VISIBLE)
        binding!!.fieldSjYjmj.setRequired(true)

        binding!!.fieldSjLsmj.setVisibility(View.VISIBLE)
        binding!!.fieldSjLsmj.setRequired(true)

        binding!!.fieldWsydsxmj.setVisibility(View.VISIBLE)
        binding!!.fieldWsydsxmj.setRequired(true)

        binding!!.fieldZgjd.setVisibility(View.VISIBLE)
        binding!!.fieldZgjd.setRequired(true)

        binding!!.fieldSdqksm.setVisibility(View.VISIBLE)
        binding!!.fieldSdqksm.setRequired(true)

        // Shown here unconditionally, but hidden again further down when the record has no
        // pictures; the same holds for the video and both PDF sections.
        binding!!.layoutPic.setVisibility(View.VISIBLE)
        binding!!.tvRequiredPic.setVisibility(View.VISIBLE)
        binding!!.tvTitlePic.setText("举证照片")

        binding!!.layoutVideo.setVisibility(View.VISIBLE)

        binding!!.layoutFile.setVisibility(View.VISIBLE)
        binding!!.tvTitleFile.setText("举证材料（PDF）")

        binding!!.layoutWsydFile.setVisibility(View.VISIBLE)
        binding!!.tvTitleWsyd.setText("完善用地手续材料（PDF）")

        // Hidden, yet it still receives history.zgqk below, as do the other hidden fields such as
        // the planned dates and fieldZgwcsj.
        binding!!.fieldZgqk.setVisibility(View.GONE)
        binding!!.fieldZgqk.setRequired(false)

        binding!!.fieldZgkssj.setVisibility(View.VISIBLE)
        binding!!.fieldZgkssj.setRequired(true)

        binding!!.fieldZgjssj.setVisibility(View.VISIBLE)
        binding!!.fieldZgjssj.setRequired(true)

        binding!!.fieldZgwcsj.setVisibility(View.GONE)
        binding!!.fieldZgwcsj.setRequired(false)

        binding!!.fieldZgqksm.setVisibility(View.GONE)

        binding!!.fieldJhZgjssj.setVisibility(View.GONE)
        binding!!.fieldJhZgjssj.setRequired(false)

        binding!!.fieldJhZgkssj.setVisibility(View.GONE)
        binding!!.fieldJhZgkssj.setRequired(false)

        binding!!.fieldYqZgwcsj.setVisibility(View.GONE)
        binding!!.fieldYqZgwcsj.setRequired(false)

        binding!!.fieldZgfs.setVisibility(View.VISIBLE)
        binding!!.fieldZgfs.setRequired(true)

        binding?.fieldType?.setValue(history.rdlx)
        binding?.fieldDisposal?.setValue(history.czfa)

        // Dates are rendered as year-month-day text before being placed in the fields.
        binding?.fieldJhZgkssj?.setValue(DateUtils.getStringByFormat(history.jhzgkssj,"yyyy-MM-dd"))
        binding?.fieldJhZgjssj?.setValue(DateUtils.getStringByFormat(history.jhzgjssj,"yyyy-MM-dd"))

        // Each area goes through dfArea, so a stored 12.5 shows as "12.50".
        binding?.fieldStmj?.setValue(dfArea.format(history.zgstmj))
        binding?.fieldHdmj?.setValue(dfArea.format(history.zghdmj))

        binding?.fieldSjmj?.setValue(dfArea.format(history.sjmj))
        binding?.fieldSjYjmj?.setValue(dfArea.format(history.sjyjjbntmj))
        binding?.fieldSjLsmj?.setValue(dfArea.format(history.sjlsgnqmj))
        binding?.fieldWsydsxmj?.setValue(dfArea.format(history.wsydsxmj))
        binding?.fieldZgjd?.setValue(dfArea.format(history.zghfjd))
        binding?.fieldSdqksm?.setValue(history.qksm)

        // Clearing before addAll keeps a repeated call from duplicating entries in the shared
        // list.
        pictureList.clear()
        pictureList.addAll(history.pictureFile)

        videoList.clear()
        videoList.addAll(history.videoFile)

        fileSelectList.clear()
        fileSelectList.addAll(history.pdfFile)

        fileWsydSelectList.clear()
        fileWsydSelectList.addAll(history.wsydPdfFile)

        // Has to follow the refill above, since emptiness is checked on the freshly loaded lists.
        if(pictureList.isEmpty())binding?.layoutPic?.setVisibility(View.GONE)
        if(videoList.isEmpty())binding?.layoutVideo?.setVisibility(View.GONE)
        if(fileSelectList.isEmpty())binding?.layoutFile?.setVisibility(View.GONE)
        if(fileWsydSelectList.isEmpty())binding?.layoutWsydFile?.setVisibility(View.GONE)

        binding?.fieldZgqk?.setValue(history.zgqk)
        binding?.fieldZgkssj?.setValue(DateUtils.getStringByFormat(history.zghfkssj,"yyyy-MM-dd"))
        binding?.fieldZgjssj?.setValue(DateUtils.getStringByFormat(history.zghfjssj,"yyyy-MM-dd"))
        binding?.fieldZgwcsj?.setValue(DateUtils.getStringByFormat(history.zgwcsj,"yyyy-MM-dd"))
        binding?.fieldZgqksm?.setValue(history.zgqksm)
        binding?.fieldZgfs?.setValue(history.zgfs)

        // Passes true to all four adapters; on a repeat call this only updates isShow and
        // refreshes the existing adapters.
        fillPAdapter(true)
        fillVAdapter(true)
        fillFAdapter(true)
        fillWsydFAdapter(true)
    }

    /**
     * Builds the picture adapter once and binds it to recyclerViewP; later calls only change
     * isShow and redraw. Nothing happens while the activity is finishing.
     */
    private fun fillPAdapter(isShow: Boolean = false){
        if(this !is NonFarmHistoryDetailActivity)return
        if(isFinishing)return

        if(adapter == null){
            adapter = MultimediaAnnexAdapter(
                mContext,
                pictureList,
                {

                },
                { adapter, position ->
                    var pictures = java.util.ArrayList<Uri>()
                    // Collects the full URI of every picture that has one, so the viewer can page
                    // through all of them, starting at the tapped position.
                    for(i in pictureList.indices){
                        var item = pictureList[i]
                        if(item.getFullUri()!=null){
                            pictures.add(item.getFullUri()!!)
                        }
                    }
                    PageUtils.startPictureDisplay(mContext, pictures, position)
                },
                {

                },
                isShow
            )

            binding?.recyclerViewP?.adapter = adapter
        }else{
            adapter?.isShow = isShow
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same create-once pattern for videos; a tap plays the tapped item's full URI.
     */
    private fun fillVAdapter(isShow: Boolean = false){
        if(this !is NonFarmHistoryDetailActivity)return
        if(isFinishing)return

        if(adapterV == null){
            adapterV = MultimediaAnnexAdapter(
                mContext,
                videoList,
                {

                },
                { adapter, position ->
                    PageUtils.startVideoPlayer(mContext, "", adapter.getFullUri())
                },
                {

                },
                isShow
            )

            binding?.recyclerViewV?.adapter = adapterV
        }else{
            adapterV?.isShow = isShow
            adapterV?.notifyDataSetChanged()
        }
    }

    /**
     * A tap on a PDF opens the item's full URI when item.file is set; otherwise it downloads the
     * file first and then opens it through a content Uri made by FileUtils.file2Uri.
     */
    private fun fillFAdapter(isShow: Boolean = false){
        if(this !is NonFarmHistoryDetailActivity)return
        if(isFinishing)return

        if(adapterF == null){
            adapterF = MultimediaAnnexAdapter(
                mContext, fileSelectList,
                {

                },
                { adapter, position ->
                    if (adapter.file != null) PageUtils.startOpenFile(mContext, adapter.getFullUri())
                    else downloadFile(adapter){
                        // Runs only from the download success callback, with the file that was
                        // saved in the app download folder.
                        PageUtils.startOpenFile(mContext, FileUtils.file2Uri(mContext, it))
                    }
                },
                {

                },
                isShow
            )

            binding?.recyclerViewF?.adapter = adapterF
        }else{
            adapterF?.isShow = isShow
            adapterF?.notifyDataSetChanged()
        }
    }

    /**
     * Same as fillFAdapter, but backed by fileWsydSelectList and bound to recyclerViewWsydF.
     */
    private fun fillWsydFAdapter(isShow: Boolean = false){
        if(this !is NonFarmHistoryDetailActivity)return
        if(isFinishing)return

        if(adapterWsydF == null){
            adapterWsydF = MultimediaAnnexAdapter(
                mContext, fileWsydSelectList,
                {

                },
                { adapter, position ->
                    if (adapter.file != null) PageUtils.startOpenFile(mContext, adapter.getFullUri())
                    else downloadFile(adapter){
                        PageUtils.startOpenFile(mContext, FileUtils.file2Uri(mContext, it))
                    }
                },
                {

                },
                isShow
            )

            binding?.recyclerViewWsydF?.adapter = adapterWsydF
        }else{
            adapterWsydF?.isShow = isShow
            adapterWsydF?.notifyDataSetChanged()
        }
    }

    // Downloads the attachment in the background, then hands the local file to the callback
    private fun downloadFile(info: MultimediaAnnexInfo, backCall: (File) -> Unit){
        // With no downloadUrl the method returns before showing the dialog, so the tap has no
        // visible effect and backCall never runs.
        var path: String? = info.downloadUrl?:return

        // The dialog is opened before the worker starts and is closed in both the success and the
        // error callback.
        DialogUtils.showProgressDialog(this, "正在下载文件...")

        ThreadRunUtils.doInThread(object: ThreadRunUtils.DoInBackground<Void?, Void?, File>(){
            override fun doInBackground(vararg params: Void?): File {
                // Saves into the app's download folder, and the returned File is what the success
                // callback receives.
                var appDownLoadPath = AppPath.getAppDownloadFolder(mContext)
                return DownloadUtils.downLoadFile(path, appDownLoadPath)
            }
        },{
            DialogUtils.cancelProgressDialog()
            // The caller's callback runs only after the dialog is closed.
            backCall(it)
        },{
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            // On failure the exception message is shown as a short toast and backCall is not
            // invoked.
            ToastUtils.showShortToast(mContext, it.message)
        })
    }
}
