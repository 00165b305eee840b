/*
 * Maps capture kinds to the string codes stored in CaptureInfo JSON.
 */
package com.jalleto.android.gt.camera

enum class CaptureFileType(var code: String) {

    IMAGE("photo"), VIDEO("video"), NONE("none");

    companion object {

        /**
         * This is a linear search, and an unmatched code such as "audio" or "" returns NONE.
         */
        fun getTypeByCode(code: String): CaptureFileType {
            CaptureFileType.values().forEach {
                if (it.code == code) {
                    return it
                }
            }
            return NONE
        }

    }
}
