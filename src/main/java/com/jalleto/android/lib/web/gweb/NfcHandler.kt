/*
 * Bridges web-page NFC requests to NfcReadWriteActivity. Each public method parses a JSON
 * argument, puts its display fields and an NfcModel typeCode into an Intent, and launches it
 * through executeManager. It then turns the returned Intent into a JS callback result. Only
 * readAndWriteData also subscribes to MESSENGER_KEY_READ_RESULT. receiveMessage then passes two
 * received values to window.gweb.nfc._readCallback and sends the script's "result" field back
 * under "lib_web_nfc_write_content".
 */
package com.jalleto.android.lib.web.gweb

import android.app.Activity
import android.content.Intent

import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.core.base.util.messenger.MessageSubscriber
import com.jalleto.android.core.base.util.messenger.Messenger
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import com.jalleto.android.lib.web.nfc.NfcModel
import com.jalleto.android.lib.web.nfc.NfcReadWriteActivity

import org.json.JSONObject

/**
 * NFC
 *
 */
class NfcHandler : BaseMultiHandler(), MessageSubscriber {

    /**
     * 读写卡
     */
    fun readAndWriteData(data: String, function: HandlerCallback) {
        // Throws JSONException if data is not a JSON object; missing keys become empty strings
        // through optString.
        val json = JSONObject(data)
        val title = json.optString("title", "")// 标题（可以为空，显示默认标题）
        val hintText = json.optString("hintText", "")// 提示信息（可以为空，显示默认提示信息）
        val background = json.optString("background", "")// 读写模式，显示扫描动画使用（可以为空，显示默认背景）
        // 跳转页面
        val intent = Intent(context, NfcReadWriteActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("hintText", hintText)
        intent.putExtra("background", background)
        intent.putExtra("typeCode", NfcModel.READ_WRITE.code)
        // 订阅读卡结果
        Messenger.getInstance().subscribe(MESSENGER_KEY_READ_RESULT, this)
        // The subscription above is made before launching, so messages under
        // MESSENGER_KEY_READ_RESULT reach receiveMessage from then on.
        executeManager?.startActivity(intent) { resultCode, data ->
            if (data != null && Activity.RESULT_OK == resultCode) {
                // Replies "true" or "false" from the boolean "result" extra, which defaults to
                // false; a non-OK result or null Intent sends no reply at all.
                callbackSuccess(function, data.getBooleanExtra("result", false).toString())
            }
        }
    }

    /**
     * 读卡
     */
    fun readData(data: String, function: HandlerCallback) {
        val json = JSONObject(data)
        val title = json.optString("title", "")// 标题（可以为空，显示默认标题）
        val hintText = json.optString("hintText", "")// 提示信息（可以为空，显示默认提示信息）
        val background = json.optString("background", "")// 读写模式，显示扫描动画使用（可以为空，显示默认背景）
        // 跳转页面
        val intent = Intent(context, NfcReadWriteActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("hintText", hintText)
        intent.putExtra("background", background)
        intent.putExtra("typeCode", NfcModel.READ.code)
        executeManager?.startActivity(intent) { resultCode, data ->
            if (data != null && Activity.RESULT_OK == resultCode) {
                val result = JSONObject()
                // Both extras are read as strings; org.json drops a key put with null, so a
                // missing "nfcId" leaves only "result".
                result.put("nfcId", data.getStringExtra("nfcId"))
                result.put("result", data.getStringExtra("result"))
                callbackSuccess(function, result.toString())
            }
        }
    }

    /**
     * 写卡
     */
    fun writeData(data: String, function: HandlerCallback) {
        val json = JSONObject(data)
        val title = json.optString("title", "")// 标题（可以为空，显示默认标题）
        val hintText = json.optString("hintText", "")// 提示信息（可以为空，显示默认提示信息）
        val background = json.optString("background", "")// 读写模式，显示扫描动画使用（可以为空，显示默认背景）
        val writeContent = json.optString("writeContent", "")// 写入内容
        // 跳转页面
        val intent = Intent(context, NfcReadWriteActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("hintText", hintText)
        intent.putExtra("background", background)
        intent.putExtra("writeContent", writeContent)
        intent.putExtra("typeCode", NfcModel.WRITE.code)
        executeManager?.startActivity(intent) { resultCode, data ->
            if (data != null && Activity.RESULT_OK == resultCode) {
                val result = JSONObject()
                result.put("nfcId", data.getStringExtra("nfcId"))
                // Here "result" is a boolean, e.g. {"nfcId":"04A1","result":true}, where readData
                // sends it as a string.
                result.put("result", data.getBooleanExtra("result", false))
                callbackSuccess(function, result.toString())
            }
        }
    }

    override fun receiveMessage(vararg params: Any?) {
        // With fewer than two values it returns still subscribed; values past the second are
        // ignored.
        if (params.size < 2) {
            return
        }
        // Unsubscribing first means one readAndWriteData call handles one complete message.
        // JSONObject.quote makes each value an escaped JS string literal, e.g. ("A1", 5) becomes
        // _readCallback("A1", "5").
        Messenger.getInstance().unsubscribe(MESSENGER_KEY_READ_RESULT, this)
        // 回调JS
        webHelper?.webView?.evaluateJavascript("window.gweb.nfc._readCallback(${JSONObject.quote(params[0].toString())}, ${JSONObject.quote(params[1].toString())})") {
            if (StringUtils.isEmpty(StringUtils.parseEmpty(it))) {
                LogUtils.e(TAG, "JS中[window.gweb.nfc._readCallback]返回无效的信息！")
                return@evaluateJavascript
            }
            // The script's return value must be a JSON object; its "result" field, or an empty
            // string if absent, is sent on.
            val jsonObject = JSONObject(it)
            // 回传写入内容
            Messenger.getInstance().senMessage("lib_web_nfc_write_content", jsonObject.optString("result"))
        }
    }

    companion object {

        /**
         * 回传读卡结果
         */
        const val MESSENGER_KEY_READ_RESULT = "lib_web_nfc_read_result"

        var TAG = NfcHandler::class.java.simpleName
    }
}
