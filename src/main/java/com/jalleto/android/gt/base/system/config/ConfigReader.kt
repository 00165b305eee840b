/*
 * Holds global configuration state: the asset folder name, the config version, the environment
 * string and the list of file names in that asset folder. loadAssetsFolder always uses VERSION_2,
 * clears assetsList and fills it from the folder listing, leaving the list empty if the listing is
 * null. Each call to getServerReader or getTransformReader builds a new reader from the current
 * environment, so initEnvironment must be called first. VERSION_1 only logs when loading and
 * throws when a reader is requested.
 */
package com.jalleto.android.gt.base.system.config

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.gt.base.system.config.config2.ServerReaderImpl
import com.jalleto.android.gt.base.system.config.config2.TransformReaderImpl

/**
 * 配置读取类
 */
object ConfigReader {
    internal var version: ConfigVersion = ConfigVersion.VERSION_2
    internal var assetsName: String = ""
    internal var environment: String = ""

    internal var assetsList: ArrayList<String> = ArrayList()

    fun loadAssetsFolder(assetsName: String) {
        loadAssetsFolder(assetsName, ConfigVersion.VERSION_2)
    }

    private fun loadAssetsFolder(assetsName: String, version: ConfigVersion) {
        this.assetsName = assetsName
        this.version = version
        if (version == ConfigVersion.VERSION_1) {
            LogUtils.d("不支持 VERSION_1")
        } else {
            assetsList.clear()
            AppData.getContext().assets.list(assetsName)?.also {
                it.forEach {
                    assetsList.add(it)
                }
            }
        }
    }

    fun initEnvironment(environment: String) {
        this.environment = environment
    }

    fun getServerReader(): ServerReader {
        return if (version == ConfigVersion.VERSION_1) {
            throw RuntimeException("不支持 VERSION_1")
        } else {
            ServerReaderImpl(environment)
        }
    }

    fun getTransformReader(): TransformReader {
        return if (version == ConfigVersion.VERSION_1) {
            throw RuntimeException("不支持 VERSION_1")
        } else {
            TransformReaderImpl(environment)
        }
    }
}
