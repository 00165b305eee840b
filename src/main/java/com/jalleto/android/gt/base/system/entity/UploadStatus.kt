package com.jalleto.android.gt.base.system.entity

/**
 * 多媒体上传状态
 */
enum class UploadStatus {
    // 等待上传（含上传中）
    WAITING,
    // 已上传
    UPLOADED,
    // 上传出错
    ERROR
}
