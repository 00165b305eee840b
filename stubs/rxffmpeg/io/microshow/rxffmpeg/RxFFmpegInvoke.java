/*
 * Stand-in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg, a native FFmpeg wrapper served only by
 * JitPack; its .so files are not rebuilt here). It does NOT transcode: for a command of the form
 * "ffmpeg ... -i <input> ... <output>" it copies the input file to the output file, reports progress
 * 100 and finishes, so the callers' compress-then-rename flow runs; the file keeps its original size.
 * The command runs on the subscribing thread.
 */
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RxFFmpegInvoke {
    private static volatile RxFFmpegInvoke instance;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the command; the subscriber hears onProgress, then onFinish, or onError with a message.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(emitter -> {
            try {
                long start = System.currentTimeMillis();
                runCommand(command);
                emitter.onNext(new RxFFmpegProgress(100, System.currentTimeMillis() - start));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, BackpressureStrategy.BUFFER);
    }

    private void runCommand(String[] command) throws IOException {
        File input = null;
        for (int i = 0; i < command.length - 1; i++) {
            // Only the last -i counts and every other argument is ignored, so codec, bitrate or
            // scale options have no effect. FFmpeg itself reads each -i as a further input.
            if ("-i".equals(command[i])) {
                input = new File(command[i + 1]);
            }
        }
        if (input == null || command.length < 3) {
            throw new IOException("no input (-i) in command");
        }
        File output = new File(command[command.length - 1]);
        if (!input.isFile()) {
            throw new IOException(input.getPath() + ": No such file or directory");
        }
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Callbacks of one FFmpeg run.
     */
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
