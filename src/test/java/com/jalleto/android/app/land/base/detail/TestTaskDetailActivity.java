/*
 * Gives the base detail screen the smallest concrete subclass it needs: an empty LinearLayout as
 * the detail view, and fields that keep the task info and cache string the base passes in.
 */
package com.jalleto.android.app.land.base.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity;

/** The smallest concrete detail screen: it keeps what the base hands it. */
public class TestTaskDetailActivity extends BaseTaskDetailActivity<TestTaskInfo> {
    TestTaskInfo initInfo;
    String cacheData;

    @Override
    public View onCreateDetailView(LayoutInflater inflater) {
        return new LinearLayout(this);
    }

    @Override
    public void onTaskInfoInit(TestTaskInfo info) {
        initInfo = info;
    }

    @Override
    public void onCacheDataInit(String data) {
        cacheData = data;
    }

    /**
     * Returns whatever onCacheDataInit stored last, so a cache round trip gives back the same
     * string; the field is null until one is set.
     */
    @Override
    public String onCacheDataGet() {
        return cacheData;
    }
}
