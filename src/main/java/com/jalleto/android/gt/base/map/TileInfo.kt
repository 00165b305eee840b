package com.jalleto.android.gt.base.map

import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.esri.utils.TileLevel

/**
 * 瓦片信息
 *
 * @property format 图片格式
 * @property dpi 分辨率大小
 * @property row 分区行数
 * @property col 分区列数
 * @property origin 原点
 * @property lods 瓦片等级
 */
class TileInfo(var format: String, var dpi: Int, var row: Int, var col: Int, var origin: Point, var lods: List<TileLevel>)
