/*
 * Abstract download task that stores its target URL through a package-private constructor and
 * leaves start, pause and cancel to subclasses.
 */
package com.jalleto.android.core.network.download;

/**
 * 下载任务
 */
public abstract class DownloadTask {
    private String url; // 下载目标地址

    DownloadTask(String url) {
        this.url = url;
    }

    public abstract void start(); // 开始下载

    public abstract void pause(); // 暂停下载

    public abstract void cancel(); // 取消下载

    public String getUrl() {
        return url;
    }
}
