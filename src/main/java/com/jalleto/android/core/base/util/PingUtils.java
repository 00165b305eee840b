/*
 * Measures reachability by running the system ping binary as a child process and reading its
 * packet-loss percentage from the output. The input is first reduced to a bare host. Three kinds
 * of failure all yield 100: a missing host, a process that cannot start, and output with no loss
 * line. Callers can therefore read the result as "higher is worse" without null checks.
 */
package com.jalleto.android.core.base.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ping工具类
 */
public final class PingUtils {

    /**
     * ping 输出中的丢包率，如 "2 packets transmitted, 2 received, 0% packet loss"
     */
    private static final Pattern PACKET_LOSS = Pattern.compile("([\\d.]+)% packet loss");

    private PingUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * ping 主机并获取丢包率
     *
     * @param url     地址，可为完整URL（取其主机）或主机名/IP
     * @param count   发送的包数
     * @param timeout 每个包等待回应的时间（毫秒），不足1秒按1秒
     * @return 丢包率百分比（0~100），无法ping时为100
     */
    public static float getPacketLossFloat(String url, int count, int timeout) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return 100f;
        }
        // ping's -W takes whole seconds, so the timeout in milliseconds is rounded up. 1500 gives
        // 2, 200 gives 1, and 0 or a negative value gives 1.
        int waitSeconds = Math.max(1, (int) Math.ceil(timeout / 1000.0));
        Process process = null;
        try {
            // stderr is merged into stdout so that error text is scanned as well and cannot fill
            // an unread pipe. Each argument is passed separately, so no shell interprets the host.
            process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-W", String.valueOf(waitSeconds), host)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = PACKET_LOSS.matcher(line);
                    // Returns at the first summary line; the finally block then destroys the
                    // process, even if more output remains.
                    if (matcher.find()) {
                        return Float.parseFloat(matcher.group(1));
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Also reached when ping exits without printing a summary line.
        return 100f;
    }

    private static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("://")) {
            return Uri.parse(url).getHost();
        }
        int end = url.indexOf('/');
        return end < 0 ? url : url.substring(0, end);
    }
}
