package com.jalleto.android.core.service;

import android.os.Binder;

/**
 * 对外提供连接到Service的方法的Binder
 *
 */
public class WorkBinder extends Binder {
    private WorkService service;

    public WorkBinder(WorkService service) {
        this.service = service;
    }

    /**
     * 获取当前Service的实例
     *
     * @return WorkService
     */
    public WorkService getService() {
        return service;
    }
}
