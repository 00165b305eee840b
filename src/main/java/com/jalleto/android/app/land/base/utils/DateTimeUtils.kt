/*
 * Turns date strings into Date. Zone suffixes are rewritten to " UTC", and a SimpleDateFormat
 * pattern is picked from the text's contents. On ParseException the untouched input is retried as
 * yyyy-MM-dd HH:mm:ss, and a null input returns null.
 */
package com.jalleto.android.app.land.base.utils

import com.jalleto.android.core.base.util.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    fun dateStr2Date(str: String?, isZeroZone: Boolean = false): Date? {
        str ?: return null
        return try {
            var string = str
            if (str.contains("Z")) {
                string = str.replace("Z", " UTC")
            }
            if (string.contains(".000+0000")) {
                string = string.replace(".000+0000", " UTC")
            }

            // For example, "2020-01-02T03:04:05.000+0000" becomes "2020-01-02T03:04:05 UTC", which
            // has a T but no dot, so the last pattern applies. Text without a T still gets a 'T'
            // pattern, fails and lands in the fallback.
            val dateFormat = if (string.contains("T")) {
                when {
                    string.contains("+0000") -> "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
                    string.contains(".") -> "yyyy-MM-dd'T'HH:mm:ss.SSS Z"
                    else -> "yyyy-MM-dd'T'HH:mm:ss Z"
                }
            } else {
                "yyyy-MM-dd'T'HH:mm:ss"
            }
            val sdf = SimpleDateFormat(dateFormat, Locale.CHINA)
            if (isZeroZone) {
                //按零时区解析
                sdf.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
            // 转换后的时间
            sdf.parse(string)
        } catch (e: ParseException) {
            //当成yyyy-MM-dd HH:mm:ss格式解析
            DateUtils.getDateByFormat(str, "yyyy-MM-dd HH:mm:ss")
        }
    }

}
