/*
 * Static helpers for URL percent-encoding, Base64 and HTML escaping. The URL methods default to
 * UTF-8 and return the input unchanged when the charset is not supported. The Base64 methods use
 * Android's Base64 with NO_WRAP, except the URL-safe encoder. HTML escaping and unescaping use the
 * platform Html class on newer API levels, and escaping falls back to a hand-written loop on older
 * ones.
 */
package com.jalleto.android.core.base.util;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 编码解码工具类
 */
public final class EncodeUtils {

    private EncodeUtils() {
        // Throws even when called by reflection, so the class can only be used through its static
        // methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * URL编码
     */
    public static String urlEncode(String url) {
        return urlEncode(url, "UTF-8");
    }

    /**
     * URL编码 中文
     */
    public static String urlEncodeChina(String input) {
        // Null or empty input gives "".
        StringBuilder result = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(input)) {
                for (int i = 0; i < input.length(); i++) {
                    // Takes one code point, a single char or a surrogate pair, and moves i past
                    // the pair's second char.
                    String word = input.substring(i, input.offsetByCodePoints(i, 1));
                    i += word.length() - 1;
                    // Only chars in the range U+0391 to U+FFE5 and surrogate pairs such as emoji are
                    // percent-encoded; other chars are copied as they are, e.g. "a中" gives "a%E4%B8%AD".
                    if (word.length() > 1 || word.matches("[\u0391-\uFFE5]")) {
                        word = URLEncoder.encode(word, "UTF-8");
                    }
                    result.append(word);
                }
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            // Returns the input unchanged if UTF-8 is reported as unsupported.
            return input;
        }
    }

    /**
     * URL编码
     */
    public static String urlEncode(String url, String enc) {
        try {
            // URLEncoder writes spaces as '+'. When the charset is unsupported, the input comes
            // back as it was.
            return URLEncoder.encode(url, enc);
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * URL解码
     */
    public static String urlDecode(String url) {
        return urlDecode(url, "UTF-8");
    }

    /**
     * URL解码
     */
    public static String urlDecode(String url, String enc) {
        try {
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // % sequence.
            return URLDecoder.decode(url, enc);
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Base64编码
     */
    public static byte[] base64Encode(String input) {
        // Uses the platform default charset to get the bytes.
        return base64Encode(input.getBytes());
    }

    /**
     * Base64编码
     */
    public static byte[] base64Encode(byte[] input) {
        // NO_WRAP keeps the output on one line.
        return Base64.encode(input, Base64.NO_WRAP);
    }

    /**
     * Base64编码
     */
    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] base64Decode(byte[] input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * Base64URL安全编码，将Base64中的URL非法字符'+','/'转为'-','_'，JDK8之后可以直接使用 {@link java.util.Base64}
     *
     * @param input 要编码的字节
     * @return 编码后的base64的byte[]
     */
    public static byte[] base64UrlSafeEncode(String input) {
        // URL_SAFE is used without NO_WRAP, so long output gets line breaks and keeps '=' padding.
        return Base64.encode(input.getBytes(), Base64.URL_SAFE);
    }

    /**
     * Html 转义
     */
    public static String htmlEncode(final CharSequence string) {
        // From API 16 the platform escaper is used. Below that, the loop escapes <, >, &, control
        // chars and chars above 0x7E.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return Html.escapeHtml(string);
        }
        StringBuilder html = new StringBuilder();
        int length = string.length();
        for (int i = 0; i < length; ++i) {
            char c = string.charAt(i);
            switch (c) {
                case '<':
                    html.append("&lt;");
                    break;
                case '>':
                    html.append("&gt;");
                    break;
                case '&':
                    html.append("&amp;");
                    break;
                default:
                    // Surrogates are written only as a valid pair. A lone high or low surrogate is
                    // dropped.
                    if (c >= 0xD800 && c <= 0xDFFF) {// UTF16
                        if (c < 0xDC00 && i + 1 < length) {// High surrogate
                            char d = string.charAt(i + 1);// Low surrogate
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                i++;
                                // Joins a surrogate pair into one code point: subtraction binds
                                // tighter than shift and OR, e.g. D83D DE00 gives 0x1F600, written
                                // as &#128512;.
                                int codepoint = 0x010000 | (int) c - 0xD800 << 10 | (int) d - 0xDC00;
                                html.append("&#").append(codepoint).append(";");
                            }
                        }
                    } else if (c > 0x7E || c < ' ') {
                        // Written as a decimal entity: é (0xE9) becomes &#233; and a tab becomes
                        // &#9;.
                        html.append("&#").append((int) c).append(";");
                    } else if (c == ' ') {
                        // Runs of spaces keep their width: each space except the last becomes
                        // &nbsp;, the last stays a plain space.
                        while (i + 1 < length && string.charAt(i + 1) == ' ') {
                            html.append("&nbsp;");
                            ++i;
                        }
                        html.append(' ');
                    } else {
                        html.append(c);
                    }
            }
        }
        return html.toString();
    }

    /**
     * Html 反转义
     */
    public static CharSequence htmlDecode(final String html) {
        // From API 24 the legacy mode flag is passed. The result is a styled Spanned, not plain
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
