/*
 * Collects a hand-drawn signature, saves it as a PNG file and hands that file back to the caller.
 * start launches the screen with an optional target folder and registers a result handler.
 * onCreate resolves that folder and wires the back, clear and confirm buttons. After confirmation,
 * finishSignature writes the bitmap on a background thread and returns the file with RESULT_OK,
 * which is the only code start passes on. Leaving through back finishes without setting a result,
 * so the callback does not run.
 */
package com.jalleto.android.gt.base.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.databinding.ActivityBasePageSignatureBinding
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 手写签字界面
 */
class SignatureActivity : BaseActivity() {

    companion object {
        /**
         * 签字图片存储位置(子文件夹名)
         */
        const val FOLDER_NAME = "signature"

        /**
         * 开启一个手写签字界面
         * @param exe IExecuteManager          实现对象
         * @param folder File?                 签字图片存储位置,为空时使用项目文件夹下的 signature 文件夹,如果有多个签字图片需要保存到不同的文件夹,可以传入此参数
         * @param callback Function1<File, Unit>  执行完成的回调
         */
        fun start(
            exe: IExecuteManager,
            folder: File? = null,
            callback: (File) -> Unit
        ) {
            val intent = Intent(exe.applicationContext, SignatureActivity::class.java)
            // A null folder is stored as a null extra, so onCreate's safe cast yields null and the
            // default folder is chosen.
            intent.putExtra("folder", folder)
            exe.startActivity(intent) { resultCode: Int, data: Intent? ->
                if (resultCode == Activity.RESULT_OK) {
                    // A missing or non-File "result" extra silently skips the callback rather than
                    // throwing.
                    val file = data?.getSerializableExtra("result") as? File ?: return@startActivity
                    callback.invoke(file)
                }
            }
        }
    }

    private lateinit var binding: ActivityBasePageSignatureBinding

    /**
     * 签字图片存储文件夹
     */
    private lateinit var folder: File

    /** ==========================================================================================
     **************************************** 系统回调 *******************************************
     =========================================================================================== **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBasePageSignatureBinding.inflate(LayoutInflater.from(mContext))
        setContentView(binding.root)

        // The key must match the one written in start. The run block builds the default folder
        // only when the extra is absent or not a File.
        folder = (intent.getSerializableExtra("folder") as? File) ?: run {
            val appProjectFolder = AppPath.getAppProjectFolder(mContext)
            File(appProjectFolder, FOLDER_NAME)
        }
        // The folder is created here because finishSignature writes straight into it without
        // checking.
        FileUtils.createOrExistsDir(folder)

        // 设置回退
        binding.layoutBack.setOnClickListener { finish() }
        // 设置清理按钮
        binding.layoutClear.setOnClickListener {
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "是否确认清除重签？"
            ) { _, _ ->
                binding.signatureView.clear()
            }
        }
        // 设置完成按钮
        binding.layoutConfirm.setOnClickListener {
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "是否确认签字完成？"
            ) { _, _ ->
                finishSignature()
            }
        }

    }

    /**
     * Receives the status bar height from the base class so the placeholder view can push the
     * content below it.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // 设置状态栏占位布局高度
        val params: RelativeLayout.LayoutParams =
            binding.viewImmersion.layoutParams as RelativeLayout.LayoutParams
        // The cast assumes viewImmersion sits in a RelativeLayout, and reassigning layoutParams
        // makes the new height take effect.
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
    }

    /** ==========================================================================================
     **************************************** 自定义方法 ******************************************
     =========================================================================================== **/
    /**
     * 完成签字操作
     */
    private fun finishSignature() {
        val result = binding.signatureView.result
        // A null result counts as no signature: a toast is shown, no dialog opens and nothing is
        // written.
        if (result == null) {
            ToastUtils.showShortToast(mContext, "请先进行签名")
            return
        }
        DialogUtils.showProgressDialog(this, "正在保存签名...")
        // The file write runs off the main thread. The second lambda handles success and the third
        // handles exceptions, and each one dismisses the progress dialog opened just above.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, File>() {
            override fun doInBackground(vararg params: Void?): File {
                // The name is "signature_" plus a 14-digit date-time, an underscore and 3
                // millisecond digits, with no extension. Two saves in the same millisecond would
                // share a name.
                val f = File(
                    folder,
                    "signature_" + DateUtils.getStringByFormat("yyyyMMddHHmmss_SSS")
                )
                val ous = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                result.compress(Bitmap.CompressFormat.PNG, 100, ous)
                val byt = ous.toByteArray()
                val fout = FileOutputStream(f)
                fout.write(byt)
                fout.close()
                return f
            }
        }, { file: File? ->
            ToastUtils.showShortToast(mContext, "保存成功")
            DialogUtils.cancelProgressDialog()
            try {
                // The bitmap is recycled only after the background write has used it, and the
                // catch keeps a recycle failure from blocking result delivery.
                result.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val intent = Intent()
            // The "result" key must match what start reads back.
            intent.putExtra("result", file)
            setResult(RESULT_OK, intent)
            finish()
        }) { e: Exception ->
            DialogUtils.cancelProgressDialog()
            // On failure no result is set and the screen stays open, so the user can confirm
            // again.
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "保存失败")
        }
    }

}
