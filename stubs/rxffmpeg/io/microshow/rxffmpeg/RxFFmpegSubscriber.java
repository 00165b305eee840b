/*
 * Stand-in for io.microshow.rxffmpeg.RxFFmpegSubscriber (RxFFmpeg): turns the Flowable events of
 * RxFFmpegInvoke.runCommandRxJava into onProgress / onFinish / onError(String) / onCancel.
 */
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress>
        implements RxFFmpegInvoke.IFFmpegListener {

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }
}
