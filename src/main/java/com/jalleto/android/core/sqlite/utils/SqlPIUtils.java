/*
 * Appends SQL fragments to a caller's StringBuilder, each followed by one space, so calls made in
 * sequence build clauses such as "[age] = ? AND ". The caller owns the builder and the order of
 * calls.
 */
package com.jalleto.android.core.sqlite.utils;

/**
 * 功能：防注入SQL语句拼接工具类（StringBuilder版，与AntiSqlInjection.Builder一致，每段后加一个空格）
 */
public final class SqlPIUtils {
    private static final String BLANK_SPACE = " ";

    private SqlPIUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 拼接表名或字段名
     */
    public static void appendEntityName(StringBuilder sb, String name) {
        // The brackets quote the identifier, so names that are SQL keywords, such as "order", can
        // be used.
        sb.append("[").append(name).append("]").append(BLANK_SPACE);
    }

    /**
     * 拼接AND
     */
    public static void appendAnd(StringBuilder sb) {
        sb.append("AND").append(BLANK_SPACE);
    }

    /**
     * 拼接IS
     */
    public static void appendIs(StringBuilder sb) {
        sb.append("IS").append(BLANK_SPACE);
    }

    /**
     * 拼接=
     */
    public static void appendEqual(StringBuilder sb) {
        sb.append("=").append(BLANK_SPACE);
    }

    /**
     * 拼接?
     */
    public static void appendQuestion(StringBuilder sb) {
        sb.append("?").append(BLANK_SPACE);
    }
}
