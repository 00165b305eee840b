/*
 * Reference-counts users of one SdPerstOpenHelper. Every openDatabase raises the count and returns
 * a data set, and the helper is closed only when closeDatabase brings the count back to zero.
 */
package com.jalleto.android.core.perst.core.impl;

import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.perst.core.IPerstConn;
import com.jalleto.android.core.perst.exception.CorePerstException;
import com.jalleto.android.data.MapDataSet2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * PerstConn实现类
 *
 */
class PerstConnImpl implements IPerstConn {
    private AtomicInteger mOpenCounter = new AtomicInteger();// 数据打开计数
    private SdPerstOpenHelper mOpenHelper; // Perst数据库辅助类：数据库打开、关闭的操作类

    /**
     * 构造函数
     */
    PerstConnImpl(SdPerstOpenHelper openHelper) {
        mOpenHelper = openHelper;
    }

    /**
     * 打开数据库
     * <p>
     * 增加OpenCounter计数，并返回数据库对应的数据集；打开失败时返回null
     */
    public synchronized MapDataSet2 openDatabase() {
        // The count rises before the open is attempted, so even a failed open that returns null
        // must be matched by a closeDatabase call.
        mOpenCounter.incrementAndGet();
        try {
            return mOpenHelper.getMapDataSet();
        } catch (CorePerstException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关闭数据库
     * <p>
     * 减少OpenCounter计数。当计数减少为0时，关闭数据库连接
     */
    public synchronized void closeDatabase() {
        // With two overlapping queries the count goes 1 then 2; the first close leaves 1 and keeps
        // the file open, and the second reaches 0 and closes it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database (when no other db users are using it)
            mOpenHelper.close();
        }
    }
}
