package com.jalleto.android.app.land.base.request

import com.jalleto.android.core.gps.bean.AddressInfo
import com.jalleto.android.core.network.exception.CoreNetworkException
import org.json.JSONException
import java.io.IOException

/**
 * 高德地图相关接口
 */
interface AmapRequest {

    /**
     * 查询所在地区天气状况
     *
     * @param address 当前地址
     * @return [AmapWeatherInfo?]
     */
    @Throws(CoreNetworkException::class, IOException::class, JSONException::class)
    fun queryWeather(address: AddressInfo): AmapWeatherInfo?

}
