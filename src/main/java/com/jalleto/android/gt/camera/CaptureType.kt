/*
 * Maps each capture code string to a capture kind and its file category, with NONE as the fallback
 * for anything unrecognized.
 */
package com.jalleto.android.gt.camera

enum class CaptureType(var code: String, var type: CaptureFileType) {
    IMAGE_LANDSCAPE("image_landscape", CaptureFileType.IMAGE),
    VIDEO_LANDSCAPE("video_landscape", CaptureFileType.VIDEO),

    NONE("none", CaptureFileType.NONE);

    fun isImage(): Boolean {
        return type == CaptureFileType.IMAGE
    }

    fun isVideo(): Boolean {
        return type == CaptureFileType.VIDEO
    }

    companion object {
        /**
         * Scans in declaration order, so an unmatched code such as "image" yields NONE rather than
         * null.
         */
        fun getTypeByCode(code: String): CaptureType {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            return NONE
        }
    }
}
