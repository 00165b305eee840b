package com.jalleto.android.app.land.base.request

import android.content.Context
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.pop.ZjRegionInfo
import java.io.File

/**
 * Each operation comes in pairs: one variant takes a user and the other does not, and the OOS
 * methods return the raw server JSON string.
 */
interface GeneralRequest {

    /************************************** OOS相关接口  */

    /**
     * 上传文件至OOS系统
     *
     * @param filePath 文件本地路径
     * @return String 服务端返回的json字符串
     */
    fun uploadOosFile(context: Context?, user: UserInfo?, filePath: String): String

    /**
     * 上传文件至OOS系统
     *
     * @param file 待上传的本地文件
     * @param progressCallback 上传进度回调
     * @return String 服务端返回的json字符串
     */
    fun uploadOosFile2(context: Context?, file: File, progressCallback: (Float) -> Unit): String

    /**
     * 删除OOS文件
     *
     * @param user        当前用户
     * @param filePath    文件在OOS系统中的唯一标识
     * @return String
     *
     */
    fun deleteOosFile(context: Context?, user: UserInfo?, filePath: String): String

    /**
     * 删除OOS文件
     *
     * @param filePath    文件在OOS系统中的唯一标识
     * @return String
     *
     */
    fun deleteOosFile2(context: Context?, filePath: String): String

    /**
     * 上传当前用户位置信息
     *
     * @param lon 经度
     * @param lat 纬度
     * @return [Boolean]
     */
    fun uploadGps(user: UserInfo, lon: Double, lat: Double): Boolean

    /**
     * 查询行政经济区划名称列表
     * @return [List]
     */
    fun queryRegionList(): MutableList<RegionInfo>

    /**
     * 查询行政经济区划名称列表
     * @return [List]
     */
    fun queryRegionList2(sysId: String, townshipControl: String?): List<ZjRegionInfo>

    /**
     * 删除服务上传的文件
     *
     * @param id    文件ID
     * @param sysId 对应的服务ID
     * @return [Boolean]
     */
    fun deleteServiceFile(id: String, sysId: String): Boolean

    /**
     * 删除APP上传的文件
     *
     * @param id    文件ID
     * @param sysId 对应的系统ID
     * @return [Boolean]
     */
    fun deleteAppFile(id: String, sysId: String): Boolean

    /**
     * 删除APP上传的文件
     *
     * @param id    文件ID
     * @return [Boolean]
     */
    fun deleteAppHXGHFile(id: String): Boolean

}
