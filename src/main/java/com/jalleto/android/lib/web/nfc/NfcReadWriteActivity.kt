/*
 * Shows an NFC scan screen and runs one operation picked by the launch extras: read, write, or
 * read-then-write. The work is handed to the inherited nfcRead, nfcWrite or nfcReadWrite. Results
 * go back to the caller as RESULT_OK extras, and then the activity finishes. In read/write mode,
 * the read content is published over Messenger under "lib_web_nfc_read_result". The content to
 * write comes back through receiveMessage, which passes it to the stored readCallback. The
 * Messenger subscription made in onCreate is removed in onDestroy.
 */
package com.jalleto.android.lib.web.nfc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.messenger.MessageSubscriber
import com.jalleto.android.core.base.util.messenger.Messenger
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.ActivityLibWebNfcReadWriteBinding
import com.jalleto.android.lib.widget.view.TopMenuInfo

/**
 * NFC读写Activity
 */
class NfcReadWriteActivity : NfcBaseActivity(), MessageSubscriber {
    companion object {
        /**
         * 设置界面标题
         */
        const val INTENT_KEY_TITLE = "title"

        /**
         * 设置界面背景，可以为网络资源地址
         */
        const val INTENT_KEY_BACKGROUND = "background"

        /**
         * 设置扫描时界面文本
         */
        const val INTENT_KEY_HINT_TEXT = "hintText"

        /**
         * 设置操作类型，可从[NfcModel]中选择，默认为[NfcModel.NONE]
         */
        const val INTENT_KEY_TYPE_CODE = "typeCode"

        /**
         * 设置待写入的内容，在操作类型设置为[NfcModel.WRITE]时有效
         */
        const val INTENT_KEY_TYPE_WRITE_CONTENT = "writeContent"

        /**
         * 【操作类型：读取/写入】时，接收待写入内容的Messenger Key，消息的第一个参数作为写入内容
         */
        const val MESSENGER_KEY_WRITE_CONTENT = "lib_web_nfc_write_content"

        /**
         * 操作结果回调中，NFCID对应Key
         */
        const val RESULT_KEY_NFC_ID = "nfcId"

        /**
         * 操作结果回调中，结果对应Key
         */
        const val RESULT_KEY_RESULT = "result"
    }

    private lateinit var binding: ActivityLibWebNfcReadWriteBinding

    override fun isImmersionLayout() = true
    override fun isOpenNfc() = true
    /**
     * Sets the placeholder view's height to the bar height so the layout starts below the status
     * bar. It reads binding, so it must run only after onCreate has assigned it.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        val params = binding.viewImmersion.layoutParams as RelativeLayout.LayoutParams
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLibWebNfcReadWriteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Subscribing before any operation starts lets a write-content message be delivered as
        // soon as a read completes.
        Messenger.getInstance().subscribe(MESSENGER_KEY_WRITE_CONTENT, this)

        val title = intent.getStringExtra(INTENT_KEY_TITLE) ?: getString(R.string.lib_web_nfc)
        val background = intent.getStringExtra(INTENT_KEY_BACKGROUND)
        val hintText = intent.getStringExtra(INTENT_KEY_HINT_TEXT) ?: getString(R.string.lib_web_nfc_please_near)
        // When the extra is absent, NONE's code is passed, and that type ends in the else branch,
        // which finishes the activity.
        val typeCode = NfcModel.getModel(intent.getIntExtra(INTENT_KEY_TYPE_CODE, NfcModel.NONE.code))

        binding.topLayout.setLeftMenu(TopMenuInfo(R.drawable.selector_lib_web_top_back) {
            finish()
        })
        // Checked again because an extra that is present but empty skips the ?: default above. An
        // empty title falls back to the default string.
        binding.topLayout.setTitle(if (TextUtils.isEmpty(StringUtils.parseEmpty(title))) getString(R.string.lib_web_nfc) else title)
        if (background?.startsWith("http") == true) {
            binding.nfcScanView.setBackground(background)
        }
        binding.nfcScanView.setHint(if (TextUtils.isEmpty(StringUtils.parseEmpty(hintText))) getString(R.string.lib_web_nfc_please_near) else hintText)
        binding.nfcScanView.startAnimation()
        when (typeCode) {
            NfcModel.READ -> {
                nfcRead { nfcId, result ->
                    val intent = Intent()
                    intent.putExtra(RESULT_KEY_NFC_ID, nfcId)
                    intent.putExtra(RESULT_KEY_RESULT, result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            NfcModel.WRITE -> {
                val writeContent = intent.getStringExtra(INTENT_KEY_TYPE_WRITE_CONTENT)
                // A missing write content is written as an empty string.
                nfcWrite(writeContent ?: "") { nfcId, result ->
                    val intent = Intent()
                    intent.putExtra(RESULT_KEY_NFC_ID, nfcId)
                    intent.putExtra(RESULT_KEY_RESULT, result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            NfcModel.READ_WRITE -> {
                // The first lambda receives the tag id, the read content and a callback. Storing
                // the callback lets a later Messenger message supply the content to write. The
                // second lambda receives the final result; only that result is returned, with no
                // NFC id.
                nfcReadWrite({ nfcId, content, callback ->
                    readCallback = callback
                    Messenger.getInstance().senMessage("lib_web_nfc_read_result", nfcId, content)
                }, {
                    ToastUtils.showShortToast(mContext, it.toString())
                    val intent = Intent()
                    intent.putExtra(RESULT_KEY_RESULT, it)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
            }
            else -> {
                // Finishes without setResult, so the caller gets the default result.
                ToastUtils.showShortToast(mContext, R.string.lib_web_nfc_not_operation)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.nfcScanView.stopAnimation()
        // Unsubscribing stops Messenger from delivering write content to a destroyed activity.
        Messenger.getInstance().unsubscribe(MESSENGER_KEY_WRITE_CONTENT, this)
    }

    /**
     * 【操作类型：读取/写入】时，读取到的内容回写回调
     */
    private var readCallback: ((String) -> Unit)? = null

    /**
     * Uses only the first argument, with null becoming "". Messages with no arguments are ignored,
     * and content is dropped if no read has stored readCallback yet.
     */
    override fun receiveMessage(vararg messages: Any?) {
        if (messages.isEmpty()) return
        val content = messages[0]?.toString() ?: ""
        readCallback?.invoke(content)
    }
}
