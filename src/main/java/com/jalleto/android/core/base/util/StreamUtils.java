/*
 * Provides two stream helpers: one drains an InputStream into a String, the other closes several
 * Closeables and swallows failures. ShellUtils relies on closeIO skipping null entries.
 */
package com.jalleto.android.core.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/*
 * @Description: 流相关工具类
 */

public final class StreamUtils {

    private StreamUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 读取整个输入流为字符串（不关闭流）
     *
     * @param charsetName 编码，空白时为平台默认编码
     * @return 字符串，流为null时为null
     */
    public static String inputStream2String(InputStream is, String charsetName) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Reads in 8 KB chunks and keeps the whole content in memory before decoding it.
        byte[] buff = new byte[8192];
        int len;
        while ((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
        // A blank charset name, as judged by StringUtils.isSpace, selects the platform default. An
        // unknown name throws UnsupportedEncodingException, which is an IOException.
        return StringUtils.isSpace(charsetName) ? os.toString() : os.toString(charsetName);
    }

    /**
     * 关闭IO，忽略null和关闭异常
     */
    public static void closeIO(Closeable... closeables) {
        // The varargs array itself is null only when a caller passes a null array explicitly.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // Prints the failure and moves on, so one failed close does not stop the
                    // remaining closeables from being closed.
                    e.printStackTrace();
                }
            }
        }
    }
}
