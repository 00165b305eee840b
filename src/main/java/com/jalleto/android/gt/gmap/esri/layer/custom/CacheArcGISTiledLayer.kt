/*
 * Supplies map tiles for an ArcGIS tiled service, with a local disk cache in front of the network.
 * The tiling scheme, extents and scales all come from the MapInfo passed in. Companion helpers
 * build them for the superclass constructor and again for each getter override. getTile reads the
 * cached file first. It downloads from the service's tile endpoint when the file is missing, or
 * when it is older than seven days and the device is online. Fresh bytes are written back on a
 * background thread.
 */
package com.jalleto.android.gt.gmap.esri.layer.custom

import android.net.Uri
import android.text.TextUtils
import com.esri.arcgisruntime.arcgisservices.LevelOfDetail
import com.esri.arcgisruntime.arcgisservices.TileInfo
import com.esri.arcgisruntime.data.TileKey
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.SpatialReference
import com.esri.arcgisruntime.layers.ImageTiledLayer
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.NetworkUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.gt.base.map.MapInfo
import java.io.File
import java.io.InterruptedIOException

@Deprecated("废弃")
class CacheArcGISTiledLayer(/**
     * 地图服务地址
     */
        var url: String,
        /**
         * 地图信息
         */
        var mapInfo: MapInfo) : ImageTiledLayer(getTileInfo(mapInfo), getInitEnvelope(mapInfo)) {
    /**
     * The cache folder is named after the second-to-last URL path segment, so a path ending in
     * /services/Base/MapServer caches under Base. With fewer than two segments it is null, and
     * tiles are neither read from nor written to disk.
     */
    private val folder: File? = Uri.parse(url).pathSegments.let {
        if (it.size < 2) null else File(AppPath.getAppMapCacheFolder(AppData.getContext()), it[it.size - 2])
    }

    /**
     * Rebuilt from mapInfo on every call, so it reflects the current mapInfo, which is a var and
     * may differ from what the constructor received.
     */
    override fun getTileInfo(): TileInfo {
        return getTileInfo(mapInfo)
    }

    override fun getFullExtent(): Envelope {
        return getFullEnvelope(mapInfo)
    }

    override fun getMaxScale(): Double {
        return mapInfo.getMaxScale()
    }

    override fun getMinScale(): Double {
        return mapInfo.getMinScale()
    }

    override fun getTile(tileKey: TileKey): ByteArray? {
        var bytes: ByteArray? = null
        val level = tileKey.level
        val row = tileKey.row
        val column = tileKey.column
        val cacheFile = getCacheFile(level, row, column)
        // -1 marks that no cache file was read, so the staleness check below only applies when a
        // file's modification time was taken.
        var lastModified: Long = -1
        if (cacheFile?.exists() == true) {
            lastModified = cacheFile.lastModified()
            bytes = FileUtils.readFile2Bytes(cacheFile)
        }
        // Downloads when nothing was cached, or when the cached file is older than MAX_VALID_DAY
        // and the device is online. Offline, a stale tile is still returned as is.
        if (null == bytes || (lastModified != (-1).toLong() && System.currentTimeMillis() - lastModified > MAX_VALID_DAY && NetworkUtils.isConnected(
                        AppData.getContext()))) {
            try {
                val url = getUrl(level, row, column)
                if (!TextUtils.isEmpty(url)) {
                    LogUtils.d("CacheArcGISTiledLayer", url)
                    bytes = HttpUtils.getBytes(url)
                }
            } catch (e: InterruptedIOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            if (bytes != null && cacheFile != null) {
                // Snapshot of the checked non-null bytes for the background write. The tile is
                // returned without waiting for the file to be written.
                val finalBytes = bytes
                ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                    override fun doInBackground(vararg voids: Void?): Void? {
                        FileUtils.writeFileFromByteArr(cacheFile, finalBytes, false)
                        return null
                    }
                })
            }
        }
        return bytes
    }

    /**
     * Tiles are stored as folder/level/row/col with no file extension.
     */
    private fun getCacheFile(level: Int, row: Int, col: Int): File? {
        return if (folder == null) {
            null
        } else File(folder, "$level/$row/$col")
    }

    /**
     * Follows the ArcGIS REST tile path order of level, row, column.
     */
    private fun getUrl(level: Int, row: Int, col: Int): String {
        return "$url/tile/$level/$row/$col"
    }

    /**
     * The helpers are static so they can run before the instance exists, as the superclass
     * constructor's arguments. The cache lifetime works out to 604,800,000 ms, which fits in an
     * Int.
     */
    companion object {
        /** 瓦片缓存有效期：7天（毫秒） */
        const val MAX_VALID_DAY = 7 * 24 * 60 * 60 * 1000

        private fun getSpatialReference(mapInfo: MapInfo): SpatialReference {
            return SpatialReference.create(mapInfo.wkid)
        }

        private fun getLevelOfDetailList(mapInfo: MapInfo): List<LevelOfDetail> {
            val listLod = ArrayList<LevelOfDetail>()
            for (lodInfo in mapInfo.tileInfo.lods) {
                listLod.add(LevelOfDetail(lodInfo.level, lodInfo.resolution, lodInfo.scale))
            }
            return listLod
        }

        private fun getFullEnvelope(mapInfo: MapInfo): Envelope {
            return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(mapInfo.fullEnvelope, getSpatialReference(mapInfo))
        }

        private fun getInitEnvelope(mapInfo: MapInfo): Envelope {
            return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(mapInfo.initEnvelope, getSpatialReference(mapInfo))
        }

        private fun getTileInfo(mapInfo: MapInfo): TileInfo {
            val spatialReference = getSpatialReference(mapInfo)
            val dpi = mapInfo.tileInfo.dpi
            val format = mapInfo.tileInfo.format
            // Format names match exactly and case-sensitively, so any other string, such as a
            // lowercase png, becomes UNKNOWN.
            val imageFormat = when (format) {
                "JPG" -> TileInfo.ImageFormat.JPG
                "PNG8" -> TileInfo.ImageFormat.PNG8
                "PNG24" -> TileInfo.ImageFormat.PNG24
                "PNG32" -> TileInfo.ImageFormat.PNG32
                "MIXED" -> TileInfo.ImageFormat.MIXED
                "PNG" -> TileInfo.ImageFormat.PNG
                "LERC" -> TileInfo.ImageFormat.LERC
                else -> TileInfo.ImageFormat.UNKNOWN
            }
            val listLod = getLevelOfDetailList(mapInfo)
            val origin = GisEsriGeometryUtils.gisPoint2EsriPoint(mapInfo.tileInfo.origin, spatialReference)
            // Tile width comes from the col field and tile height from the row field.
            val tileWidth = mapInfo.tileInfo.col
            val tileHeight = mapInfo.tileInfo.row
            return TileInfo(dpi, imageFormat, listLod, origin, spatialReference, tileWidth, tileHeight)
        }
    }

}
