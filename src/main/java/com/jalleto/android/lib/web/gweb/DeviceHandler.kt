/*
 * Serves device, screen, battery, signal and network requests from the web bridge. Each public
 * method takes a JSON string and a HandlerCallback, and replies through callbackSuccess or
 * callbackError from BaseMultiHandler. Plain queries reply at once from DeviceUtils, NetworkUtils
 * or the connected WifiManager, and the screen methods change the activity held by executeManager.
 * Battery and signal requests work in three steps: they start a watcher, the watcher's listener
 * stores the latest reading in a field, and the request polls that field on a main-looper Handler
 * every 500 ms until it is set. An atomic pending count per watcher lets overlapping requests
 * share one watch, and the last request to finish stops the watch and clears the stored reading.
 */
package com.jalleto.android.lib.web.gweb

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

import com.jalleto.android.core.base.broadcast.bean.BatteryInfo
import com.jalleto.android.core.base.broadcast.bean.SimStrengthInfo
import com.jalleto.android.core.base.broadcast.listen.BatteryBroadcast
import com.jalleto.android.core.base.broadcast.listen.SimStrengthObserver
import com.jalleto.android.core.base.util.DeviceUtils
import com.jalleto.android.core.base.util.NetworkUtils
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback

import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * <pre>
 * 描    述：设备信息
 * 实现方法列表：
 * 1、getMacAddress
 * 2、getIpAddress
 * 3、setScreenAllowRotation
 * 4、setScreenPortrait
 * 5、setScreenLandscape
 * 6、setKeepScreenOn
 * 7、getDeviceId
 * 8、getDeviceInfo
 * 9、getDeviceVersion
 * 10、getBatteryInfo
 * 11、getSignalInfo
 * 12、getNetworkType
 *</pre>
 */
class DeviceHandler : BaseMultiHandler(), BatteryBroadcast.OnBatteryListener, SimStrengthObserver.OnStrengthChangedListener {
    /**
     * Keys of the JSON built by getDeviceInfo and getDeviceVersion; changing a value changes the
     * field names the page receives.
     */
    companion object {
        /** 主板 json名 */
        const val JSON_KEY_BOARD = "board"
        /** L1软件引导 json名 */
        const val JSON_KEY_BOOTLOADER = "bootloader"
        /** 与最终用户产品相关的品牌 json名 */
        const val JSON_KEY_BRAND = "brand"
        /** 支持应用二进制接口 json名 */
        const val JSON_KEY_SUPPORTED_ABIS = "supported_abis"
        /** 工业设计名 json名 */
        const val JSON_KEY_DEVICE = "device"
        /** 可见给用户的Build ID字符串 json名 */
        const val JSON_KEY_DISPLAY = "display"
        /** 唯一标识运行一个特定组件的软件结构信息 json名 */
        const val JSON_KEY_FINGERPRINT = "fingerprint"
        /** 硬件名 json名 */
        const val JSON_KEY_HARDWARE = "hardware"
        /** Host名 json名 */
        const val JSON_KEY_HOST = "host"
        /** 该硬件版本号 json名 */
        const val JSON_KEY_ID = "id"
        /** 型号 json名 */
        const val JSON_KEY_MODEL = "model"
        /** 硬件制造商 json名 */
        const val JSON_KEY_MANUFACTURER = "manufacturer"
        /** 整个产品名 json名 */
        const val JSON_KEY_PRODUCT = "product"
        /** 无线电固件版本 json名 */
        const val JSON_KEY_RADIO_VERSION = "radio"
        /** 构建标识 json名 */
        const val JSON_KEY_TAGS = "tags"
        /** Build被创建的时间（1970.1.1的毫秒值） json名 */
        const val JSON_KEY_TIME = "time"
        /** Builder类型 json名 */
        const val JSON_KEY_TYPE = "type"
        /** Builder用户名 json名 */
        const val JSON_KEY_USER = "user"

        /** 用户可见版本 json名 */
        const val JSON_KEY_VERSION_RELEASE = "release"
        /** 开发者预览版本名 json名 */
        const val JSON_KEY_VERSION_CODENAME = "codename"
        /** 内部值，用于构建 json名 */
        const val JSON_KEY_VERSION_INCREMENTAL = "incremental"
        /** 用户可见SDK版本 json名 */
        const val JSON_KEY_VERSION_SDK_INT = "sdk_int"
    }






    /** handler */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /** 电池监听 */
    private val batteryBroadcast: BatteryBroadcast = BatteryBroadcast(context, this)
    /** 电池信息 */
    private var batteryInfo: BatteryInfo? = null
    /** 等待中的电池请求数 */
    private val batteryPending = AtomicInteger(0)
    /** 信号监听 */
    private val simStrengthObserver: SimStrengthObserver = SimStrengthObserver(context, this)
    /** 信号信息 */
    private var simStrengthList: Array<SimStrengthInfo>? = null
    /** 等待中的信号请求数 */
    private val signalPending = AtomicInteger(0)



    /**
     * BatteryBroadcast calls this with each reading, and batteryResult polls the stored value, so
     * a null argument sends any waiting request back to retrying.
     */
    override fun onBatteryResult(batteryInfo: BatteryInfo?) {
        this.batteryInfo = batteryInfo
    }

    /**
     * SimStrengthObserver calls this on each strength report, and signalResult polls the stored
     * array, so a null report keeps waiting requests retrying.
     */
    override fun strengthChanged(simStrengthList: Array<SimStrengthInfo>?) {
        this.simStrengthList = simStrengthList
    }





    /**
     * 获取MAC地址
     *
     * @param data 入参JSONString（未使用）
     * @param function 回调函数名，返回值：MAC地址，如 01:D4:35:1E:3A:CA
     */
    fun getMacAddress(data: String, function: HandlerCallback) {
        // Replies at once with the DeviceUtils result; data is not parsed, so any string is
        // accepted.
        callbackSuccess(function, DeviceUtils.getMacAddress(context))
    }

    /**
     * 获取IP地址
     *
     * @param data 入参JSONString（未使用）
     * @param function 回调函数名，返回值：IP地址，如 192.168.0.66
     */
    fun getIpAddress(data: String, function: HandlerCallback) {
        // Replies at once with the string NetworkUtils.getIPAddress returns; data is not parsed.
        callbackSuccess(function, NetworkUtils.getIPAddress(true))
    }

    /**
     * 设置屏幕是否允许旋转
     *
     * @param data 入参JSONString
     * {
    "isAllowRotation":true
    }
     * @param function 回调函数名
     */
    fun setScreenAllowRotation(data: String, function: HandlerCallback) {
        // Checked before data is parsed, so with no executeManager the call fails with this
        // message even when data is malformed.
        if (executeManager == null) {
            callbackError(function, "设置屏幕是否允许旋转失败，executeManager==null")
            return
        }
        // A data string that is not a JSON object makes this constructor throw JSONException, and
        // no callback is sent.
        val json = JSONObject(data)
        // A missing key gives false, so "{}" locks the orientation instead of enabling sensor
        // rotation.
        val isAllowRotation = json.optBoolean("isAllowRotation", false)

        // SENSOR lets the device sensor pick the orientation; LOCKED keeps the orientation in
        // effect now.
        executeManager?.activity?.requestedOrientation = if (isAllowRotation) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
        callbackSuccess(function, "设置成功")
    }

    /**
     * 设置屏幕为竖屏
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名
     */
    fun setScreenPortrait(data: String, function: HandlerCallback) {
        if (executeManager == null) {
            callbackError(function, "设置屏幕竖屏失败，executeManager==null")
            return
        }
        // data is not read; this overwrites whatever setScreenAllowRotation or setScreenLandscape
        // last set, since all three write requestedOrientation.
        executeManager?.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        callbackSuccess(function, "设置成功")
    }

    /**
     * 设置屏幕为横屏
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名
     */
    fun setScreenLandscape(data: String, function: HandlerCallback) {
        if (executeManager == null) {
            callbackError(function, "设置屏幕横屏失败，executeManager==null")
            return
        }
        // Like setScreenPortrait, this replaces any earlier requestedOrientation and ignores data.
        executeManager?.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        callbackSuccess(function, "设置成功")
    }

    /**
     * 设置保持屏幕常量与否
     *
     * @param data 入参JSONString
     * {
    "isKeepScreenOn":true
    }
     * @param function 回调函数名
     */
    fun setKeepScreenOn(data: String, function: HandlerCallback) {
        if (executeManager == null) {
            callbackError(function, "设置屏幕常量与否，executeManager==null")
            return
        }

        val json = JSONObject(data)
        // A missing key gives false, which clears FLAG_KEEP_SCREEN_ON.
        val isKeepScreenOn = json.optBoolean("isKeepScreenOn", false)

        // The flag is set on the activity's window, so it holds only while that window is shown;
        // clearing it restores the normal screen timeout.
        if (isKeepScreenOn) {
            executeManager?.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            executeManager?.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        callbackSuccess(function, "设置成功")
    }

    /**
     * 获取deviceId，手机标识码
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：deviceId
     */
    fun getDeviceId(data: String, function: HandlerCallback) {
        // On Android 10 (Q) and later the id is read without asking for READ_PHONE_STATE; on
        // earlier versions webHelper asks first, and a refusal sends the no-permission string
        // resource as the error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callbackSuccess(function, DeviceUtils.getDeviceId(context))
        } else {
            val helper = webHelper
            helper?.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), {
                callbackSuccess(function, DeviceUtils.getDeviceId(context))
            }, {
                callbackError(function, context.getString(R.string.lib_web_error_no_permission_device_id))
            }
            )
        }
    }

    /**
     * 获取设备基本信息
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：
     * {
    "board":"A202",
    "bootloader":"V487",
    "brand":"alps",
    "supported_abis":"arm64-v8a,armeabi-v7a,armeabi",
    "device":"v8",
    "display":"v8-user 6.0 MRA58K.A202.20170616 release-keys",
    "fingerprint":"alps/full_v8/v8:6.0/MRA58K/A202.20170616:eng/test-keys",
    "hardware":"qcom",
    "host":"...",
    "id":"MRA58K",
    "model":"A202",
    "manufacturer":"alps",
    "product":"v8",
    "radio":"N703B05C01_MPSS.TA.1.0-00165-M8916_GEN_PACK-1",
    "tags":"test-keys",
    "time":1497581587000,
    "type":"eng",
    "user":"test"
    }
     */
    fun getDeviceInfo(data: String, function: HandlerCallback) {
        // Each key holds whatever DeviceUtils returns, and the object is sent as a JSON string, so
        // the page must parse it.
        val deviceInfoJson = JSONObject()
        deviceInfoJson.put(JSON_KEY_BOARD, DeviceUtils.getBoard())
        deviceInfoJson.put(JSON_KEY_BOOTLOADER, DeviceUtils.getBootloader())
        deviceInfoJson.put(JSON_KEY_BRAND, DeviceUtils.getBrand())
        deviceInfoJson.put(JSON_KEY_SUPPORTED_ABIS, DeviceUtils.getSupportedAbis())
        deviceInfoJson.put(JSON_KEY_DEVICE, DeviceUtils.getDevice())
        deviceInfoJson.put(JSON_KEY_DISPLAY, DeviceUtils.getDisplay())
        deviceInfoJson.put(JSON_KEY_FINGERPRINT, DeviceUtils.getFingerprint())
        deviceInfoJson.put(JSON_KEY_HARDWARE, DeviceUtils.getHardware())
        deviceInfoJson.put(JSON_KEY_HOST, DeviceUtils.getHost())
        deviceInfoJson.put(JSON_KEY_ID, DeviceUtils.getId())
        deviceInfoJson.put(JSON_KEY_MODEL, DeviceUtils.getModel())
        deviceInfoJson.put(JSON_KEY_MANUFACTURER, DeviceUtils.getManufacturer())
        deviceInfoJson.put(JSON_KEY_PRODUCT, DeviceUtils.getProduct())
        deviceInfoJson.put(JSON_KEY_RADIO_VERSION, DeviceUtils.getRadio())
        deviceInfoJson.put(JSON_KEY_TAGS, DeviceUtils.getTags())
        deviceInfoJson.put(JSON_KEY_TIME, DeviceUtils.getTime())
        deviceInfoJson.put(JSON_KEY_TYPE, DeviceUtils.getType())
        deviceInfoJson.put(JSON_KEY_USER, DeviceUtils.getUser())
        callbackSuccess(function, deviceInfoJson.toString())
    }

    /**
     * 获取设备版本
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：
     * {"release":"8.1.0","codename":"REL","incremental":"4472813","sdk_int":"26"}
     */
    fun getDeviceVersion(data: String, function: HandlerCallback) {
        // The four values come from DeviceUtils and are sent as one JSON string, e.g.
        // {"release":"8.1.0","codename":"REL","incremental":"4472813","sdk_int":"26"}.
        val deviceVersionJson = JSONObject()
        deviceVersionJson.put(JSON_KEY_VERSION_RELEASE, DeviceUtils.getVersionRelease())
        deviceVersionJson.put(JSON_KEY_VERSION_CODENAME, DeviceUtils.getVersionCodeName())
        deviceVersionJson.put(JSON_KEY_VERSION_INCREMENTAL, DeviceUtils.getVersionIncremental())
        deviceVersionJson.put(JSON_KEY_VERSION_SDK_INT, DeviceUtils.getVersionSdkInt())
        callbackSuccess(function, deviceVersionJson.toString())
    }

    /**
     * 获取电池信息
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：
     * {
    "battery_low":true,
    "health":1,
    "icon_small":1,
    "level":0,
    "plugged":4,
    "present":true,
    "scale":100,
    "status":3,
    "technology":"Li-poly",
    "temperature":360,
    "voltage":3890
    }
     */
    fun getBatteryInfo(data: String, function: HandlerCallback) {
        // startWatch runs on every request, but only the pending count decides when stopWatch
        // runs. Example: two calls made before the first reading both receive that reading; the
        // first to finish lowers the count from 2 to 1 and keeps watching, and the second lowers
        // it to 0 and stops the watch.
        batteryBroadcast.startWatch()
        batteryPending.incrementAndGet()
        // The finished block runs only after a reading has been sent; once no other request is
        // waiting, it stops the watch and resets batteryInfo to null so that the next call waits
        // for a fresh broadcast instead of returning this stale reading.
        batteryResult(function) {
            if (batteryPending.decrementAndGet() == 0) {
                batteryBroadcast.stopWatch()
                batteryInfo = null
            }
        }
    }

    /**
     * 获取信号信息
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：
     * {
    "sim1":{"level":2,"asuLevel":23,"dbm":-84},
    "sim2":{"level":3,"asuLevel":27,"dbm":-9},
    "wifi":{
    "frequency":2412,"hiddenSSID":false,"macAddress":"","rssi":-50,"linkSpeed":72,"networkId":1,"passpointFqdn":"PasspointFqdn","txLinkSpeedMbps":2147483647,"passpointProviderFriendlyName":"PasspointProviderFriendlyName","rxLinkSpeedMbps":1000
    }
    }
     */
    fun getSignalInfo(data: String, function: HandlerCallback) {
        // Permission is requested on every call, and watching begins only in the grant branch.
        webHelper?.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), {
            simStrengthObserver.startWatch()
            signalPending.incrementAndGet()
            // Watching starts only after READ_PHONE_STATE is granted; once no other request is
            // waiting, the finished block stops the observer and clears the list so each request
            // waits for a new report.
            signalResult(function) {
                if (signalPending.decrementAndGet() == 0) {
                    simStrengthObserver.stopWatch()
                    simStrengthList = null
                }
            }
        }, {
            // The reason passed to the deny branch is forwarded to the page unchanged.
            callbackError(function, it)
        })
    }

    /**
     * 获取网络类型
     *
     * @param data 入参JSONString
     * {
    }
     * @param function 回调函数名，返回值：WIFI、5G、4G、3G、2G、NO、UNKNOWN
     */
    fun getNetworkType(data: String, function: HandlerCallback) {
        // Turns the NetworkUtils type into a fixed string; any type not listed here gives
        // "UNKNOWN".
        when (NetworkUtils.getNetworkType(context)) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                callbackSuccess(function, "WIFI")
            }
            NetworkUtils.NetworkType.NETWORK_5G -> {
                callbackSuccess(function, "5G")
            }
            NetworkUtils.NetworkType.NETWORK_4G -> {
                callbackSuccess(function, "4G")
            }
            NetworkUtils.NetworkType.NETWORK_3G -> {
                callbackSuccess(function, "3G")
            }
            NetworkUtils.NetworkType.NETWORK_2G -> {
                callbackSuccess(function, "2G")
            }
            NetworkUtils.NetworkType.NETWORK_NO -> {
                callbackSuccess(function, "NO")
            }
            else -> {
                callbackSuccess(function, "UNKNOWN")
            }
        }
    }


    /**
     * 电池结果回调，未取到电池信息时每500毫秒重试
     *
     * @param function 回调方法
     */
    private fun batteryResult(function: HandlerCallback, finished: () -> Unit) {
        // While no reading is stored, this posts another attempt 500 ms later on the main-looper
        // handler, with no limit on attempts, so the request waits until onBatteryResult stores a
        // non-null value.
        if (null == batteryInfo) {
            handler.postDelayed({
                batteryResult(function, finished)
            }, 500)
            return
        }
        val deviceInfoJson = JSONObject()
        deviceInfoJson.put("status", batteryInfo!!.status)
        deviceInfoJson.put("health", batteryInfo!!.health)
        deviceInfoJson.put("present", batteryInfo!!.isPresent)
        deviceInfoJson.put("level", batteryInfo!!.level)
        // battery_low is added only on API 28 (P) and later, so the key is absent on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            deviceInfoJson.put("battery_low", batteryInfo!!.isBatteryLow)
        }
        deviceInfoJson.put("scale", batteryInfo!!.scale)
        deviceInfoJson.put("icon_small", batteryInfo!!.iconSmallRes)
        deviceInfoJson.put("plugged", batteryInfo!!.plugged)
        deviceInfoJson.put("voltage", batteryInfo!!.voltage)
        deviceInfoJson.put("temperature", batteryInfo!!.temperature)
        deviceInfoJson.put("technology", batteryInfo!!.technology)
        // The reply goes out before finished() runs, so the stored reading is cleared only after
        // this request has been answered.
        callbackSuccess(function, deviceInfoJson.toString())
        finished()
    }

    /**
     * 信号结果回调，未取到信号信息时每500毫秒重试
     *
     * @param function 回调方法
     */
    private fun signalResult(function: HandlerCallback, finished: () -> Unit) {
        // Same 500 ms retry as batteryResult, waiting until strengthChanged stores a non-null
        // array; an empty array ends the wait and gives no simN keys.
        if (null == simStrengthList) {
            handler.postDelayed({
                signalResult(function, finished)
            }, 500)
            return
        }
        val json = JSONObject()
        // i is raised before it is used, so keys start at 1: a two-element array gives sim1 and
        // sim2.
        var i = 0
        simStrengthList?.forEach {
            i++
            val itemJson = it.data
            // level, asuLevel and dbm are put into the JSONObject from it.data, next to any fields
            // it already holds.
            itemJson.put("level", it.level)
            itemJson.put("asuLevel", it.asuLevel)
            itemJson.put("dbm", it.dbm)
            json.put("sim$i", itemJson)
        }
        // The wifi key is always sent; it holds an empty object when Wi-Fi is not connected.
        val wifiJson = JSONObject()
        if (NetworkUtils.isWifiConnected(context)) {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            wifiJson.put("bssid", wifiInfo.bssid)
            wifiJson.put("frequency", wifiInfo.frequency)
            wifiJson.put("hiddenSSID", wifiInfo.hiddenSSID)
            wifiJson.put("ipAddress", wifiInfo.ipAddress)
            wifiJson.put("linkSpeed", wifiInfo.linkSpeed)
            wifiJson.put("macAddress", wifiInfo.macAddress)
            wifiJson.put("networkId", wifiInfo.networkId)
            wifiJson.put("ssid", wifiInfo.ssid)
            wifiJson.put("rssi", wifiInfo.rssi)
            // The passpoint fields and the separate rx/tx link speeds are added only on API 29 (Q)
            // and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                wifiJson.put("passpointFqdn", wifiInfo.passpointFqdn)
                wifiJson.put("passpointProviderFriendlyName", wifiInfo.passpointProviderFriendlyName)
                wifiJson.put("rxLinkSpeedMbps", wifiInfo.rxLinkSpeedMbps)
                wifiJson.put("txLinkSpeedMbps", wifiInfo.txLinkSpeedMbps)
            }
        }
        json.put("wifi", wifiJson)
        callbackSuccess(function, json.toString())
        // Runs after the reply, so the pending count drops only for a request that has been
        // answered.
        finished()
    }

}
