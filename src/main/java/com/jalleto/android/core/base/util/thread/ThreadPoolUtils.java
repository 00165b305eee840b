/*
 * Wraps one java.util.concurrent ExecutorService, chosen by a type constant, and forwards execute
 * and submit to it.
 */
package com.jalleto.android.core.base.util.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池
 * • {@link #TYPE_FIXED} 固定线程数的线程池
 * • {@link #TYPE_CACHED} 按需创建线程的线程池
 * • {@link #TYPE_SINGLE} 单线程的线程池
 */
public class ThreadPoolUtils {

    public static final int TYPE_FIXED = 0;
    public static final int TYPE_CACHED = 1;
    public static final int TYPE_SINGLE = 2;

    private final ExecutorService exec;

    /**
     * @param type         线程池类型
     * @param corePoolSize 线程数（仅{@link #TYPE_FIXED}使用）
     */
    public ThreadPoolUtils(int type, int corePoolSize) {
        switch (type) {
            case TYPE_CACHED:
                exec = Executors.newCachedThreadPool();
                break;
            case TYPE_SINGLE:
                exec = Executors.newSingleThreadExecutor();
                break;
            // Any type other than cached or single, including unknown values, gives a fixed pool.
            // corePoolSize must then be positive, because newFixedThreadPool throws
            // IllegalArgumentException for zero or less.
            default:
                exec = Executors.newFixedThreadPool(corePoolSize);
                break;
        }
    }

    /**
     * 执行任务
     */
    public void execute(Runnable command) {
        exec.execute(command);
    }

    /**
     * 提交有返回值的任务
     *
     * @return 任务的Future
     */
    public <T> Future<T> submit(Callable<T> task) {
        // An exception thrown by the Callable is kept in the Future and surfaces from get(), not
        // on the pool thread.
        return exec.submit(task);
    }
}
