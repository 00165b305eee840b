/*
 * Concrete DownloadTask, constructible only inside this package, that passes its URL to the base
 * class.
 */
package com.jalleto.android.core.network.download;

/**
 * 下载任务实现类
 */
public class DownloadTaskImpl extends DownloadTask {
    DownloadTaskImpl(String url) {
        super(url);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void cancel() {

    }
}
