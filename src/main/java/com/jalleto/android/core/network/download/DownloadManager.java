package com.jalleto.android.core.network.download;

/**
 * 下载(任务)管理器
 */
public class DownloadManager {
}
