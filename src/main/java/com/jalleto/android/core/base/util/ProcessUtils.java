/*
 * Finds a process's name from its pid. It first searches ActivityManager's list of running app
 * processes. If that list is unavailable or does not contain the pid, it reads the first
 * NUL-terminated field of /proc/<pid>/cmdline.
 */
package com.jalleto.android.core.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 进程相关工具类
 */
public final class ProcessUtils {

    private ProcessUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取进程名
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 进程名，如主进程为包名，子进程为“包名:xxx”；未找到时为null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processList) {
                    if (info.pid == pid) {
                        // Returns the first entry whose pid matches.
                        return info.processName;
                    }
                }
            }
        }
        // 系统未返回进程列表时，从 /proc/<pid>/cmdline 读取
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // Reads at most 256 bytes, so a longer name is cut at the end of the buffer.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            // Stops at the first NUL, which ends the first argument. An empty file makes read
            // return -1, so the loop does not run, end stays 0, and the method returns null.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            // A file that is missing or unreadable, for example because the process has exited,
            // gives null.
            return null;
        }
    }
}
