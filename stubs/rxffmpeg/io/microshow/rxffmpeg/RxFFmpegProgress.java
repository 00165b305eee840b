/*
 * Stand-in for io.microshow.rxffmpeg.RxFFmpegProgress (RxFFmpeg): the progress item of a run.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
