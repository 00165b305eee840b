/*
 * Names the two configuration file versions, VERSION_1 and VERSION_2.
 */
package com.jalleto.android.gt.base.system.config

/**
 * 配置文件版本
 */
enum class ConfigVersion {
    VERSION_1,
    VERSION_2
}
