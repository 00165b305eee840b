/*
 * Holds a fixed task id and geometry and returns them unchanged from the TaskInfo getters, so
 * detail tests can build tasks without any lookup.
 */
package com.jalleto.android.app.land.base.detail;

import com.jalleto.android.app.land.base.task.TaskInfo;
import com.jalleto.android.core.base.coord.geometry.Geometry;

/** A task of the detail tests: an id and its geometry. */
public class TestTaskInfo extends TaskInfo {
    private final String mTaskId;
    private final Geometry mGeometry;

    /**
     * Neither argument is checked, so a null id or geometry is kept as given.
     */
    public TestTaskInfo(String taskId, Geometry geometry) {
        mTaskId = taskId;
        mGeometry = geometry;
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public Geometry getTaskGeometry() {
        return mGeometry;
    }
}
