/*
 * Base activity that lets subclasses read and write plain-text NFC tags once they opt in by
 * returning true from isOpenNfc. onCreate fetches the adapter, and onResume/onPause turn
 * foreground dispatch on and off, so tags reach onNewIntent only while the activity is in front.
 * nfcRead, nfcWrite or nfcReadWrite arms a single pending operation by setting nfcModel and
 * storing a callback. A tag that arrives while nothing is armed is ignored. A successful operation
 * clears its callback and resets the mode to NONE; a failed one reports failure and stays armed.
 * Text goes onto the tag as one NDEF well-known Text record built by createTextRecord and is read
 * back by parseTextRecord.
 */
package com.jalleto.android.lib.web.nfc

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.nfc.FormatException
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.nfc.tech.NfcF
import android.os.Bundle
import android.provider.Settings

import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.HexUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.web.R

import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale

/**
 * NFC操作基类
 */
open class NfcBaseActivity : BaseActivity() {
    /**
     * Log tag used for every error logged while handling a tag.
     */
    companion object {
        var TAG = "NfcBaseActivity"
    }

    /**
     * Stays null when isOpenNfc is false or the device has no NFC; every later use goes through
     * ?., so those cases do nothing.
     */
    private var mNfcAdapter: NfcAdapter? = null
    /**
     * Points back at this same activity class, so foreground dispatch hands tags to onNewIntent
     * here.
     */
    private var mPendingIntent: PendingIntent? = null
    /**
     * Chooses the branch in onNewIntent and returns to NONE after a successful operation.
     */
    private var nfcModel = NfcModel.NONE
    private var readSuccessListener: ((id: String?, content: String?) -> Unit)? = null
    private var writeSuccessListener: ((id: String?, isSuccess: Boolean) -> Unit)? = null
    private var readWriteSuccessListener: ((isSuccess: Boolean) -> Unit)? = null
    /**
     * Used only in WRITE mode; set by nfcWrite.
     */
    private var writeContent: String? = null
    /**
     * READ_WRITE hook. It gets the tag id, the text read, and a callback through which the caller
     * supplies the text to write. Nothing is written unless that callback is invoked.
     */
    private var writeContentFunction: ((id: String?, readContent: String?, resultContent: (writeContent: String?) -> Unit) -> Unit)? =
        null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All NFC setup is skipped unless a subclass overrides isOpenNfc to return true.
        if (isOpenNfc()) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
            if (mNfcAdapter == null) {
                ToastUtils.showShortToast(
                    mContext,
                    R.string.lib_web_nfc_no_support_nfc
                )
                // Returning here leaves mPendingIntent null and shows no settings dialog; the
                // later lifecycle calls find a null adapter and do nothing.
                return
            }
            val intent = Intent(mContext, javaClass)
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

            // Only the first (confirm) button gets a listener, and it opens the NFC settings
            // screen.
            if (!isNfcEnabled()) {
                DialogUtils.showTitleMessageDialog(
                    this,
                    getString(R.string.core_base_message),
                    getString(R.string.lib_web_nfc_not_open),
                    arrayOf<CharSequence>(getString(R.string.core_base_confirm), getString(R.string.core_base_cancel)),
                    arrayOf(DialogInterface.OnClickListener { _, _ -> openNfcSetting() })
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so if the user turns NFC on in settings and comes back,
        // dispatch starts without recreating the activity.
        if (isOpenNfc() && isNfcEnabled()) {
            val filter = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            // Taken together with techLists, dispatch only covers MifareClassic, NfcA or NfcF
            // tags while this activity is in the foreground.
            filter.addCategory("*/*")
            val filters = arrayOf(filter)
            val techLists = arrayOf(
                arrayOf(MifareClassic::class.java.name),
                arrayOf(NfcA::class.java.name),
                arrayOf(NfcF::class.java.name)
            )
            // Must stay paired with disableForegroundDispatch in onPause; dispatch is only allowed
            // while the activity is resumed.
            mNfcAdapter?.enableForegroundDispatch(this, mPendingIntent, filters, techLists)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isOpenNfc()) {
            mNfcAdapter?.disableForegroundDispatch(this)
        }
    }

    /**
     * 获取当前nfc开启功能，默认关闭
     */
    open fun isOpenNfc(): Boolean {
        // Defaults to false, so NFC handling is opt-in for each subclass.
        return false
    }

    /**
     * 检查当前手机是否支持NFC
     */
    fun isSupportNfc(): Boolean {
        // Also false when isOpenNfc is false, because the adapter is fetched only in that case.
        return mNfcAdapter != null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // The mode and its listener must both be set, or the tag is dropped.
        if (nfcModel == NfcModel.READ && readSuccessListener != null) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            // The tag UID as a hex string; the tag itself may be null.
            val id = HexUtils.encodeHexStr(tag?.id)
            try {
                val readTag = readNfcMsg(intent)
                readSuccessListener?.invoke(id, readTag)
                readSuccessListener = null
                nfcModel = NfcModel.NONE
            } catch (e: IOException) {
                readSuccessListener?.invoke(id, null)
                LogUtils.e(TAG, "IO异常，读取失败", e)
            } catch (e: Exception) {
                readSuccessListener?.invoke(id, null)
                LogUtils.e(TAG, "${e.message}，读取失败", e)
            }
        } else if (nfcModel == NfcModel.WRITE && writeSuccessListener != null) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val id = HexUtils.encodeHexStr(tag?.id)
            try {
                //写入标签
                writeNfcMsg(intent, writeContent)
                writeSuccessListener?.invoke(id, true)
                writeSuccessListener = null
                nfcModel = NfcModel.NONE
            } catch (e: IOException) {
                writeSuccessListener?.invoke(id, false)
                LogUtils.e(TAG, "IO异常，写入失败", e)
            } catch (e: Exception) {
                writeSuccessListener?.invoke(id, false)
                LogUtils.e(TAG, "${e.message}，写入失败", e)
            }
        } else if (nfcModel == NfcModel.READ_WRITE && writeContentFunction != null && readWriteSuccessListener != null) {
            //先读取
            var readContent: String? = null
            try {
                readContent = readNfcMsg(intent)
            } catch (e: IOException) {
                LogUtils.e(TAG, "IO异常，读取失败", e)
            } catch (e: Exception) {
                LogUtils.e(TAG, "${e.message}，读取失败", e)
            }
            //获取TAG
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val id = HexUtils.encodeHexStr(tag?.id)
            // readContent is also null when the intent action doesn't match or the first record
            // isn't text. The caller gets null and a no-op callback, so nothing is written and
            // READ_WRITE stays armed.
            if (readContent == null) {
                //读取失败
                writeContentFunction?.invoke(id, readContent, {})
                return
            }
            // The write runs only when the caller invokes resultContent; a null result is written
            // as an empty string.
            writeContentFunction?.invoke(id, readContent, { newWriteContent ->
                try {
                    //写入标签
                    writeNfcMsg(intent, newWriteContent.orEmpty())
                    readWriteSuccessListener?.invoke(true)
                    readWriteSuccessListener = null
                    writeContentFunction = null
                    nfcModel = NfcModel.NONE
                } catch (e: IOException) {
                    readWriteSuccessListener?.invoke(false)
                    LogUtils.e(TAG, "IO异常，写入失败", e)
                } catch (e: Exception) {
                    readWriteSuccessListener?.invoke(false)
                    LogUtils.e(TAG, "${e.message}，写入失败", e)
                }
            })
        }
    }

    /**
     * 开始读
     */
    fun nfcRead(result: (id: String?, content: String?) -> Unit) {
        // Replaces whatever mode was armed; a previously armed write or read-write is not
        // notified.
        nfcModel = NfcModel.READ
        readSuccessListener = result
    }

    /**
     * 开始写
     */
    fun nfcWrite(content: String, result: (id: String?, isSuccess: Boolean) -> Unit) {
        nfcModel = NfcModel.WRITE
        writeSuccessListener = result
        writeContent = content
    }

    /**
     * 开始读写
     */
    fun nfcReadWrite(
        writeContent: (id: String?, readContent: String?, resultContent: (writeContent: String?) -> Unit) -> Unit,
        readWriteListener: (isSuccess: Boolean) -> Unit
    ) {
        // The text to write is decided per tag by writeContent after the read, not fixed up front.
        nfcModel = NfcModel.READ_WRITE
        writeContentFunction = writeContent
        readWriteSuccessListener = readWriteListener
    }

    /**
     * 判断NFC功能是否开启
     */
    private fun isNfcEnabled(): Boolean {
        // A null adapter counts as disabled.
        return mNfcAdapter?.isEnabled ?: false
    }

    /**
     * 打开NFC设置界面
     */
    private fun openNfcSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_NFC_SETTINGS
        startActivity(intent)
    }

    /**
     * 写入数据
     *
     * @param intent 意图
     * @param text 数据
     * @throws FormatException
     * @throws IOException
     */
    @Throws(FormatException::class, IOException::class)
    private fun writeNfcMsg(intent: Intent, text: String?) {
        // A missing tag raises RuntimeException, which onNewIntent's general Exception catch
        // reports as a failure.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            ?: throw RuntimeException("不支持写入TAG标签")
        val ndefMsg = NdefMessage(arrayOf(createTextRecord(text ?: "")))

        // 获取一个Ndef的实例
        val ndef = Ndef.get(tag)
        // A tag with no NDEF data is formatted and given the message in one step; otherwise the
        // existing NDEF message is overwritten.
        if (ndef == null) {
            // 如果获取的Ndef为空，那就是说这个标签没有NDEF信息，这时候我们要对其进行格式化
            val formatable = NdefFormatable.get(tag)
            // 我们需要对其进行连接
            formatable.connect()
            formatable.format(ndefMsg)
        } else {
            // 上面为空，这里就不为空了，肯定也是进行连接
            ndef.connect()
            // 这个是sdk自带的方法
            ndef.writeNdefMessage(ndefMsg)
        }
    }

    /**
     * 读取数据
     *
     * @param intent 意图
     * @return 返回的结果
     */
    private fun readNfcMsg(intent: Intent): String? {
        var result: String? = null
        // Any other action returns null without reading.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action || NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            //处理该intent
            val rawArray =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                    ?: throw RuntimeException("不支持读取TAG标签")
            val ndefMsgs = arrayOfNulls<NdefMessage>(rawArray.size)
            for (i in ndefMsgs.indices) {
                ndefMsgs[i] = rawArray[i] as NdefMessage
            }
            // Only the first record of the first message is read.
            val record = ndefMsgs[0]?.records?.get(0)
            if (record != null) {
                result = parseTextRecord(record)
            }
        }
        return result
    }

    /**
     * 解析NdefRecord数据
     */
    private fun parseTextRecord(ndefRecord: NdefRecord): String? {
        // Records that aren't well-known Text records give null.
        if (ndefRecord.tnf != NdefRecord.TNF_WELL_KNOWN) {
            return null
        }
        if (!ndefRecord.type.contentEquals(NdefRecord.RTD_TEXT)) {
            return null
        }
        val payload = ndefRecord.payload
        // 状态字节最高位为编码标志，低6位为语言代码长度
        val textEncoding =
            if ((payload[0].toInt() and 128) == 0) "UTF-8" else "UTF-16"
        val languageCodeLength =
            payload[0].toInt() and 63
        return String(
            payload,
            languageCodeLength + 1,
            payload.size - languageCodeLength - 1,
            Charset.forName(textEncoding)
        )
    }

    /**
     * 编码
     */
    private fun createTextRecord(str: String): NdefRecord {
        // The language code "zh" is 2 ASCII bytes. The status byte becomes 2 with bit 7 clear,
        // which marks UTF-8 and matches how textBytes is encoded.
        val langBytes = Locale.CHINA.language.toByteArray(Charset.forName("US-ASCII"))
        val textBytes = str.toByteArray(Charset.forName("UTF-8"))
        val recordPayload = ByteArray(1 + langBytes.size + textBytes.size)
        recordPayload[0] = langBytes.size.toByte()
        System.arraycopy(langBytes, 0, recordPayload, 1, langBytes.size)
        System.arraycopy(
            textBytes,
            0,
            recordPayload,
            1 + langBytes.size,
            textBytes.size
        )
        // An empty id is used, and the payload layout matches what parseTextRecord expects.
        return NdefRecord(
            NdefRecord.TNF_WELL_KNOWN,
            NdefRecord.RTD_TEXT,
            ByteArray(0),
            recordPayload
        )
    }

}
