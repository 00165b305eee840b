/*
 * Kinds of pending NFC operation, each with an integer code.
 */
package com.jalleto.android.lib.web.nfc

/**
 * nfc操作类型
 */
enum class NfcModel(var code: Int) {
    READ(1),
    WRITE(2),
    READ_WRITE(3),
    NONE(0);

    companion object {
        /**
         * Unknown codes map to NONE; for example, 3 gives READ_WRITE and 7 gives NONE.
         */
        fun getModel(code: Int): NfcModel =
            when (code) {
                READ.code -> READ
                WRITE.code -> WRITE
                READ_WRITE.code -> READ_WRITE
                else -> NONE
            }
    }
}
