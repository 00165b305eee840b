/*
 * Media kinds derived from a MIME type's prefix, with FILE for everything else.
 */
package com.jalleto.android.gt.base.system.entity

/**
 * 多媒体类型：由 MIME 类型得出（image/、video/、audio/，其余为文件），用于按类型设置预览回调
 */
enum class MultimediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    FILE
}
