/*
 * Formats, parses and shifts java.util.Date values in the default time zone and locale, and
 * measures calendar differences between two epoch-millisecond instants. The differences build on
 * each other: minutes add the minute-of-hour difference to hours times 60, hours add the
 * hour-of-day difference to days times 24, and days compare the two local midnights.
 */
package com.jalleto.android.core.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * @Description: 日期工具类
 * • 日期与字符串互转
 * • 日期偏移、当天起止时间
 * • 两个时间相差的天、小时、分钟数（按日历计算）
 */

public final class DateUtils {

    private DateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 时间格式：年-月-日 时:分:秒
     */
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间按格式转为字符串
     *
     * @param format 格式，如 "yyyy-MM-dd"
     */
    public static String getStringByFormat(String format) {
        return getStringByFormat(new Date(), format);
    }

    /**
     * 日期按格式转为字符串
     *
     * @return 字符串，date为null时为null
     */
    public static String getStringByFormat(Date date, String format) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is built for each call, because that class keeps mutable state
        // and must not be shared between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 字符串按格式转为日期
     *
     * @return 日期，为null或格式不符时为null
     */
    public static Date getDateByFormat(String strDate, String format) {
        if (strDate == null) {
            return null;
        }
        try {
            // parse reads from the start and may stop before the end, so text after a full match
            // is accepted. The default parser is also lenient, so an out-of-range field such as
            // month 13 rolls into the next year.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期偏移
     *
     * @param calendarField 偏移字段，如 {@link Calendar#DAY_OF_YEAR}
     * @param offset        偏移量，可为负
     */
    public static Date getDateByOffset(Date date, int calendarField, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // add carries into larger fields: adding 1 day to Jan 31 gives Feb 1, and adding 1 month
        // gives the last day of February.
        c.add(calendarField, offset);
        return c.getTime();
    }

    /**
     * @return 今天 00:00:00.000
     */
    public static Date getTodayStartDate() {
        Calendar c = Calendar.getInstance();
        setDayStart(c);
        return c.getTime();
    }

    /**
     * @return 今天 23:59:59.999
     */
    public static Date getTodayEndDate() {
        return getEndDate(new Date());
    }

    /**
     * @return 该日期当天 23:59:59.999
     */
    public static Date getEndDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setDayStart(c);
        // Adding a calendar day rather than 24 hours gives the next midnight even on a day with a
        // daylight saving shift.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /**
     * 相差的日历天数（milliseconds1所在日期减milliseconds2所在日期），如昨天23:59到今天00:01为1天
     */
    public static int getOffsetDateNum(long milliseconds1, long milliseconds2) {
        // Both instants are moved to their local midnight first, so only the dates matter. The
        // result is positive when milliseconds1 is the later one.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(milliseconds1);
        setDayStart(c1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(milliseconds2);
        setDayStart(c2);
        // rounding absorbs the hour of a daylight saving change
        return (int) Math.round((c1.getTimeInMillis() - c2.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    /**
     * 相差的小时数（按整点计），如10:59到11:01为1小时
     */
    public static int getOffsetHourNum(long milliseconds1, long milliseconds2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(milliseconds1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(milliseconds2);
        // Example: with milliseconds1 at today 01:00 and milliseconds2 at yesterday 23:00, the
        // result is (1 − 23) + 1 × 24 = 2.
        return c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY)
                + getOffsetDateNum(milliseconds1, milliseconds2) * 24;
    }

    /**
     * 相差的分钟数（按整分计）
     */
    public static int getOffsetMinutesNum(long milliseconds1, long milliseconds2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(milliseconds1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(milliseconds2);
        // Example: 10:59 to 11:01 gives (1 − 59) + 1 × 60 = 2. Seconds are ignored, so 10:59:59 to
        // 11:00:00 already counts as 1.
        return c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE)
                + getOffsetHourNum(milliseconds1, milliseconds2) * 60;
    }

    private static void setDayStart(Calendar c) {
        // Only the time-of-day fields are cleared; the date and the time zone are kept.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
